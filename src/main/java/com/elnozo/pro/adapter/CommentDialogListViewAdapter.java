/*
 * Lists CFComment entries for a comment dialog, with alternating row shading, a date line and the
 * author's name. Edit and delete icons appear only on comments whose author id matches the current
 * cfUser, ignoring case. Edit hands the comment to the attached CommentFileDialog. Delete opens a
 * confirmation dialog, which calls the web service on a background thread; on success, work posted
 * to the UI thread notifies the dialog, removes the comment and refreshes the list. A
 * SparseBooleanArray tracks selected positions separately from the data.
 */
package com.elnozo.pro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnozo.main.R;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.dialog.CommentFileDialog;
import com.elnozo.pro.model.CFComment;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.view.RobotoItalicTextView;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.webservice.CFProApiCall;

import java.util.ArrayList;
import java.util.List;

public class CommentDialogListViewAdapter extends ArrayAdapter<CFComment> {

    Context context;
    int layoutResourceId;
    List<CFComment> data = new ArrayList<CFComment>();
    /**
     * The current user; getView compares its id with each comment author's id, so it must be
     * non-null once any comment has a user.
     */
    private CFUser cfUser = null;
    AlertDialog.Builder alertDialog = null;
    /**
     * Optional; both the edit and delete callbacks check it for null, so without it edits do
     * nothing and deletes only update this list.
     */
    private CommentFileDialog commentFileDialog = null;
    /**
     * Keys are row positions and are present only while that row is selected, so the size is the
     * selected count.
     */
    private SparseBooleanArray mSelectedItemsIds;




    public CommentDialogListViewAdapter(Context context, int layoutResourceId,
                                        List<CFComment> data, CFUser cfUser) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.cfUser = cfUser;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    public void setCommentFileDialog(CommentFileDialog commentFileDialog) {
        this.commentFileDialog = commentFileDialog;
    }


    public List<CFComment> getData() {
        return data;
    }

    public void refreshAdapter(List<CFComment> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Counts follow this.data, which refreshAdapter may replace with a different list.
     */
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CFComment getItem(int position) {
        return data.get(position);
    }

    /**
     * SparseBooleanArray.get returns false for an absent key, so an unselected position becomes
     * selected and a selected one is dropped.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }


    /**
     * Swaps in a new array instead of clearing it, so an array obtained earlier from
     * getSelectedIds keeps the old selection.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Deselected positions are deleted rather than stored as false so that the array's size stays
     * equal to the number of selected rows.
     */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Hands out the live array; later selectView calls show through it until removeSelection
     * replaces it.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;
        alertDialog = new AlertDialog.Builder(getContext());
        boolean isRowNull = false;
        // isRowNull marks a freshly inflated row, so the holder is built and its views looked up
        // only then; recycled rows reuse the tagged holder.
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
            holder.commentName = (RobotoMediumTextView) row.findViewById(R.id.comment_name);
            holder.commentTime = (RobotoItalicTextView) row.findViewById(R.id.comment_time);
            holder.commentBy = (RobotoItalicTextView) row.findViewById(R.id.comment_by);
            holder.commentDelete = (ImageView) row.findViewById(R.id.comment_delete);
            holder.commentEdit = (ImageView) row.findViewById(R.id.comment_edit);

            row.setTag(holder);
        }

        // Even positions get light grey and odd ones white; set on every bind because a recycled
        // row keeps its previous position's colour.
        row.setBackgroundColor(position % 2 == 0 ? Color.parseColor("#F2F2F2") : Color.parseColor("#FFFFFF"));
        final CFComment item = data.get(position);
        holder.commentName.setText(item.getComment());
        holder.commentTime.setText(" on " + DateUtil.getMMMDDYYYYFromMillis(item.getCommentDate()));
        holder.commentBy.setText(item.getUser() != null ? "Added by " + item.getUser().getUserName() : "");

        // Listeners are set again on each bind so that a recycled row's icons act on the item now
        // shown, not the one it held before.
        if (item.getUser() != null && item.getUser().getCfUserId().equalsIgnoreCase(cfUser.getCfUserId())) {
            holder.commentEdit.setVisibility(View.VISIBLE);
            holder.commentDelete.setVisibility(View.VISIBLE);
            holder.commentDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeleteConfirm deleteConfirm=new DeleteConfirm(context, item);
                    deleteConfirm.show();

                }
            });
            holder.commentEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCommentToEdit(item);
                }
            });
        } else {
            holder.commentDelete.setVisibility(View.GONE);
            holder.commentEdit.setVisibility(View.GONE);
        }

        final RecordHolder finalHolder = holder;
        // The listener removes itself on the first layout pass and does nothing else; the version
        // check picks removeOnGlobalLayoutListener from Jelly Bean on and the older
        // removeGlobalOnLayoutListener before it.
        holder.commentName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finalHolder.commentName.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                } else {
                    finalHolder.commentName.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });

        return row;
    }

    /**
     * Replaces the comment in place so an edited entry keeps its position; position must lie in
     * 0..size-1 or remove throws IndexOutOfBoundsException.
     */
    public void updateComment(int position, CFComment cfComment) {
        data.remove(position);
        data.add(position, cfComment);
        notifyDataSetChanged();
    }


    private void setCommentToEdit(CFComment cfComment) {
        if (commentFileDialog != null) {
            commentFileDialog.setComment(cfComment);
        }

    }

    private void notifyDeletedComment(String commentId) {
        if (commentFileDialog != null) {
            commentFileDialog.notifyDeletedComment(commentId);
        }
    }

    /**
     * The network call runs off the UI thread, and the list is changed only inside runOnUiThread,
     * which requires the context to be a NewFilesActivity. When the service returns false, the
     * list and dialog are left unchanged.
     */
    private void deleteComment(final CFComment cfComment) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean isRemoved = CFProApiCall.getInstance().deleteUserComment(context, cfUser, cfComment.getCfCommentId());
                if (isRemoved) {
                    ((NewFilesActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDeletedComment(cfComment.getCfCommentId());
                            // List.remove(Object) drops the first element equal to the comment
                            // captured when the delete icon was bound.
                            data.remove(cfComment);
                            refreshAdapter(data);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    static class RecordHolder {
        RobotoMediumTextView commentName;
        RobotoItalicTextView commentTime, commentBy;
        ImageView commentDelete, commentEdit;
    }

    /**
     * Confirmation dialog bound to one comment; its delete button starts deleteComment for that
     * comment and closes at once, while cancel only closes.
     */
    private class DeleteConfirm extends Dialog implements  // implements okay cancel Button Listeners
            android.view.View.OnClickListener {

        public Button okayButton;
        private TextView textView;
        public Button anotherButton;
        private String message;
        private CFComment tobeDeletedComment = null;

        public DeleteConfirm(Context mContext, CFComment tobeDeletedComment) {
            super(mContext);
            this.tobeDeletedComment = tobeDeletedComment;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The no-title feature has to be requested before setContentView; Android rejects
            // window features requested after content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.deleteconfirm);

            textView = (TextView) findViewById(R.id.fortwobuttontextview);
            textView.setText("Are you sure you want to delete selected comment?");

            okayButton = (Button) findViewById(R.id.deletebutton);
            okayButton.setOnClickListener(this);

            anotherButton = (Button) findViewById(R.id.cancelbutton);
            anotherButton.setOnClickListener(this);
        }

        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.cancelbutton: {

                    dismiss();
                    break;
                }
                case R.id.deletebutton: {
                    // deleteComment only starts the background thread, so the dialog closes before
                    // the server has answered.
                    deleteComment(tobeDeletedComment);
                    dismiss();
                    break;
                }

                default:
                    break;
            }
        }
    }

}
