/*
 * Shows tags as grid cells with titles shortened to 13 and a position-keyed selection that each
 * cell's background reflects. A tag whose id is null is drawn as an "add" cell with the plus icon
 * and no rename, delete or divider views. Every other tag shows the grey tag icon and gets fresh
 * delete and rename listeners from DeleteListener and RenameListener.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnozo.main.R;
import com.elnozo.pro.model.CFTag;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.view.listener.DeleteListener;
import com.elnozo.pro.view.listener.RenameListener;

import java.util.ArrayList;
import java.util.List;

public class TagGridViewAdapter extends ArrayAdapter<CFTag>  {

	int layoutResourceId;
	Context context;
	List<CFTag> data = new ArrayList<CFTag>();
	/**
	 * Holds only selected positions; false removes the key, so getSelectedCount counts only
	 * selected cells.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	public TagGridViewAdapter(Context context, int layoutResourceId,List<CFTag> cfTags) {
		super(context, layoutResourceId, cfTags);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = cfTags;
		mSelectedItemsIds = new SparseBooleanArray();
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

	public void toggleSelection(int position) {
		// An absent key reads as false, so toggling an unselected position selects it.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// A new array is assigned, so a map returned earlier by getSelectedIds is left unchanged.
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
		RecordHolder holder = null;

		// A new cell is inflated and its holder stored in the view's tag; recycled cells read the
		// holder back.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.txtTitle = (RobotoMediumTextView)row.findViewById(R.id.grid_item_textview);
			holder.imageItem = (ImageView)row.findViewById(R.id.grid_item_img);
			holder.deleteIcon= (LinearLayout)row.findViewById(R.id.grid_item_deleteLinearLayout);
			holder.renameIcon= (LinearLayout)row.findViewById(R.id.grid_item_renameLinearLayout);
			holder.verticalLine = row.findViewById(R.id.verticallineView);
			holder.horizonatalLine = row.findViewById(R.id.horizontallineView);

			row.setTag(holder);
		} else {
			holder = (RecordHolder)row.getTag();
		}


		// The background shows the selection kept in mSelectedItemsIds on every bind.
		row.setBackgroundResource(mSelectedItemsIds.get(position) ? R.drawable.grid_item_selected
				: R.drawable.grid_item_not_selected);

		final CFTag item = data.get(position);

		holder.txtTitle.setText(StringUtil.stringReducor(item.getTag(), 13));

		// Both branches set every icon and line visibility, because a recycled cell may have been
		// the other kind on its last bind.
		if(item.getCfTagId() == null){
			holder.imageItem.setImageResource(R.drawable.icon_plus);
			holder.renameIcon.setVisibility(View.INVISIBLE);
			holder.deleteIcon.setVisibility(View.INVISIBLE);
			holder.verticalLine.setVisibility(View.INVISIBLE);
			holder.horizonatalLine.setVisibility(View.INVISIBLE);
		}else{
			holder.imageItem.setImageResource(R.drawable.icon_tag_grey);
			holder.deleteIcon.setVisibility(View.VISIBLE);
			holder.renameIcon.setVisibility(View.VISIBLE);
			holder.verticalLine.setVisibility(View.VISIBLE);
			holder.horizonatalLine.setVisibility(View.VISIBLE);

			// The tag id goes on the delete view as its content description, since
			// UserTagDeleteListener is built with no arguments.
			holder.deleteIcon.setContentDescription(item.getCfTagId());
			// New listeners on each bind make a recycled cell act on its current tag.
			holder.deleteIcon.setOnClickListener(new DeleteListener.UserTagDeleteListener());
			holder.renameIcon.setOnClickListener(new RenameListener.TagRenameListener(item));

		}

		return row;

	}



	/**
	 * Caches the cell's child views for reuse when cells are recycled.
	 */
	static class RecordHolder {
		RobotoMediumTextView txtTitle;
		ImageView imageItem;
		View verticalLine,horizonatalLine;
		LinearLayout deleteIcon,renameIcon;
	}

}
