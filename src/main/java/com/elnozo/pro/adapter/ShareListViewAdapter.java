/*
 * Backs an editable collaborator list in which each row shows an email, an access spinner (View,
 * Edit, Co-Owner) and a delete icon. An email-to-access HashMap starts empty and is filled by
 * insertSharedBean and by each row's spinner listener. readEmails, editEmails, coOwnerEmails and
 * getShareEmailBeans are built from that map rather than from the bean list. When
 * previousShareInfo is given, the rows for that share's user and for the current user are locked.
 * Delete taps go to the CollaboratorsShareFragment in the host NewFilesActivity, which must be
 * showing in content_frame; a position-keyed SparseBooleanArray only colors selected rows.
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
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.bean.ShareEmailBean;
import com.elnozo.pro.fragment.CollaboratorsShareFragment;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.view.RobotoItalicTextView;
import com.elnozo.pro.view.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareListViewAdapter extends ArrayAdapter<ShareEmailBean>{
	
	List<ShareEmailBean> data=new ArrayList<ShareEmailBean>();
	private List<String> accessTypes=new ArrayList<String>();
	ArrayAdapter<String> arrayAdapter=null;
	/**
	 * The constructors do not seed this map, so beans passed in at construction appear in the role
	 * lists only after their spinner reports a selection.
	 */
	private HashMap<String, String> shareEmailTypeMap=new HashMap<String,String>();
	private OnSharetypeSelectedListener onSharetypeSelectedListener=
			  new OnSharetypeSelectedListener();
	private List<String> fileIds =null;
	private CFUser cfUser = null;
	/**
	 * Optional; only the third constructor sets it, and getView reads it to decide which rows to
	 * lock.
	 */
	CFFileShare previousShareInfo;
	
	int layoutResourceId;
	Context context;
	private SparseBooleanArray mSelectedItemsIds;
	
	public ShareListViewAdapter(Context context, int layoutResourceId, List<ShareEmailBean> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		mSelectedItemsIds = new SparseBooleanArray();
		
		accessTypes.add("View");
		accessTypes.add("Edit");
		accessTypes.add("Co-Owner");
		
		arrayAdapter = new ArrayAdapter<String>(this.context, R.layout.spinner_item, accessTypes);
  		arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdowm_item);
	}
	
	public ShareListViewAdapter(Context context, int layoutResourceId, List<ShareEmailBean> data,
			List<String> fileIds,CFUser cfUser) {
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
		
		arrayAdapter = new ArrayAdapter<String>(this.context, R.layout.spinner_item, accessTypes);
  		arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdowm_item);
	}
	
	public ShareListViewAdapter(Context context, int layoutResourceId, List<ShareEmailBean> data,
			List<String> fileIds,CFUser cfUser, CFFileShare previousShareInfo) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.fileIds = fileIds;
		this.cfUser = cfUser;
		this.previousShareInfo = previousShareInfo;
		mSelectedItemsIds = new SparseBooleanArray();
		
		accessTypes.add("View");
		accessTypes.add("Edit");
		accessTypes.add("Co-Owner");
		
		arrayAdapter = new ArrayAdapter<String>(this.context, R.layout.spinner_item, accessTypes);
  		arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdowm_item);
	}
	
	public void setFileIds(List<String> fileIds) {
		this.fileIds = fileIds;
	}
	
	public void setCFUser(CFUser cfUser) {
		this.cfUser = cfUser;
	}
	
	public List<ShareEmailBean> getData() {
		return this.data;  
	}
	
	/**
	 * Replaces only this.data; getCount and getItem read it, so another instance is counted too.
	 */
	public void refreshAdapter(List<ShareEmailBean> data){
		this.data=data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ShareEmailBean getItem(int position) {
		return data.get(position);
	}
	
	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	// Remove selection after unchecked
	public void removeSelection() {
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}
	
	//Item checked or unchecked
	public void selectView(int position, boolean value) {
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}
	
	//Get number of selected item
	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}
	//Get selected item Ids
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}
	
	public List<String> readEmails(){
		List<String> readEmails=new ArrayList<String>();
		for(String eachEmail:shareEmailTypeMap.keySet()){
			String shareStatus=shareEmailTypeMap.get(eachEmail);
			if(shareStatus.equalsIgnoreCase("View")){
				readEmails.add(eachEmail);
			}
		}
		return readEmails;
	}
	
	public List<String> editEmails(){
		List<String> editEmails=new ArrayList<String>();
		for(String eachEmail:shareEmailTypeMap.keySet()){
			String shareStatus=shareEmailTypeMap.get(eachEmail);
			if(shareStatus.equalsIgnoreCase("Edit")){
				editEmails.add(eachEmail);
			}
		}
		return editEmails;
	}
	
	public List<String> coOwnerEmails(){
		List<String> coOwnerEmails=new ArrayList<String>();
		for(String eachEmail:shareEmailTypeMap.keySet()){
			String shareStatus=shareEmailTypeMap.get(eachEmail);
			if(shareStatus.equalsIgnoreCase("Co-Owner")){
				coOwnerEmails.add(eachEmail);
			}
		}
		return coOwnerEmails;
	}
	
	public void insertSharedBean(ShareEmailBean shareEmailBean) {
		// Inserting at 0 puts the new collaborator at the top; the map put replaces any earlier
		// type for the same email.
		data.add(0, shareEmailBean);
		shareEmailTypeMap.put(shareEmailBean.getEmailId(), shareEmailBean.getShareType());
		notifyDataSetChanged();
	}
	
	public void removeSharedBean(ShareEmailBean shareEmailBean) {
		// List.remove drops the first element equal to the bean, so which row goes depends on
		// ShareEmailBean's equals.
		data.remove(shareEmailBean);
		shareEmailTypeMap.remove(shareEmailBean.getEmailId());
		notifyDataSetChanged();
	}
	
	public List<ShareEmailBean> getShareEmailBeans(){
		List<ShareEmailBean> shareEmailBeans = new ArrayList<ShareEmailBean>();
		// Builds fresh beans from the map, one per email, so they carry spinner changes and come
		// in no fixed order.
		for(String eachEmail:shareEmailTypeMap.keySet()){
			ShareEmailBean shareEmailBean=new ShareEmailBean(eachEmail, shareEmailTypeMap.get(eachEmail));
			shareEmailBeans.add(shareEmailBean);
		}
		return shareEmailBeans;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		RecordHolder holder = null;
		boolean isRowNull = false;
		if (row == null) {
			// Needs an Activity context for its inflater; getFragment further needs that context
			// to be a NewFilesActivity.
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent,false);
			isRowNull = true;
		}
		// A fresh row gets a new holder cached in its tag; a recycled row reuses the holder it was
		// given when inflated.
		if(isRowNull) {
			holder = new RecordHolder();
		}else {
			holder = (RecordHolder) row.getTag();
		}
		
		if(isRowNull) {
			holder.shareEmail = (RobotoMediumTextView) row.findViewById(R.id.share_email);
			holder.shareTime = (RobotoItalicTextView) row.findViewById(R.id.share_time);
			holder.shareAccessSpinner = (Spinner) row.findViewById(R.id.shareAccessSpinner);
			holder.shareDelete = (ImageView) row.findViewById(R.id.share_delete);
			row.setTag(holder);
		}

		// White marks a selected position, light gray the rest.
		row.setBackgroundColor(mSelectedItemsIds.get(position) ? Color.parseColor("#FFFFFF") : Color.parseColor("#F2F2F2"));
		 
		final ShareEmailBean item = data.get(position);
		  
		holder.shareAccessSpinner.setAdapter(arrayAdapter);
		// The previous owner and the current user cannot be changed or removed
		if (previousShareInfo != null && previousShareInfo.getUser().getPrimaryEmail() != null
				&& (previousShareInfo.getUser().getPrimaryEmail().equalsIgnoreCase(item.getEmailId()) || cfUser.getPrimaryEmail().equalsIgnoreCase(item.getEmailId())) ) {
			// The lock applies only when previousShareInfo and its user's email are set; cfUser is
			// then read as well, so it must be non-null, and emails compare case-insensitively.
			holder.shareAccessSpinner.setEnabled(false);
			holder.shareDelete.setVisibility(View.INVISIBLE);
		} else {
			// Both views are reset here because a recycled row may still be locked from the email
			// it showed before.
			holder.shareAccessSpinner.setEnabled(true);
			holder.shareDelete.setVisibility(View.VISIBLE);
		}
		// A listener per bind writes to this row's bean's email, not to one a recycled row showed
		// earlier.
		holder.shareAccessSpinner.setOnItemSelectedListener(new OnSharetypeSelectedListener(item));
		
		holder.shareEmail.setText(item.getEmailId());
		holder.shareTime.setVisibility(View.GONE);
		// setSelection can make the spinner report a selection, which puts this bean's email into
		// the map; a type matching none of the three leaves the old position.
		if (item.getShareType().equalsIgnoreCase("View")) {
			holder.shareAccessSpinner.setSelection(0);
		} else if (item.getShareType().equalsIgnoreCase("Edit")) {
			holder.shareAccessSpinner.setSelection(1);
		} else if (item.getShareType().equalsIgnoreCase("Co-Owner")) {
			holder.shareAccessSpinner.setSelection(2);
		}
		
		holder.shareDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bean list is not changed here; the row stays until the list changes and the
				// adapter is notified, for example through removeSharedBean.
				getFragment().removeCollabaratorToFile(item);
				shareEmailTypeMap.remove(item.getEmailId());
			}
		});
		
		return row;
	}
	
	private List<String> getFileIds() {
		return fileIds;
	}
	
	private CFUser getCFUser() {
		return cfUser;
	}
	
	private class OnSharetypeSelectedListener implements AdapterView.OnItemSelectedListener {
		
		private ShareEmailBean item;
		
		public OnSharetypeSelectedListener(){
			
		}
		
		public OnSharetypeSelectedListener(ShareEmailBean item){
			this.item = item;
		}
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
			// Maps this row's email to the label at the chosen spinner position, overwriting any
			// earlier access.
			shareEmailTypeMap.put(item.getEmailId(), accessTypes.get(position));
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	}
	
	private CollaboratorsShareFragment getFragment() {
		// Takes whatever fragment sits in content_frame; the casts throw unless it is a
		// CollaboratorsShareFragment and the context is a NewFilesActivity.
		CollaboratorsShareFragment fragment = (CollaboratorsShareFragment) ((NewFilesActivity) context).getSupportFragmentManager().findFragmentById(R.id.content_frame);
		return fragment;
	}
	
	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	static class RecordHolder {
		RobotoMediumTextView shareEmail;
		RobotoItalicTextView shareTime;
		Spinner shareAccessSpinner;
		ImageView shareDelete;
	}
}
