/*
 * Binds workspaces to list rows showing a title, an updated date, an icon and a lock, plus info
 * and delete controls. An item with no id becomes an add row with the plus icon, its full name,
 * and no controls or date. Delete is kept only when the user set through setCfUser owns the
 * workspace or is one of its co-owners. Info passes the item to the WorkspaceFragment in
 * content_frame, so the context must be a WorkspaceActivity.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnozo.main.R;
import com.elnozo.pro.WorkspaceActivity;
import com.elnozo.pro.fragment.WorkspaceFragment;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.view.RobotoItalicTextView;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.view.listener.DeleteListener;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceListViewAdapter extends ArrayAdapter<CFWorkspace> {
	Context context;
	int layoutResourceId;
	List<CFWorkspace> data = new ArrayList<CFWorkspace>();
	private CFUser cfUser = null;

	
	public WorkspaceListViewAdapter(Context context, int layoutResourceId,List<CFWorkspace> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	public CFUser getCfUser() {
		return cfUser;
	}

	public void setCfUser(CFUser cfUser) {
		this.cfUser = cfUser;
	}

	public List<CFWorkspace> getData(){
		return data;
	}
	public void refreshAdapter(List<CFWorkspace> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CFWorkspace getItem(int position) {
		return data.get(position);
	}


	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RecordHolder holder;
		// Inflate and look up child views only for a new row; a recycled row brings its holder as
		// its tag.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.txtTitle = (RobotoMediumTextView) row
					.findViewById(R.id.list_item_textview);
			holder.txtUpdated = (RobotoItalicTextView) row
					.findViewById(R.id.list_item_updated);
			holder.imageItem = (ImageView) row.findViewById(R.id.list_item_img);
			holder.password_lock = (ImageView) row.findViewById(R.id.password_lock);

			holder.deleteIcon = (LinearLayout) row.findViewById(R.id.list_item_deleteLinearlayout);
			holder.infoIcon = (LinearLayout) row.findViewById(R.id.list_item_infoLinearlayout);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}
		final CFWorkspace item = data.get(position);
		// The title is first set through stringReducor with 13 and the date from the modified
		// time; for a null id the title is replaced below with the full name.
		holder.txtTitle.setText(StringUtil.stringReducor(item.getWorkspaceName(), 13));
		holder.txtUpdated.setText("Updated : "+ DateUtil.getDateFromMillis(item.getModifiedDate()));
		if (item.getId() != null) {
			holder.imageItem.setImageResource(R.drawable.icon_workspace);
		} else {
			holder.txtTitle.setText(item.getWorkspaceName());
			holder.imageItem.setImageResource(R.drawable.icon_plus);
		}

		// A recycled row may have these hidden by an earlier bind, so both start visible and are
		// hidden again below if needed.
		holder.deleteIcon.setVisibility(View.VISIBLE);
		holder.infoIcon.setVisibility(View.VISIBLE);
		holder.deleteIcon.setContentDescription(item.getId());

		// An empty-string id counts as missing as well as null, so such an item keeps the
		// workspace icon but loses info, delete and the date.
		if(TextUtils.isEmpty(item.getId())) {
			holder.infoIcon.setVisibility(View.GONE);
			holder.deleteIcon.setVisibility(View.GONE);
			holder.txtUpdated.setVisibility(View.GONE);
		}else {
			holder.infoIcon.setContentDescription(item.getId());
			holder.infoIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getFragment().metaData(item);
				}
			});

			//visible
			if((item.getUser()!=null && cfUser.getCfUserId().equalsIgnoreCase(item.getUser().getCfUserId())) || isWorkspaceCoowner(item)) {
				// Kept for the owner, matched by user id ignoring case, or a co-owner; cfUser is
				// read here, so setCfUser must come before saved workspaces are bound.
				holder.deleteIcon.setOnClickListener(new DeleteListener.WorkspaceDeleteListener());
			}else{
				holder.deleteIcon.setVisibility(View.GONE);
			}
		}


		// The lock shows for any non-empty password other than NOT_REQUIRED in any case; INVISIBLE
		// keeps its space in the row.
		if(!TextUtils.isEmpty(item.getPassword()) && !"NOT_REQUIRED".equalsIgnoreCase(item.getPassword())) {
			holder.password_lock.setVisibility(View.VISIBLE);
		}else{
			holder.password_lock.setVisibility(View.INVISIBLE);
		}

		return row;
	}

	static class RecordHolder {
		RobotoMediumTextView txtTitle;
		RobotoItalicTextView txtUpdated;
		ImageView imageItem;
		ImageView password_lock;
		LinearLayout deleteIcon;
		LinearLayout infoIcon;
	}
	
	/**
	 * Both casts require the context to be a WorkspaceActivity with a WorkspaceFragment in
	 * content_frame.
	 */
	private WorkspaceFragment getFragment() {	
		WorkspaceFragment fragment = (WorkspaceFragment)((WorkspaceActivity) context).getSupportFragmentManager().findFragmentById(R.id.content_frame);
		return fragment;
	}

	/**
	 * Exact match on the user's primary email; a null or empty co-owner list returns false before
	 * cfUser is read.
	 */
	private boolean isWorkspaceCoowner(CFWorkspace ws){
		return ws != null && ws.getCoOwnerEmails() != null && ws.getCoOwnerEmails().size() > 0 && ws.getCoOwnerEmails().contains(cfUser.getPrimaryEmail());
	}
}
