/*
 * Renders one list row per GroupedCloud. Each newly inflated row caches its title, icon and count
 * views in an ImageHolder tag, and every bind fills those views from the item at the position. A
 * few internal cloud names are swapped for display labels before being shown. A parenthesised
 * count appears only in grouped mode, and only when the group holds more than one cloud.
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
import com.elnozo.pro.bean.GroupedCloud;
import com.elnozo.pro.view.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.List;

public class CloudNosListViewAdapter extends ArrayAdapter<GroupedCloud> {

    int layoutResourceId;
    Context context;
    List<GroupedCloud> data = new ArrayList<GroupedCloud>();
    /**
     * Defaults to true, so the three-argument constructor shows group counts; the four-argument
     * constructor lets the caller turn them off.
     */
    private boolean isGrouped=true;
    public CloudNosListViewAdapter(Context context, int layoutResourceId,
                                   List<GroupedCloud> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    public CloudNosListViewAdapter(Context context, int layoutResourceId,
                                   List<GroupedCloud> data,boolean isGrouped) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.isGrouped=isGrouped;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        ImageHolder holder;
        if (rowView == null) {
            // The cast requires the adapter's context to be an Activity; any other Context fails
            // here with a ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(layoutResourceId, parent, false);
            holder = new ImageHolder();
            holder.txtTitle = (RobotoMediumTextView) rowView
                    .findViewById(R.id.txtTitle);
            holder.imgIcon = (ImageView) rowView.findViewById(R.id.imgIcon);
            holder.txtCount=(RobotoMediumTextView)rowView.findViewById(R.id.txtCount);
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups on
            // later binds.
            rowView.setTag(holder);
        } else {
            holder = (ImageHolder) rowView.getTag();
        }

        GroupedCloud gruopedCloud = data.get(position);

        // Matching ignores case, so "drop_box" also shows as "DROPBOX"; a name that matches none
        // of these branches is shown unchanged.
        if(gruopedCloud.getName().equalsIgnoreCase("DROP_BOX")){
            holder.txtTitle.setText("DROPBOX");
        }else if(gruopedCloud.getName().equalsIgnoreCase("G_DRIVE")){
            holder.txtTitle.setText("GDRIVE");
        } else if (gruopedCloud.getName().equalsIgnoreCase("WALRUS")) {
            holder.txtTitle.setText("Eucalyptus");
        }else if (gruopedCloud.getName().equalsIgnoreCase("EGNYTE_STORAGE")) {
            holder.txtTitle.setText("Egnyte");
        }else if (gruopedCloud.getName().equalsIgnoreCase("AXWAY")) {
            holder.txtTitle.setText("Axway");
        }else if (gruopedCloud.getName().equalsIgnoreCase("NTLM_STORAGE")) {
            holder.txtTitle.setText("NFS");
        } else {
            holder.txtTitle.setText(gruopedCloud.getName());
        }

        holder.imgIcon.setImageResource(gruopedCloud.getImage());
        // For example, a group whose getNoofClouds() is 3 shows "(3)", and a group of 1 shows
        // nothing. Every other branch clears the text because a recycled row may still carry the
        // previous item's count.
        if(isGrouped) {
            if (gruopedCloud.getNoofClouds() > 1) {
                holder.txtCount.setText("(" + gruopedCloud.getNoofClouds() + ")");
            } else {
                holder.txtCount.setText("");
            }
        }else{
            holder.txtCount.setText("");

        }


        return rowView;
    }

    /**
     * View cache kept in each row's tag so a row's child views are looked up once per inflation.
     */
    static class ImageHolder {
        RobotoMediumTextView txtTitle,txtCount;
        ImageView imgIcon;
    }
}
