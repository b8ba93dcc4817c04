/*
 * Backs a list of collaborator emails on a workspace share screen, one row per ShareEmailBean,
 * each with an access-type spinner and a delete button. Each spinner pick is written into
 * shareEmailTypeMap, and readEmails, editEmails and coOwnerEmails group that map's keys by type,
 * so callers read results from the map rather than from the beans. Deleting a row drops it from
 * both the list and the map, redraws, then calls the share API on a background thread. The toast
 * and the validator reset that follow are posted back to the UI thread. A SparseBooleanArray of
 * positions tracks selection, which only changes a row's background colour.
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
import com.elnozo.pro.WorkspaceActivity;
import com.elnozo.pro.bean.ShareEmailBean;
import com.elnozo.pro.fragment.SingleWorkspaceFragment;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.view.RobotoItalicTextView;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.webservice.CFProApiCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkspaceShareEmailListViewAdapter extends ArrayAdapter<ShareEmailBean>
{

	Context context;
	int layoutResourceId;
	List<ShareEmailBean> data = new ArrayList<ShareEmailBean>();
	private SparseBooleanArray mSelectedItemsIds;
	private List<String> accessTypes=new ArrayList<String>();
	 /**
	  * One spinner adapter over accessTypes is shared by every row, so the list order View, Edit,
	  * Co-Owner fixes spinner positions 0, 1 and 2 as used in getView and onItemSelected.
	  */
	 ArrayAdapter<String> arrayAdapter=null;
	 /**
	  * Maps email to the access type last picked in that row's spinner; each email starts with its
	  * own share type, so emails never shown in a row still appear in the lists read from it.
	  */
	 private HashMap<String, String> shareEmailTypeMap = new HashMap<String, String>();
	 private OnSharetypeSelectedListener onSharetypeSelectedListener=new OnSharetypeSelectedListener();
	 private CFWorkspace cfWorkspace=null;
	 private CFUser cfUser=null;
	 
	public WorkspaceShareEmailListViewAdapter(Context context,int layoutResourceId, List<ShareEmailBean> data) 
	        {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		seedShareTypes(data);
		mSelectedItemsIds = new SparseBooleanArray();
		accessTypes.add("View");
		accessTypes.add("Edit");
		accessTypes.add("Co-Owner");
		
		
		arrayAdapter=new ArrayAdapter<String>(this.context, R.layout.spinner_item,accessTypes);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdowm_item);
		
		}
	
	public WorkspaceShareEmailListViewAdapter(Context context,int layoutResourceId, List<ShareEmailBean> data,CFWorkspace cfWorkspace,CFUser cfUser) 
    {
	super(context, layoutResourceId, data);
	this.layoutResourceId = layoutResourceId;
	this.context = context;
	this.data = data;
	this.cfWorkspace = cfWorkspace;
	this.cfUser = cfUser;
	seedShareTypes(data);
	mSelectedItemsIds = new SparseBooleanArray();
	accessTypes.add("View");
	accessTypes.add("Edit");
	accessTypes.add("Co-Owner");
	
	arrayAdapter=new ArrayAdapter<String>(this.context, R.layout.spinner_item,accessTypes);
	arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdowm_item);
	
	}
	
    public void setCFUser(CFUser cfUser) 
    {
		this.cfUser = cfUser;
	}

	public List<ShareEmailBean> getData() {
		return data;
	}

	public void refreshAdapter(List<ShareEmailBean> data)
    {
		// The map keeps entries for emails no longer in the new list unless they are removed
		// explicitly, as the delete handler does.
		this.data = data;
		seedShareTypes(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Count and items come from this.data rather than the list given to super, so after
		// refreshAdapter with a new list they follow the new list.
		return data.size();
	}

	@Override
	public ShareEmailBean getItem(int position) {
		return data.get(position);
	}

	/**
	 * Adds only emails not yet in the map, so a refresh keeps types already picked in spinners;
	 * e.g. if a@x was set to Edit and the refreshed list still has it as View, the map keeps Edit.
	 */
	private void seedShareTypes(List<ShareEmailBean> items) {
		for (ShareEmailBean each : items) {
			if (!shareEmailTypeMap.containsKey(each.getEmailId())) {
				shareEmailTypeMap.put(each.getEmailId(), each.getShareType());
			}
		}
	}
                
    public void toggleSelection(int position) 
    {
     // SparseBooleanArray.get returns false for an absent position, so toggling an unselected
     // position selects it.
     selectView(position, !mSelectedItemsIds.get(position));
    }
                
                public void removeSelection()
    {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) 
      {
        // Deselecting deletes the key instead of storing false, so getSelectedCount, which is the
        // array size, counts only selected positions.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

                         public int getSelectedCount()
                           {
        return mSelectedItemsIds.size();
    }


    public SparseBooleanArray getSelectedIds()
    {
        return mSelectedItemsIds;
    }
   
    /**
     * Iteration follows HashMap order, so the emails come in no fixed order; the type match
     * ignores case, and emails mapped to other types are left out.
     */
    public List<String> readEmails()
    {
    	List<String>readEmails = new ArrayList<String>();
    	for(String eachEmail:shareEmailTypeMap.keySet())
    	{
    		String accessType = shareEmailTypeMap.get(eachEmail);
    		if (accessType.equalsIgnoreCase("View"))
    		{
				readEmails.add(eachEmail);
			}
    	}
    	return readEmails;
    }
    /**
     * Same scan as readEmails, keeping Edit.
     */
    public List<String> editEmails()
    {
    	List<String>editEmails = new ArrayList<String>();
    	for(String eachEmail:shareEmailTypeMap.keySet())
    	{
    		String accessType = shareEmailTypeMap.get(eachEmail);
    		if (accessType.equalsIgnoreCase("Edit"))
    		{
				editEmails.add(eachEmail);
			}
    	}
    	return editEmails;
    }
    /**
     * Same scan as readEmails, keeping Co-Owner.
     */
    public List<String> coOwnerEmails()
    {
    	List<String>coOwnerEmails = new ArrayList<String>();
    	for(String eachEmail:shareEmailTypeMap.keySet())
    	{
    		String accessType = shareEmailTypeMap.get(eachEmail);
    		if (accessType.equalsIgnoreCase("Co-Owner"))
    		{
				coOwnerEmails.add(eachEmail);
			}
    	}
    	return coOwnerEmails;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RecordHolder holder = null;
		
		boolean isRowNull = false;
		// A recycled convertView already carries its RecordHolder as its tag from when it was
		// inflated, so child views are looked up only for new rows.
		if(row == null)
		{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			isRowNull = true;
		}
		
		if(isRowNull)
		{
			holder = new RecordHolder();
		}
		else
		{
			holder = (RecordHolder)row.getTag();
		}
		
		
		
		if(isRowNull)
		{
			holder.shareEmail = (RobotoMediumTextView)row.findViewById(R.id.share_email);
			holder.shareTime = (RobotoItalicTextView)row.findViewById(R.id.share_time);
			holder.shareAccessSpinner = (Spinner)row.findViewById(R.id.shareAccessSpinner);
			holder.shareDelete = (ImageView) row.findViewById(R.id.share_delete);
			row.setTag(holder);
		}
		
		// Selected positions get white and all others light grey; this is set on every bind
		// because a recycled row keeps the previous row's colour.
		row.setBackgroundColor(mSelectedItemsIds.get(position) ? Color.parseColor("#FFFFFF") : Color.parseColor("#F2F2F2"));
		final ShareEmailBean item = data.get(position);
		// Adapter and listener are reset on every bind; otherwise a recycled spinner would still
		// hold the previous row's bean and write its picks under the wrong email.
		holder.shareAccessSpinner.setAdapter(arrayAdapter);
		holder.shareAccessSpinner.setOnItemSelectedListener(new OnSharetypeSelectedListener(item));
		holder.shareEmail.setText(item.getEmailId());
		holder.shareTime.setText(DateUtil.getDateFromMillis(item.getCreationDate()));
		holder.shareTime.setVisibility(View.GONE);
	  	// The position comes from the bean's own share type through the order of accessTypes; a
	  	// type matching none of the three leaves a recycled spinner at its previous position.
	  	if (item.getShareType().equalsIgnoreCase("View")) 
	  	{
	  	    holder.shareAccessSpinner.setSelection(0);
		}
	  	else if (item.getShareType().equalsIgnoreCase("Edit")) 
	  	{
	  	   holder.shareAccessSpinner.setSelection(1);
		}
	  	else if (item.getShareType().equalsIgnoreCase("Co-Owner"))
		{
	  		holder.shareAccessSpinner.setSelection(2);
		}
	  	
	  	
	  	//Deleting share email pressed
	  	holder.shareDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The bean is captured by this listener, so removal is by object rather than by
				// position; removing the map entry drops the email from the grouping lists.
				data.remove(item);
				shareEmailTypeMap.remove(item.getEmailId());
				refreshAdapter(data);
				// The API call is given the bean's share type, not the type picked in the spinner.
				deleteUser(item,cfUser);
			}
		});
		
		return row;
	}
	
	/**
	 * Caches a row's child views; it is stored as the row's tag.
	 */
	static class RecordHolder
	{
		RobotoMediumTextView shareEmail;
		RobotoItalicTextView shareTime;
		Spinner shareAccessSpinner;
		ImageView  shareDelete;
	}
	
	private class OnSharetypeSelectedListener implements AdapterView.OnItemSelectedListener
	{
		
		private ShareEmailBean item;

		public OnSharetypeSelectedListener(ShareEmailBean item) 
		{
			this.item = item;
		}

		public OnSharetypeSelectedListener() 
		{
			
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View arg1, int pos,long id) 
		{
			// pos indexes accessTypes directly because the spinner's adapter wraps that same list.
			shareEmailTypeMap.put(item.getEmailId(), accessTypes.get(pos));
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}

		
	}
	
private CFUser getCFUser()
{
	
	return cfUser;
}

/**
 * Casts context to WorkspaceActivity, so this adapter has to be built with that activity; returns
 * whatever fragment the content frame holds, or null when it holds none.
 */
private SingleWorkspaceFragment getFragment()
{
	SingleWorkspaceFragment fragment = (SingleWorkspaceFragment) ((WorkspaceActivity)context).getSupportFragmentManager().findFragmentById(R.id.content_frame);
	return fragment;
}

private void deleteUser(final ShareEmailBean item,final CFUser cfUser)
{
	new Thread(new Runnable() {
		
		@Override
		public void run()
		{
		// The network call runs off the UI thread, and its result is only printed to standard
		// output.
		CFWorkspace cfWS = CFProApiCall.getInstance().manageCollbaratorForWorkspaceShare(context, cfUser, cfWorkspace.getId(), item.getEmailId(), item.getShareType(), false);
		System.out.println("cfWS = " + cfWS);
		((WorkspaceActivity)context).runOnUiThread(new Runnable()
		{
			
			@Override
			public void run() 
			{
				// Toast and validator reset touch views, hence runOnUiThread; the fragment and its
				// dialog are checked because either may be absent.
				Toast.makeText(getContext(), R.string.collaborator_removed, Toast.LENGTH_SHORT).show();
				if (getFragment() != null
						&& getFragment().shareWorkspaceDialog != null) {
					getFragment().shareWorkspaceDialog.resetValidators();
				}
			}
		});
		
		}
	}).start();

}
	

}
