/*
 * Shows cloud accounts as grid cells. Each cell holds the account's display name, a cloud icon, a
 * delete icon and an info icon. The delete icon carries the account's cloud id in its content
 * description for the shared account delete listener. The info icon asks AccountsActivity's manage
 * fragment for the metadata at that position. Cells are recycled through a RecordHolder kept as
 * the view tag, so every bound value and listener is set again on each getView call.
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
import com.elnozo.pro.AccountsActivity;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.util.AdapterUtil;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.view.listener.DeleteListener;

import java.util.ArrayList;
import java.util.List;

public class AccountGridViewAdapter extends ArrayAdapter<CFCloud> {
    int layoutResourceId;
    Context context;
    List<CFCloud> data = new ArrayList<CFCloud>();

    public AccountGridViewAdapter(Context context, int layoutResourceId, List<CFCloud> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        // getCount and getItem read this field, so they follow whichever list refreshAdapter sets.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CFCloud getItem(int position) {
        return data.get(position);
    }

    public List<CFCloud> getData() {
        return data;
    }

    public void refreshAdapter(List<CFCloud> data) {
        // getCount and getItem read this field, so the grid follows the new list.
        this.data = data;
        notifyDataSetChanged();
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
            holder.deleteIcon = (ImageView) row.findViewById(R.id.grid_item_delete);
            holder.fileInfo = (ImageView) row.findViewById(R.id.grid_item_fileInfo);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }
        // The background is reset on every bind, so a recycled cell always starts from the
        // not-selected drawable.
        row.setBackgroundResource(R.drawable.grid_item_not_selected);
        CFCloud item = data.get(position);
        holder.txtTitle.setText(item.getUserDisplayName());
        // The false argument is passed to AdapterUtil together with the cloud name to choose the
        // icon resource.
        holder.imageItem.setImageResource(AdapterUtil.getCloudIconResourceIdLargeOrMedium(item.getCloudName(), false));
        Log.d("Cloudname", item.getCloudName() + "");
        // The delete listener is built with no arguments, so the account id reaches it only
        // through this content description.
        holder.deleteIcon.setContentDescription(item.getCfCloudId());
        holder.deleteIcon.setOnClickListener(new DeleteListener.AccountDeleteListener());
        // A new listener is set on each bind, so a recycled cell reports its current position
        // rather than the one it was first created for. The click casts the view's context to
        // AccountsActivity, so this grid only works inside that activity.
        holder.fileInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((AccountsActivity) v.getContext()).getManageFragment().metaData(position);
            }

        });

        return row;
    }

    static class RecordHolder {
        RobotoMediumTextView txtTitle;
        ImageView imageItem;
        ImageView deleteIcon;
        ImageView fileInfo;
    }
}
