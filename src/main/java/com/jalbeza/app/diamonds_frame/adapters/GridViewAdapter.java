/*
 * Shows saved frame images in a grid, loading each ImageItem's icon path through Picasso. The list
 * given to the constructor goes to ArrayAdapter and is also kept as data, and getView reads rows
 * from it by position. Cells are recycled through a ViewHolder in the tag. The context must be an
 * Activity, because the inflater is taken from it.
 */
package com.jalbeza.app.diamonds_frame.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.app.diamonds_frame.Const;
import com.jalbeza.app.diamonds_frame.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GridViewAdapter extends ArrayAdapter implements Const {
    private Context context;
    private int layoutResourceId;
    private List<ImageItem> data = new ArrayList<ImageItem>();
    /**
     * Formats the minutes and seconds part for getStringTime.
     */
    SimpleDateFormat outFormat = new SimpleDateFormat("mm:ss");

    public GridViewAdapter(Context context, int layoutResourceId, List data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (convertView == null) {
            // The cast throws ClassCastException if the adapter was built with a context that is
            // not an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Passing the parent with attachToRoot false gives the cell the grid's layout params
            // without adding it to the grid.
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();

            holder.image = row.findViewById(R.id.image);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        ImageItem item = data.get(position);

        Log.d("diamondframes", "Icon: " + item.getPathIcon());

        // centerInside keeps the aspect ratio, so the whole icon fits inside a 200 by 200 pixel
        // box rather than being cropped.
        Picasso.get()
                .load(item.getPathIcon())
                .resize(200, 200)
                .centerInside()
                .into(holder.image);

        return row;
    }



    /**
     * Hours come from integer division of the milliseconds by 3,600,000, and minutes:seconds come
     * from the formatter. Example: 3,725,000 ms gives hour 1, padded to "01", then "02:05", so the
     * result is "01:02:05". A null input returns null.
     */
    private String getStringTime(Long currentTime) {
        String time = null;
        if (currentTime != null) {
            long hour = (currentTime / 3600 / 1000);
            Date date = new Date(currentTime);
            time = ((hour < 10) ? "0" + hour : hour) + ":" + outFormat.format(date);
        }
        return time;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every cell reports itself enabled, so each one can be selected or clicked.
        return true;
    }

    static class ViewHolder {
        TextView imageTitle;
        ImageView image;
    }
}
