/*
 * Lists cloud accounts, each with a coloured legend swatch, a display name, a space text and a
 * cloud logo. getView reuses rows through a ReportsHolder tag. The swatch colour comes from
 * colorList at the same position. The space text shows free or used space depending on
 * isAvailableSpace, or a tab-padded dash for the clouds that notHasCloudSpaceData picks out.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnozo.main.R;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.util.AdapterUtil;
import com.elnozo.pro.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportsListViewAdapter extends ArrayAdapter<CFCloud> {
	List<CFCloud> data = null;
	/**
	 * getView reads this by row position, so it needs at least as many colours as there are
	 * clouds. With the default empty list, the first row throws IndexOutOfBoundsException unless
	 * setColorList is called first.
	 */
	List<Integer> colorList = new ArrayList<Integer>();
	int layoutResourceId;
	Context context;
	private boolean isAvailableSpace;
	
	public ReportsListViewAdapter(Context context, int layoutResourceId,List<CFCloud> cfClouds) {
		// data and the superclass hold the same list, so the inherited getCount matches
		// data.size().
		super(context, layoutResourceId,cfClouds);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = cfClouds;
	}

	public void setColorList(List<Integer> colorList) {
		this.colorList = colorList;
	}
	
	/**
	 * This does not call notifyDataSetChanged, so rows already on screen keep their old text until
	 * they are redrawn.
	 */
	public void setIsAvailableSpace(boolean isAvailableSpace) {
		this.isAvailableSpace = isAvailableSpace;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ReportsHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ReportsHolder();
			
			holder.legendIcon = row.findViewById(R.id.legendIcon);
			holder.legend_rl = (RelativeLayout) row.findViewById(R.id.legend_rl);
			holder.subdriveTitle = (TextView) row.findViewById(R.id.subdriveTitle);
			holder.spaceTitle = (TextView) row.findViewById(R.id.spaceTitle);
			holder.listCloudLogo = (ImageView) row.findViewById(R.id.list_item_cloudLogo);
			row.setTag(holder);
		} else {
			holder = (ReportsHolder) row.getTag();
		}
		CFCloud cfCloud = data.get(position);
		holder.legendIcon.setBackgroundColor(colorList.get(position));
		holder.subdriveTitle.setText(cfCloud.getUserDisplayName());
		String sizeStr = "\t\t-\t";
		if(!notHasCloudSpaceData(cfCloud)) {
			if(isAvailableSpace) {
				// Free space is total minus used; for example, total 10 and used 4 gives 6 as the
				// first figure and 10 as the second.
				sizeStr = FileUtil.byteCountToDisplaySize(cfCloud.getTotalSpace() - cfCloud.getUsedSpace()) + " of " + FileUtil.byteCountToDisplaySize(cfCloud.getTotalSpace()) + " free";
			}
			else {
				sizeStr = FileUtil.byteCountToDisplaySize(cfCloud.getUsedSpace()) + " of " + FileUtil.byteCountToDisplaySize(cfCloud.getTotalSpace()) + " used";
			}
		}
		holder.spaceTitle.setText(sizeStr);
		holder.listCloudLogo.setImageResource(AdapterUtil.getCloudIconResourceId(cfCloud.getCloudName()));
		return row;
	}
	
	/**
	 * Returns true only for a non-null cloud whose name matches an entry in a fixed list, ignoring
	 * case. A null cloud or name returns false, so sizes are computed.
	 */
	private boolean notHasCloudSpaceData(CFCloud cfc) {
		if(cfc != null && cfc.getCloudName() != null && (cfc.getCloudName().equalsIgnoreCase("SHAREFILE") || cfc.getCloudName().equalsIgnoreCase("Citrix ShareFile")  
				|| cfc.getCloudName().equalsIgnoreCase("FTP") || cfc.getCloudName().equalsIgnoreCase("FTP") 
				|| cfc.getCloudName().equalsIgnoreCase("WEBDAV") || cfc.getCloudName().equalsIgnoreCase("WebDav")
				|| cfc.getCloudName().equalsIgnoreCase("AMAZON") || cfc.getCloudName().equalsIgnoreCase("Amazon S3") 
				|| cfc.getCloudName().equalsIgnoreCase("CMIS") || cfc.getCloudName().equalsIgnoreCase("CMIS") 
				|| cfc.getCloudName().equalsIgnoreCase("ALFRESCO") || cfc.getCloudName().equalsIgnoreCase("Alfresco")
				|| cfc.getCloudName().equalsIgnoreCase("EGNYTE_STORAGE") || cfc.getCloudName().equalsIgnoreCase("Egnyte")
				|| cfc.getCloudName().equalsIgnoreCase("WALRUS") || cfc.getCloudName().equalsIgnoreCase("Eucalyptus") 
				|| cfc.getCloudName().equalsIgnoreCase("DOCUMENTUM") || cfc.getCloudName().equalsIgnoreCase("Documentum") 
				 
				)) {
			return true;
		}
		return false;
	}
	static class ReportsHolder {
		View legendIcon;
		RelativeLayout legend_rl;
		TextView subdriveTitle, spaceTitle;
		ImageView listCloudLogo;
	}

}
