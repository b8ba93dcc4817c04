/*
 * Shows categories as grid cells. A category with a null id gets a plus icon. It also hides its
 * delete and rename controls and separator lines, as a system category does. Every other category
 * gets a folder icon and visible controls. Its id goes into the delete control's content
 * description for the shared category delete listener, and the rename listener is given the
 * category itself. refreshAdapter swaps the backing list that getCount and getItem read.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnozo.main.R;
import com.elnozo.pro.model.CFCategory;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.view.listener.DeleteListener;
import com.elnozo.pro.view.listener.RenameListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridViewAdapter extends ArrayAdapter<CFCategory> {
    int layoutResourceId;
    Context context;

    List<CFCategory> data = new ArrayList<CFCategory>();


    public CategoryGridViewAdapter(Context context, int layoutResourceId,
                                   List<CFCategory> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        // Count and items are read from this field, so refreshAdapter may swap it for a list
        // of another size.
        this.data = data;

    }

    public List<CFCategory> getData() {
        return data;
    }

    public void refreshAdapter(List<CFCategory> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CFCategory getItem(int position) {
        return data.get(position);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder;
        if (row == null) {
            // The Context passed to the constructor must be an Activity, or this cast throws
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.txtTitle = (RobotoMediumTextView) row.findViewById(R.id.grid_item_textview);
            holder.imageItem = (ImageView) row.findViewById(R.id.grid_item_img);
            holder.deleteIcon = (LinearLayout) row.findViewById(R.id.grid_item_deleteLinearLayout);
            holder.renameIcon = (LinearLayout) row.findViewById(R.id.grid_item_renameLinearLayout);
            holder.verticalLine = row.findViewById(R.id.verticallineView);
            holder.horizonatalLine = row.findViewById(R.id.horizontallineView);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }
        // The background is reset on every bind, so a recycled cell always starts from the
        // not-selected drawable.
        row.setBackgroundResource(R.drawable.grid_item_not_selected);
        CFCategory item = data.get(position);
        // The name is cut with a limit of 13, tighter than the limit of 20 used by the list
        // adapters.
        holder.txtTitle.setText(StringUtil.stringReducor(item.getCategoryName(), 13));
        if (item.getId() != null)
            holder.imageItem.setImageResource(R.drawable.folder_icon);
        else
            holder.imageItem.setImageResource(R.drawable.icon_plus);
        // INVISIBLE keeps the hidden controls' space, so every cell keeps the same layout whether
        // or not its controls show.
        if (item.isSystem() || item.getId() == null) {
            //lets make it hide
            holder.deleteIcon.setVisibility(View.INVISIBLE);
            holder.renameIcon.setVisibility(View.INVISIBLE);
            holder.verticalLine.setVisibility(View.INVISIBLE);
            holder.horizonatalLine.setVisibility(View.INVISIBLE);
        } else {
            // A recycled cell may have been hidden for a system or null-id item, so each control
            // is made visible again explicitly.
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.renameIcon.setVisibility(View.VISIBLE);
            holder.verticalLine.setVisibility(View.VISIBLE);
            holder.horizonatalLine.setVisibility(View.VISIBLE);
            // The delete listener takes no arguments and learns the category only from this
            // content description. Rename gets the item directly.
            holder.deleteIcon.setContentDescription(item.getId());
            holder.renameIcon.setContentDescription(item.getId());
            holder.deleteIcon.setOnClickListener(new DeleteListener.CategoryDeleteListener());
            holder.renameIcon.setOnClickListener(new RenameListener.CategoryRenameListener(item));
        }
        return row;
    }

    static class RecordHolder {
        RobotoMediumTextView txtTitle;
        ImageView imageItem;
        LinearLayout deleteIcon;
        LinearLayout renameIcon;
        View verticalLine;
        View horizonatalLine;
    }
}
