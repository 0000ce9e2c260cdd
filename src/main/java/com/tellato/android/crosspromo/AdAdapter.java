/*
 * Shows each LinkedAd as a list row with an icon and a title. Rows come from a caller-chosen
 * layout or the library's default, and recycled rows are reused. The icon is set from a local
 * drawable id when the ad has one, and is otherwise loaded from its image URL through Picasso. The
 * first time any row is bound, every ad is reported once to the view listener. The list, the
 * typeface and the listeners are shared with the caller through setters and the add methods.
 */
package com.tellato.android.crosspromo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellato.android.cm_libs.R;
import com.jalbeza.crosspromo.dto.LinkedAd;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdAdapter extends BaseAdapter implements CrossPromoConst {

    private final Context context;
    /**
     * The constructor keeps the caller's list itself, so addItem and addAll change that same list.
     * The caller must call notifyDataSetChanged for the list to show the changes.
     */
    private List<LinkedAd> items;
    /**
     * Set after the first view report and never cleared, so ads added after that report are never
     * sent to the view listener.
     */
    private boolean viewSent = false;

    Typeface typeFace = null;
    Integer adLayout = null;

    OnCrossClickListener onCrossClickListener = null;
    OnCrossViewListener onCrossViewListener = null;

    public AdAdapter(Context context, List<LinkedAd> items) {
        this.items = items;
        this.context = context;
    }




    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the ad id converted with intValue() as the row id.
        return items.get(position).getId().intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent. Any custom layout must still contain imageAdIcon and
            // textViewAdTitle, because both are looked up by those ids below.
            rowView = inflater.inflate(adLayout != null? adLayout : R.layout.item_ad, null);
        }

        LinkedAd ad = items.get(position);

        ImageView image = rowView.findViewById(R.id.imageAdIcon);
        // A local drawable id takes precedence over the image URL.
        if (ad.getResource() != null) {
            // A recycled row (tagged with its URL) may still be loading the previous ad's image.
            if (image.getTag() != null)
                Picasso.get().cancelRequest(image);
            image.setImageResource(ad.getResource());
        } else {

            // The URL tag marks the view as URL-loaded. Later binds with a local drawable check it
            // to cancel the pending load.
            image.setTag(ad.getImgResource());
            Picasso.get().load(ad.getImgResource())
                    .into(image);
        }

        TextView title = rowView.findViewById(R.id.textViewAdTitle);
        title.setText(ad.getTitle());
        // With no typeface set, the title keeps the layout's font, or whatever font a recycled row
        // already had.
        if (typeFace != null)
            title.setTypeface(typeFace);




        // report every item as viewed once, on the first rendered row
        if (!viewSent && onCrossViewListener != null)
         {
                // This runs on the first getView call. It reports the whole list, not only the
                // rows that are on screen.
                for (LinkedAd item : items){
                    onCrossViewListener.onItemView(item);
                }
                viewSent = true;
            }


        return rowView;
    }


    public void addItem(LinkedAd item) {
        items.add(item);
    }
    public void addAll(List<LinkedAd> items) {
        this.items.addAll(items);
    }

    public OnCrossClickListener getOnCrossClickListener() {
        return onCrossClickListener;
    }

    public void setOnCrossClickListener(OnCrossClickListener onCrossClickListener) {
        this.onCrossClickListener = onCrossClickListener;
    }

    public OnCrossViewListener getOnCrossViewListener() {
        return onCrossViewListener;
    }

    public void setOnCrossViewListener(OnCrossViewListener onCrossViewListener) {
        this.onCrossViewListener = onCrossViewListener;
    }

    public void setTypeFace(Typeface typeFace) {
        this.typeFace = typeFace;
    }

    public void setAdLayout(Integer adLayout) {
        this.adLayout = adLayout;
    }
}
