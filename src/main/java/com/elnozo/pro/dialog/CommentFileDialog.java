/*
 * Lists the comments of a file and lets the user add one or edit an existing one, syncing each
 * change through CFProApiCall on a background thread and applying the result on the UI thread.
 * onCreate builds the views and an adapter over coomentList and, unless isMultiTag is set, loads
 * earlier comments when exactly one file id was given. Text in commentEnter is sent as a new
 * comment on fileIds.get(0), or as an update when setComment has marked a comment for editing;
 * notifyDeletedComment clears that mark. mContext must be a NewFilesActivity, because results
 * return through its runOnUiThread.
 */
package com.elnozo.pro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnozo.main.R;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.adapter.CommentDialogListViewAdapter;
import com.elnozo.pro.model.CFComment;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

import java.util.ArrayList;
import java.util.List;

public class CommentFileDialog extends Dialog  {
	public Context mContext;
	private LayoutInflater inflater = null;
	private List<String> fileIds = null;
	private CFUser cfUser = null;
	/**
	 * The comment being edited; null means the next submit creates a new comment.
	 */
	private CFComment tobeEditComment = null;
	@SuppressWarnings("unused")
	private CFFileShare previousShareInfo = null;
	/**
	 * Backing list handed to the adapter. Fetched comments are appended to it on the UI thread
	 * just before the adapter is refreshed.
	 */
	private List<CFComment> coomentList = new ArrayList<CFComment>();
	MyCommentClickListener myCommentClickListener = new MyCommentClickListener();
	CommentDialogListViewAdapter commentDialogListViewAdapter = null;
	private ListView commentListView;
	private Button commentOk;
	private ImageView commentAdd;
	private FormEditText commentEnter;
	/**
	 * When true, onCreate skips loading earlier comments.
	 */
	private boolean isMultiTag = false;
	/**
	 * Blocks a second submit while a request is pending; it is reset only in that request's UI
	 * callback.
	 */
	private boolean isAddClicked = false;
	/**
	 * Used only by createComment; it stays null unless setWorkspaceId is called before a comment
	 * is added.
	 */
	private String workspaceId = null; 
	
	
	/**
	 * This constructor leaves fileIds and cfUser null; getPreviousCommentInfo then loads nothing.
	 */
	public CommentFileDialog(Context context, LayoutInflater inflater) {
		super(context);
		mContext = context;
		this.inflater = inflater;
	}
	
	/**
	 * A single id is wrapped in a one-element list so both constructors share the same list-based
	 * code.
	 */
	public CommentFileDialog(Context context, String fileId, CFUser cfUser, boolean isMultiTag) {
		super(context);
		mContext = context;
		List<String> fileIds  = new ArrayList<String>();
		fileIds.add(fileId);
		this.fileIds = fileIds;
		this.cfUser = cfUser;
		this.isMultiTag = isMultiTag;
	}
	
	public CommentFileDialog(Context context, List<String> fileIds, CFUser cfUser, boolean isMultiTag) {
		super(context);
		mContext = context;
		this.fileIds = fileIds;
		this.cfUser = cfUser;
		this.isMultiTag = isMultiTag;
	}
	
	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cf_file_comment_dialog);
		initUI();
		commentDialogListViewAdapter = new CommentDialogListViewAdapter(mContext, R.layout.list_comment_item, coomentList,cfUser);
		commentDialogListViewAdapter.setCommentFileDialog(this);
		commentListView.setAdapter(commentDialogListViewAdapter);
		if(!isMultiTag) {
			getPreviousCommentInfo();
		}
	}
	
	/**
	 * Must be called after onCreate, because commentEnter is assigned there; the next submit then
	 * updates this comment instead of creating one.
	 */
	public void setComment(CFComment cfCommnet) {
		this.tobeEditComment = cfCommnet;
		commentEnter.setText(cfCommnet.getComment());
	}
	
	public void notifyDeletedComment(String deletedCommentId) {
		// Ids are compared ignoring case, and the mark is cleared only when the deleted comment is
		// the one being edited, so a later submit creates a new comment instead of updating the
		// removed one.
		if(tobeEditComment != null && deletedCommentId.equalsIgnoreCase(tobeEditComment.getCfCommentId())) {
			tobeEditComment = null;
		}
	}
	
	private void addCommentToFile(final String commentString) {
		if(tobeEditComment == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// New comments go to fileIds.get(0) only, even when several ids were given.
					final CFComment dbComment  = CFProApiCall.getInstance().createComment(mContext, cfUser,fileIds.get(0),workspaceId,commentString);
					System.out.println("dbComment = "+dbComment);
					((NewFilesActivity)mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Inserting at position 0 puts the newest comment at the top of the
							// list.
							commentDialogListViewAdapter.insert(dbComment, 0);
							commentEnter.setText("");
							isAddClicked = false;
						}
					});
				}
			}).start();
		}else {
			// The position is read on the UI thread before the request starts, and the updated
			// comment is written back to that slot.
			final int pos = commentDialogListViewAdapter.getPosition(tobeEditComment);
			new Thread(new Runnable() {
				@Override
				public void run() {
					final CFComment dbComment  = CFProApiCall.getInstance().updateComment(mContext, cfUser,tobeEditComment.getCfCommentId(),commentString);
					System.out.println("dbComment = "+dbComment);
					((NewFilesActivity)mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							commentDialogListViewAdapter.updateComment(pos,dbComment);
							commentEnter.setText("");
							// Clearing the mark makes the next submit a create again.
							tobeEditComment = null;
							isAddClicked = false;
						}
					});
				}
			}).start();
		}
	}
	
	private void addCommentToList() {
		if (!TextUtils.isEmpty(commentEnter.getText().toString())) {
			addCommentToFile(commentEnter.getText().toString());
		}
	}
	
	private void getPreviousCommentInfo() {
		if (fileIds != null && fileIds.size() > 0) {
			// Only a single file has its comments loaded; two or more ids load nothing.
			if (fileIds.size() == 1) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						final List<CFComment> addedCommentList = CFProApiCall.getInstance().getCommentsForFile(mContext,cfUser,fileIds.get(0));
						// A null list skips the UI post entirely, leaving the view unchanged.
						if (addedCommentList != null) {
							((NewFilesActivity)mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									for (CFComment cfComment : addedCommentList) {
										coomentList.add(cfComment);
									}
									commentDialogListViewAdapter.refreshAdapter(coomentList);
								}
							});
						}
					}
				}).start();
			}
		}
	}
	private void initUI() {
		commentEnter = (FormEditText) findViewById(R.id.commentEnter);
		commentEnter.setHint("Write a Comment");
		commentAdd = (ImageView) findViewById(R.id.commentAdd);
		commentAdd.setOnClickListener(myCommentClickListener);
		commentListView = (ListView) findViewById(R.id.commentListView);
		commentOk = (Button) findViewById(R.id.commentOk);
		commentOk.setOnClickListener(myCommentClickListener);
	}
	
	private class MyCommentClickListener implements View.OnClickListener {
	    @Override
	    public void onClick(View clicked) {
	      switch (clicked.getId()) {
	        case R.id.commentAdd:
	          // Both the field's validity and the pending-request flag must allow the submit; the
	          // flag is set before the request starts, so a quick second tap is ignored.
	          if (commentEnter.testValidity() && !isAddClicked) {
	        	  isAddClicked = true;
	        	  addCommentToList();
	          }
	          break;
	        // OK closes the dialog without sending any text left in the input field.
	        case R.id.commentOk:
	          dismiss();
	          break;
	      }
	    }
	}
}
