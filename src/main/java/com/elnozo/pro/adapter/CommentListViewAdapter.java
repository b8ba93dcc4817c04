/*
 * Shows one row per CFComment from a layout with two text views, caching them in a RecordHolder
 * tag when a row is first inflated. The author line gets the same fixed text on every row,
 * whatever the comment's user. getCount reads the list held by this class, which refreshAdapter
 * replaces.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnozo.main.R;
import com.elnozo.pro.model.CFComment;

import java.util.ArrayList;
import java.util.List;

public class CommentListViewAdapter extends ArrayAdapter<CFComment> {

    Context context;
    int layoutResourceId;
    List<CFComment> data = new ArrayList<CFComment>();

    public CommentListViewAdapter(Context context, int layoutResourceId,
                                  List<CFComment> comments) {
        super(context, layoutResourceId, comments);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = comments;
    }

    public List<CFComment> getData() {
        return data;
    }

    /**
     * Holds the new list here only; ArrayAdapter keeps its own reference, so getCount is
     * taken from this list.
     */
    public void refreshAdapter(List<CFComment> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;
        if (row == null) {
            // The cast requires the adapter's context to be an Activity; any other Context throws
            // ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.commentTextView = (TextView) row.findViewById(R.id.commentTextView);
            holder.byNameTextView = (TextView) row.findViewById(R.id.byNameTextView);

            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        // position indexes this.data, the list refreshAdapter last supplied, not the list passed
        // to the superclass.
        CFComment cfComment = data.get(position);
        holder.commentTextView.setText(cfComment.getComment());
        holder.byNameTextView.setText("By Northwind");

        return row;
    }

    /**
     * Cached child views of one row, stored as the row's tag.
     */
    static class RecordHolder {
        TextView commentTextView, byNameTextView;
    }

}
