/*
 * Shows tags in a list where each row carries the tag name, its date and who added it, plus rename
 * and delete icons, and keeps a position-keyed selection. Rename passes the row's tag to the
 * tagFileDialog of whichever fragment (AllFilesFragment or SingleFileFragment) fills
 * content_frame. Delete opens a confirm dialog, and confirming starts a background thread that
 * asks CFProApiCall to remove the tag from the files in fileIds on behalf of cfUser. On success,
 * the UI thread tells that fragment's dialog the tag id, removes the tag from data and redraws.
 * The context is cast to Activity and NewFilesActivity, so these paths need it to be one.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.elnozo.pro.fragment.AllFilesFragment;
import com.elnozo.pro.fragment.SingleFileFragment;
import com.elnozo.pro.model.CFTag;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.view.RobotoItalicTextView;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.webservice.CFProApiCall;

import java.util.ArrayList;
import java.util.List;

public class TagDialogListViewAdapter extends ArrayAdapter<CFTag> {
	int layoutResourceId;
	Context context;
	List<CFTag> data = new ArrayList<CFTag>();
	/**
	 * Holds only selected positions, because selectView deletes the key on false, so size() is the
	 * number selected.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	/**
	 * Ids of the files the tag is removed from when a delete is confirmed; an empty list until
	 * setFileIds is called.
	 */
	private List<String> fileIds  = new ArrayList<String>();
	private CFUser cfUser=  null;
	AlertDialog.Builder alertDialog =null;


	public TagDialogListViewAdapter(Context context, int layoutResourceId,
			List<CFTag> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		mSelectedItemsIds = new SparseBooleanArray();
	}

	public CFUser getCfUser() {
		return cfUser;
	}

	public void setCfUser(CFUser cfUser) {
		this.cfUser = cfUser;
	}

	public void setFileIds(List<String> fileIds){
		this.fileIds=fileIds;
	}

	public List<String> getFileIds(){
		return fileIds;
	}

	public List<CFTag> getData(){
		return data;
	}

	/**
	 * Swaps in the new tag at the same index so row order is kept; a position outside 0..size-1
	 * makes remove throw IndexOutOfBoundsException.
	 */
	public void updateComment(int position, CFTag cfTag){
		data.remove(position);
		data.add(position, cfTag);
		notifyDataSetChanged();
	}


	/**
	 * Only the adapter's own field is repointed; getCount and getItem read that field.
	 */
	public void refreshAdapter(List<CFTag> data){
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CFTag getItem(int position) {
		return data.get(position);
	}

	public void toggleSelection(int position) {
		// SparseBooleanArray.get returns false for an absent key, so an unselected position
		// becomes selected and a selected one is dropped.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// A new array replaces the old one rather than clearing it, so a map returned earlier by
		// getSelectedIds keeps the old selection.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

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

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		alertDialog = new AlertDialog.Builder(getContext()); 
		RecordHolder holder = null;
		// Marks a freshly inflated row, which needs a new holder and view lookups; a recycled row
		// reuses the holder stored in its tag.
		boolean isRowNull = false;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			isRowNull = true;
		}

		if(isRowNull){
			holder = new RecordHolder();
		}else{
			holder = (RecordHolder) row.getTag();
		}

		if(isRowNull){
			holder.tagName =  (RobotoMediumTextView)row.findViewById(R.id.tag_name);
			holder.tagTime =   (RobotoItalicTextView)row.findViewById(R.id.tag_time);
			holder.tagBy =   (RobotoItalicTextView)row.findViewById(R.id.tag_by);
			holder.tagDelete =   (ImageView)row.findViewById(R.id.tag_delete);
			holder.tagRename =   (ImageView)row.findViewById(R.id.tag_rename);
			row.setTag(holder);
		}


		// Rows alternate by position: 0 and 2 are light grey, 1 and 3 are white.
		row.setBackgroundColor(position % 2 == 0 ? Color.parseColor("#F2F2F2") : Color.parseColor("#FFFFFF"));

		// Final so each listener set below captures this bind's tag; the listeners are replaced on
		// every bind, so a recycled row acts on its current tag.
		final CFTag item = data.get(position);          


		holder.tagName.setText(StringUtil.stringReducor(item.getTag(),20));
		holder.tagTime.setText(" on "+DateUtil.getMMMDDYYYYFromMillis(item.getDate()));
		// An empty string for a tag with no user clears any name left by the row's earlier use.
		holder.tagBy.setText(item.getUser() != null ? "Added by "+item.getUser().getUserName() : "");

		holder.tagRename.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTagToEdit(item);
			}
		});
		holder.tagDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeleteConfirm deleteConfirm   = new DeleteConfirm(context,item);
				deleteConfirm.show();
			}
		});


		return row;

	}

	private void deleteTag(final CFTag cfTag){
		// The network call runs off the main thread, and the list changes are posted back with
		// runOnUiThread because the adapter's views must be touched on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean isRemoved = CFProApiCall.getInstance().removeTagForFile(context, getCfUser(), cfTag.getCfTagId(), getFileIds());
				// On failure nothing changes and no message is shown.
				if(isRemoved){
					((NewFilesActivity)context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The fragment's dialog learns of the deletion before the local list
							// drops the tag and redraws.
							notifyDeletedTag(cfTag.getCfTagId());
							// Removes the first element equal to cfTag, then refreshAdapter
							// redraws with the same list object.
							data.remove(cfTag);
							refreshAdapter(data);
						}
					});
				}
			}
		}).start();
	}


	private void setTagToEdit(final CFTag cfTag){
		// The fragment is looked up at click time; if content_frame holds neither fragment type,
		// the click does nothing.
		final Fragment fragment = ((NewFilesActivity)context).getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if(fragment instanceof AllFilesFragment){
			((AllFilesFragment)fragment).tagFileDialog.setTag(cfTag);
		}else if(fragment instanceof SingleFileFragment){
			((SingleFileFragment)fragment).tagFileDialog.setTag(cfTag);
		}
	}

	private void notifyDeletedTag(final String tagId){

		final Fragment fragment = ((NewFilesActivity)context).getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if(fragment instanceof AllFilesFragment){
			((AllFilesFragment)fragment).tagFileDialog.notifyDeletedTag(tagId);
		}else if(fragment instanceof SingleFileFragment){
			((SingleFileFragment)fragment).tagFileDialog.notifyDeletedTag(tagId);
		}
	}



	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	static class RecordHolder {
		RobotoMediumTextView tagName;
		RobotoItalicTextView tagTime,tagBy;
		ImageView tagDelete,tagRename;
	}

	/**
	 * A dialog without a title: cancel only dismisses, while delete starts deleteTag and dismisses
	 * at once without waiting for the server's answer.
	 */
	private class DeleteConfirm extends Dialog implements android.view.View.OnClickListener{

		public Button okayButton,anotherButton;
		private TextView textView;
		private String message;
		private CFTag cfTag=null;

		public DeleteConfirm(Context mContext,CFTag cfTag) {
			super(mContext);
			this.cfTag = cfTag;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// requestWindowFeature has to come before setContentView, otherwise Android throws
			// AndroidRuntimeException.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.deleteconfirm);
			textView=(TextView)findViewById(R.id.fortwobuttontextview);
			textView.setText("Are you sure you want to delete selected tag?");
			okayButton=(Button)findViewById(R.id.deletebutton);
			okayButton.setOnClickListener(this);
			anotherButton=(Button)findViewById(R.id.cancelbutton);
			anotherButton.setOnClickListener(this);

		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.cancelbutton:
				dismiss();
				break;
			case R.id.deletebutton:
				deleteTag(cfTag);
				dismiss();
				break;

			default:
				break;
			}

		}

	}

}
