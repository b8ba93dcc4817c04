/*
 * Shows cloud accounts as list rows. Each row holds the display name, a small cloud icon and a
 * delete icon. The delete icon's content description carries the account's cloud id for the shared
 * account delete listener. Rows are recycled through a RecordHolder kept as the view tag.
 * refreshAdapter replaces the backing list, and getCount and getItem read from it.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.elnozo.main.R;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.util.AdapterUtil;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.view.listener.DeleteListener;

import java.util.ArrayList;
import java.util.List;

public class AccountListViewAdapter extends ArrayAdapter<CFCloud> {
    int layoutResourceId;
    Context context;
    List<CFCloud> data = new ArrayList<CFCloud>();

    public AccountListViewAdapter(Context context, int layoutResourceId, List<CFCloud> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    public List<CFCloud> getData() {
        return data;
    }

    public void refreshAdapter(List<CFCloud> data) {
        // getCount and getItem read the current list, so a replacement of another size is counted.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CFCloud getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder;
        if (row == null) {
            // The Context passed to the constructor must be an Activity, or this cast throws
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.txtTitle = (RobotoMediumTextView) row.findViewById(R.id.list_item_textview);
            holder.imageItem = (ImageView) row.findViewById(R.id.list_item_img);
            holder.deleteIcon = (ImageView) row.findViewById(R.id.list_item_delete);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }
        CFCloud item = data.get(position);
        holder.txtTitle.setText(item.getUserDisplayName());
        // The comparison ignores case, so both "sales_force" and "SALES_FORCE" get the dedicated
        // drawable. Every other name is looked up through AdapterUtil. A null cloud name throws a
        // NullPointerException here.
        if (item.getCloudName().equalsIgnoreCase("sales_force"))
            holder.imageItem.setImageResource(R.drawable.salesforce_m);
        else
            holder.imageItem.setImageResource(AdapterUtil.getCloudIconResourceId(item.getCloudName()));

        Log.d("cloudname title ", item.getUserDisplayName() + item.getCloudName());
        // The delete listener takes no arguments, so it can only learn the account from this
        // content description.
        holder.deleteIcon.setContentDescription(item.getCfCloudId());
        holder.deleteIcon.setOnClickListener(new DeleteListener.AccountDeleteListener());
        return row;
    }

    static class RecordHolder {
        RobotoMediumTextView txtTitle;
        ImageView imageItem;
        ImageView deleteIcon;
    }
}
