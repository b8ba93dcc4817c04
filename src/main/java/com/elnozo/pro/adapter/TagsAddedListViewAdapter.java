/*
 * Lists tags with each row showing the tag text next to a fixed "Taged on" label. Rows are always
 * inflated from list_item_tagsadded, whatever layoutResourceId was passed in, and their views are
 * cached in a holder stored in the row's tag.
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
import com.elnozo.pro.model.CFTag;

import java.util.ArrayList;
import java.util.List;

public class TagsAddedListViewAdapter extends ArrayAdapter<CFTag>{

	int layoutResourceId;
	Context context;
	List<CFTag> data = new ArrayList<CFTag>();

	public TagsAddedListViewAdapter(Context context, int layoutResourceId,List<CFTag> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	public List<CFTag> getData(){
		return data;
	}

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The item comes from the data field that refreshAdapter repoints.
		CFTag rowItem = getItem(position);

		RecordHolder holder = null;
		// The inflater comes from the system service, so unlike the other tag adapters the context
		// need not be an Activity.
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			// Inflated with a null parent, so the root element's layout_* attributes in the XML
			// are ignored.
			convertView = mInflater.inflate(R.layout.list_item_tagsadded, null);
			holder = new RecordHolder();
			holder.usericon = (ImageView) convertView
					.findViewById(R.id.user_tags);
			holder.email = (TextView) convertView
					.findViewById(R.id.email_tags);
			holder.txtUpdated = (TextView) convertView
					.findViewById(R.id.shared_tags);
			holder.listDeleteImage = (ImageView) convertView.findViewById(R.id.delete_tagadded);
			convertView.setTag(holder);
		} else
			holder = (RecordHolder) convertView.getTag();


		holder.email.setText(rowItem.getTag());
		// A fixed label; no date is filled in for the row.
		holder.txtUpdated.setText("Taged on");

		return convertView;
	}

	/**
	 * Caches the row's views; only email and txtUpdated are set on bind.
	 */
	static class RecordHolder {
		ImageView usericon, listDeleteImage;
		TextView email;
		TextView txtUpdated;
	}

}
