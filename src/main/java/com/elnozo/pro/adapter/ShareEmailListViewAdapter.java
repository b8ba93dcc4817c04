/*
 * Shows a list of share recipients. Each row holds an email, an access spinner (View, Edit,
 * Co-Owner) and a delete icon. A HashMap from email to access type is seeded from the beans and
 * then updated by each row's spinner listener. readEmails, editEmails and coOwnerEmails read that
 * map, not the bean list. Row selection is a separate set of positions that only paints row
 * backgrounds. Tapping delete drops the bean and its map entry; when the host is NewFilesActivity,
 * it also sends the removal to the server on a background thread and shows a toast on the UI
 * thread.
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
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.bean.ShareEmailBean;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.view.RobotoItalicTextView;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.webservice.CFProApiCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareEmailListViewAdapter extends ArrayAdapter<ShareEmailBean>{
	
	List<ShareEmailBean> data=new ArrayList<ShareEmailBean>();
	private List<String> accessTypes=new ArrayList<String>();
	ArrayAdapter<String> arrayAdapter=null;
	/**
	 * Email to access type. Keys are unique, so each email has one access type even if the list
	 * holds two beans with that email.
	 */
	private HashMap<String, String> shareEmailTypeMap=new HashMap<String,String>();
	private OnSharetypeSelectedListener onSharetypeSelectedListener=
			  new OnSharetypeSelectedListener();
	private List<String> fileIds =null;
	private CFUser cfUser = null;
	
	int layoutResourceId;
	Context context;
	/**
	 * Holds only positions set to true, because selectView deletes on false, so its size is the
	 * selection count.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	
	public ShareEmailListViewAdapter(Context context, int layoutResourceId, List<ShareEmailBean> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		// Seeding here makes the role lists reflect the beans' initial types before any spinner
		// reports a selection.
		seedShareTypes(data);
		mSelectedItemsIds = new SparseBooleanArray();
		
		accessTypes.add("View");
		accessTypes.add("Edit");
		accessTypes.add("Co-Owner");
		
		// One spinner adapter is shared by every row; its positions 0, 1 and 2 match accessTypes
		// and the setSelection indices in getView.
		arrayAdapter = new ArrayAdapter<String>(this.context, R.layout.spinner_item, accessTypes);
  		arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdowm_item);
	}
	
	public ShareEmailListViewAdapter(Context context, int layoutResourceId, List<ShareEmailBean> data,
			List<String> fileIds,CFUser cfUser) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.fileIds = fileIds;
		this.cfUser = cfUser;
		seedShareTypes(data);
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
		seedShareTypes(data);
		notifyDataSetChanged();
	}

	/**
	 * Adds only emails not yet in the map, so a type picked in a spinner survives refreshAdapter,
	 * and for duplicate emails the first bean's type wins; e.g. beans a@x/View then a@x/Edit leave
	 * a@x mapped to View.
	 */
	private void seedShareTypes(List<ShareEmailBean> items) {
		for (ShareEmailBean each : items) {
			if (!shareEmailTypeMap.containsKey(each.getEmailId())) {
				shareEmailTypeMap.put(each.getEmailId(), each.getShareType());
			}
		}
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
		// A missing key reads as false, so the first toggle of a position selects it.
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
		// HashMap order is unspecified, so the returned emails come in no fixed order.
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

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		RecordHolder holder = null;
		boolean isRowNull = false;
		if (row == null) {
			// Casts context to Activity, so the adapter must be built with an Activity context.
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent,false);
			isRowNull = true;
		}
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

		// Selected positions are white, the rest light gray; the key is the position, so after a
		// delete shifts the list the highlight stays on the position, not the bean.
		row.setBackgroundColor(mSelectedItemsIds.get(position) ? Color.parseColor("#FFFFFF") : Color.parseColor("#F2F2F2"));
		 
		final ShareEmailBean item = data.get(position);
		  
		holder.shareAccessSpinner.setAdapter(arrayAdapter);  
		// A new listener per bind ties the spinner to this row's bean, so a recycled row writes to
		// its current email rather than the one it showed before.
		holder.shareAccessSpinner.setOnItemSelectedListener(new OnSharetypeSelectedListener(item));
		
		holder.shareEmail.setText(item.getEmailId());
		holder.shareTime.setVisibility(View.GONE);
		// Matching is case-insensitive; a type that matches none of the three leaves the spinner
		// at its previous position.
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
				// Removing from data and the map and then refreshing with the same list reseeds
				// from the remaining beans, so another bean with the same email puts its type back
				// into the map.
				data.remove(item);
				shareEmailTypeMap.remove(item.getEmailId());
				refreshAdapter(data);
				// The server call and the UI-thread toast both depend on the NewFilesActivity
				// context; any other host only updates the list locally.
				if (context instanceof NewFilesActivity) {
					deleteUser(item, fileIds, cfUser);
				}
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
	private void deleteUser(final ShareEmailBean item,
			final List<String> fileIds, final CFUser cfUser) {
		Thread myThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread; sends the removed email and its share type with the
				// current file ids and user, plus a false flag.
				List<CFFileShare> fileShares = CFProApiCall.getInstance().manageCollbaratorForShare(context, cfUser, fileIds, item.getEmailId(), item.getShareType(), false);
				System.out.println("fileShares = " + fileShares);
				((NewFilesActivity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getContext(), R.string.collaborator_removed, Toast.LENGTH_SHORT).show();
					}
				});

			}
		});
		myThread.start();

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
			
			// Stores the label at the chosen position under this row's email; setSelection in
			// getView can trigger this too, which writes the bean's own type in its canonical
			// spelling.
			shareEmailTypeMap.put(item.getEmailId(), accessTypes.get(position));
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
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
