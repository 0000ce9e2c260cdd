/*
 * Spinner adapter whose ArrayAdapter base holds the names, while a parallel AdapterItem array
 * supplies the label and icon actually drawn. Both the closed spinner and its drop-down go through
 * getCustomView, which inflates a fresh dialog_item row on every call instead of reusing
 * convertView.
 */
package com.jalbeza.app.diamonds_frame.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.app.diamonds_frame.R;

public class SpinnerArrayAdapter extends ArrayAdapter<String> {

    Context ctx;

    /**
     * Indexed by the same position as the names array, so it must be at least as long. Otherwise
     * getCustomView throws ArrayIndexOutOfBoundsException.
     */
    AdapterItem[] objects;

    public SpinnerArrayAdapter(Context context, int resource, String[] names, AdapterItem[] items) {
        super(context, resource, names);

        this.objects = items;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View item = inflater.inflate(R.layout.dialog_item, parent, false);

        TextView textViewItem = item.findViewById(R.id.textViewItem);
        // The text shown comes from the AdapterItem, not from the names array passed to super.
        textViewItem.setText(objects[position].getName());

        ImageView imageViewItem = item.findViewById(R.id.imageViewItem);
        imageViewItem.setImageDrawable(objects[position].getImg());

        return item;
    }
}
