/*
 * Shows CFNotification items as list rows with a shortened email, the event type and an icon.
 * getView inflates a row once, keeps its three child views in a RecordHolder tag and refills them
 * from data on each bind; refreshAdapter swaps in a new list and redraws.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.elnozo.main.R;
import com.elnozo.pro.model.CFNotification;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.view.RobotoItalicTextView;
import com.elnozo.pro.view.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.List;

public class Notification1ListViewAdapter extends ArrayAdapter<CFNotification> {
	List<CFNotification> data = new ArrayList<CFNotification>();
	int layoutResourceId;
	Context context;

	
	
	public Notification1ListViewAdapter(Context context, int layoutResourceId,List<CFNotification> data) {
		super(context, layoutResourceId,data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	public List<CFNotification> getData() {
		return data;
	}
	public void refreshAdapter(List<CFNotification> items) {
		// Only the local field changes; getCount reads this field.
		this.data = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RecordHolder holder = null;

		if (row == null) {
			// Casting the context to Activity means a non-Activity context throws
			// ClassCastException here.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			
			holder.txtTitle = (RobotoMediumTextView) row
					.findViewById(R.id.list_item_textview);
			holder.txtUpdated = (RobotoItalicTextView) row
					.findViewById(R.id.list_item_updated);
			holder.imageItem = (ImageView) row
					.findViewById(R.id.list_item_img);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}
		final CFNotification item = data.get(position);
		// The email is passed through StringUtil.stringReducor with a limit of 20.
		holder.txtTitle.setText(StringUtil.stringReducor(item.getEmailId(), 20));
		holder.txtUpdated.setText("Updated : "+item.getEventType());
		// Items with an id get the folder icon and items without one the plus icon. Both branches
		// set an image so a recycled row never keeps the old one.
		if(item.getId() != null)
		{
			holder.imageItem.setImageResource(R.drawable.folder_icon);
		}
		else{
		holder.imageItem.setImageResource(R.drawable.icon_plus);
		}
		
	    return row;
		
	}

	
	static class RecordHolder {
		ImageView imageItem;
		RobotoMediumTextView txtTitle;
		RobotoItalicTextView txtUpdated;
	}

}
