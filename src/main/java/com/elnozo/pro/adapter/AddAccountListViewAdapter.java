/*
 * Binds each CFCloud of the given list to a row inflated from the given layout, showing its
 * display name and an icon. The row's views are found once and cached in a RecordHolder stored as
 * the row's tag, so recycled rows are refilled without findViewById. ArrayAdapter holds the same
 * list object, so changes made through the adapter are what getView reads.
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
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.util.AdapterUtil;
import com.elnozo.pro.view.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the cloud types an account can be added for: the type's icon and display name.
 */
public class AddAccountListViewAdapter extends ArrayAdapter<CFCloud> {
    int layoutResourceId;
    Context context;
    List<CFCloud> data = new ArrayList<CFCloud>();

    public AddAccountListViewAdapter(Context context, int layoutResourceId, List<CFCloud> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder;
        if (row == null) {
            // Only an Activity context works here; any other Context fails the cast with a
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.txtTitle = (RobotoMediumTextView) row.findViewById(R.id.list_item_textview);
            holder.imageItem = (ImageView) row.findViewById(R.id.list_item_img);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }
        // Both the text and the icon are set on every bind, so a recycled row shows only the
        // current cloud. The cloud name must not be null, because the icon choice calls
        // equalsIgnoreCase on it.
        CFCloud item = data.get(position);
        holder.txtTitle.setText(item.getUserDisplayName());
        // As in AccountListViewAdapter, the Salesforce icon is picked here rather than through
        // AdapterUtil.
        if (item.getCloudName().equalsIgnoreCase("sales_force"))
            holder.imageItem.setImageResource(R.drawable.salesforce_m);
        else
            holder.imageItem.setImageResource(AdapterUtil.getCloudIconResourceId(item.getCloudName()));
        return row;
    }

    static class RecordHolder {
        RobotoMediumTextView txtTitle;
        ImageView imageItem;
    }
}
