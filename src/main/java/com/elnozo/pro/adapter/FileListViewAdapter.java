/*
 * Binds a list of CFFile items to list rows and tracks which rows the user has selected. getView
 * inflates a row once, keeps its child views in a RecordHolder stored as the row's tag, and on
 * every bind fills in the title, date, size, thumbnail or type icon, cloud logo, favourite star
 * and lock from the item at that position. Selection is kept in a SparseBooleanArray keyed by row
 * position; the select methods change it and call notifyDataSetChanged so getView repaints the
 * background and highlight. Taps on the favourite and info areas go to the AllFilesFragment found
 * in the hosting activity's content frame.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.elnozo.main.R;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.fragment.AllFilesFragment;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.util.AdapterUtil;
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.util.FileUtil;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.view.RobotoItalicTextView;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.webservice.VolleyUtil;

import java.util.ArrayList;
import java.util.List;

public class FileListViewAdapter extends ArrayAdapter<CFFile> {
	/**
	 * The rows are drawn from this field, because getCount and getItem read it; after
	 * refreshAdapter it can differ from the list the superclass was built with.
	 */
	List<CFFile> data = new ArrayList<CFFile>();
	int layoutResourceId;
	Context context;
	/**
	 * Holds only selected positions, because selectView stores true and deletes on false, so
	 * size() is the number of selected rows. Keys are row indexes, so they refer to whatever item
	 * now sits at that index.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	/**
	 * Both flags are read only when a row is first inflated, to hide the favourite area. Set them
	 * before the list is first drawn, since recycled rows keep the visibility they got then.
	 */
	private boolean isInSharedothers=false;
	private boolean isWorkspace = false;
	

	public FileListViewAdapter(Context context, int layoutResourceId,List<CFFile> data) {
		super(context, layoutResourceId,data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		mSelectedItemsIds = new SparseBooleanArray();
	}

	
	 public boolean isWorkspace() {
			return isWorkspace;
	}

	public void setWorkspace(boolean isWorkspace) {
			this.isWorkspace = isWorkspace;
	}


	public boolean isInSharedothers() {
		return isInSharedothers;
	}

	public void setInSharedothers(boolean isInSharedothers) {
		this.isInSharedothers = isInSharedothers;
	}

public List<CFFile> getData() {
		return data;
	}

	/**
	 * updates the specified pos with renamed file
	 * 
	 * @param pos
	 * @param file
	 */
	public void updateRenameFile(int pos,CFFile file) {
		// Removing and then adding at the same index replaces the entry in place. The list must be
		// modifiable and pos must be in 0..size-1, or an IndexOutOfBoundsException is thrown.
		data.remove(pos);
		data.add(pos, file);
		notifyDataSetChanged();
	}

	public void refreshAdapter(List<CFFile> files) {
		// Only the local field is swapped; getCount and getItem read it, so the new list is shown
		// whole.
		this.data = files;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CFFile getItem(int position) {
		return data.get(position);
	}
	
	public void selectAll() {
		for (int i = 0; i < getCount(); i++)
			selectView(i, true);
	}
	
	public void deselectAll() {
		for (int i = 0; i < getCount(); i++)
			selectView(i, false);
	}
	
	public void toggleSelection(int position) {
		// An absent key reads as false, so a row that was never selected becomes selected.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// A new array replaces the old one, so a reference taken earlier from getSelectedIds keeps
		// the old selections.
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
	
	public String getSelectedCountText() {
		return AdapterUtil.getSelectedFilenFolders(mSelectedItemsIds, data);
	}

	
	/**
	 * Returns the live array, so changes made through it do not trigger notifyDataSetChanged.
	 */
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RecordHolder holder = null;

		if (row == null) {
			// The context is cast to Activity to get its inflater, so the adapter must be built
			// with an Activity context or this throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.fileFavourite = (ImageView) row
					.findViewById(R.id.list_item_filefavourite);
			holder.fileInfo=(ImageView) row.findViewById(R.id.list_item_fileInfo);
			holder.list_item_filefavouriteLinearLayout=(LinearLayout) row
					.findViewById(R.id.list_item_filefavouriteLinearLayout);
			holder.list_item_fileInfoLinearlayout=(LinearLayout) row.findViewById(R.id.list_item_fileInfoLinearlayout);
			if(isInSharedothers()||isWorkspace()){
				holder.list_item_filefavouriteLinearLayout.setVisibility(View.GONE);
			}
			
			holder.txtTitle = (RobotoMediumTextView) row
					.findViewById(R.id.list_item_textview);
			holder.txtUpdated = (RobotoItalicTextView) row
					.findViewById(R.id.list_item_updated);
			holder.imageItem = (NetworkImageView) row
					.findViewById(R.id.list_item_img);
			holder.fileImageView = (ImageView) row
					.findViewById(R.id.list_item_imageView);
			holder.listCloudLogo = (ImageView) row.findViewById(R.id.list_item_cloudLogo);
			holder.txtSize = (RobotoMediumTextView) row.findViewById(R.id.list_item_size);
			holder.hilightView = row.findViewById(R.id.list_hilight);
			holder.password_lock = (ImageView) row.findViewById(R.id.password_lock);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}
		// Selected rows get a white background and a visible highlight, the rest light grey with
		// the highlight invisible. Both are reset on every bind because rows are recycled.
		row.setBackgroundColor(mSelectedItemsIds.get(position) ? Color.parseColor("#FFFFFF") : Color.parseColor("#F2F2F2"));
		holder.hilightView.setVisibility(mSelectedItemsIds.get(position) ? View.VISIBLE : View.INVISIBLE);
		final CFFile item = data.get(position);
		holder.txtTitle.setText(StringUtil.stringReducor(item.getObjectName(), 25));
		StringBuilder updatedBuilder = new StringBuilder();
		// A modified time of 0 falls back to the created time; for example, modified 0 and created
		// 1500 shows the date for 1500 ms.
		updatedBuilder.append(item.getModifiedTime()==0?DateUtil.getDateFromMillis(item.getCreatedTime()):DateUtil.getDateFromMillis(item.getModifiedTime()));
		if(!item.isDirectory()){
			holder.txtSize.setText(FileUtil.byteCountToDisplaySize(item.getObjectSize()));
		}else{
			// Directories have no size, and clearing the text stops a recycled row from showing
			// the previous file's size.
			holder.txtSize.setText("");
		}
		// The prefix is added only when DateUtil returned a non-empty date, so a missing date
		// leaves the field blank.
		if(!TextUtils.isEmpty(updatedBuilder.toString())){
			updatedBuilder.insert(0, "Updated ");
		}
		holder.txtUpdated.setText(updatedBuilder.toString());
		// Default and error images use the same folder or type icon, so it shows while the
		// thumbnail loads or if loading fails.
		holder.imageItem.setDefaultImageResId(item.isDirectory()?R.drawable.folder_icon:FileUtil.getItemIconResourceId(item.getObjectName()));
		holder.imageItem.setErrorImageResId(item.isDirectory()?R.drawable.folder_icon:FileUtil.getItemIconResourceId(item.getObjectName()));
		
		if(!TextUtils.isEmpty(item.getThumbLink())){	
			holder.imageItem.setImageUrl(item.getThumbLink(),VolleyUtil.getInstance().getImageLoader(context));
			holder.fileImageView.setVisibility(View.GONE);
			holder.imageItem.setVisibility(View.VISIBLE);
		}else{
			// Setting this fixed URL replaces any thumbnail URL a recycled row still holds. The
			// network view is then hidden and the plain icon shown.
			holder.imageItem.setImageUrl("http://www.vendor.example/1.jpg",VolleyUtil.getInstance().getImageLoader(context));
			holder.imageItem.setVisibility(View.GONE);
			holder.fileImageView.setVisibility(View.VISIBLE);
			holder.fileImageView.setImageResource(item.isDirectory()?R.drawable.icon_folder:FileUtil.getItemIconResourceId(item.getObjectName()));
		}
		holder.fileFavourite.setImageResource(item.isFavourite() ? R.drawable.icon_favroties : R.drawable.icon_favrites1);
		
		
		
		// Listeners are set on every bind so they capture this position's item. A tap asks the
		// fragment to set the favourite flag to the opposite of the item's current value.
		holder.list_item_filefavouriteLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragment().addORRemoveFileToMyFavourites(item.getCfFileId(),!item.isFavourite());	
			}
		});
		holder.list_item_fileInfoLinearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragment().metaData(item);	
			}
		});
		holder.listCloudLogo.setImageResource(AdapterUtil.getCloudIconResourceId(item.getCloudName()));
		// The lock shows when a share password is set and is not "NOT_REQUIRED", compared ignoring
		// case. INVISIBLE keeps the icon's space in the row.
		if (!TextUtils.isEmpty(item.getSharePassword())&&!"NOT_REQUIRED".equalsIgnoreCase(item.getSharePassword())) {
			holder.password_lock
					.setVisibility(View.VISIBLE);
		} else {
			holder.password_lock.setVisibility(View.INVISIBLE);
		}
		return row;

	}

	private AllFilesFragment getFragment() {
		// Requires the context to be a NewFilesActivity whose content_frame holds an
		// AllFilesFragment; otherwise the casts throw, and an empty frame gives the click handlers
		// null.
		AllFilesFragment f=(AllFilesFragment) ((NewFilesActivity)context).getSupportFragmentManager().findFragmentById(R.id.content_frame);
		return f;
	}
	
	/**
	 * Caches a row's child views and is stored as the row tag, so findViewById runs once per
	 * inflated row.
	 */
	static class RecordHolder {
		NetworkImageView imageItem;
		RobotoMediumTextView txtTitle, txtSize;
		RobotoItalicTextView txtUpdated;
		ImageView fileImageView,fileFavourite,fileInfo,listCloudLogo,password_lock;
		LinearLayout list_item_filefavouriteLinearLayout,list_item_fileInfoLinearlayout;
		View hilightView;
	}

}
