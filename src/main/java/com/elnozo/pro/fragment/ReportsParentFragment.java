/*
 * Hosts two tabs that both show ReportsFragment, one with isAvailableSpace true and one with
 * false. The chosen tab is written to the static ElnoZoProApp.isAvailableReport. Because that flag
 * outlives this fragment, the Used Space tab is reopened when the view is created again. The
 * activity's hierarchy must contain android.R.id.tabhost and R.id.realtabcontent by the time
 * onActivityCreated runs.
 */
package com.elnozo.pro.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.view.FragmentTabHost;

public class ReportsParentFragment extends BaseFragment {
    private FragmentTabHost mTabHost = null;
    private CFUser cfUser;
    private FragmentActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
         mActivity = getActivity();
        setHasOptionsMenu(true);
        cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();
        super.cfUser = cfUser;
        return inflater.inflate(R.layout.report_parent, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
         mTabHost = (FragmentTabHost)
        mActivity.findViewById(android.R.id.tabhost);
        // setup must run before any addTab; tab fragments go into realtabcontent through the
        // activity's fragment manager.
        mTabHost.setup(mActivity, mActivity.getSupportFragmentManager(),
        R.id.realtabcontent);
            // Each tab gets its own Bundle, carrying the flag that ReportsFragment reads as
            // isAvailableSpace.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isAvailableSpace", true);
             mTabHost.addTab(mTabHost.newTabSpec("Available Space")
             .setIndicator("Available Space"),
             ReportsFragment.class, bundle);
        
            bundle = new Bundle();
            bundle.putBoolean("isAvailableSpace", false);
             mTabHost.addTab(mTabHost.newTabSpec("Used Space")
             .setIndicator("Used Space"), ReportsFragment.class,
             bundle);
             mTabHost.setOnTabChangedListener(new
             TabHost.OnTabChangeListener() {
        
             @Override
             public void onTabChanged(String tabId) {
				 // Every tab other than Used Space records available mode in the static flag.
				 if (tabId == "Used Space") {
					 ElnoZoProApp.isAvailableReport = false;
            }else{
					 ElnoZoProApp.isAvailableReport = true;
            }
                 mTabHost.setCurrentTabByTag(tabId);
             }
            });  
				 // Restores the last choice: when the flag is false, Used Space is selected;
				 // otherwise the first tab added stays current.
				 if (!ElnoZoProApp.isAvailableReport) {
					 mTabHost.setCurrentTabByTag("Used Space");
        }
}

@Override
	public void onResume() {
		super.onResume();
    }

@Override
public void onDestroyView() {
super.onDestroyView();
        // Drops the tab host reference when the view is destroyed, since it belongs to that view.
        mTabHost = null;
    }
}
