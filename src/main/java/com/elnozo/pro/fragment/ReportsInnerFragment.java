/*
 * Inflates the inner reports layout and passes the application's current user into the base
 * fragment's cfUser field. onActivityCreated adds nothing beyond the superclass.
 */
package com.elnozo.pro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.model.CFUser;

public class ReportsInnerFragment extends BaseFragment {
	private CFUser cfUser;
	Button submitButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		cfUser = ((ElnoZoProApp) getActivity().getApplication()).getCfUser();
		super.cfUser = cfUser;
		return inflater.inflate(R.layout.activity_innerreports, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
