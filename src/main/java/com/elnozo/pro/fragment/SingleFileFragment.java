/*
 * Shows the detail screen for one file or folder and runs its actions: preview, share, download,
 * delete, tag, comment, assign a category and rename. onCreateView reads the file, workspace,
 * category, share flags and share token from the fragment arguments. onResume then calls
 * refreshFileData, which fetches fresh file data on a worker thread; back on the UI thread it
 * replaces selectedFile and rebuilds every view through doActionsOnCreated and initUI.
 * Next/previous buttons and a successful delete reuse that fetch-and-redraw path through
 * fetchNextORPreviousFile. Views are looked up on the activity, so the inflated layout must be
 * attached before any refresh completes.
 */
package com.elnozo.pro.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.MenuItem;
import com.andreabaccega.formedittextvalidator.RegexpValidator;
import com.android.volley.toolbox.NetworkImageView;
import com.elnozo.main.R;
import com.elnozo.pro.AudioPreviewActivity;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.ImagePreviewActivity;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.PDFPreviewActivity;
import com.elnozo.pro.TextPreviewActivity;
import com.elnozo.pro.VideoPreviewActivity;
import com.elnozo.pro.bean.PreviewFileBean;
import com.elnozo.pro.dialog.CommentFileDialog;
import com.elnozo.pro.dialog.FileCategoryDialog;
import com.elnozo.pro.dialog.FilePreviewDialog;
import com.elnozo.pro.dialog.TagFileDialog;
import com.elnozo.pro.model.CFCategory;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.notification.DownloadFileNotifierTask;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.util.FileUtil;
import com.elnozo.pro.util.StringUtil;
import com.elnozo.pro.validation.FieldLengthValidator;
import com.elnozo.pro.validation.SameTextValidation;
import com.elnozo.pro.view.RobotoBoldTextView;
import com.elnozo.pro.view.RobotoMediumTextView;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.webservice.VolleyUtil;
import com.elnozo.pro.widget.FormEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Must be hosted by NewFilesActivity, because several methods cast the activity to it to reach the
 * action bar and to post work to the UI thread.
 */
public class SingleFileFragment extends SherlockFragment {

	/**
	 * Set in onCreateView and used by every click handler and worker callback as the context, view
	 * finder and UI-thread poster.
	 */
	private FragmentActivity mActivity = null;
	AlertDialog.Builder alertDialog = null;

	private ImageButton share_file;
	private ImageButton download_file;
	private ImageButton tag_file;
	private ImageButton comment_file;

	/**
	 * Filled from the "isSharedByOthers" and "isSharedByMe" arguments; together with
	 * selectedWorkspace they decide which API call fetches, previews, downloads and deletes the
	 * file.
	 */
	private boolean inShareByOtherFiles = false;
	private boolean inShareByMeFiles = false;

	/**
	 * Replaced whenever a refresh or next/previous fetch succeeds. Handlers read it when clicked,
	 * so they always act on the file shown at that moment.
	 */
	private CFFile selectedFile;
	/**
	 * When an argument supplies it, the share row is hidden, preview skips the password prompt,
	 * fetches may fall back to getFileInfoSharedWithMeFile with this folder's cloud id, and delete
	 * of a file shared by others shows a toast instead.
	 */
	private CFFile shareFileParentFolder=null;
	private CFCategory selectedCategory;
	/**
	 * Signed-in user taken from the application object; its primary email is compared against the
	 * file's and workspace's permission lists.
	 */
	CFUser cfUser = null;

	RobotoMediumTextView fileTypeTextView;
	RobotoMediumTextView sizeTextView;
	RobotoMediumTextView updatedOnTextView;

	RobotoBoldTextView fileName1;

	RobotoMediumTextView objectName;
	RobotoMediumTextView location;
	RobotoMediumTextView updatedOn;
	RobotoMediumTextView fileType;
	RobotoMediumTextView size;

	TextView sharedWith;
	TextView tagsAdded;
	TextView comment;
	TextView fileTypeSemiColon;
	TextView sizeSemiColon;
	TextView updatedOnSemiColon;

	private ImageButton delete_file;
	private ImageButton category_file;
	private ImageButton rename_file;
	private ImageButton copy_file;
	private ImageButton move_file;

	private ImageView previewFile;

	private CFWorkspace selectedWorkspace = null;

	ImageButton previousButton;
	ImageButton nextButton;
	ImageButton overFlowButton;

	ActionMode mMode;
	private Spinner spinner1;

	private TextView makeOffline_file;
	private TextView findVersion_file;
	private TextView findDuplicate_file;

	/**
	 * Passes the typed name from RenameDialog's OK button to the dismiss listener in
	 * openRenameDialog, which resets it to null after use so a later cancelled dialog renames
	 * nothing.
	 */
	private String newNameForFile = null;
	private CommentFileDialog commentFileDialog = null;
	/**
	 * Public so code outside this fragment can reach the tag dialog opened from the tags row or
	 * the tag button.
	 */
	public TagFileDialog tagFileDialog = null;

	private FilePreviewDialog filePreviewDialog = null;

	/**
	 * Kept in a field because the password dialog's OK button runs the task after the click
	 * handler that built it has returned.
	 */
	private DownloadFileNotifierTask downloadTask = null;
	/**
	 * Created once in onCreateView; refreshFileData shows it again if hidden, and successful
	 * fetches dismiss it. onDestroy dismisses it and clears the field.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Private preferences whose "single_preference" flag records that the first-use overlay has
	 * been dismissed.
	 */
	private SharedPreferences singlefooterPreference;
	private SharedPreferences.Editor singlefooterPrefsEditor;
	private Boolean footerPreference;
	private TableRow filename_row;
	private TableRow fileDate_row;
	private TableRow fileType_row;
	private TableRow fileSize_row;
	private TableRow fileLocation_row;
	private View dummyView;
	/**
	 * Share folder id and access token from the arguments; prepareImageFilePreview copies them
	 * into the preview bean for files opened inside a shared parent folder.
	 */
	String sharedFolderId;
	String accestok;
	String shareAccessToken = null;
	String sharePassword = null;
	/**
	 * Holds the file id currently being split into cloud id, email and encoded path by the share,
	 * delete and category handlers.
	 */
	String encodedstring;
	/**
	 * Taken once from the file passed in; later refreshes replace selectedFile but not this value.
	 */
	String selectedCloud;

	/**
	 * Only reads arguments and sets up the action bar here; the views are filled later, when
	 * refreshFileData calls doActionsOnCreated after onResume. getArguments() and the file parcel
	 * must be present, since getCloudName is called on the file at once.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mActivity = getActivity();
		setHasOptionsMenu(true);
		this.inflater = inflater;

		// The null check keeps a second progress dialog from being created if the view is built
		// again while the first one still exists.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(mActivity, "", "Loading...",
					true);
		}

		// Arguments are keyed by the model class names, matching the keys the share and preview
		// code writes into its own bundles.
		selectedFile = getArguments().getParcelable(
				CFFile.class.getName());
		shareFileParentFolder = getArguments().getParcelable("shareFileParentFolder");

		selectedCategory = getArguments().getParcelable(CFCategory.class.getName());
		selectedWorkspace = getArguments().getParcelable(CFWorkspace.class.getName());

		inShareByOtherFiles = getArguments().getBoolean("isSharedByOthers");
		inShareByMeFiles = getArguments().getBoolean("isSharedByMe");
		accestok = getArguments().getString("accessToken");
		sharedFolderId=getArguments().getString("shareFolderId");
		cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();
		alertDialog = new AlertDialog.Builder(mActivity);

		selectedCloud = selectedFile.getCloudName();

		// Read again on every redraw in doActionsOnCreated, so a dismissal of the overlay takes
		// effect on the next refresh.
		singlefooterPreference =getActivity().getSharedPreferences("singlefooterPreference", Context.MODE_PRIVATE);
		singlefooterPrefsEditor = singlefooterPreference.edit();
		((NewFilesActivity) mActivity).getSupportActionBar()
				.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM |
						ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
		((NewFilesActivity) mActivity).getSupportActionBar().setIcon(android.R.color.transparent);
		((NewFilesActivity) mActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Inflated with no parent, so the layout is attached by the fragment manager; initUI later
		// finds its views through the activity.
		return inflater.inflate(R.layout.singlefileshow, null);
	}

	/**
	 * Returns false for every item, so this fragment consumes no menu selection.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Full-screen translucent dialog over the detail screen. A tap anywhere on it stores true
	 * under "single_preference" and closes it, so doActionsOnCreated never shows it again.
	 */
	private void showOverLay() {
		final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.overlay_singlefileview);
		RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.overlayLayout);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The editor was opened once in onCreateView; commit writes synchronously before
				// the dialog closes.
				SharedPreferences.Editor editor = singlefooterPrefsEditor;
				editor.putBoolean("single_preference", true);
				editor.commit();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private LayoutInflater inflater;

	/**
	 * Hides the soft keyboard using any view's window token; fileName1 is null until initUI has
	 * run once, which the check covers.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(fileName1!=null){
			final InputMethodManager im = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(fileName1.getWindowToken(),0);
		}
	}


	/**
	 * load initial data in UI
	 */
	private void doActionsOnCreated() {
		// Entry point for every redraw: called after each successful refresh, navigation or fetch,
		// always on the UI thread. Does nothing while selectedFile is null.
		if (selectedFile != null) {
			footerPreference = singlefooterPreference
					.getBoolean("single_preference", false);
			// initUI runs first so the rows and buttons match the new file before the overlay and
			// image are laid over them.
			initUI();

			// The overlay appears only for files, not folders, and only until the user has
			// dismissed it once.
			if (!footerPreference && !selectedFile.isDirectory()) {
				showOverLay();
			}

			// The image container is emptied first so that repeated refreshes replace the image
			// instead of stacking a new one each time.
			LinearLayout fileImageView_ll = (LinearLayout) mActivity
					.findViewById(R.id.fileImageView_ll);
			fileImageView_ll.removeAllViews();
			NetworkImageView fileImageView = new NetworkImageView(mActivity);
			// Folders get the folder icon; files get an icon chosen from their name by FileUtil.
			// This shows until the network image loads.
			fileImageView.setDefaultImageResId(selectedFile.isDirectory() ? R.drawable.folder_icon: FileUtil.getItemIconResourceId(selectedFile.getObjectName()));
			// The nested condition resolves to the same icon as the default image, so a failed
			// load leaves the icon shown above.
			fileImageView.setErrorImageResId(selectedFile.isDirectory() ? R.drawable.folder_icon : !selectedFile.isDirectory() ? FileUtil.getItemIconResourceId(selectedFile.getObjectName()): R.drawable.folder_icon);

			// Only folders are centred; files keep the container's own gravity.
			if (selectedFile.isDirectory())
				fileImageView_ll.setGravity(Gravity.CENTER);

			// With a thumbnail link the thumbnail is loaded through the shared Volley image
			// loader; otherwise a fixed URL is requested, and if that fails the error icon set
			// above stays.
			if (!TextUtils.isEmpty(selectedFile.getThumbLink())) {
				fileImageView.setImageUrl(selectedFile.getThumbLink(),
						VolleyUtil.getInstance().getImageLoader(mActivity));
			} else {
				fileImageView.setImageUrl("http://www.filehub.example/1.jpg",
						VolleyUtil.getInstance().getImageLoader(mActivity));
			}

			fileImageView_ll.addView(fileImageView);
		}
	}

	/**
	 * Binds every detail row and footer button to the current selectedFile and sets visibility
	 * from the share flags, workspace role and permission helpers. Runs on each redraw, so every
	 * listener is re-attached to the same views each time.
	 */
	private void initUI() {

		filename_row = (TableRow) mActivity.findViewById(R.id.filename_row);
		fileDate_row = (TableRow) mActivity.findViewById(R.id.fileDate_row);
		fileType_row = (TableRow) mActivity.findViewById(R.id.fileType_row);
		fileSize_row = (TableRow) mActivity.findViewById(R.id.fileSize_row);
		fileLocation_row = (TableRow) mActivity.findViewById(R.id.fileLocation_row);

		// Date and size rows show only for files, the type row is always hidden, and dummyView
		// does the reverse of the date row: visible only for folders.
		fileDate_row
				.setVisibility(selectedFile.isDirectory() ? View.GONE : View.VISIBLE);
		fileType_row.setVisibility(View.GONE);
		fileSize_row
				.setVisibility(selectedFile.isDirectory() ? View.GONE : View.VISIBLE);
		dummyView = mActivity.findViewById(R.id.dummyView);
		dummyView
				.setVisibility(selectedFile.isDirectory() ? View.VISIBLE : View.GONE);
		updatedOnTextView = (RobotoMediumTextView) mActivity
				.findViewById(R.id.upDateOn2);
		// A modified time of 0 is treated as unset and the created time is shown instead; for
		// example modified 0 and created 1000 shows the date for 1000 ms.
		updatedOnTextView
				.setText(selectedFile.getModifiedTime() == 0 ? DateUtil
						.getDateFromMillis(selectedFile.getCreatedTime())
						: DateUtil.getDateFromMillis(selectedFile.getModifiedTime()));


		fileTypeTextView = (RobotoMediumTextView) mActivity
				.findViewById(R.id.fileType2);
		fileTypeTextView.setText(selectedFile.getType());

		sizeTextView = (RobotoMediumTextView) mActivity
				.findViewById(R.id.size2);
		// Folders show an empty size; files show the byte count formatted by FileUtil.
		sizeTextView
				.setText(selectedFile.isDirectory() ? "" : FileUtil
						.byteCountToDisplaySize(selectedFile.getObjectSize()));

		fileName1 = (RobotoBoldTextView) mActivity.findViewById(R.id.fileName1);
		// This bold view is the row label, switched between folder and file wording; the name
		// itself goes into objectName below.
		fileName1.setText(selectedFile.isDirectory() ? "Folder Name"
				: "File Name");

		previousButton = (ImageButton) mActivity.findViewById(R.id.previousButton);
		nextButton = (ImageButton) mActivity.findViewById(R.id.nextButton);
		objectName = (RobotoMediumTextView) mActivity
				.findViewById(R.id.fileName2);
		objectName.setText(selectedFile.getObjectName());
		location = (RobotoMediumTextView) mActivity
				.findViewById(R.id.location2);
		// The location row shows the display name of the file's cloud, not a folder path.
		location.setText(CFUtil.getCloudDisplayName(selectedFile.getCloudName()));

		LinearLayout share_ll = (LinearLayout) mActivity
				.findViewById(R.id.linearlayout_share);

		((NewFilesActivity) mActivity).getSupportActionBar().getCustomView().findViewById(R.id.action_search).setVisibility(View.GONE);
		// Share row rules: hidden for files shared by others when the user is view-only or may
		// edit, hidden in a workspace unless the user owns or co-owns it, otherwise shown.
		if ((inShareByOtherFiles && hasOnlyViewPermission())
				|| (inShareByOtherFiles && hasEditPermission())) {
			share_ll.setVisibility(View.GONE);
		}else if ((selectedWorkspace != null && !isWorkspaceCoowner())) {
			share_ll.setVisibility(View.GONE);
		}else {
			share_ll.setVisibility(View.VISIBLE);
		}

		// Inside a shared parent folder both branches hide the share row, so it ends hidden
		// whatever the user's role in that folder.
		if (shareFileParentFolder!=null){
			if ((shareFileParentFolder.getCoOwnerEmails()!=null )&&(shareFileParentFolder.getCoOwnerEmails().contains(cfUser.getPrimaryEmail()))){
				share_ll.setVisibility(View.GONE);
			}else {
				share_ll.setVisibility(View.GONE);
			}
		}

		sharedWith = (TextView) mActivity.findViewById(R.id.sharedWith1);
		sharedWith.setText(String.valueOf(selectedFile.getSharedCount()));

		tagsAdded = (TextView) mActivity.findViewById(R.id.tagsAdded1);
		// A null tag list counts as 0 tags.
		tagsAdded.setText(String.valueOf(selectedFile.getTags() != null ? selectedFile
				.getTags().size() : 0));

		LinearLayout tagsAdded_ll = (LinearLayout) mActivity
				.findViewById(R.id.tag_ll);
		LinearLayout comment_ll = (LinearLayout) mActivity
				.findViewById(R.id.comment_ll);
		// Each branch hides the tags row, so it never shows from here.
		if (!inShareByOtherFiles) {
			tagsAdded_ll.setVisibility(View.GONE);
		} else if (selectedWorkspace != null && isWorkspaceCoowner()) {
			tagsAdded_ll.setVisibility(View.GONE);
		} else {
			tagsAdded_ll.setVisibility(View.GONE);
		}

		// Comment row: hidden for files shared by others with view or edit rights; visible when
		// there is no workspace. With a workspace set, only the tags row is touched, so the
		// comment row keeps its layout visibility.
		if ((inShareByOtherFiles && hasOnlyViewPermission())
				|| (inShareByOtherFiles && hasEditPermission())) {
			comment_ll.setVisibility(View.GONE);
		}else if ((selectedWorkspace != null && isWorkspaceCoowner())) {
			tagsAdded_ll.setVisibility(View.GONE);
		}else if ((selectedWorkspace != null && !isWorkspaceCoowner())) {
			tagsAdded_ll.setVisibility(View.GONE);
		} else {
			comment_ll.setVisibility(View.VISIBLE);
		}

		comment = (TextView) mActivity.findViewById(R.id.comments1);
		comment.setText(String.valueOf(selectedFile.getCommentsCount()));

		previewFile = (ImageView) mActivity.findViewById(R.id.previewFile);
		// The preview icon is offered only for files.
		previewFile
				.setVisibility((selectedFile.isDirectory() ? View.GONE
						: View.VISIBLE));
		previewFile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {

				previewFileStep1();

			}
		});
		// Share row click. It needs a network connection. Most clouds go straight to
		// ShareFragment. For the one cloud whose name is matched below, sharing is allowed only
		// for items that sit below a fixed top folder and a second folder chosen by
		// CFProApiCall.isDev.
		share_ll.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				if (CFUtil.isInternetAvailable(mActivity)) {
					// The cloud name is compared ignoring case; selectedCloud only guards against
					// a null name from the first file.
					if (selectedCloud !=null && selectedFile.getCloudName().equalsIgnoreCase("Orange")) {
						if (selectedFile!=null) {
							// the third part of an Orange file id is the Base64-encoded folder path
							encodedstring = selectedFile.getCfFileId();
							String[] parts = encodedstring.split("[//]", 3);
							// Fewer than three parts means the id carries no encoded path, which
							// this code treats as the root location.
							if (parts.length < 3) {
								Toast.makeText(mActivity, "File/Folder Share is not allowed in Root location", Toast.LENGTH_SHORT).show();
								return;
							}
							final String cloudId = parts[0];
							final String email = parts[1];
							byte[] data = Base64.decode(parts[2], Base64.DEFAULT);
							String folderPath = null;
							try {
								// UTF-8 is a required charset on every Java platform, so the catch
								// does not run in practice.
								folderPath = new String(data, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// The decoded path is split into folder segments; "A/B/C" gives three.
							// Sharing needs the fixed first segment, the expected second one and
							// at least a third, that is an item below the second folder.
							String[] pathArray = folderPath.split("[//]");
							if (pathArray[0].equalsIgnoreCase("mes dossiers partenaires")) {
								// In dev mode the second segment is compared ignoring case; in the
								// other branch it must match exactly.
								if (CFProApiCall.isDev) {

									if (pathArray.length > 1) {

										if (pathArray[1].equalsIgnoreCase("Elnozo Dev")) {
											if (pathArray.length > 2) {

												// These static lists and notes belong to
												// CollaboratorsShareFragment and outlive any one
												// screen; they are cleared so the share flow starts
												// empty for this file.
												CollaboratorsShareFragment.getEmailIds().clear();
												CollaboratorsShareFragment.readEmails.clear();
												CollaboratorsShareFragment.editEmails.clear();
												CollaboratorsShareFragment.coOwnerEmails.clear();
												CollaboratorsShareFragment.newCollabs.clear();
												CollaboratorsShareFragment.firstTimeNotes=null;

												// Replaces the content frame with ShareFragment and
												// pushes this screen on the back stack, so Back
												// returns here and onResume refreshes the counts.
												FragmentTransaction t = mActivity.getSupportFragmentManager()
														.beginTransaction();
												t.setCustomAnimations(
														R.anim.slide_in_right,
														R.anim.slide_out_left,
														R.anim.slide_in_left,
														R.anim.slide_out_right);
												ShareFragment fragment = new ShareFragment();
												Bundle bb = new Bundle();
												bb.putParcelable(CFFile.class.getName(), selectedFile);
												if (selectedWorkspace != null) {
													bb.putParcelable(CFWorkspace.class.getName(), selectedWorkspace);
												}
												fragment.setArguments(bb);
												t.replace(R.id.content_frame, fragment);
												t.addToBackStack("singlefilefragment");
												t.commit();
											} else {
												Toast.makeText(mActivity, "Files/folder Share is allowed only on Elnozo Dev location", Toast.LENGTH_SHORT).show();
											}
										} else {
											Toast.makeText(mActivity, "Files/folder Share is allowed only on Elnozo Dev location", Toast.LENGTH_SHORT).show();
										}

									} else {
										Toast.makeText(mActivity, "File/Folder Share is not allowed in Root location", Toast.LENGTH_SHORT).show();
									}

								} else if (!CFProApiCall.isDev) {

									if (pathArray.length > 1) {

										if (pathArray[1].equals("ElnoZo")) {
											if (pathArray.length > 2) {

												CollaboratorsShareFragment.getEmailIds().clear();
												CollaboratorsShareFragment.readEmails.clear();
												CollaboratorsShareFragment.editEmails.clear();
												CollaboratorsShareFragment.coOwnerEmails.clear();
												CollaboratorsShareFragment.newCollabs.clear();
												CollaboratorsShareFragment.firstTimeNotes=null;

												FragmentTransaction t = mActivity.getSupportFragmentManager()
														.beginTransaction();
												t.setCustomAnimations(
														R.anim.slide_in_right,
														R.anim.slide_out_left,
														R.anim.slide_in_left,
														R.anim.slide_out_right);
												ShareFragment fragment = new ShareFragment();
												Bundle bb = new Bundle();
												bb.putParcelable(CFFile.class.getName(), selectedFile);
												if (selectedWorkspace != null) {
													bb.putParcelable(CFWorkspace.class.getName(), selectedWorkspace);
												}
												fragment.setArguments(bb);
												t.replace(R.id.content_frame, fragment);
												t.addToBackStack("singlefilefragment");
												t.commit();
											} else {
												Toast.makeText(mActivity, "Files/folder Share is allowed only on ElnoZo location", Toast.LENGTH_SHORT).show();
											}
										} else {
											Toast.makeText(mActivity, "Files/folder Share is allowed only on ElnoZo location", Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(mActivity, "File/Folder Share is not allowed in Root location", Toast.LENGTH_SHORT).show();
									}
								}

							}
							else {
								// First segment differs: a path with more than one segment gets
								// the "only on that location" message, a single segment gets the
								// root message.
								if (pathArray.length > 1) {
									Toast.makeText(mActivity, "Files/folder share is allowed only on Elnozo Dev location", Toast.LENGTH_SHORT).show();
								}
								else {
									Toast.makeText(mActivity, "Files/folder share is not allowed in Root location", Toast.LENGTH_SHORT).show();
								}
							}

						}
						else {
							Toast.makeText(mActivity, "File/Folder Share is not allowed in Root location", Toast.LENGTH_SHORT).show();
						}
					}
					else {
						// Clouds other than the matched one skip all path checks.
						CollaboratorsShareFragment.getEmailIds().clear();
						CollaboratorsShareFragment.readEmails.clear();
						CollaboratorsShareFragment.editEmails.clear();
						CollaboratorsShareFragment.coOwnerEmails.clear();
						CollaboratorsShareFragment.newCollabs.clear();
						CollaboratorsShareFragment.firstTimeNotes=null;

						FragmentTransaction t = mActivity
								.getSupportFragmentManager().beginTransaction();
						t.setCustomAnimations(R.anim.slide_in_right,
								R.anim.slide_out_left, R.anim.slide_in_left,
								R.anim.slide_out_right);
						ShareFragment fragment = new ShareFragment();
						Bundle bb = new Bundle();
						bb.putParcelable(CFFile.class.getName(), selectedFile);
						if (selectedWorkspace != null) {
							bb.putParcelable(CFWorkspace.class.getName(), selectedWorkspace);
						}
						fragment.setArguments(bb);
						t.replace(R.id.content_frame, fragment);
						t.addToBackStack("singlefilefragment");
						t.commit();
					}
				} else {
					Toast.makeText(mActivity,
							"Connection problem.Please check your internet connection and try again.",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Comment count click opens the comment dialog, scoped to the workspace when there is one;
		// closing it refreshes the file so the new count shows.
		comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (CFUtil.isInternetAvailable(mActivity)) {
					commentFileDialog = new CommentFileDialog(
							mActivity, selectedFile.getCfFileId(),
							cfUser, false);
					commentFileDialog.setWorkspaceId(selectedWorkspace != null ? selectedWorkspace.getId() : null);
					commentFileDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									refreshFileData();
								}
							});
					commentFileDialog.show();
				} else {
					Toast.makeText(mActivity,
							"Connection problem.Please check your internet connection and try again.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Tag count click opens the tag dialog with no workspace id; closing it refreshes the file
		// to update the count.
		tagsAdded.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (CFUtil.isInternetAvailable(mActivity)) {
					tagFileDialog = new TagFileDialog(mActivity,
							selectedFile.getCfFileId(), cfUser, false);
					tagFileDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									refreshFileData();
								}
							});
					tagFileDialog.show();
				} else {
					Toast.makeText(mActivity,
							"Connection problem.Please check your internet connection and try again.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// false asks for the previous file, true (next listener) for the following one.
		previousButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (CFUtil.isInternetAvailable(mActivity)) {
					fetchNextORPreviousFile(false);
				} else {
					Toast.makeText(mActivity,
							"Connection problem.Please check your internet connection and try again.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (CFUtil.isInternetAvailable(mActivity)) {
					fetchNextORPreviousFile(true);
				} else {
					Toast.makeText(mActivity,
							"Connection problem.Please check your internet connection and try again.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// One listener serves all seven footer buttons and dispatches on view id.
		ActionClickListener actionClickListener = new ActionClickListener();
		share_file = (ImageButton) mActivity.findViewById(R.id.share_file);

		download_file = (ImageButton) mActivity
				.findViewById(R.id.download_file);
		// Folders cannot be downloaded from here, so the button is hidden for them.
		if (selectedFile.isDirectory()) {
			download_file.setVisibility(View.GONE);
		} else {
			download_file.setVisibility(View.VISIBLE);
		}
		delete_file = (ImageButton) mActivity.findViewById(R.id.delete_file);
		tag_file = (ImageButton) mActivity.findViewById(R.id.tag_file);
		comment_file = (ImageButton) mActivity
				.findViewById(R.id.comment_file);

		category_file = (ImageButton) mActivity.findViewById(R.id.category_file);
		rename_file = (ImageButton) mActivity.findViewById(R.id.rename_file);
		// Category and rename are hidden for files shared by others and in workspaces owned by
		// another user id (compared ignoring case); otherwise category shows for files only and
		// rename is hidden on object-storage clouds.
		if (inShareByOtherFiles) {
			category_file.setVisibility(View.GONE);
			rename_file.setVisibility(View.GONE);
		} else if ((selectedWorkspace != null && !selectedWorkspace.getUser()
				.getCfUserId().equalsIgnoreCase(cfUser.getCfUserId()))) {
			category_file.setVisibility(View.GONE);
			rename_file.setVisibility(View.GONE);
		} else {
			if (selectedFile.isDirectory()) {
				category_file.setVisibility(View.GONE);
			} else {
				category_file.setVisibility(View.VISIBLE);
			}

			if (CFUtil.isObjectStorage(selectedFile.getCloudName())) {
				rename_file.setVisibility(View.GONE);
			} else {
				rename_file.setVisibility(View.VISIBLE);
			}

		}

		// This block runs after the one above and sets rename visibility in each branch, so it
		// replaces that earlier result; rename shows for edit-shared or co-owned files and in the
		// fall-through case, and hides for view-only shares.
		if ((inShareByOtherFiles && hasEditPermission()) || hasCoOwnerPermission()) {
			rename_file.setVisibility(View.VISIBLE);
		} else if (inShareByOtherFiles && hasOnlyViewPermission()) {
			rename_file.setVisibility(View.GONE);
		} else {
			rename_file.setVisibility(View.VISIBLE);
		}

		// The last rename rule: inside a shared parent folder a view-only user never sees rename.
		if (shareFileParentFolder!=null && hasOnlyViewPermission()){
			rename_file.setVisibility(View.GONE);
		}

		share_file.setOnClickListener(actionClickListener);
		download_file.setOnClickListener(actionClickListener);
		tag_file.setOnClickListener(actionClickListener);
		comment_file.setOnClickListener(actionClickListener);
		delete_file.setOnClickListener(actionClickListener);
		category_file.setOnClickListener(actionClickListener);
		rename_file.setOnClickListener(actionClickListener);

		// Delete is hidden in a workspace the user does not own or co-own and for files in a
		// system category; otherwise it is shown.
		if (selectedWorkspace != null && !isWorkspaceCoowner()) {
			delete_file.setVisibility(View.GONE);
		} else if (selectedCategory != null && selectedCategory.isSystem()) {
			delete_file.setVisibility(View.GONE);
		} else {
			delete_file.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * True when a workspace is set and either its owner's user id equals the current user's,
	 * ignoring case, or the user's primary email is in its co-owner list. A null owner or an empty
	 * co-owner list is handled, so with neither match the result is false.
	 */
	private boolean isWorkspaceCoowner() {
		return selectedWorkspace != null
				&& ((selectedWorkspace.getUser() != null && selectedWorkspace
				.getUser().getCfUserId()
				.equalsIgnoreCase(cfUser.getCfUserId())) || (selectedWorkspace
				.getCoOwnerEmails() != null
				&& selectedWorkspace.getCoOwnerEmails().size() > 0 && selectedWorkspace
				.getCoOwnerEmails().contains(cfUser.getPrimaryEmail())));
	}

	/**
	 * Reloading on every resume keeps counts and names current after returning from ShareFragment,
	 * a preview activity or any dialog that changed the file.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshFileData();
	}

	/**
	 * Gate before preview. The user's own files and items inside a shared parent folder preview at
	 * once. Other shared files ask for the share password unless it is the "NOT_REQUIRED" marker,
	 * compared ignoring case; getSharePassword must not be null here.
	 */
	public void previewFileStep1() {

		if ((!inShareByOtherFiles && !inShareByMeFiles)) {
			previewFileStep2();
		} else {
			if (shareFileParentFolder!=null){
				previewFileStep2();
			}else {
				// The typed text is checked by SameTextValidation against the stored share
				// password; only a matching entry closes the dialog and continues to
				// previewFileStep2, and a mismatch keeps the dialog open with the error.
				if (selectedFile != null && !selectedFile.getSharePassword().equalsIgnoreCase("NOT_REQUIRED")) {
					final Dialog dialog = new Dialog(mActivity);
					dialog.setContentView(R.layout.dialog_newfolder_enter);
					dialog.setTitle("Enter Password");
					dialog.findViewById(R.id.dialog_icon).setVisibility(View.GONE);

					final FormEditText passWordEditText = (FormEditText) dialog.findViewById(R.id.dialog_newFolderEditText);
					passWordEditText.setHint("Enter Password");
					// Combines the text class with the password variation so the typed characters
					// are masked.
					passWordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					passWordEditText.addValidator(new SameTextValidation("Please enter correct password", selectedFile.getSharePassword()));

					Button dialogCancel = (Button) dialog.findViewById(R.id.dialog_2button_cancel);
					Button dialogOk = (Button) dialog.findViewById(R.id.dialog_2button_ok);
					dialogCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
					dialogOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (passWordEditText.testValidity()) {
								dialog.dismiss();
								previewFileStep2();
							}
						}
					});
					dialog.show();
				} else {
					previewFileStep2();
				}
			}

		}
	}

	/**
	 * Picks a preview by file name; the first matching check wins, so a name accepted as an image
	 * is never tested as text. Office files also match by extension and are refused above the
	 * ten-megabyte check. Any other type opens FilePreviewDialog, passing the share token and
	 * password when the file is shared by others or in a workspace.
	 */
	public void previewFileStep2() {
		if (FileUtil.isImageFile(selectedFile.getObjectName())) {
			prepareImageFilePreview(selectedFile, "IMAGE_FILE");
		} else if (FileUtil.isTextFile(selectedFile.getObjectName())) {
			prepareImageFilePreview(selectedFile, "TEXT_FILE");
		} else if (FileUtil.isPDFFile(selectedFile.getObjectName())) {
			prepareImageFilePreview(selectedFile, "PDF_FILE");
		} else if (FileUtil.isMusicFile(selectedFile.getObjectName())) {
			prepareImageFilePreview(selectedFile, "AUDIO_FILE");
		} else if (FileUtil.isVideoFile(selectedFile.getObjectName())) {
			prepareImageFilePreview(selectedFile, "VIDEO_FILE");
		}

		else if (FileUtil.isMSOfficeFile(selectedFile.getObjectName())
				|| FileUtil.isMSOfficeFileExtn(selectedFile.getObjectExtn())) {
			if (FileUtil.isExeedsTenMB(selectedFile.getObjectSize())) {
				Toast.makeText(mActivity,
						getString(R.string.preview_file_exceed),
						Toast.LENGTH_SHORT).show();
			} else {
				prepareImageFilePreview(selectedFile, "MSOFFICE_FILE");
			}
		}

		else {

			if (!inShareByOtherFiles && selectedWorkspace == null) {
				filePreviewDialog = new FilePreviewDialog(mActivity, selectedFile, cfUser, mActivity);
			} else {
				filePreviewDialog = new FilePreviewDialog(mActivity, selectedFile, cfUser, selectedFile.getAccessToken(), selectedFile.getSharePassword(), mActivity);
			}
			// The generic preview dialog is opened for this single file only, with no next-file
			// control.
			filePreviewDialog.setShowNext(false);
			filePreviewDialog.show();
		}
	}

	/**
	 * Builds the preview bean and starts the preview activity for fileType, which must be one of
	 * the six strings used in previewFileStep2, or the intent stays null. Shared and workspace
	 * files also get share credentials attached to the bean.
	 */
	private void prepareImageFilePreview(CFFile cFile, String fileType) {
		ArrayList<PreviewFileBean> previewFileBeans = new ArrayList<PreviewFileBean>();
		PreviewFileBean pfb = new PreviewFileBean();
		pfb.setId(cFile.getCfFileId());
		pfb.setName(cFile.getObjectName());

		if ((inShareByOtherFiles) || selectedWorkspace != null) {
			// Inside a shared parent folder the bean gets the token and folder id from the
			// arguments plus the file's password; otherwise it gets the file's own access token
			// and password.
			if (shareFileParentFolder!=null && (shareAccessToken==null || TextUtils.isEmpty(shareAccessToken))){
				pfb.setShareAccessToken(accestok);
				pfb.setSharePassword(cFile.getSharePassword());
				pfb.setShareFolderID(sharedFolderId);
				pfb.setId(cFile.getCfFileId());
				pfb.setName(cFile.getObjectName());
				previewFileBeans.add(pfb);
			}else {
				pfb.setShareAccessToken(cFile.getAccessToken());
				pfb.setSharePassword(selectedFile.getSharePassword());
			}

		}
		Intent intent = null;
		// Type strings are compared ignoring case; Office files reuse the PDF preview activity
		// with an extra flag.
		if (fileType.equalsIgnoreCase("IMAGE_FILE")) {
			intent = new Intent(mActivity, ImagePreviewActivity.class);
		} else if (fileType.equalsIgnoreCase("PDF_FILE")) {
			intent = new Intent(mActivity, PDFPreviewActivity.class);
		} else if (fileType.equalsIgnoreCase("MSOFFICE_FILE")) {
			intent = new Intent(mActivity, PDFPreviewActivity.class);
			intent.putExtra("isMSOfficeFile", true);
		} else if (fileType.equalsIgnoreCase("TEXT_FILE")) {
			intent = new Intent(mActivity, TextPreviewActivity.class);
		} else if (fileType.equalsIgnoreCase("AUDIO_FILE")) {
			intent = new Intent(mActivity, AudioPreviewActivity.class);
		} else if (fileType.equalsIgnoreCase("VIDEO_FILE")) {
			intent = new Intent(mActivity, VideoPreviewActivity.class);
		}
		// Bean and user are passed under their class names, the keys the preview activities read.
		intent.putExtra(PreviewFileBean.class.getName(), pfb);
		intent.putExtra(CFUser.class.getName(), cfUser);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * The dialog never calls back directly; it leaves the validated name in newNameForFile. The
	 * dismiss listener fires for both OK and cancel, so only a non-empty name triggers the rename.
	 */
	private void openRenameDialog() {
		RenameDialog renameDialog = new RenameDialog(mActivity,
				selectedFile.getObjectName());
		renameDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (!TextUtils.isEmpty(newNameForFile)) {
							doRenameFile(newNameForFile);
							newNameForFile = null;
						}
					}
				});
		renameDialog.show();
	}

	/**
	 * Calls the rename API on a worker thread and posts the result to the UI thread. A non-null
	 * result means success, and its id, name and extension are copied into selectedFile because
	 * the id can change on rename. A null result shows a failure toast.
	 */
	private void doRenameFile(final String newName) {

		Thread thread = new Thread(new Runnable() {

			CFFile renamedFile = null;

			@Override
			public void run() {
				renamedFile = CFProApiCall.getInstance().renameFileFolder(
										mActivity, cfUser, selectedFile, newName,null);

				((NewFilesActivity) mActivity).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (renamedFile != null) {
							if (renamedFile.isDirectory()) {

								Toast.makeText(mActivity,
										getString(R.string.folder_rename_sucess),
										Toast.LENGTH_SHORT).show();
							}else {

								Toast.makeText(mActivity,
										getString(R.string.file_rename_sucess),
										Toast.LENGTH_SHORT).show();
							}
							selectedFile.setCfFileId(renamedFile.getCfFileId());
							selectedFile.setObjectName(renamedFile.getObjectName());
							selectedFile.setObjectExtn(renamedFile.getObjectExtn());
							// The visible name is cut to 20 characters by StringUtil so it fits
							// the row.
							objectName.setText(StringUtil.stringReducor(selectedFile.getObjectName(), 20));
						} else {
							if (selectedFile.isDirectory()) {

								Toast.makeText(mActivity,
										"Rename is not allowed for ObjectStorage",
										Toast.LENGTH_SHORT).show();
							} else {

								Toast.makeText(mActivity,
										"Rename is not allowed for ObjectStorage",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Shows the progress dialog and fetches the file on a worker thread: getFileInfo for workspace
	 * or own files, getFileFromShareInfo for shared ones. Only a non-null result replaces
	 * selectedFile and redraws through doActionsOnCreated on the UI thread; a null result leaves
	 * the screen unchanged.
	 */
	private void refreshFileData() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}

		if (selectedWorkspace != null) {
			Thread th = new Thread(new Runnable() {

				@Override
				public void run() {
					final CFFile navFile = CFProApiCall.getInstance()
							.getFileInfo(mActivity, cfUser,
									selectedFile.getCfFileId());

					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// In the workspace path the dialog closes whether or not a file came
							// back.
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if (navFile != null) {
								selectedFile = navFile;
								doActionsOnCreated();
							}
						}
					});
				}
			});
			th.start();
		} else {
			Thread th = new Thread(new Runnable() {

				@Override
				public void run() {
					CFFile navFile = null;
					if (inShareByOtherFiles || inShareByMeFiles) {
						navFile = CFProApiCall.getInstance()
								.getFileFromShareInfo(mActivity, cfUser,
										selectedFile.getCfFileId());

					} else {
						navFile = CFProApiCall.getInstance().getFileInfo(
								mActivity, cfUser, selectedFile.getCfFileId());
					}
					// Only when the share lookup returns null inside a shared parent folder does
					// the code ask getFileInfoSharedWithMeFile with that folder's cloud id.
					if (shareFileParentFolder != null && navFile==null) {
						final CFFile cfsharewithmefile = CFProApiCall.getInstance().getFileInfoSharedWithMeFile(
										mActivity, cfUser, selectedFile.getCfFileId(), shareFileParentFolder.getCloudId());

						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (cfsharewithmefile != null) {
									if (progressDialog != null && progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
									selectedFile = cfsharewithmefile;

									doActionsOnCreated();
								}

							}
						});
					} else {
						// Copied into a final local so the UI-thread runnable can read it; the
						// progress dialog closes only when a file arrived.
						final CFFile file = navFile;
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (file != null) {
									if (progressDialog != null && progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
									selectedFile = file;

									doActionsOnCreated();
								}

							}
						});
					}

				}
			});
			th.start();
		}

	}

	/**
	 * Asks CFUtil for the neighbouring file id, next when isNext is true. A null id does nothing.
	 * An id equal to the current one pops this fragment off the back stack. Any other id is
	 * fetched like refreshFileData and, when non-null, becomes selectedFile and is redrawn.
	 */
	private void fetchNextORPreviousFile(final boolean isNext) {
		final String navFileId = CFUtil.getNextorPreviousFileId(mActivity,
				selectedFile.getCfFileId(), isNext);

		if (navFileId != null) {

			if (navFileId.equalsIgnoreCase(selectedFile.getCfFileId())) {
				mActivity.getSupportFragmentManager().popBackStack();
			} else {
				// The workspace path neither shows nor dismisses the progress dialog.
				if (selectedWorkspace != null) {
					Thread th = new Thread(new Runnable() {

						@Override
						public void run() {
							final CFFile navFile = CFProApiCall.getInstance()
									.getFileInfo(mActivity, cfUser, navFileId);

							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (navFile != null) {
										selectedFile = navFile;
										doActionsOnCreated();
									}

								}
							});
						}
					});
					th.start();
				} else {

					Thread th = new Thread(new Runnable() {

						@Override
						public void run() {
							CFFile navFile = null;
							if (inShareByOtherFiles || inShareByMeFiles) {
								navFile = CFProApiCall.getInstance()
										.getFileFromShareInfo(mActivity,
												cfUser, navFileId);

							} else {
								navFile = CFProApiCall.getInstance()
										.getFileInfo(mActivity, cfUser, navFileId);
							}

							// Unlike refreshFileData, inside a shared parent folder the
							// shared-with-me lookup is always used, and the earlier navFile result
							// is dropped.
							if (shareFileParentFolder!=null){
								final CFFile cfsharewithmefile = CFProApiCall.getInstance().getFileInfoSharedWithMeFile(
										mActivity, cfUser, navFileId, shareFileParentFolder.getCloudId());
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										if (cfsharewithmefile != null) {
											if (progressDialog != null && progressDialog.isShowing()) {
												progressDialog.dismiss();
											}
											selectedFile = cfsharewithmefile;
											doActionsOnCreated();
										}
									}
								});
							}else {

								final CFFile file = navFile;
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										if (file != null) {
											if (progressDialog != null && progressDialog.isShowing()) {
												progressDialog.dismiss();
											}
											selectedFile = file;
											doActionsOnCreated();
										}
									}
								});
							}

						}
					});
					th.start();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Public entry used by a move/copy dialog to create a folder; it passes everything straight to
	 * createNewFolder.
	 */
	public void createFolderInMoveDialog(final String folderName,
										 final CFFile atCFFile, final String cloudId, boolean inMoveCopy) {

		createNewFolder(folderName, atCFFile, cloudId, inMoveCopy);

	}

	/**
	 * Creates the folder on a worker thread and reports the result by toast on the UI thread. With
	 * a parent the parent's id and cloud id are used; without one the parent id is an empty string
	 * and cloudId is used.
	 */
	private void createNewFolder(final String folderName,
								 final CFFile atCFFile, final String cloudId, final boolean isInMoveCopy) {
		Thread thread = new Thread(new Runnable() {

			CFFile cfCreatedFolder = null;

			@Override
			public void run() {
				cfCreatedFolder = CFProApiCall.getInstance().createFolder(
						mActivity, atCFFile != null ? atCFFile.getCfFileId()
								: "", folderName,
						atCFFile != null ? atCFFile.getCloudId() : cloudId,
						cfUser);
				System.out.println("cfCreatedFolder = " + cfCreatedFolder);
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (cfCreatedFolder != null) {

							Toast.makeText(mActivity, R.string.folder_created,
									Toast.LENGTH_SHORT).show();

						} else {

							Toast.makeText(mActivity,
									R.string.unable_folder_created,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Dispatches footer button clicks by view id; each action first needs a network connection,
	 * and the cloud-specific ones repeat the path checks used by the share row.
	 */
	private class ActionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

				// Same path rules as the share row, but a first segment other than the fixed top
				// folder always gives the root message, and other clouds open ShareFragment with
				// no slide animation and no workspace argument.
				case R.id.share_file:
					if (CFUtil.isInternetAvailable(mActivity)) {
						if (selectedCloud !=null && selectedFile.getCloudName().equalsIgnoreCase("Orange")) {
							if (selectedFile!=null) {
								encodedstring = selectedFile.getCfFileId();
								String[] parts = encodedstring.split("[//]", 3);
								final String cloudId = parts[0];
								final String email = parts[1];

								// With two parts or fewer there is no encoded path, treated as the
								// root location.
								if (parts.length>2) {
									byte[] data = Base64.decode(parts[2], Base64.DEFAULT);
									String folderPath = null;
									try {
										folderPath = new String(data, "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									String[] pathArray = folderPath.split("[//]");
									if (pathArray[0].equalsIgnoreCase("mes dossiers partenaires")) {
										if (CFProApiCall.isDev) {

											if (pathArray.length > 1) {

												if (pathArray[1].equalsIgnoreCase("Elnozo Dev")) {
													if (pathArray.length > 2) {

														CollaboratorsShareFragment.getEmailIds().clear();
														CollaboratorsShareFragment.readEmails.clear();
														CollaboratorsShareFragment.editEmails.clear();
														CollaboratorsShareFragment.coOwnerEmails.clear();
														CollaboratorsShareFragment.newCollabs.clear();
														CollaboratorsShareFragment.firstTimeNotes=null;

														FragmentTransaction t = mActivity.getSupportFragmentManager()
																.beginTransaction();
														t.setCustomAnimations(
																R.anim.slide_in_right,
																R.anim.slide_out_left,
																R.anim.slide_in_left,
																R.anim.slide_out_right);
														ShareFragment fragment = new ShareFragment();
														Bundle bb = new Bundle();
														bb.putParcelable(CFFile.class.getName(), selectedFile);
														if (selectedWorkspace != null) {
															bb.putParcelable(CFWorkspace.class.getName(), selectedWorkspace);
														}
														fragment.setArguments(bb);
														t.replace(R.id.content_frame, fragment);
														t.addToBackStack("singlefilefragment");
														t.commit();
													} else {
														Toast.makeText(mActivity, "Files/folder Share is allowed only on Elnozo Dev location", Toast.LENGTH_SHORT).show();
													}
												} else {
													Toast.makeText(mActivity, "Files/folder Share is allowed only on Elnozo Dev location", Toast.LENGTH_SHORT).show();
												}

											} else {
												Toast.makeText(mActivity, "File/Folder Share is not allowed in Root location", Toast.LENGTH_SHORT).show();
											}

										} else if (!CFProApiCall.isDev) {

											if (pathArray.length > 1) {

												if (pathArray[1].equals("ElnoZo")) {
													if (pathArray.length > 2) {

														CollaboratorsShareFragment.getEmailIds().clear();
														CollaboratorsShareFragment.readEmails.clear();
														CollaboratorsShareFragment.editEmails.clear();
														CollaboratorsShareFragment.coOwnerEmails.clear();
														CollaboratorsShareFragment.newCollabs.clear();
														CollaboratorsShareFragment.firstTimeNotes=null;

														FragmentTransaction t = mActivity.getSupportFragmentManager()
																.beginTransaction();
														t.setCustomAnimations(
																R.anim.slide_in_right,
																R.anim.slide_out_left,
																R.anim.slide_in_left,
																R.anim.slide_out_right);
														ShareFragment fragment = new ShareFragment();
														Bundle bb = new Bundle();
														bb.putParcelable(CFFile.class.getName(), selectedFile);
														if (selectedWorkspace != null) {
															bb.putParcelable(CFWorkspace.class.getName(), selectedWorkspace);
														}
														fragment.setArguments(bb);
														t.replace(R.id.content_frame, fragment);
														t.addToBackStack("singlefilefragment");
														t.commit();
													} else {
														Toast.makeText(mActivity, "Files/folder Share is allowed only on Elnozo Dev location", Toast.LENGTH_SHORT).show();
													}
												} else {
													Toast.makeText(mActivity, "Files/folder Share is allowed only on Elnozo Dev location", Toast.LENGTH_SHORT).show();
												}
											} else {
												Toast.makeText(mActivity, "File/Folder Share is not allowed in Root location", Toast.LENGTH_SHORT).show();
											}
										}
									}
									else {
										Toast.makeText(mActivity, "File/Folder Share is not allowed in Root location", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(mActivity, "File/Folder Share is not allowed in Root location", Toast.LENGTH_SHORT).show();
								}
							}
							else {
								Toast.makeText(mActivity, "File/Folder Share is not allowed in Root location", Toast.LENGTH_SHORT).show();
							}
						}
						else {
							CollaboratorsShareFragment.getEmailIds().clear();
							CollaboratorsShareFragment.readEmails.clear();
							CollaboratorsShareFragment.editEmails.clear();
							CollaboratorsShareFragment.coOwnerEmails.clear();
							CollaboratorsShareFragment.newCollabs.clear();
							CollaboratorsShareFragment.firstTimeNotes=null;

							FragmentTransaction t = mActivity
									.getSupportFragmentManager().beginTransaction();
							ShareFragment fragment = new ShareFragment();
							Bundle bb = new Bundle();
							bb.putParcelable(CFFile.class.getName(), selectedFile);

							fragment.setArguments(bb);
							t.replace(R.id.content_frame, fragment);
							t.addToBackStack("singlefilefragment");
							t.commit();
						}
					} else {
						Toast.makeText(mActivity,
								"Connection problem.Please check your internet connection and try again.",
								Toast.LENGTH_SHORT).show();
					}

					break;
				// Own files outside a workspace download with the user's credentials. Shared or
				// workspace files use the file's token and password, and ask for the password
				// first unless it is empty or the "NOT_REQUIRED" marker. Arguments are id, name,
				// extension and size as a string.
				case R.id.download_file:
					if (CFUtil.isInternetAvailable(mActivity)) {
						if (!inShareByOtherFiles && selectedWorkspace == null) {
							downloadTask = new DownloadFileNotifierTask(mActivity, selectedFile.getObjectName(), cfUser);
							downloadTask.execute(new String[]{selectedFile.getCfFileId(), selectedFile.getObjectName(), selectedFile.getObjectExtn(), String.valueOf(selectedFile.getObjectSize())});
						} else {
							// The task is built on each click because an AsyncTask instance can be
							// executed only once.
							downloadTask = new DownloadFileNotifierTask(mActivity, selectedFile.getObjectName(), cfUser, selectedFile.getAccessToken(), selectedFile.getSharePassword());
							if (!TextUtils.isEmpty(selectedFile.getSharePassword()) && !"NOT_REQUIRED".equalsIgnoreCase(selectedFile.getSharePassword())) {
								final Dialog dialog = new Dialog(mActivity);
								dialog.setContentView(R.layout.dialog_newfolder_enter);
								dialog.setTitle("Enter Password");
								dialog.findViewById(R.id.dialog_icon).setVisibility(View.GONE);

								final FormEditText passWordEditText = (FormEditText) dialog.findViewById(R.id.dialog_newFolderEditText);
								passWordEditText.setHint("Password");
								passWordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
								passWordEditText.addValidator(new SameTextValidation(getString(R.string.incorect_password), selectedFile.getSharePassword()));

								Button dialogCancel = (Button) dialog.findViewById(R.id.dialog_2button_cancel);
								Button dialogOk = (Button) dialog.findViewById(R.id.dialog_2button_ok);
								dialogCancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										dialog.dismiss();
									}
								});
								dialogOk.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// Only a password matching the stored one starts the
										// download; a wrong one leaves the dialog open with the
										// error text.
										if (passWordEditText.testValidity()) {
											dialog.dismiss();
											downloadTask.execute(new String[]{selectedFile.getCfFileId(), selectedFile.getObjectName(), selectedFile.getObjectExtn(), String.valueOf(selectedFile.getObjectSize())});
										}
									}
								});
								dialog.show();
							} else {
								downloadTask.execute(new String[]{selectedFile.getCfFileId(), selectedFile.getObjectName(), selectedFile.getObjectExtn(), String.valueOf(selectedFile.getObjectSize())});
							}
						}
					} else {
						Toast.makeText(mActivity,
								"Connection problem.Please check your internet connection and try again.",
								Toast.LENGTH_SHORT).show();
					}
					break;
				// Files shared by others can be deleted only outside a shared parent folder. For
				// the matched cloud the same location rules as sharing apply. Every allowed case
				// only opens DeleteConfirm, which performs the deletion.
				case R.id.delete_file:
					if (CFUtil.isInternetAvailable(mActivity)) {
						if (inShareByOtherFiles) {
							if (shareFileParentFolder==null){
								DeleteConfirm deleteConfirm=new DeleteConfirm(mActivity);
							deleteConfirm.show();
							}
							else {
								Toast.makeText(mActivity, "you have only view permission.", Toast.LENGTH_SHORT).show();
							}
						} else if (selectedCloud !=null && selectedFile.getCloudName().equalsIgnoreCase("Orange")) {
							if (selectedFile!=null) {
								encodedstring = selectedFile.getCfFileId();
								String[] parts = encodedstring.split("[//]", 3);
								final String cloudId = parts[0];
								final String email = parts[1];
								if (parts.length>2) {
									byte[] data = Base64.decode(parts[2], Base64.DEFAULT);
									String folderPath = null;
									try {
										folderPath = new String(data, "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									String[] pathArray = folderPath.split("[//]");
									if (pathArray[0].equalsIgnoreCase("mes dossiers partenaires")) {
										if (CFProApiCall.isDev) {

											if (pathArray.length > 1) {

												if (pathArray[1].equalsIgnoreCase("Elnozo Dev")) {
													if (pathArray.length > 2) {

														DeleteConfirm deleteConfirm = new DeleteConfirm(mActivity);
														deleteConfirm.show();

													} else {
														Toast.makeText(mActivity, "Files/folder Delete is allowed only on Elnozo Dev location", Toast.LENGTH_SHORT).show();
													}
												} else {
													Toast.makeText(mActivity, "Files/folder Delete is allowed only on Elnozo Dev location", Toast.LENGTH_SHORT).show();
												}

											} else {
												Toast.makeText(mActivity, "Files/folder Delete is not allowed in Root location", Toast.LENGTH_SHORT).show();
											}

										} else if (!CFProApiCall.isDev) {

											if (pathArray.length > 1) {

												if (pathArray[1].equals("ElnoZo")) {
													if (pathArray.length > 2) {

														DeleteConfirm deleteConfirm = new DeleteConfirm(mActivity);
														deleteConfirm.show();

													} else {
														Toast.makeText(mActivity, "Files/folder Delete is allowed only on ElnoZo location", Toast.LENGTH_SHORT).show();
													}
												} else {
													Toast.makeText(mActivity, "Files/folder Delete is allowed only on ElnoZo  location", Toast.LENGTH_SHORT).show();
												}

											} else {
												Toast.makeText(mActivity, "Files/folder Delete is not allowed in Root location", Toast.LENGTH_SHORT).show();
											}
										} else {
											Toast.makeText(mActivity, "Files/folder Delete is not allowed in Root location", Toast.LENGTH_SHORT).show();
										}
									}
									else {
										if (pathArray.length > 1) {
											Toast.makeText(mActivity, "Files/folder Delete is allowed only on Elnozo Dev location", Toast.LENGTH_SHORT).show();
										}
										else {
											Toast.makeText(mActivity, "Files/folder Delete is not allowed in Root location", Toast.LENGTH_SHORT).show();
										}
									}
								} else {
									Toast.makeText(mActivity, "Files/folder Delete is not allowed in Root location", Toast.LENGTH_SHORT).show();
								}
							}
							else {
								Toast.makeText(mActivity, "Files/folder Delete is not allowed in Root location", Toast.LENGTH_SHORT).show();
							}
						}
						else {
							DeleteConfirm deleteConfirm=new DeleteConfirm(mActivity);
							deleteConfirm.show();
						}

					} else {
						Toast.makeText(mActivity,
								"Connection problem.Please check your internet connection and try again.",
								Toast.LENGTH_SHORT).show();
					}
					break;
				// Unlike the tags row, no dismiss listener is set, so the shown count updates only
				// on a later refresh such as onResume.
				case R.id.tag_file:
					if (CFUtil.isInternetAvailable(mActivity)) {
						tagFileDialog = new TagFileDialog(
								mActivity, selectedFile
								.getCfFileId(), cfUser, false);
						tagFileDialog.show();

					} else {
						Toast.makeText(mActivity,
								"Connection problem.Please check your internet connection and try again.",
								Toast.LENGTH_SHORT).show();
					}
					break;
				// Opened without a workspace id or dismiss listener, unlike the comment-count row.
				case R.id.comment_file:
					if (CFUtil.isInternetAvailable(mActivity)) {
						CommentFileDialog cd = new CommentFileDialog(
								mActivity, selectedFile.getCfFileId(),
								cfUser, false);
						cd.show();
					} else {
						Toast.makeText(mActivity,
								"Connection problem.Please check your internet connection and try again.",
								Toast.LENGTH_SHORT).show();
					}
					break;
				// Object-storage clouds and the matched cloud refuse renaming with a toast; every
				// other cloud opens RenameDialog.
				case R.id.rename_file:
					if (CFUtil.isInternetAvailable(mActivity)) {
						if (CFUtil.isObjectStorage(selectedFile.getCloudName())) {
							Toast.makeText(mActivity,
									getString(R.string.file_rename_objectstorage),
									Toast.LENGTH_SHORT).show();
						} else {
							if (selectedCloud !=null && selectedFile.getCloudName().equalsIgnoreCase("Orange")) {
								Toast.makeText(mActivity,"Rename is not allowed for Orange.",Toast.LENGTH_SHORT).show();
							} else {
								openRenameDialog();
							}
						}
					} else {
						Toast.makeText(mActivity,
								"Connection problem.Please check your internet connection and try again.",
								Toast.LENGTH_SHORT).show();
					}
					break;
				// Categories use the same location rules as delete; allowed cases open
				// FileCategoryDialog for the current file id.
				case R.id.category_file:
					if (CFUtil.isInternetAvailable(mActivity)) {
						if (selectedCloud !=null && selectedFile.getCloudName().equalsIgnoreCase("Orange")) {
							if (selectedFile!=null) {
								encodedstring = selectedFile.getCfFileId();
								String[] parts = encodedstring.split("[//]", 3);
								final String cloudId = parts[0];
								final String email = parts[1];
								if (parts.length>2) {
									byte[] data = Base64.decode(parts[2], Base64.DEFAULT);
									String folderPath = null;
									try {
										folderPath = new String(data, "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									String[] pathArray = folderPath.split("[//]");
									if (pathArray[0].equalsIgnoreCase("mes dossiers partenaires")) {
										if (CFProApiCall.isDev) {

											if (pathArray.length > 1) {

												if (pathArray[1].equalsIgnoreCase("Elnozo Dev")) {
													if (pathArray.length > 2) {

														FileCategoryDialog dialog = new FileCategoryDialog(
																mActivity, selectedFile
																.getCfFileId(), cfUser, false);
														dialog.show();
													} else {
														Toast.makeText(mActivity, R.string.cannot_category_Orange, Toast.LENGTH_SHORT).show();
													}
												} else {
													Toast.makeText(mActivity, R.string.cannot_category_Orange, Toast.LENGTH_SHORT).show();
												}

											} else {
												Toast.makeText(mActivity, R.string.cannot_category_root_Orange, Toast.LENGTH_SHORT).show();
											}

										} else if (!CFProApiCall.isDev) {

											if (pathArray.length > 1) {

												if (pathArray[1].equals("ElnoZo")) {
													if (pathArray.length > 2) {

														FileCategoryDialog dialog = new FileCategoryDialog(
																mActivity, selectedFile
																.getCfFileId(), cfUser, false);
														dialog.show();

													} else {
														Toast.makeText(mActivity, "Assigning File/Folder to category is allowed only on ElnoZo location", Toast.LENGTH_SHORT).show();
													}
												} else {
													Toast.makeText(mActivity, "Assigning File/Folder to category is allowed only on ElnoZo  location", Toast.LENGTH_SHORT).show();
												}

											} else {
												Toast.makeText(mActivity, R.string.cannot_category_root_Orange, Toast.LENGTH_SHORT).show();
											}
										}
									}
									else {
										if (pathArray.length > 1) {
											Toast.makeText(mActivity, R.string.cannot_category_Orange, Toast.LENGTH_SHORT).show();
										}
										else {
											Toast.makeText(mActivity, R.string.cannot_category_root_Orange, Toast.LENGTH_SHORT).show();
										}
									}
								} else {
									Toast.makeText(mActivity, R.string.cannot_category_root_Orange, Toast.LENGTH_SHORT).show();
								}
							}
							else {
								Toast.makeText(mActivity, R.string.cannot_category_root_Orange, Toast.LENGTH_SHORT).show();
							}
						}
						else {
							FileCategoryDialog dialog = new FileCategoryDialog(
									mActivity, selectedFile.getCfFileId(),
									cfUser, false);
							dialog.show();
						}

					} else {
						Toast.makeText(mActivity,
								"Connection problem.Please check your internet connection and try again.",
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
		}

	}
	/**
	 * Confirmation dialog for deleting selectedFile. Its message uses the name cut to 13
	 * characters. The delete button picks the API by share flags: shared-by-others, shared-by-me
	 * or plain delete.
	 */
	private class DeleteConfirm extends Dialog implements   android.view.View.OnClickListener {



		private TextView textView;
		public Button okayButton;
		public Button anotherButton;

		private String message;


		public DeleteConfirm(Context mContext) {
			super(mContext);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.deleteconfirm);
			textView=(TextView) findViewById(R.id.fortwobuttontextview);

			textView.setText(selectedFile.isDirectory() ? CFUtil.buildDeleteConfirmMsg(
					"folder", false,
					StringUtil.stringReducor(
							selectedFile.getObjectName(), 13))
					: CFUtil.buildDeleteConfirmMsg("file", false,
					StringUtil.stringReducor(
							selectedFile.getObjectName(), 13)));


			okayButton = (Button)findViewById(R.id.deletebutton);
			okayButton.setOnClickListener(this);
			anotherButton = (Button)findViewById(R.id.cancelbutton);
			anotherButton.setOnClickListener(this);

		}
		@Override
		public void onClick(View view) {

			switch (view.getId())
			{
				case R.id.cancelbutton:
					dismiss();
					break;

				case R.id.deletebutton:
					// The API runs on a worker thread and the dialog closes right after the thread
					// starts, so the result arrives later as a toast on the UI thread.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							final boolean deleteResult;

							if (inShareByOtherFiles) {
								deleteResult = CFProApiCall
										.getInstance()
										.deleteSharedFileFolder(
												mActivity,
												selectedFile.getCfFileId(),
												cfUser);
							} else if (inShareByMeFiles) {
								deleteResult = CFProApiCall
										.getInstance()
										.deleteFileSharedByMe(
												mActivity,
												selectedFile.getCfFileId(),
												cfUser);
							} else {
								deleteResult = CFProApiCall
										.getInstance()
										.deleteFileFolder(
												mActivity,
												selectedFile.getCfFileId(),
												cfUser);
							}
							((NewFilesActivity) mActivity)
									.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (deleteResult) {
												if (selectedFile
														.isDirectory()) {
													Toast.makeText(
															mActivity,
															"Folder is deleted successfully",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Toast.makeText(
															mActivity,
															"File is deleted successfully",
															Toast.LENGTH_SHORT)
															.show();
												}
												// After a successful delete the screen moves to the
												// next file, or pops itself when CFUtil returns the
												// current id.
												fetchNextORPreviousFile(true);
											} else {
												Toast.makeText(mActivity,
														"Error occured at deletion of file",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
						}
					});
					thread.start();
					dismiss();
					break;
				default:
					break;
			}
		}



	}

	/**
	 * Rename input dialog. Validators require 1 to 256 characters made only of letters, digits,
	 * space, underscore, dot and hyphen; "my file.txt" passes and "a/b" fails. The result is
	 * handed back through the outer newNameForFile field.
	 */
	private class RenameDialog extends Dialog {

		private FormEditText editText;
		private String oldName;
		private String newName;
		Button dialog_2button_cancel;
		Button dialog_2button_ok;
		private ImageView dialog_icon;
		RenameDialogButtonClickListener buttonClickListener = new RenameDialogButtonClickListener();

		public RenameDialog(Context context) {
			super(context);
		}

		public RenameDialog(Context context, String itemName) {
			super(context);
			this.oldName = itemName;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_newfolder_enter);
			// Asks for the soft keyboard to show as soon as the dialog opens.
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			dialog_icon = (ImageView) findViewById(R.id.dialog_icon);
			dialog_icon.setImageResource(R.drawable.icon_rename_blue);

			editText = (FormEditText) findViewById(R.id.dialog_newFolderEditText);

			editText.addValidator(selectedFile.isDirectory()? new FieldLengthValidator(
					"Folder name", 1, 256)
					: new FieldLengthValidator("File name", 1, 256));

			editText.addValidator(selectedFile.isDirectory()? new RegexpValidator(
					"Please enter a valid folder name","^[A-Za-z0-9 _.-]+$")
					: new RegexpValidator(
					"Please enter a valid file name","^[A-Za-z0-9 _.-]+$"));

			editText.setHint(selectedFile.isDirectory() ? getString(R.string.enter_folder_name)
					: "Enter New File Name");
			editText.setText(oldName);
			RobotoRegularTextView title = (RobotoRegularTextView) findViewById(R.id.title);
			title.setVisibility(View.VISIBLE);
			title.setText(selectedFile.isDirectory() ? "Rename Folder"
					: "Rename File");
			View titleLine = findViewById(R.id.titleLine);
			titleLine.setVisibility(View.VISIBLE);

			// The name's last dot sets the focus selection; lengthtofocus lives on the outer
			// fragment.
			lengthtofocus = oldName.lastIndexOf('.');

			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// For "report.pdf" the dot is at 6, so characters 0 to 6 select "report"
						// and keep the extension; with no dot (-1) or a leading dot (0) the whole
						// text is selected.
						if (lengthtofocus > 0) {
							((EditText) v).setSelection(0, lengthtofocus);
						} else {
							((EditText) v).selectAll();
						}
					}
				}
			});
			// Focus is requested after the listener is set so the selection rule applies when the
			// dialog opens.
			editText.requestFocus();

			dialog_2button_cancel = (Button) findViewById(R.id.dialog_2button_cancel);
			dialog_2button_ok = (Button) findViewById(R.id.dialog_2button_ok);

			dialog_2button_cancel.setOnClickListener(buttonClickListener);
			dialog_2button_ok.setOnClickListener(buttonClickListener);

		}

		private class RenameDialogButtonClickListener implements
				View.OnClickListener {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.dialog_2button_cancel:
						RenameDialog.this.dismiss();
						break;
					case R.id.dialog_2button_ok:

						// Only validated text is stored before dismissing; the outer dismiss
						// listener then starts the rename. Cancel dismisses with the field still
						// null.
						if (editText.testValidity()) {
							newNameForFile = editText.getText().toString();
							RenameDialog.this.dismiss();
						}
						break;
					default:
						break;
				}

			}

		}
	}

	/**
	 * Returns the dialog last opened from the comment-count row, or null if that row has not been
	 * clicked; the footer comment button uses a local dialog instead.
	 */
	public CommentFileDialog getCommentDialog() {
		return commentFileDialog;
	}

	@Override
	public void onDestroy() {
		// Closes the progress dialog so it does not outlive the fragment, then shows the search
		// action again, which initUI hid.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		((NewFilesActivity) mActivity).getSupportActionBar().getCustomView().findViewById(R.id.action_search).setVisibility(View.VISIBLE);
		super.onDestroy();
	}

	/**
	 * Selection end for RenameDialog's focus listener, set in its onCreate.
	 */
	int lengthtofocus;

	/**
	 * Returns false when the user's primary email is in the file's co-owner or edit list;
	 * otherwise true, both for read-list members and for users in no list. A null file counts as
	 * view-only. The three lists must not be null.
	 */
	private boolean hasOnlyViewPermission() {
		boolean isView = true;
		if (selectedFile != null) {
			if (selectedFile.getCoOwnerEmails().contains(
					cfUser.getPrimaryEmail())
					|| selectedFile.getEditEmails().contains(
					cfUser.getPrimaryEmail())) {
				isView = false;
			} else if (selectedFile.getReadEmails().contains(
					cfUser.getPrimaryEmail())) {
				isView = true;
			}
		} else {
			isView = true;
		}
		return isView;
	}

	/**
	 * Co-owner membership is checked first, so a user in both co-owner and edit lists gets false.
	 * Edit-list members get true, read-only members false, and users in no list, or a null file,
	 * get true.
	 */
	private boolean hasEditPermission() {
		boolean isEdit = true;
		if (selectedFile != null) {
			if (selectedFile.getCoOwnerEmails().contains(
					cfUser.getPrimaryEmail())) {
				isEdit = false;
			} else if (selectedFile.getEditEmails().contains(
					cfUser.getPrimaryEmail())) {
				isEdit = true;
			} else if (selectedFile.getReadEmails().contains(
					cfUser.getPrimaryEmail())) {
				isEdit = false;
			}
		} else {
			isEdit = true;
		}
		return isEdit;
	}

	/**
	 * True only when the user's primary email is in the file's co-owner list; the edit and read
	 * branches and a null file all give false.
	 */
	private boolean hasCoOwnerPermission() {
		boolean isCoOwner = false;
		if (selectedFile != null) {
			if (selectedFile.getCoOwnerEmails().contains(
					cfUser.getPrimaryEmail())) {
				isCoOwner = true;
			} else if (selectedFile.getEditEmails().contains(
					cfUser.getPrimaryEmail())) {
				isCoOwner = false;
			} else if (selectedFile.getReadEmails().contains(
					cfUser.getPrimaryEmail())) {
				isCoOwner = false;
			}
		} else {
			isCoOwner = false;
		}
		return isCoOwner;
	}

}
