/*
 * Lists categories with a per-position selection state. Selected rows are painted white and
 * unselected rows light grey. Each row's delete icon opens a DeleteConfirm dialog. Confirming
 * sends the adapter's file ids, the category id and the user from setCfUser to CFProApiCall on a
 * worker thread. On success, the category is removed from the list on the UI thread and the list
 * is redrawn. The worker reads the file ids and user as they are at confirm time, so a user that
 * was never set is passed as null.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnozo.main.R;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.model.CFCategory;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.view.RobotoItalicTextView;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.webservice.CFProApiCall;

import java.util.ArrayList;
import java.util.List;

public class CategoryDialogListViewAdapter extends ArrayAdapter<CFCategory> {
    int layoutResourceId;
    Context context;
    /**
     * These ids are sent with every removal. The list starts empty until setFileIds replaces it.
     */
    private List<String> fileIds = new ArrayList<String>();
    List<CFCategory> data = new ArrayList<CFCategory>();
    CFCategory item;
    AlertDialog.Builder alertDialog = null;
    private CFUser cfUser = null;
    /**
     * The keys are list positions. Only true values are ever stored, so the array's size equals
     * the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public CategoryDialogListViewAdapter(Context context, int layoutResourceId, List<CFCategory> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    public List<CFCategory> getData() {
        return data;
    }

    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }

    public List<String> getFileIds() {
        return this.fileIds;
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


    public CFUser getCfUser() {
        return cfUser;
    }

    public void setCfUser(CFUser cfUser) {
        this.cfUser = cfUser;
    }


    public void toggleSelection(int position) {
        // get returns false for a position with no entry, so the first toggle of any row selects
        // it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Replaces the array rather than clearing it. A reference obtained earlier from
        // getSelectedIds keeps the old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // A deselection deletes the key instead of storing false, so getSelectedCount stays exact.
        // For example, selecting 2 and 5 and then deselecting 2 leaves a size of 1.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder;
        // Marks a freshly inflated row, so the holder is created and its views are looked up only
        // once per row.
        boolean isRowNull = false;
        alertDialog = new AlertDialog.Builder(getContext());
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            isRowNull = true;
        }
        if (isRowNull) {
            holder = new RecordHolder();
        } else {
            holder = (RecordHolder) row.getTag();
        }
        if (isRowNull) {
            holder.categoryName = (RobotoMediumTextView) row.findViewById(R.id.category_name);
            holder.categoryTime = (RobotoItalicTextView) row.findViewById(R.id.category_time);
            holder.categoryDelete = (ImageView) row.findViewById(R.id.category_delete);
            row.setTag(holder);
        }
        // The selection is looked up by position, and a missing entry counts as unselected, which
        // gives the grey background.
        row.setBackgroundColor(mSelectedItemsIds.get(position) ? Color.parseColor("#FFFFFF") : Color.parseColor("#F2F2F2"));
        item = data.get(position);
        // The name is passed through stringReducor with a limit of 20.
        holder.categoryName.setText(StringUtil.stringReducor(item.getCategoryName(), 20));
        holder.categoryTime.setText(DateUtil.getDateFromMillis(item.getCreatedDate()));
        // The item field is overwritten on every getView call. The listener therefore captures
        // this row's category in its own final local.
        final CFCategory rowItem = item;
        holder.categoryDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeleteConfirm deleteConfirm = new DeleteConfirm(getContext(), rowItem);
                deleteConfirm.show();
            }
        });

        return row;
    }

    static class RecordHolder {
        RobotoMediumTextView categoryName;
        RobotoItalicTextView categoryTime;
        ImageView categoryDelete;
    }

    /**
     * A non-static inner class, so it can reach the adapter's data, context, file ids and user
     * when a delete is confirmed.
     */
    private class DeleteConfirm extends Dialog implements android.view.View.OnClickListener {

        public Button okayButton;
        public Button anotherButton;
        private String message;
        private TextView textView;
        private CFCategory cfCategory = null;

        public DeleteConfirm(Context mContext, CFCategory cfCategory) {
            super(mContext);
            this.cfCategory = cfCategory;
        }

        /**
         * Dialog.onCreate runs the first time show is called. The title bar must be removed before
         * the content view is set.
         */
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.deleteconfirm);
            textView = (TextView) findViewById(R.id.fortwobuttontextview);
            textView.setText("Are you sure you want to delete selected category?");

            okayButton = (Button) findViewById(R.id.deletebutton);
            okayButton.setOnClickListener(this);
            anotherButton = (Button) findViewById(R.id.cancelbutton);
            anotherButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancelbutton:
                    dismiss();
                    break;
                case R.id.deletebutton:
                    // The deletion only starts a worker thread, so the dialog closes at once
                    // without waiting for the server's answer.
                    deleteCategory(cfCategory);
                    dismiss();
                    break;
                default:
                    break;
            }
        }

        private void deleteCategory(final CFCategory cfcategory) {
            // The API call blocks, so it runs off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isRemoved = CFProApiCall.getInstance().removeFilesFromCategory(context, getCfUser(), cfcategory.getId(), getFileIds());
                    // A false result leaves the list unchanged and shows nothing to the user.
                    if (isRemoved) {
                        ((NewFilesActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The category is removed by equals from the same list the adapter
                                // reads. Passing that list back to refreshAdapter only triggers
                                // the redraw.
                                data.remove(cfcategory);
                                refreshAdapter(data);
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
