/*
 * Shows read-only rows for the people a file is shared with: the email, a shared-status text, and
 * user, lock and trash icons taken from each CFShareWithBean as drawable resource ids. Rows reuse
 * a holder stored in the view tag.
 */
package com.elnozo.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnozo.main.R;
import com.elnozo.pro.bean.CFShareWithBean;

import java.util.ArrayList;
import java.util.List;

public class SharedWithListViewAdapter extends ArrayAdapter<CFShareWithBean>{
	
	List<CFShareWithBean> data=new ArrayList<CFShareWithBean>();
	/**
	 * One holder field is reused across calls and reassigned on every getView, so it only holds
	 * the row currently being bound.
	 */
	RecordHolder holder = null;
	int layoutResourceId;
	Context context;

	public SharedWithListViewAdapter(Context context, int layoutResourceId, List<CFShareWithBean> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CFShareWithBean rowItem = getItem(position);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			// Inflates list_item_sharedwith whatever layoutResourceId was given, which only
			// reaches the superclass, and with no parent.
			convertView = mInflater.inflate(R.layout.list_item_sharedwith,
					null);
			holder = new RecordHolder();
			holder.usericon = (ImageView) convertView.findViewById(R.id.list_item_img);
			holder.email = (TextView) convertView.findViewById(R.id.listview1);
			holder.txtUpdated = (TextView) convertView.findViewById(R.id.listview2);
			holder.listLockImage = (ImageView) convertView.findViewById(R.id.list_item_lock);
			holder.listDeleteImage = (ImageView) convertView.findViewById(R.id.list_item_delete);
			
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}
	
		// Every field is rebound on each call, so a recycled row shows nothing from its previous
		// item.
		holder.email.setText(rowItem.getEmail());
		holder.txtUpdated.setText(rowItem.getShared());
		holder.usericon.setImageResource(rowItem.getUserIcon());
		holder.listLockImage.setImageResource(rowItem.getLockImage());
		holder.listDeleteImage.setImageResource(rowItem.getTrashImage());
		
		return convertView;
	}
	
	static class RecordHolder {
		TextView email;
		TextView txtUpdated;
		ImageView usericon;
		ImageView listLockImage;
		ImageView listDeleteImage;
	}
}
