/*
 * Shows the combined storage of the user's clouds as a pie chart and a list, in available-space or
 * used-space mode as chosen by the "isAvailableSpace" argument. onActivityCreated and
 * onConfigurationChanged both run initUI to look up views and reset state, then fetchData.
 * fetchData loads the clouds and event counts on a worker thread. When at least one cloud comes
 * back, it posts drawPieChart to the UI thread. drawPieChart sums per-cloud space, fills the
 * centre text, and builds one color per cloud that the pie slices and the list adapter share by
 * index.
 */
package com.elnozo.pro.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.ReportsActivity;
import com.elnozo.pro.adapter.ReportsListViewAdapter;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFEventCount;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.FileUtil;
import com.elnozo.pro.view.PieGraph;
import com.elnozo.pro.view.PieSlice;
import com.elnozo.pro.view.RobotoBoldTextView;
import com.elnozo.pro.webservice.CFProApiCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ReportsFragment extends BaseFragment {
	private RobotoBoldTextView centerTextLabel;
	private TextView centerText;
	private PieGraph pieGraph;
	private ListView reportsListView;
	private ReportsListViewAdapter reportsListViewAdapter;
	Random random = new Random();
	/**
	 * Holds one color per cloud, indexed like cfClouds, so slice i and list row i get the same
	 * color.
	 */
	List<Integer> colorList = new ArrayList<Integer>();
	private FragmentActivity mActivity = null;
	private List<CFCloud> cfClouds = null;
	private CFUser cfUser;
	private long totalAllSpace = 0L;
	private long totalUsedSpace = 0L;
	private long totalAvailableSpace = 0L;
	/**
	 * Stays true when the fragment has no arguments, so the default mode is available space.
	 */
	private boolean isAvailableSpace = true;
    View v = null;
	TextView noticount;
	public  CFEventCount cfeventCount;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		mActivity = getActivity();
		cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();
		super.cfUser = cfUser;
		if (getArguments() != null) {
			isAvailableSpace = getArguments().getBoolean("isAvailableSpace");
		}
		 // Kept in a field so initUI can search this layout before falling back to the activity.
		 v = inflater.inflate(R.layout.activity_reports, null);
		    
		return v;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
		fetchData();
	}

	private void initUI() {
		
		 // Casts the host to ReportsActivity, so this fragment works only inside that activity,
		 // whose custom action bar view must contain noticount.
		 noticount = (TextView) ((ReportsActivity) mActivity).getSupportActionBar().getCustomView()
				.findViewById(R.id.noticount);
		reportsListView = (ListView) v.findViewById(R.id.listView);
		// Each view is looked up in the fragment's own layout first and, if it is not found there,
		// in the whole activity hierarchy.
		if (reportsListView == null) {
			reportsListView = (ListView) mActivity
					.findViewById(R.id.listView);
		}
		pieGraph = (PieGraph) v.findViewById(R.id.piegraph);
		if (pieGraph == null) {
			pieGraph = (PieGraph) mActivity.findViewById(R.id.piegraph);
    }
		centerText = (TextView) v.findViewById(R.id.centerText);
		if (centerText == null) {
			centerText = (TextView) mActivity.findViewById(R.id.centerText);
    }
		centerTextLabel = (RobotoBoldTextView) v.findViewById(R.id.centerTextLabel);
		if (centerTextLabel == null) {
			centerTextLabel = (RobotoBoldTextView) mActivity.findViewById(R.id.centerTextLabel);
    }
		
		colorList.clear();
		pieGraph.clearSlices();
		totalAllSpace = 0L;
		totalUsedSpace = 0L;
		totalAvailableSpace = 0L;
	}

	@Override
	public void onResume() {
		super.onResume();
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initUI();
		fetchData();
    }
	
	private void fetchData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both calls run one after the other off the UI thread; cfClouds and cfeventCount
				// are written here and read later by drawPieChart on the UI thread.
				cfClouds = CFProApiCall.getInstance().getAllClouds(mActivity, cfUser);
				cfeventCount = CFProApiCall.getInstance().getAllEventsCounts(mActivity, cfUser);
				// On a null or empty cloud list nothing is drawn, so the pie keeps the empty state
				// initUI left.
				if(cfClouds != null && cfClouds.size() > 0){
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							drawPieChart();
						}
					});
					
				}
			}}).start();
	}
	
	private void drawPieChart() {
		if (cfeventCount != null) {
    	// Shows the file-share count only when it is above zero; otherwise the badge text is
    	// empty.
    	noticount.setText(cfeventCount.getFileShare() > 0 ? String.valueOf(cfeventCount
				.getFileShare()) : "");
  
    }
		// Colors, slices and totals are reset here before summing, so a draw never adds to an
		// earlier one.
		colorList.clear();
		pieGraph.clearSlices();
		totalAllSpace = 0L;
		totalUsedSpace = 0L;
		totalAvailableSpace = 0L;
		for (CFCloud cfCloud : cfClouds) {
			totalAllSpace += cfCloud.getTotalSpace();
			totalUsedSpace += cfCloud.getUsedSpace();
        }
		if (isAvailableSpace) {
			centerTextLabel.setText("Available Space");
			// Example: clouds of 100/40 and 50/10 (total/used) give a total of 150, used 50 and
			// available 100, shown as "100 … free out of 150 …".
			totalAvailableSpace = totalAllSpace - totalUsedSpace;
			centerText.setText(new StringBuilder().append(FileUtil.byteCountToDisplaySize(totalAvailableSpace)).append(" free out of ").append(FileUtil.byteCountToDisplaySize(totalAllSpace)).toString());
		}else{
			centerTextLabel.setText("Used Space");
			centerText.setText(new StringBuilder().append(FileUtil.byteCountToDisplaySize(totalUsedSpace)).append(" used out of ").append(FileUtil.byteCountToDisplaySize(totalAllSpace)).toString());
		}
		
		// colorList was cleared above, so after this call it holds exactly one color per cloud.
		generateColors(cfClouds.size());
		for (int i = 0; i < cfClouds.size(); i++) {
			CFCloud cfCloud = cfClouds.get(i);
			
			PieSlice slice = new PieSlice();
			slice.setColor(colorList.get(i));
			slice.setTitle(cfClouds.get(i).getUserDisplayName());
			if(isAvailableSpace){
				// The guard avoids dividing by zero; since it depends only on the grand total,
				// either every slice is added or none is. Integer division truncates: available 60
				// and 40 out of 100 give 60 and 40.
				if(totalAvailableSpace > 0){
	    			slice.setValue(((cfCloud.getTotalSpace() - cfCloud.getUsedSpace()) * 100) / totalAvailableSpace);
	    			pieGraph.addSlice(slice);
	    		}
	        }else{
	        	if(totalUsedSpace > 0){
					// Example: used 40 and 10 out of 50 give 40*100/50 = 80 and 10*100/50 = 20.
					slice.setValue((cfCloud.getUsedSpace() * 100) / totalUsedSpace);
	        	pieGraph.addSlice(slice);
	         }
	        }
        }
		
		    pieGraph.setOnSliceClickedListener(new PieGraph.OnSliceClickedListener() {

			@Override
			public void onClick(int index) {
				// The slice title is the cloud's display name set above.
				String selectedTitle = pieGraph.getSlice(index).getTitle();
				Toast.makeText(mActivity, selectedTitle,Toast.LENGTH_SHORT).show();
            }
		});

		// The adapter gets the same cloud list and color list, so each row's color matches its
		// slice.
		reportsListViewAdapter = new ReportsListViewAdapter(mActivity,
				R.layout.reports_list_item, cfClouds);
		reportsListViewAdapter.setColorList(colorList);
		reportsListViewAdapter.setIsAvailableSpace(isAvailableSpace);
		reportsListView
				.setAdapter(reportsListViewAdapter);

     }
	/**
	 * Appends nos new colors to the shared colorList and returns that same list.
	 */
	private  List<Integer> generateColors(int nos){
		for(int i=0; i<nos;i++){
			int rgb = generateRandom(colorList);
			colorList.add(rgb);
        }
		return colorList;
     }
	// Picks a random color not yet in the list
	private int generateRandom(List<Integer> colorList){
		// Each channel is drawn from 0–199, so no component reaches 255; on a duplicate, the
		// method recurses until the color is not in the list.
		int r=random.nextInt(200);
		int g=random.nextInt(200);
		int b=random.nextInt(200);
	    int rgb=Color.rgb(r, g, b);
	    if(colorList.contains(rgb)){
			return generateRandom(colorList);
        }
		return rgb;
     }
  }
