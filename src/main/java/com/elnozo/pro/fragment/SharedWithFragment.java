/*
 * Shows a fixed list of share rows built from five parallel constant arrays: address, label, user
 * icon, lock icon and trash icon. onCreateView casts the host to NewFilesActivity to turn on up
 * navigation, so this fragment needs that activity. onActivityCreated wraps each index in a
 * CFShareWithBean and hands the growing list to SharedWithListViewAdapter. Clicking a row gives
 * that row's lock icon a listener that shows a short toast.
 */
package com.elnozo.pro.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.elnozo.main.R;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.adapter.SharedWithListViewAdapter;
import com.elnozo.pro.bean.CFShareWithBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") public class SharedWithFragment extends SherlockFragment {
	/**
	 * Index i across all five arrays forms one row; the loop runs over usericon.length, so every
	 * other array must be at least that long.
	 */
	public static final String[] email = new String[] { "sample.user@mail.example",
			"sample.user@mail.example", "sample.user@mail.example", "sample.user@mail.example",
			"sample.user@mail.example", "sample.user@mail.example", "sample.user@mail.example",
			"sample.user@mail.example", "sample.user@mail.example", "sample.user@mail.example" };
	public static final String[] shared = new String[] { "shared", "shared",
			"shared", "shared", "shared", "shared", "shared", "shared",
			"shared", "shared" };
	public static final Integer[] usericon = { R.drawable.user_sharewith,
			R.drawable.user_sharewith, R.drawable.user_sharewith,
			R.drawable.user_sharewith, R.drawable.user_sharewith,
			R.drawable.user_sharewith, R.drawable.user_sharewith,
			R.drawable.user_sharewith, R.drawable.user_sharewith,
			R.drawable.user_sharewith };
	public static final Integer[] lock = { R.drawable.lock, R.drawable.lock,
			R.drawable.lock, R.drawable.lock, R.drawable.lock, R.drawable.lock,
			R.drawable.lock, R.drawable.lock, R.drawable.lock, R.drawable.lock };
	public static final Integer[] trash = { R.drawable.trash, R.drawable.trash,
			R.drawable.trash, R.drawable.trash, R.drawable.trash,
			R.drawable.trash, R.drawable.trash, R.drawable.trash,
			R.drawable.trash, R.drawable.trash };
	ListView lv;
	TextView sharedWith;
	ImageView im;
	SharedWithListViewAdapter sharedWithViewAdapter;
	/**
	 * Receives one bean per array index, in array order.
	 */
	List<CFShareWithBean> rowItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		((NewFilesActivity) getActivity()).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(true);
		return inflater.inflate(R.layout.sharedwith_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		rowItems = new ArrayList<CFShareWithBean>();
		for (int i = 0; i < usericon.length; i++) {
			CFShareWithBean item = new CFShareWithBean(usericon[i], email[i],
					shared[i], lock[i], trash[i]);
			rowItems.add(item);
			// The lookup, the adapter and the item listener are all set on every pass, each
			// replacing the previous one, so after the last pass the list view shows all ten rows.
			lv = (ListView) getActivity().findViewById(R.id.listViewForShared);
			SharedWithListViewAdapter adapter = new SharedWithListViewAdapter(
					getActivity(), R.layout.list_item_sharedwith, rowItems);
			lv.setAdapter(adapter);

			// Only the listener set on the final pass remains on the list view.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Looks up the lock icon in the row that was clicked, and sets its click
					// listener only after that row has been tapped.
					im = (ImageView) view.findViewById(
							R.id.list_item_lock);
					im.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The toast text is a fixed string, whatever the row.
							Toast.makeText(getActivity(), "sampleuser112",
									Toast.LENGTH_SHORT).show();

						}
					});
				}
			});
		}
	}
}
