/*
 * Shows one file's details (name, modified time, type, size, cloud name) and its comments, and
 * lets the user add a comment. The file comes from the fragment arguments and the user from the
 * NewFilesActivity host. Comments load on a background thread and the adapter is set on the UI
 * thread. Adding a comment also calls the API off the UI thread and puts the result at the top of
 * the list.
 */
package com.elnozo.pro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.elnozo.main.R;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.adapter.CommentListViewAdapter;
import com.elnozo.pro.model.CFComment;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.util.FileUtil;
import com.elnozo.pro.webservice.CFProApiCall;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends SherlockFragment {
	ListView lv;
	CommentListViewAdapter commentListViewAdpater;
	EditText commentEditText;
	ImageView addCommentImage;
	CFUser cfUser;
	CFFile selectedFile;
	/**
	 * After a comment is added, this refers to the adapter's data list.
	 */
	List<CFComment> cfComments = new ArrayList<CFComment>();
	LinearLayout commentLinearLayout = null;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// The arguments must hold a CFFile under its class name. Without them this call throws.
		selectedFile = (CFFile) getArguments().getParcelable(CFFile.class.getName());
		// The host must be a NewFilesActivity for this cast.
		cfUser = ((NewFilesActivity) getActivity()).getCFUser();
		return inflater.inflate(R.layout.comment_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initUi runs before the thread starts, so lv is assigned before the UI-thread callback
		// uses it.
		initUi();
		final SherlockFragmentActivity activity = getSherlockActivity();
		new Thread(new Runnable() {
			public void run() {
				// The network call runs off the UI thread. A null result leaves the list without
				// an adapter until a comment is added.
				final List<CFComment> cfGettingComments = CFProApiCall.getInstance().getCommentsForFile(activity, cfUser, selectedFile.getCfFileId());
				if (cfGettingComments != null) {
					// The activity is captured before the thread starts, so a detach while
					// loading does not leave this without a reference.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							commentListViewAdpater = new CommentListViewAdapter(activity,R.layout.list_item_comment, cfGettingComments);
							lv.setAdapter(commentListViewAdpater);
						}

					});
				}

			}
		}).start();

	}

	private void initUi() {
		// The header and list views are found through the activity. The file detail fields are
		// looked up inside the header layout.
		commentLinearLayout = (LinearLayout) getActivity().findViewById(R.id.topcommentslayout);
		lv = (ListView) getActivity().findViewById(R.id.listViewForComments);
		commentEditText = (EditText) getActivity().findViewById(R.id.commentEditText);
		addCommentImage = (ImageView) getActivity().findViewById(R.id.addcommentimage);
		
		TextView objectName = (TextView) commentLinearLayout.findViewById(R.id.fileName2);
		objectName.setText(selectedFile.getObjectName());
		TextView updatedOn = (TextView) commentLinearLayout.findViewById(R.id.upDateOn2);
		// The modified time is in milliseconds and is formatted by DateUtil. The size is a byte
		// count turned into a readable string by FileUtil.
		updatedOn.setText(DateUtil.getDateFromMillis(selectedFile.getModifiedTime()));
		TextView fileType = (TextView) commentLinearLayout.findViewById(R.id.fileType2);
		fileType.setText(selectedFile.getType());
		TextView size = (TextView) commentLinearLayout.findViewById(R.id.size2);
		size.setText(FileUtil.byteCountToDisplaySize(selectedFile.getObjectSize()));
		TextView location = (TextView) commentLinearLayout.findViewById(R.id.location2);
		location.setText(selectedFile.getCloudName());
		
		addCommentImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					public void run() {
						// The comment text is read from the field on the background thread, just
						// before the call.
						final CFComment addedComment = CFProApiCall.getInstance().createComment(getActivity(), cfUser, selectedFile.getCfFileId(), null,commentEditText.getText().toString());
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								// Builds an empty adapter if the initial load has not done so. The new
								// comment goes at index 0, so the newest shows first, and its data
								// list becomes cfComments.
								if (commentListViewAdpater == null) {
									commentListViewAdpater = new CommentListViewAdapter(getActivity(),R.layout.list_item_comment, new ArrayList<CFComment>());
									lv.setAdapter(commentListViewAdpater);
								}
								List<CFComment> data = commentListViewAdpater.getData();
								data.add(0, addedComment);
								cfComments = data;
								commentListViewAdpater.refreshAdapter(data);
							}
						});
					}
				}).start();
			}
		});
	}

}
