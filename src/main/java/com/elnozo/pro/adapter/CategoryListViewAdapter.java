/*
 * Shows categories as list rows. Each row holds the name cut to 20 characters, an "Updated : "
 * line with the modified date, and a folder or plus icon. The plus icon is used when the id is
 * null. System and null-id rows hide the delete control, the rename control and the updated line.
 * Other rows pass their id to the delete listener through the control's content description and
 * give the category itself to the rename listener. Rows are recycled through a RecordHolder kept
 * as the view tag.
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
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.view.RobotoItalicTextView;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.view.listener.DeleteListener;
import com.elnozo.pro.view.listener.RenameListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryListViewAdapter extends ArrayAdapter<CFCategory> {
    int layoutResourceId;
    Context context;
    List<CFCategory> data = new ArrayList<CFCategory>();


    public CategoryListViewAdapter(Context context, int layoutResourceId,
                                   List<CFCategory> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;

    }

    public List<CFCategory> getData() {
        return data;
    }

    public void refreshAdapter(List<CFCategory> data) {
        // Count and items are read from this list, so a new list of another size is shown whole.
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
            holder.txtTitle = (RobotoMediumTextView) row.findViewById(R.id.list_item_textview);
            holder.txtUpdated = (RobotoItalicTextView) row.findViewById(R.id.list_item_updated);
            holder.imageItem = (ImageView) row.findViewById(R.id.list_item_img);
            holder.deleteIcon = (LinearLayout) row.findViewById(R.id.list_item_deleteLinearlayout);
            holder.renameIcon = (LinearLayout) row.findViewById(R.id.list_item_renameLinearLayout);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }
        CFCategory item = data.get(position);
        holder.txtTitle.setText(StringUtil.stringReducor(item.getCategoryName(), 20));
        // The date text is set before the visibility check, so system and null-id rows still
        // format a date that then stays hidden.
        holder.txtUpdated.setText("Updated : " + DateUtil.getDateFromMillis(item.getModifiedDate()));
        // A null id selects the plus icon. Any non-null id selects the folder icon.
        if (item.getId() != null)
            holder.imageItem.setImageResource(R.drawable.folder_icon);
        else
            holder.imageItem.setImageResource(R.drawable.icon_plus);
        // INVISIBLE rather than GONE keeps the row's layout the same as rows whose controls show.
        if (item.isSystem() || item.getId() == null) {
            //lets make it hide
            holder.deleteIcon.setVisibility(View.INVISIBLE);
            holder.txtUpdated.setVisibility(View.INVISIBLE);
            holder.renameIcon.setVisibility(View.INVISIBLE);
        } else {
            // A recycled row may have been hidden for a system or null-id item, so every control
            // is made visible again explicitly.
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.renameIcon.setVisibility(View.VISIBLE);
            holder.txtUpdated.setVisibility(View.VISIBLE);
            // The delete listener takes no arguments, so the category id reaches it only through
            // this content description.
            holder.deleteIcon.setContentDescription(item.getId());
            holder.deleteIcon.setOnClickListener(new DeleteListener.CategoryDeleteListener());
            holder.renameIcon.setOnClickListener(new RenameListener.CategoryRenameListener(item));
        }
        return row;
    }

    static class RecordHolder {
        RobotoMediumTextView txtTitle;
        RobotoItalicTextView txtUpdated;
        ImageView imageItem;
        LinearLayout deleteIcon;
        LinearLayout renameIcon;
    }
}
