/*
 * Shows tags in list rows with the title shortened to 20 and an "Updated :" date line. As in the
 * grid adapter, a tag with a null id becomes a plus-icon placeholder row that hides the date and
 * both action icons. Real tags get the grey icon and fresh delete and rename listeners on every
 * bind. There is no selection state.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnozo.main.R;
import com.elnozo.pro.model.CFTag;
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.view.RobotoItalicTextView;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.view.listener.DeleteListener;
import com.elnozo.pro.view.listener.RenameListener;

import java.util.ArrayList;
import java.util.List;

public class TagListViewAdapter extends ArrayAdapter<CFTag>  {

	int layoutResourceId;
	Context context;
	List<CFTag> data = new ArrayList<CFTag>();

	public TagListViewAdapter(Context context, int layoutResourceId,List<CFTag> data) {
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
		View row = convertView;
		RecordHolder holder = null;

		// Inflates a new row and caches its views in a holder kept in the row's tag; recycled rows
		// reuse it.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.txtTitle = (RobotoMediumTextView)row.findViewById(R.id.list_item_textview);
			holder.txtUpdated = (RobotoItalicTextView)row.findViewById(R.id.list_item_updated);
			holder.imageItem = (ImageView)row.findViewById(R.id.list_item_img);
			holder.deleteIcon= (LinearLayout)row.findViewById(R.id.list_item_deleteLinearlayout);
			holder.renameIcon= (LinearLayout)row.findViewById(R.id.list_item_renameLinearLayout);
			row.setTag(holder);
		} else{
			holder = (RecordHolder)row.getTag();
		}

		final CFTag item = data.get(position);

		holder.txtTitle.setText(StringUtil.stringReducor(item.getTag(), 20));
		// The date text is set even for the placeholder row, where the null-id branch then hides
		// it.
		holder.txtUpdated.setText("Updated : " + DateUtil.getDateFromMillis(item.getDate()));

		// Always overwritten by one of the two branches below.
		holder.imageItem.setImageResource(R.drawable.icon_tag);
		// Each branch sets all three visibilities so a recycled row doesn't keep the other kind's
		// state.
		if(item.getCfTagId() == null){
			holder.imageItem.setImageResource(R.drawable.icon_plus);
			holder.deleteIcon.setVisibility(View.INVISIBLE);
			holder.txtUpdated.setVisibility(View.INVISIBLE);
			holder.renameIcon.setVisibility(View.INVISIBLE);
		}else{
			holder.imageItem.setImageResource(R.drawable.icon_tag_grey);
			holder.deleteIcon.setVisibility(View.VISIBLE);
			holder.renameIcon.setVisibility(View.VISIBLE);
			holder.txtUpdated.setVisibility(View.VISIBLE);

			// Passes the tag id on the delete view itself, as UserTagDeleteListener takes no
			// arguments.
			holder.deleteIcon.setContentDescription(item.getCfTagId());
			holder.deleteIcon.setOnClickListener(new DeleteListener.UserTagDeleteListener());
			holder.renameIcon.setOnClickListener(new RenameListener.TagRenameListener(item));

		}

		return row;

	}


	/**
	 * Caches the row's child views for recycled rows.
	 */
	static class RecordHolder {
		RobotoMediumTextView txtTitle;
		RobotoItalicTextView txtUpdated;
		ImageView imageItem;
		LinearLayout deleteIcon,renameIcon;
	}

}
