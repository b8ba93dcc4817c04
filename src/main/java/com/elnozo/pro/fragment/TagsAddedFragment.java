/*
 * Shows the tags of one file and lets the user add another. The file arrives as a Parcelable
 * argument keyed by the CFFile class name, and the user comes from NewFilesActivity.
 * onActivityCreated first runs initUi, which fills in the file's name, modified date, type, size
 * and cloud name. It then lists the file's tags and fetches all the user's tag names on a worker
 * thread to offer as autocomplete suggestions. Tapping the add image creates the typed tag through
 * the API off the UI thread and puts it at the top of the list.
 */
package com.elnozo.pro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.elnozo.main.R;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.adapter.TagsAddedListViewAdapter;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFTag;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.util.FileUtil;
import com.elnozo.pro.webservice.CFProApiCall;

import java.util.ArrayList;
import java.util.List;

public class TagsAddedFragment extends SherlockFragment {
	List<CFTag> cfTags = new ArrayList<CFTag>();
	CFFile selectedFile;
	CFUser cfUser;
	ListView lv;
	TextView sharedWith;
	TagsAddedListViewAdapter tagsAddedListViewAdapter;
	ImageView addTagImage;
	LinearLayout tagLinearLayout = null;
	AutoCompleteTextView tagEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// Arguments must be present and contain the file, or the later uses of selectedFile have
		// nothing to read.
		selectedFile = (CFFile) getArguments().getParcelable(CFFile.class.getName());
		cfUser = ((NewFilesActivity) getActivity()).getCFUser();
		return inflater.inflate(R.layout.tags_added_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initUi must run first because it assigns lv, tagEditText and the header views used
		// below.
		initUi();
		// The adapter is built on the file's own tag list, so additions made through the adapter
		// land in that list.
		cfTags = selectedFile.getTags();

		tagsAddedListViewAdapter = new TagsAddedListViewAdapter(getActivity(),
				R.layout.list_item_tagsadded, cfTags);
		lv.setAdapter(tagsAddedListViewAdapter);
		fetchAutoCompleteTags();
	}

	private void fetchAutoCompleteTags() {
		// The activity is captured before the thread starts, because getActivity returns null once
		// the fragment is detached.
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<CFTag> userTags = CFProApiCall.getInstance()
						.getAllUserTags(activity, cfUser);
				List<String> userTagNameList = new ArrayList<String>();
				// The API result is iterated directly, so it must be a non-null list here; each
				// tag contributes its name string.
				for (CFTag userTag : userTags) {
					userTagNameList.add(userTag.getTag());
				}
				final ArrayAdapter<String> tagNameAdapter = new ArrayAdapter<String>(
						activity,
						android.R.layout.simple_dropdown_item_1line,
						userTagNameList);
				// Setting the adapter touches a view, so it is posted back to the UI thread.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						tagEditText.setAdapter(tagNameAdapter);
					}
				});
			}
		}).start();

	}

	private void initUi() {
		// All views are found through the activity's hierarchy, so this needs the fragment's
		// layout already attached, as it is by onActivityCreated.
		tagLinearLayout = (LinearLayout) getActivity().findViewById(
				R.id.topTagslayout);
		lv = (ListView) getActivity().findViewById(R.id.listViewForTagsAdded);
		tagEditText = (AutoCompleteTextView) getActivity().findViewById(
				R.id.tagsAddedEditText);
		addTagImage = (ImageView) getActivity().findViewById(
				R.id.tagsAddedImage);
		final TextView objectName = (TextView) tagLinearLayout
				.findViewById(R.id.fileName2);
		objectName.setText(selectedFile.getObjectName());
		final TextView updatedOn = (TextView) tagLinearLayout
				.findViewById(R.id.upDateOn2);
		updatedOn.setText(DateUtil.getDateFromMillis(selectedFile
				.getModifiedTime()));
		final TextView fileType = (TextView) tagLinearLayout
				.findViewById(R.id.fileType2);
		fileType.setText(selectedFile.getType());
		final TextView size = (TextView) tagLinearLayout
				.findViewById(R.id.size2);
		size.setText(FileUtil.byteCountToDisplaySize(selectedFile
				.getObjectSize()));
		final TextView location = (TextView) tagLinearLayout
				.findViewById(R.id.location2);
		location.setText(selectedFile.getCloudName());

		addTagImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The request carries a list holding just this file's id, together with
						// the text typed in the tag field.
						List<String> fileIds = new ArrayList<String>();
						fileIds.add(selectedFile.getCfFileId());
						final CFTag addedComment = CFProApiCall.getInstance()
								.createTag(getActivity(),
										tagEditText.getText().toString(),
										fileIds, cfUser);
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								List<CFTag> data = tagsAddedListViewAdapter
										.getData();
								// Inserting at index 0 shows the new tag first; cfTags is pointed
								// at the same list and the adapter is refreshed with it.
								data.add(0, addedComment);
								cfTags = data;
								tagsAddedListViewAdapter.refreshAdapter(data);
							}
						});
					}
				}).start();
			}
		});

	}
}
