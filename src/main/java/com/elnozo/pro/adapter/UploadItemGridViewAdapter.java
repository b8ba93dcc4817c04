/*
 * Shows one cell per MediaUploadItem, with its shortened name and either a thumbnail or an icon,
 * and paints each cell's background from the selection array. Every selection change goes through
 * selectView, which edits mSelectedItemsIds and then asks the grid to redraw, so getView always
 * paints from the latest state. Selection is keyed by position only and never by item, so it stays
 * with a position even if the data list changes under it.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.elnozo.main.R;
import com.elnozo.pro.bean.MediaUploadItem;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.view.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of local files, photos and videos offered for upload. Tapped positions are kept in a
 * SparseBooleanArray, which the pickers turn into file paths; selected cells get the selected
 * background.
 */
public class UploadItemGridViewAdapter extends ArrayAdapter<MediaUploadItem> {

    /**
     * Layout inflated for each new cell; it must contain grid_item_textview and grid_item_img.
     */
    int layoutResourceId;
    /**
     * Cast to Activity in getView to get the inflater.
     */
    Context context;
    List<MediaUploadItem> data = new ArrayList<MediaUploadItem>();
    /**
     * Holds only selected positions, because selectView deletes a key on deselect instead of
     * storing false; size() is therefore the count of selected cells.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public UploadItemGridViewAdapter(Context context, int layoutResourceId,
                                     List<MediaUploadItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    public List<MediaUploadItem> getData() {
        // Returns the adapter's own list, so a picker can map selected positions to items.
        return data;
    }

    public void toggleSelection(int position) {
        // get returns false for an absent key, so an unselected position becomes selected; e.g.
        // position 4 absent gives get(4) = false and then selectView(4, true).
        selectView(position, !mSelectedItemsIds.get(position));
    }

    /**
     * Selects one position; the pickers call it for every file position in turn.
     */
    public void selectAll(int position) {
        selectView(position, true);
    }

    public void deSelectAll(int position) {
        // Deselects just this one position, in the same way selectAll selects one.
        selectView(position, false);
    }

    public void selectView(int position, boolean value) {
        // Selecting 2 and 5 and then deselecting 2 leaves one key, 5, rather than a stored false.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        // One redraw per call, so a loop over n positions redraws n times.
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        // The adapter's own array is returned, so the caller sees every later change without
        // asking again.
        return mSelectedItemsIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;
        // No recycled cell, so a new one is inflated and its holder is kept as its tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.txtTitle = (RobotoMediumTextView) row.findViewById(R.id.grid_item_textview);
            holder.imageItem = (ImageView) row.findViewById(R.id.grid_item_img);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        // Both branches set a background because a recycled cell may still carry the look of its
        // last position.
        if (mSelectedItemsIds.get(position)) {
            row.setBackgroundResource(R.drawable.grid_item_selected);
        } else {
            row.setBackgroundResource(R.drawable.grid_item_not_selected);
        }

        MediaUploadItem item = data.get(position);
        // The name passes through StringUtil.stringReducor with 13 as its length argument before
        // it is shown.
        holder.txtTitle.setText(StringUtil.stringReducor(item.getFileName(), 13));
        // Photos and videos carry a thumbnail; files and folders only an icon.
        if (item.getThumbNailBitmap() != null) {
            holder.imageItem.setImageBitmap(item.getThumbNailBitmap());
        } else {
            // Both branches set an image, so a recycled cell never keeps the picture of its
            // previous item.
            holder.imageItem.setImageResource(item.getFileResId());
        }

        return row;
    }

    static class RecordHolder {
        RobotoMediumTextView txtTitle;
        ImageView imageItem;
    }
}
