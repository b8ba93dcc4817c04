/*
 * Builds grid cells for CFFile items. A cell shows a thumbnail through Volley's NetworkImageView
 * when the file has a thumbnail link, and a folder or file-type icon otherwise, plus a cloud logo,
 * a favourite star and a lock when a share password is set. A SparseBooleanArray of selected
 * positions drives each cell's background and the selection text built by AdapterUtil. Favourite
 * and info taps go to the AllFilesFragment in the host NewFilesActivity's content frame, and the
 * popup, shared-with-others and workspace flags hide parts of the cell.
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
import com.elnozo.pro.util.FileUtil;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.webservice.VolleyUtil;

import java.util.ArrayList;
import java.util.List;

public class FileGridViewAdapter extends ArrayAdapter<CFFile> {

    int layoutResourceId;
    Context context;
    List<CFFile> data = new ArrayList<CFFile>();
    /**
     * These two are reassigned on every getView call and so hold the most recently bound cell.
     */
    View row = null;
    RecordHolder holder = null;
    /**
     * Set only by the four-argument constructor; when true, every bind hides the footer, favourite
     * and info controls.
     */
    private boolean inPop=false;
    /**
     * Both flags are read only when a cell is first inflated, so they must be set before the grid
     * creates views; recycled cells keep what they got then.
     */
    private boolean isInSharedothers=false;
    private boolean isWorkspace=false;

    private SparseBooleanArray mSelectedItemsIds;

    public FileGridViewAdapter(Context context, int layoutResourceId,
                               List<CFFile> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    public FileGridViewAdapter(Context context, int layoutResourceId,
                               List<CFFile> data,boolean inPop) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.inPop=inPop;
        mSelectedItemsIds = new SparseBooleanArray();
    }
    public List<CFFile> getData() {
        return data;
    }

    /**
     * Replaces the file in place so a renamed entry keeps its grid position; position must be
     * within 0..size-1.
     */
    public void updateRenameFile(int position, CFFile renamedFile) {
        data.remove(position);
        data.add(position, renamedFile);
        notifyDataSetChanged();
    }

    public void refreshAdapter(List<CFFile> data) {
        this.data = data;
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

    /**
     * Each selectView call triggers notifyDataSetChanged, so selecting n items requests n redraws.
     */
    public void selectAll() {

        for (int i = 0; i < this.getCount(); i++) {

            selectView(i, true);
        }

    }

    /**
     * Deleting each key leaves the array empty, giving the same selection state as removeSelection
     * without replacing the array object.
     */
    public void deselectAll() {

        for (int i = 0; i < this.getCount(); i++) {
            selectView(i, false);
        }

    }

    public void toggleSelection(int position) {
        // An absent key reads as false, so toggling an unselected position selects it and toggling
        // a selected one removes its key.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Deselected positions are deleted rather than stored as false so that getSelectedCount, the
     * array size, counts only selected cells.
     */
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
        // Builds the label from the current selection and this.data, so it reflects whichever list
        // refreshAdapter last set.
        return AdapterUtil.getSelectedFilenFolders(mSelectedItemsIds, data);
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        row = convertView;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new RecordHolder();
            holder.txtTitle = (RobotoMediumTextView) row
                    .findViewById(R.id.grid_item_textview);
            holder.fileFavourite = (ImageView) row
                    .findViewById(R.id.grid_item_favourite);
            holder.fileInfo = (ImageView) row
                    .findViewById(R.id.grid_item_fileInfo);
            holder.fileImageView = (ImageView) row
                    .findViewById(R.id.grid_item_imageView);
            holder.grid_item_favouriteLinearLayout = (LinearLayout) row
                    .findViewById(R.id.grid_item_favouriteLinearLayout);
            holder.grid_item_fileInfoLinearLayout = (LinearLayout) row
                    .findViewById(R.id.grid_item_fileInfoLinearLayout);
            holder.horizontallineView=row.findViewById(R.id.horizontallineView);
            holder.verticallineView=row.findViewById(R.id.verticallineView);

            CFFile item = new CFFile();
            // Hides the favourite area and its divider only for newly inflated cells in
            // shared-with-others or workspace mode.
            if(isInSharedothers() || isWorkspace()){
                holder.grid_item_favouriteLinearLayout.setVisibility(View.GONE);
                holder.verticallineView.setVisibility(View.GONE);
            }
            
            
          holder.grid_footer_ll = (LinearLayout) row
					.findViewById(R.id.grid_footer_ll);
            holder.imageItem = (NetworkImageView) row.findViewById(R.id.grid_item_img);
            holder.gridCloudLogo = (ImageView) row.findViewById(R.id.grid_item_cloudLogo);
            holder.password_lock = (ImageView) row.findViewById(R.id.password_lock);
            

            row.setTag(holder);


        } else {
            holder = (RecordHolder) row.getTag();
        }

        // The background is chosen on every bind, so a recycled cell never keeps the previous
        // item's selection highlight.
        row.setBackgroundResource(mSelectedItemsIds.get(position) ? R.drawable.grid_item_selected
                : R.drawable.grid_item_not_selected);
        final CFFile item = data.get(position);
        // The name is passed through StringUtil.stringReducor with a limit of 13 before display.
        holder.txtTitle.setText(StringUtil.stringReducor(item.getObjectName(),13));
        // Default and error images use the same icon as the no-thumbnail case, so a pending or
        // failed thumbnail load looks like a file without one.
        holder.imageItem.setDefaultImageResId(item.isDirectory() ? R.drawable.icon_folder : FileUtil.getItemIconResourceId(item.getObjectName()));
        holder.imageItem.setErrorImageResId(item.isDirectory() ? R.drawable.icon_folder :FileUtil.getItemIconResourceId(item.getObjectName()));

        // Over a thumbnail, the title gets a translucent dark backdrop and white text; without
        // one, a transparent background and black text. Both branches set all four properties
        // because cells are recycled.
        if (!TextUtils.isEmpty(item.getThumbLink())) {
            holder.imageItem.setImageUrl(item.getThumbLink(), VolleyUtil.getInstance().getImageLoader(context));
            holder.fileImageView.setVisibility(View.GONE);
            holder.imageItem.setVisibility(View.VISIBLE);
            holder.txtTitle.setBackgroundColor(Color.parseColor("#33000000"));
            holder.txtTitle.setTextColor(Color.WHITE);
        } else {
        	
            // Setting a new URL on the hidden NetworkImageView replaces whatever URL the recycled
            // cell held for its previous item.
            holder.imageItem.setImageUrl("http://www.northwind.example/1.jpg", VolleyUtil.getInstance().getImageLoader(context));
            holder.imageItem.setVisibility(View.GONE);
            holder.fileImageView.setVisibility(View.VISIBLE);
            holder.fileImageView.setImageResource(item.isDirectory() ? R.drawable.icon_folder:FileUtil.getItemIconResourceId(item.getObjectName()));
            holder.txtTitle.setBackgroundColor(Color.TRANSPARENT);
            holder.txtTitle.setTextColor(Color.BLACK);
        }


        holder.fileFavourite
                .setImageResource(item.isFavourite() ? R.drawable.icon_favroties : R.drawable.icon_favrites1);
        // Passes the negation of the current state, so tapping a favourite file sends false and a
        // non-favourite sends true; the fragment performs the change.
        holder.grid_item_favouriteLinearLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragment()
                                .addORRemoveFileToMyFavourites(item.getCfFileId(), !item.isFavourite());
                    }
                });

        holder.grid_item_fileInfoLinearLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragment().metaData(item);
                    }
                });

        holder.gridCloudLogo.setImageResource(AdapterUtil.getCloudIconResourceId(item.getCloudName()));
        // inPop is fixed at construction, so no later bind has to make these views visible again.
        if(inPop){
        	holder.grid_item_favouriteLinearLayout.setVisibility(View.GONE);
        	holder.grid_item_fileInfoLinearLayout.setVisibility(View.GONE);
        	holder.horizontallineView.setVisibility(View.GONE);
			holder.grid_footer_ll.setVisibility(View.GONE);
        }
        // The lock shows when the share password is non-empty and not "NOT_REQUIRED", ignoring
        // case. INVISIBLE rather than GONE keeps its space, so the cell layout does not shift.
        if(!TextUtils.isEmpty(item.getSharePassword()) && !"NOT_REQUIRED".equalsIgnoreCase(item.getSharePassword())){
        	holder.password_lock.setVisibility(View.VISIBLE);
        }else{
        	holder.password_lock.setVisibility(View.INVISIBLE);
        }

        return row;
    }

    

    /**
     * Looks the fragment up in R.id.content_frame on each tap. Both casts require the host to be a
     * NewFilesActivity whose frame holds an AllFilesFragment; otherwise a ClassCastException is
     * thrown.
     */
    private AllFilesFragment getFragment() {
        AllFilesFragment fragment = (AllFilesFragment) ((NewFilesActivity) context)
                .getSupportFragmentManager().findFragmentById(
                        R.id.content_frame);
        return fragment;
    }

    public boolean isInSharedothers() {
        return isInSharedothers;
    }

    public void setInSharedothers(boolean isInSharedothers) {
        this.isInSharedothers = isInSharedothers;
    }

    public boolean isWorkspace() {
        return isWorkspace;
    }

    public void setWorkspace(boolean isWorkspace) {
        this.isWorkspace = isWorkspace;
    }

    /**
     * Cached child views of one grid cell, stored as the cell's tag when it is first inflated.
     */
    static class RecordHolder {
        RobotoMediumTextView txtTitle;
        NetworkImageView imageItem;
        ImageView fileFavourite, fileInfo;
        ImageView fileImageView;
        private ImageView gridCloudLogo;
        LinearLayout grid_item_favouriteLinearLayout, grid_item_fileInfoLinearLayout;
		private View horizontallineView;
		private View verticallineView;
		private ImageView chkImage;
		private LinearLayout grid_footer_ll;
		private ImageView password_lock;
    }

}
