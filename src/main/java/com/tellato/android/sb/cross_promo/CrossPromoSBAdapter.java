/*
 * Builds one row view per promoted app: a thumbnail Picasso loads from the app's url, a badge
 * shown once that image has loaded, and a check mark when the app's reward flag is set. When a
 * recycled view is passed in, its ViewHolder is taken from the view tag instead of searching the
 * views again. The list is held by reference, so later changes to it show up in getCount and
 * getView.
 */
package com.tellato.android.sb.cross_promo;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.tellato.android.cm_libs.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CrossPromoSBAdapter extends BaseAdapter {


    /**
     * Row layout; it must contain the thumbnail, badge and checked image views looked up in
     * getView.
     */
    private static final int Item_Resource = R.layout.crosspromo_sb_item;
    private List<CrossPromoApp> content;
    private Activity context;
    private LayoutInflater inflater;

    public CrossPromoSBAdapter(Activity context, List<CrossPromoApp> content) {
        // The inflater is built once from the activity and reused for every row.
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.content = content;
    }

    @Override
    public int getCount() {
        return content.size();
    }

    @Override
    public CrossPromoApp getItem(int position) {
        return content.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means a fresh row: inflate it, look its views up once and keep them
        // in the tag for later reuse.
        if (convertView == null) {
            // No root is given, so the item is inflated without a parent's layout params;
            // showCrossPromoView also passes a null parent.
            convertView = inflater.inflate(Item_Resource, null);
            viewHolder = new ViewHolder();
            viewHolder.thumbNail = convertView
                    .findViewById(R.id.thumbnail);
            viewHolder.badge = convertView
                    .findViewById(R.id.badge);
            viewHolder.checked = convertView
                    .findViewById(R.id.checked);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String url = content.get(position).getUrl();
        viewHolder.thumbNail.setVisibility(View.VISIBLE);
        // The check mark is only switched on here, never off.
        if (CrossPromoUtils.isAppRewarded(context, getItem(position).getPackageName())) {
            viewHolder.checked.setVisibility(View.VISIBLE);
        }
        // Picasso loads the image asynchronously, so getView returns before the badge or error
        // toast appear.
        Picasso.get()
                .load(url)
                .noFade()
                .into(viewHolder.thumbNail, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d("Picasso", "onSuccess");
                        // The badge appears only after a successful image load, never for a failed
                        // one.
                        viewHolder.badge.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d("Picasso", "onError");
                        // A failed load only shows a toast; the row stays with whatever the
                        // thumbnail held.
                        Toast.makeText(context, "Error. Check internet connection", Toast.LENGTH_SHORT).show();
                    }
                });


        return convertView;

    }

    static class ViewHolder {
        ImageView thumbNail, badge, checked;
    }
}
