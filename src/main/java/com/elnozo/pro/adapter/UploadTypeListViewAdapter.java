/*
 * Fills each list row with an Item's title and icon from the given layout, reusing recycled rows
 * through an ImageHolder stored as the row's tag. The Item fields are read on every bind, so an
 * Item changed in place shows its new title or icon after the next redraw.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.elnozo.main.R;
import com.elnozo.pro.bean.Item;
import com.elnozo.pro.view.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload type choices of the pickers ("Add Files", "Add Photos", "Add Videos"): a title and its
 * icon.
 */
public class UploadTypeListViewAdapter extends ArrayAdapter<Item> {

    /**
     * Layout for each row; it must contain txtTitle and imgIcon.
     */
    int layoutResourceId;
    /**
     * Must be an Activity, since getView casts it to reach the inflater.
     */
    Context context;
    List<Item> data = new ArrayList<Item>();

    public UploadTypeListViewAdapter(Context context, int layoutResourceId,
                                     List<Item> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ImageHolder holder;
        // A null convertView means nothing to recycle, so the row is inflated and its views are
        // looked up once.
        if (rowView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(layoutResourceId, parent, false);
            holder = new ImageHolder();
            holder.txtTitle = (RobotoMediumTextView) rowView.findViewById(R.id.txtTitle);
            holder.imgIcon = (ImageView) rowView.findViewById(R.id.imgIcon);
            // Kept as the tag so that later binds of this row skip findViewById.
            rowView.setTag(holder);
        } else {
            holder = (ImageHolder) rowView.getTag();
        }

        Item item = data.get(position);
        // Reads the public field directly, so an Item whose file was changed in place shows the
        // new text here.
        holder.txtTitle.setText(item.file);
        // icon is a drawable resource id, set on every bind so a recycled row loses its old icon.
        holder.imgIcon.setImageResource(item.icon);

        return rowView;
    }

    static class ImageHolder {
        RobotoMediumTextView txtTitle;
        ImageView imgIcon;
    }
}
