/*
 * Fills a list or dialog with AdapterItem rows, each showing the item's name and drawable in the
 * dialog_item layout. Rows are recycled through a ViewHolder kept in the view's tag, so child
 * lookups by id happen once per inflated view. When an item carries a resource id, that id is
 * loaded as an animation and started on the row's image each time the row is bound.
 */
package com.jalbeza.app.diamonds_frame.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.app.diamonds_frame.R;

public class BrushAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    /**
     * The same layout is given to ArrayAdapter and inflated in getView.
     */
    private static final int RESOURCE = R.layout.dialog_item;

    public BrushAdapter(Context context, AdapterItem[] data) {
        super(context, RESOURCE, data);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated and its two child views are cached in a holder set as the tag. A
        // recycled row gets that holder back from its tag, so every row made here must carry it.
        if (convertView == null){
            convertView = inflater.inflate(RESOURCE, null);

            viewHolder = new ViewHolder();
            viewHolder.textViewItem = convertView.findViewById(R.id.textViewItem);
            viewHolder.imageViewItem = convertView.findViewById(R.id.imageViewItem);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        AdapterItem dataItem = (AdapterItem)getItem(position);

        viewHolder.textViewItem.setText(dataItem.getName());
        viewHolder.imageViewItem.setImageDrawable(dataItem.getImg());

        // Items with a null id show a static image. Otherwise the animation restarts whenever the
        // row is rebound, for example while scrolling.
        if (dataItem.getImgId() != null){
            Animation animation = AnimationUtils.loadAnimation(getContext(), dataItem.getImgId());
            if (animation != null){
                viewHolder.imageViewItem.startAnimation(animation);
            }
        }

        return convertView;
    }

    static class ViewHolder{
        TextView textViewItem;

        ImageView imageViewItem;
    }

}
