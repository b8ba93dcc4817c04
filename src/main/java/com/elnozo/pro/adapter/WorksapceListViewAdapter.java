/*
 * Lists collaborator emails with a per-row access spinner, tracks which rows are selected, and
 * keeps an email-to-access-type map that readEmails, editEmails, coOwnerEmails and
 * getShareEmailBeans report from. Entries reach the map through insertSharedBean and each row's
 * spinner listener, and leave it through removeSharedBean and the row delete button. getView binds
 * every row to one shared spinner adapter whose order View, Edit, Co-Owner fixes the positions 0,
 * 1 and 2, both when setting a spinner and when a choice is written back. The context must be a
 * WorkspaceActivity, because rows are inflated from it and delete is handed to the fragment in its
 * content_frame.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.elnozo.main.R;
import com.elnozo.pro.WorkspaceActivity;
import com.elnozo.pro.bean.ShareEmailBean;
import com.elnozo.pro.fragment.CollaboratorsWorksapceFragment;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.view.RobotoItalicTextView;
import com.elnozo.pro.view.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorksapceListViewAdapter extends ArrayAdapter<ShareEmailBean> {
	Context context;
	/**
	 * Rows counted and bound here; insertSharedBean and removeSharedBean change this list in
	 * place, so the list the caller passed in changes with it.
	 */
	List<ShareEmailBean> data = new ArrayList<ShareEmailBean>();
	int layoutResourceId;
	/**
	 * Selected row positions; only true is ever stored, because selectView deletes a key instead
	 * of storing false, so size() equals the selected count.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	/**
	 * Spinner labels in index order; getView picks positions 0, 1, 2 by this order and
	 * onItemSelected maps a position back to its label, so both must stay in step.
	 */
	private List<String> accessTypes = new ArrayList<String>();
	ArrayAdapter<String> arrayAdapter = null;
	/**
	 * Email to chosen access type; emails enter only through insertSharedBean or a row spinner
	 * selection, so this can differ from the rows in data.
	 */
	private HashMap<String, String> shareEmailTypeMap = new HashMap<String, String>();
	private OnSharetypeSelectedListener onSharetypeSelectedListener = new OnSharetypeSelectedListener();
	private List<String> fileIds = null;
	private CFUser cfUser = null;
	
	public WorksapceListViewAdapter(Context context, int layoutResourceId,List<ShareEmailBean> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		mSelectedItemsIds = new SparseBooleanArray();
		accessTypes.add("View");
		accessTypes.add("Edit");
		accessTypes.add("Co-Owner");
		arrayAdapter = new ArrayAdapter<String>(this.context, R.layout.spinner_item,
				accessTypes);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdowm_item);
	}
	
	/**
	 * Same setup as the first constructor, but it also stores the file ids and user, which
	 * setFileIds and setCFUser can replace later.
	 */
	public WorksapceListViewAdapter(Context context, int layoutResourceId,List<ShareEmailBean> data,List<String> fileIds,CFUser cfUser) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.fileIds = fileIds;
		this.cfUser = cfUser;
		mSelectedItemsIds = new SparseBooleanArray();
		accessTypes.add("View");
		accessTypes.add("Edit");
		accessTypes.add("Co-Owner");
		arrayAdapter = new ArrayAdapter<String>(this.context, R.layout.spinner_item,
				accessTypes);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdowm_item);
	}
	
	public void setFileIds(List<String> fileIds){
		this.fileIds = fileIds;
	}
	
	public void setCFUser(CFUser cfUser){
		this.cfUser = cfUser;
	}
	
	public List<ShareEmailBean> getData(){
		return data;
	}
	
	/**
	 * Only the field changes; getCount and getItem read it, so the new list is counted.
	 */
	public void refreshAdapter(List<ShareEmailBean> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ShareEmailBean getItem(int position) {
		return data.get(position);
	}
	
	/**
	 * SparseBooleanArray.get returns false for an absent key, so an unselected position becomes
	 * selected and a selected one is removed.
	 */
	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}
	/**
	 * Swaps in a new empty array, then redraws so every row returns to the unselected background.
	 */
	public void removeSelection() {
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}
	/**
	 * Storing true or deleting the key keeps getSelectedCount equal to the number of selected
	 * rows; the redraw updates the row background.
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
	 * Returns the live array; after removeSelection the caller still holds the old one.
	 */
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}
	
	/**
	 * Keeps emails whose mapped type equals View, ignoring case; order follows HashMap iteration,
	 * not row order. editEmails and coOwnerEmails apply the same filter for Edit and Co-Owner.
	 */
	public List<String> readEmails(){
		List<String> readEmails = new ArrayList<String>();
		for(String eachEmail : shareEmailTypeMap.keySet()){
			if(shareEmailTypeMap.get(eachEmail).equalsIgnoreCase("View")){
				readEmails.add(eachEmail);
			}
		}
		return readEmails;
	}
	
	public List<String> editEmails(){
		List<String> editEmails = new ArrayList<String>();
		for(String eachEmail : shareEmailTypeMap.keySet()){
			if(shareEmailTypeMap.get(eachEmail).equalsIgnoreCase("Edit")){
				editEmails.add(eachEmail);
			}
		}
		return editEmails;
	}
	
	/**
	 * Example: a row whose spinner is set to position 2 maps its email to Co-Owner and is returned
	 * here.
	 */
	public List<String> coOwnerEmails(){
		List<String> coOwnerEmails = new ArrayList<String>();
		for(String eachEmail : shareEmailTypeMap.keySet()){
			if(shareEmailTypeMap.get(eachEmail).equalsIgnoreCase("Co-Owner")){
				coOwnerEmails.add(eachEmail);
			}
		}
		return coOwnerEmails;
	}
	
	/**
	 * Adds the bean at index 0 and records its type under its email; a repeated email overwrites
	 * the map entry but still adds a second row.
	 */
	public void insertSharedBean(ShareEmailBean shareEmailBean) {
		this.data.add(0 , shareEmailBean);
		shareEmailTypeMap.put(shareEmailBean.getEmailId(),shareEmailBean.getShareType());
		this.notifyDataSetChanged();
	}
	
	/**
	 * The row is removed by the bean's equals and the map entry by email, so a bean absent from
	 * data still clears its email from the map.
	 */
	public void removeSharedBean(ShareEmailBean shareEmailBean) {
		this.data.remove(shareEmailBean);
		shareEmailTypeMap.remove(shareEmailBean.getEmailId());
		this.notifyDataSetChanged();
	}

	/**
	 * Builds new beans from the map, one per email with its current type, so spinner changes show
	 * up here even though the row beans are not updated.
	 */
	public List<ShareEmailBean> getShareEmailBeans(){
		List<ShareEmailBean> shareEmailBeans = new ArrayList<ShareEmailBean>();
		for(String eachEmail : shareEmailTypeMap.keySet()){
			ShareEmailBean shareEmailBean = new ShareEmailBean(eachEmail, shareEmailTypeMap.get(eachEmail));
			shareEmailBeans.add(shareEmailBean);
		}
		return shareEmailBeans;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		boolean isRowNull = false;
		// Inflate only when there is no recycled row; isRowNull then drives creating the holder
		// and looking up the child views once.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			isRowNull = true;
		}
		RecordHolder holder;
		if(isRowNull){
			holder = new RecordHolder();
		}else{
			holder = (RecordHolder) row.getTag();
		}
		
		if(isRowNull) {
			holder.shareEmail = (RobotoMediumTextView) row
					.findViewById(R.id.share_email);
			holder.shareTime = (RobotoItalicTextView) row
					.findViewById(R.id.share_time);
			holder.shareAccessSpinner = (Spinner) row
					.findViewById(R.id.shareAccessSpinner);
			holder.shareDelete = (ImageView) row.findViewById(R.id.share_delete);
			row.setTag(holder);
		}

		// Selected rows are white and the rest light grey; this is set on every bind because a
		// recycled row may carry another position's colour.
		row.setBackgroundColor(mSelectedItemsIds.get(position) ? Color
				.parseColor("#FFFFFF") : Color.parseColor("#F2F2F2"));

		final ShareEmailBean item = data.get(position);
		// The listener is attached before the selection is set, so a selection the spinner reports
		// for this row is written under this item's email.
		holder.shareAccessSpinner.setAdapter(arrayAdapter);
		holder.shareAccessSpinner.setOnItemSelectedListener(new OnSharetypeSelectedListener(item));
		holder.shareEmail.setText(item.getEmailId());
		holder.shareTime.setVisibility(View.GONE);
		// Maps the type to the spinner index, ignoring case: View 0, Edit 1, Co-Owner 2; any other
		// type leaves the spinner position unchanged.
		if (item.getShareType().equalsIgnoreCase("View")) {
			holder.shareAccessSpinner.setSelection(0);
		} else if(item.getShareType().equalsIgnoreCase("Edit")){
			holder.shareAccessSpinner.setSelection(1);

		} else if(item.getShareType().equalsIgnoreCase("Co-Owner")){
			holder.shareAccessSpinner.setSelection(2);

		}

		// Delete passes the bean to the fragment, then drops its email from the map; this handler
		// does not touch data itself.
		holder.shareDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragment().removeCollabaratorToFile(item);
				shareEmailTypeMap.remove(item.getEmailId());
			}
		});

		return row;
	}
	
	private List<String> getFileIds(){
		return fileIds;
	}
	
	private CFUser getCFUser(){
		return cfUser;
	}

	/**
	 * Writes a spinner choice back to the map: the position indexes accessTypes, so choosing
	 * position 1 stores Edit under that row's email.
	 */
	private class OnSharetypeSelectedListener implements
			AdapterView.OnItemSelectedListener {
		private ShareEmailBean item;

		public OnSharetypeSelectedListener() {

		}

		public OnSharetypeSelectedListener(ShareEmailBean item) {
			this.item = item;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			shareEmailTypeMap.put(item.getEmailId(), accessTypes.get(position));
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

	/**
	 * Child views found once per inflated row and kept as its tag, so a recycled row skips
	 * findViewById.
	 */
	static class RecordHolder {
		RobotoMediumTextView shareEmail;
		RobotoItalicTextView shareTime;
		Spinner shareAccessSpinner;
		ImageView shareDelete;

	}
	
	/**
	 * Both casts require the context to be a WorkspaceActivity with a
	 * CollaboratorsWorksapceFragment in content_frame.
	 */
	private CollaboratorsWorksapceFragment getFragment() {
		CollaboratorsWorksapceFragment fragment = (CollaboratorsWorksapceFragment) ((WorkspaceActivity) context)
				.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		return fragment;
	}


}
