/*
 * Turns each CFMoveBean into a row inflated from the given layout, with a name, an icon and an
 * optional count. The row's three views are found once and kept in an ImageHolder set as the row's
 * tag, so recycled rows are refilled without new lookups. The list passed in is the one
 * ArrayAdapter holds, so changes made through the adapter show up here.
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
import com.elnozo.pro.bean.CFMoveBean;
import com.elnozo.pro.view.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the move dialog: a provider group or one of its accounts, with its icon and, for a
 * group of two or more, the number of clouds.
 */
public class MoveListViewAdapter extends ArrayAdapter<CFMoveBean> {

    int layoutResourceId;
    Context context;
    List<CFMoveBean> data = new ArrayList<CFMoveBean>();

    public MoveListViewAdapter(Context context, int layoutResourceId,
                               List<CFMoveBean> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        ImageHolder holder;
        if (rowView == null) {
            // Works only with an Activity context; any other Context fails this cast with a
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(layoutResourceId, parent, false);
            holder = new ImageHolder();
            holder.txtTitle = (RobotoMediumTextView) rowView
                    .findViewById(R.id.txtTitle);
            // Icon and count views are cached together with the title, so the row layout must
            // define all three ids.
            holder.imgIcon = (ImageView) rowView.findViewById(R.id.imgIcon);
            holder.txtCount = (RobotoMediumTextView) rowView.findViewById(R.id.txtCount);
            rowView.setTag(holder);
        } else {
            holder = (ImageHolder) rowView.getTag();
        }

        CFMoveBean cfMoveBean = data.get(position);
        holder.txtTitle.setText(cfMoveBean.getName());
        // The bean's image value is used directly as a drawable resource id.
        holder.imgIcon.setImageResource(cfMoveBean.getImage());
        // Cleared for single clouds so a recycled row never keeps an old count.
        if (cfMoveBean.getNoofClouds() > 1) {
            // A group of 3 clouds shows "(3)"; a count of 1 or 0 shows nothing.
            holder.txtCount.setText("(" + cfMoveBean.getNoofClouds() + ")");
        } else {
            holder.txtCount.setText("");
        }

        return rowView;
    }

    static class ImageHolder {
        RobotoMediumTextView txtTitle, txtCount;
        ImageView imgIcon;
    }
}
