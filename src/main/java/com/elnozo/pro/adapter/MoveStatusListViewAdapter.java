/*
 * Fills each row with one move status's file name and status text, reusing recycled rows through a
 * RecordHolder stored as the row's tag so the two text views are looked up once per inflated row.
 * The list handed to the constructor goes to ArrayAdapter as well, while getView reads the
 * adapter's own data field, which refreshAdapter can swap for another list before asking the view
 * to redraw.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elnozo.main.R;
import com.elnozo.pro.model.CFMoveStatus;
import com.elnozo.pro.view.RobotoItalicTextView;
import com.elnozo.pro.view.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the move status dialog: a file name and the status of its move.
 */
public class MoveStatusListViewAdapter extends ArrayAdapter<CFMoveStatus> {

    /**
     * Must be an Activity: getView casts it to reach the Activity's layout inflater.
     */
    Context context;
    int layoutResourceId;
    /**
     * The empty list is replaced in the constructor, so it only matters if data is read before
     * construction ends.
     */
    List<CFMoveStatus> data = new ArrayList<CFMoveStatus>();

    public MoveStatusListViewAdapter(Context context, int layoutResourceId,
                                     List<CFMoveStatus> data) {
        // ArrayAdapter keeps the list given here and answers getCount and getItem from it.
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    /**
     * MoveStatusDialog passes the same list again after refilling it with the latest poll.
     */
    public void refreshAdapter(List<CFMoveStatus> data) {
        this.data = data;
        // Makes the attached list view call getView again for the rows it shows.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;
        // A null convertView means the list view has no row to recycle, so one is inflated and its
        // holder built.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.fileName = (RobotoMediumTextView) row.findViewById(R.id.move_name);
            holder.status = (RobotoItalicTextView) row.findViewById(R.id.move_status);
            // With the holder kept as the tag, a recycled row skips both findViewById calls.
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        // The list view asks only for positions below the adapter's count.
        CFMoveStatus cfMoveStatus = data.get(position);
        holder.fileName.setText(cfMoveStatus.getFileName());
        holder.status.setText(cfMoveStatus.getStatus());

        return row;
    }

    /**
     * Static, so a holder kept on a row holds no reference to the adapter.
     */
    static class RecordHolder {
        RobotoMediumTextView fileName;
        RobotoItalicTextView status;
    }
}
