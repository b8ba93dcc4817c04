/*
 * Runs a two-stage upload dialog: the user picks local files, photos or videos, then chooses where
 * in a cloud account to upload them. onCreate lists three upload types, and loadPhotonVideo fills
 * a selectable grid from the file system (through path, dirHistory and firstLvl) or from
 * MediaStore. Next either uploads straight into the parentFile given to the constructor or opens
 * the cloud chooser: grouped clouds, then the accounts in a group, then a folder grid where the
 * user can open folders, create a folder or start the upload. Server calls run on new threads and
 * report back through runOnUiThread on the hosting activity, so mContext must be that activity.
 * showFilePickerDialog is a separate AlertDialog browser over the same path state, and it needs
 * the constructor that supplies an inflater.
 */
package com.elnozo.pro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.NewBaseActivity;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.adapter.CloudNosListViewAdapter;
import com.elnozo.pro.adapter.FileGridViewAdapter;
import com.elnozo.pro.adapter.UploadItemGridViewAdapter;
import com.elnozo.pro.adapter.UploadTypeListViewAdapter;
import com.elnozo.pro.bean.GroupedCloud;
import com.elnozo.pro.bean.Item;
import com.elnozo.pro.bean.MediaUploadItem;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.AdapterUtil;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.webservice.CFProApiCall;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class FilePickerDialog extends Dialog {
	/**
	 * When non-null, Next uploads straight into this folder and its cloud, skipping cloud
	 * selection.
	 */
	private CFFile parentFile = null;
	private CFUser cfUser = null;
	private ListView lv = null;
	/**
	 * Filled on a background thread by cloudOpen and then grouped into groupedClouds.
	 */
	private List<CFCloud> cfClouds = null;

	/**
	 * Top level of the cloud list, one entry per group built by CFUtil.getGroupedClouds.
	 */
	private List<GroupedCloud> groupedClouds = new ArrayList<GroupedCloud>();
	/**
	 * Accounts of the tapped group; getAvailableClouds clears and refills this same list object.
	 */
	private List<GroupedCloud> innerClouds = new ArrayList<GroupedCloud>();
	private TextView cloudParentName = null;
	/**
	 * Set when an account is tapped; getCloudFiles, createFolderInMoveDialog1 and
	 * doUploadFiles(false) read its cloud id.
	 */
	private CFCloud selectedCloud = null;
	private CFCloud inCloud = null;

	private LinearLayout uploadTypeSelectView = null;

	private ListView uploadType_listView = null;

	private GridView uploaditems_gridView = null;

	private UploadItemGridViewAdapter uploadItemGridViewAdapter = null;
	/**
	 * Cleared when an upload type is picked and replaced with the chosen paths when Next is
	 * pressed.
	 */
	private List<String> seletedFilePaths = new ArrayList<String>();
	Item addFilesItem = null;
	Item addPhotosItem = null;
	Item addVideosItem = null;
	private LinearLayout cloudView = null;
	private LinearLayout entryView = null;

	private Button cloudCancel;
	private Button cloudOk;
	private Button entryCancel;
	private Button entryOk;
	private View upload_media_ll;

	/**
	 * Current local directory shared by both local browsers; it starts at the external storage
	 * root and moves as folders are entered or left.
	 */
	private File path = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/");
	/**
	 * Stack of entered directory names; "Up" pops the last one.
	 */
	ArrayList<String> dirHistory = new ArrayList<String>();
	private String chosenFile;
	private ArrayAdapter<Item> adapter;
	/**
	 * True at the root; when false, both listing methods put a synthetic "Up" entry at index 0.
	 */
	private Boolean firstLvl = true;
	private String TAG = FilePickerDialog.class.getName();
	/**
	 * Entries of the AlertDialog browser, rebuilt by loadFileList for the current path.
	 */
	private Item[] fileList;
	List<MediaUploadItem> mediaItems = null;

	FileGridViewAdapter fileGridViewAdapter = null;
	/**
	 * Children of the cloud folder currently shown; also updated when a folder is created.
	 */
	List<CFFile> filesInDialog = null;
	/**
	 * Last cloud item tapped in the file grid; null means the cloud root. Uploads and new folders
	 * go here.
	 */
	CFFile newFolderParentFile = null;
	/**
	 * Result of the last loadAllLocalFiles run; returned unchanged when path no longer exists.
	 */
	private List<MediaUploadItem> localFileList;
	public Context mContext;
	private LayoutInflater inflater;
	private EditText newFolderName;

	/**
	 * Sets only the context and inflater, which is what showFilePickerDialog and its adapter use.
	 */
	public FilePickerDialog(Context context, LayoutInflater mInflater) {
		super(context);
		this.mContext = context;
		this.inflater = mInflater;
	}

	/**
	 * Sets the context, target folder and user that the upload flow reads.
	 */
	public FilePickerDialog(Context context, CFCloud inCloud, CFFile parentFile, CFUser cfUser) {
		super(context);
		this.mContext = context;
		this.inCloud = inCloud;
		this.parentFile = parentFile;
		this.cfUser = cfUser;
	}

	/**
	 * Builds the first screen: the upload-type list is shown, while the media grid and the cloud
	 * and text-entry views stay unused until later steps.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cf_dialog_upload);

		uploadTypeSelectView = (LinearLayout) findViewById(R.id.uploadTypeSelect);
		uploadTypeSelectView.setVisibility(View.VISIBLE);
		uploadType_listView = (ListView) uploadTypeSelectView
				.findViewById(R.id.uploadType_listView);
		upload_media_ll = (LinearLayout) uploadTypeSelectView
				.findViewById(R.id.upload_media_ll);

		uploaditems_gridView = (GridView) uploadTypeSelectView
				.findViewById(R.id.uploaditems_gridView);
		// The grid area stays hidden until loadPhotonVideo shows it after a type is picked.
		upload_media_ll.setVisibility(View.GONE);
		List<Item> uploadTypeItems = new ArrayList<Item>();
		addFilesItem = new Item("Add Files",
				R.drawable.icon_file_copy);
		addPhotosItem = new Item("Add Photos",
				R.drawable.icon_folder);
		addVideosItem = new Item("Add Videos",
				R.drawable.icon_folder_bar);
		// Insertion order fixes the positions loadPhotonVideo branches on: 0 is files, 1 photos, 2
		// videos.
		uploadTypeItems.add(addFilesItem);
		uploadTypeItems.add(addPhotosItem);
		uploadTypeItems.add(addVideosItem);
		uploadType_listView
				.setAdapter(new UploadTypeListViewAdapter(mContext,
						R.layout.upload_type_list_item, uploadTypeItems));
		uploadType_listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// A new type starts with no chosen paths, so earlier choices are not
						// uploaded.
						seletedFilePaths.clear();
						loadPhotonVideo(position);

					}
				});
		// Looked up now but shown only after Next in MediaSelectClickListener.
		cloudView = (LinearLayout) findViewById(R.id.cloudSelect);
		entryView = (LinearLayout) findViewById(R.id.enterText);
	}

	/**
	 * Position 0 lists the current local directory; 1 reads MediaStore images and any other
	 * position reads videos, each with its micro thumbnail, data path and _ID, highest _ID first.
	 * The type list is replaced by the grid, and the grid and button listeners are set up again on
	 * every call.
	 */
	private void loadPhotonVideo(int pos) {
		uploadType_listView.setVisibility(View.GONE);
		upload_media_ll.setVisibility(View.VISIBLE);
		mediaItems = new ArrayList<MediaUploadItem>();
		if (pos == 0) {
			mediaItems = loadAllLocalFiles();
		} else if (pos == 1) {
			String[] columns = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media._ID };
			String orderBy = MediaStore.Images.Media._ID + " DESC";

			// managedQuery is an Activity method, so the context is cast to the hosting activity.
			Cursor imagecursor = ((NewFilesActivity) mContext)
					.managedQuery(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							columns, null, null, orderBy);

			int image_column_index = imagecursor
					.getColumnIndex(MediaStore.Images.Media._ID);
			int count = imagecursor.getCount();
			for (int i = 0; i < count; i++) {
				imagecursor.moveToPosition(i);
				// The id is read as int for the thumbnail lookup and again as long for the stored
				// item id.
				int id = imagecursor.getInt(image_column_index);
				int dataColumnIndex = imagecursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				MediaUploadItem mediaUploadItem = new MediaUploadItem();
				mediaUploadItem
						.setThumbNailBitmap(MediaStore.Images.Thumbnails
								.getThumbnail(mContext
										.getApplicationContext()
										.getContentResolver(), id,
										MediaStore.Images.Thumbnails.MICRO_KIND,
										null));

				mediaUploadItem.setFilePath(imagecursor
						.getString(dataColumnIndex));
				long imageId = imagecursor.getLong(image_column_index);
				mediaUploadItem.setId(imageId);

				mediaItems.add(mediaUploadItem);
			}
			((NewFilesActivity) mContext).stopManagingCursor(imagecursor);
			imagecursor.close();

		} else {
			String[] columns = { MediaStore.Video.Media.DATA,
					MediaStore.Video.Media._ID };
			String orderBy = MediaStore.Video.Media._ID + " DESC";

			// Same steps as the image branch, against the video table and video thumbnails.
			Cursor videoCursor = ((NewFilesActivity) mContext)
					.managedQuery(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							columns, null, null, orderBy);
			int image_column_index = videoCursor
					.getColumnIndex(MediaStore.Video.Media._ID);
			int count = videoCursor.getCount();
			for (int i = 0; i < count; i++) {
				videoCursor.moveToPosition(i);
				int id = videoCursor.getInt(image_column_index);
				int dataColumnIndex = videoCursor
						.getColumnIndex(MediaStore.Video.Media.DATA);
				MediaUploadItem mediaUploadItem = new MediaUploadItem();
				mediaUploadItem
						.setThumbNailBitmap(MediaStore.Video.Thumbnails
								.getThumbnail(mContext
										.getApplicationContext()
										.getContentResolver(), id,
										MediaStore.Video.Thumbnails.MICRO_KIND,
										null));
				mediaUploadItem.setFilePath(videoCursor
						.getString(dataColumnIndex));
				long imageId = videoCursor.getLong(image_column_index);
				mediaUploadItem.setId(imageId);
				mediaItems.add(mediaUploadItem);
			}

			((NewFilesActivity) mContext).stopManagingCursor(videoCursor);
			videoCursor.close();

		}
		// A new adapter is made for each load, so earlier selections in the grid are dropped.
		uploadItemGridViewAdapter = new UploadItemGridViewAdapter(
				mContext, R.layout.grid_upload_item, mediaItems);
		uploaditems_gridView.setAdapter(uploadItemGridViewAdapter);
		uploaditems_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
			@Override
			public void onItemClick( AdapterView<?> l,
					View v, int position, long id) {
				// Directory items, including the synthetic "Up", navigate instead of being
				// selected; the grid is replaced only when the new listing has entries.
				if (mediaItems.get(position).isDirectory()) {
					List<MediaUploadItem> mediaItems1 = loadAllLocalFiles(mediaItems
							.get(position));
					if (mediaItems1 != null && mediaItems1.size() > 0) {
						mediaItems = mediaItems1;
						uploadItemGridViewAdapter = new UploadItemGridViewAdapter(
								mContext, R.layout.grid_upload_item,
								mediaItems);
						uploaditems_gridView.setAdapter(uploadItemGridViewAdapter);
					} else {
						Toast.makeText(mContext, "No Files in the Folder ",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					// Plain files toggle their selection; Next reads the selected ids from the
					// adapter.
					uploadItemGridViewAdapter.toggleSelection(position);
				}

			}
		});
		// One listener serves cancel, select-all and next, dispatching on the view id.
		View.OnClickListener mediaSelectClickListener = new MediaSelectClickListener();
		upload_media_ll.findViewById(R.id.media_cancel).setOnClickListener(
				mediaSelectClickListener);
		upload_media_ll.findViewById(R.id.media_selectall).setOnClickListener(
				mediaSelectClickListener);
		upload_media_ll
				.findViewById(R.id.media_next)
				.setOnClickListener(mediaSelectClickListener);

	}

	/**
	 * Shows the cloud list with its group header hidden, loads clouds off the UI thread, and wires
	 * the buttons of both the cloud view and the text-entry view.
	 */
	private void cloudOpen() {
		cloudView.setVisibility(View.VISIBLE);
		lv = (ListView) findViewById(R.id.dialog_listView);
		((LinearLayout) findViewById(R.id.cloudParent_ll))
				.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				cfClouds = CFProApiCall.getInstance().getAllClouds(mContext, cfUser);
				groupedClouds = CFUtil.getGroupedClouds(cfClouds);
				((NewBaseActivity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Runs on the UI thread because the adapter and listener belong to the
						// list view; the grouped listener makes the first tap open a group.
						lv.setAdapter(new CloudNosListViewAdapter(
								mContext, R.layout.list_item_move,
								groupedClouds));
						lv.setOnItemClickListener(new CloudListViewClickListener(true));
					}
				});
			}
		}).start();

		// Both views use the same button ids, so each lookup is made inside its own container
		// view.
		entryCancel = (Button) entryView
				.findViewById(R.id.dialog_2button_cancel);
		entryOk = (Button) entryView.findViewById(R.id.dialog_2button_ok);
		cloudCancel = (Button) cloudView
				.findViewById(R.id.dialog_2button_cancel);
		cloudOk = (Button) cloudView.findViewById(R.id.dialog_2button_ok);
		cloudCancel
				.setOnClickListener(new ButtonOnClickListener());
		// The cloud view's OK button gets no action; only the entry view's OK reaches the
		// create-folder case.
		cloudOk.setOnClickListener(null);

		entryCancel
				.setOnClickListener(new ButtonOnClickListener());

		entryOk.setOnClickListener(new ButtonOnClickListener());
		// doCreateFolder reads this field, so it depends on cloudOpen having run first.
		newFolderName = (EditText) entryView
				.findViewById(R.id.dialog_newFolderEditText);
	}

	/**
	 * Lists the children of parFile (null for the cloud root) in selectedCloud on a background
	 * thread; selectedCloud must already be set. A null result leaves the screen unchanged and
	 * shows a toast.
	 */
	private void getCloudFiles(final CFFile parFile) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				filesInDialog = CFProApiCall.getInstance().getFilesInFolder(
						mContext, cfUser, parFile,
						selectedCloud.getCfCloudId(), false, null);
				((NewFilesActivity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (filesInDialog != null) {
							displayFilesUI(filesInDialog);
						}
						else {
							Toast.makeText(mContext, "no files in drive", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();

	}

	/**
	 * Replaces the account list and its buttons with the file grid and wires the grid's actions;
	 * it is called again for each folder opened.
	 */
	private void displayFilesUI(final List<CFFile> filesInDialog) {
		
		lv.setVisibility(View.GONE);
		cloudView.findViewById(R.id.cf_dialog_2button).setVisibility(View.GONE);
		cloudView.findViewById(R.id.fileitems_ll).setVisibility(View.VISIBLE); 
		fileGridViewAdapter = new FileGridViewAdapter(mContext,  R.layout.grid_item, filesInDialog);
		((GridView) cloudView.findViewById(R.id.fileitems_gridView)).setAdapter(fileGridViewAdapter);
		((GridView) cloudView.findViewById(R.id.fileitems_gridView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Any tapped item, file or folder, becomes the upload and new-folder target, and
				// its children are fetched.
				newFolderParentFile = filesInDialog.get(position);			
				getCloudFiles(filesInDialog.get(position));
			}
		});
		
		FileItemPageClickListener fileItemPageClickListener = new FileItemPageClickListener();
		cloudView.findViewById(R.id.file_cancel).setOnClickListener(fileItemPageClickListener);
		cloudView.findViewById(R.id.file_newFolder).setOnClickListener(fileItemPageClickListener);
		cloudView.findViewById(R.id.file_upload).setOnClickListener(fileItemPageClickListener);
		
	}

	/**
	 * Uploads each chosen path in turn on one background thread, then dismisses the dialog once
	 * all calls have returned; results are only printed.
	 */
	private void doUploadFiles(final boolean isInsideFolder) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (String eachFilePath : seletedFilePaths) {
					CFFile uploadedFile = null;
					// True targets the folder given to the constructor and its cloud; false
					// targets newFolderParentFile (or the root when null) in selectedCloud.
					if(isInsideFolder) {
						uploadedFile = CFProApiCall.getInstance().uploadFile(
								mContext,cfUser, parentFile != null ? parentFile.getCfFileId() : null,
										parentFile.getCloudId(), eachFilePath);
					} else{
						uploadedFile = CFProApiCall.getInstance().uploadFile(
								mContext,cfUser, newFolderParentFile != null ? newFolderParentFile.getCfFileId() : null,
										selectedCloud.getCfCloudId(), eachFilePath);
					}					
					
					System.out.println("uploadedFile = "+ uploadedFile);
				}
				((NewFilesActivity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismiss();

					}
				});
			}
		}).start();
	}

	/**
	 * Keeps each cloud whose cloud name is a prefix of the group name, and wraps each as a
	 * one-cloud group named by its account display name. For example, a group "Alpha" keeps clouds
	 * named "Alpha" and skips one named "Beta". The header text ends up as the last kept cloud's
	 * name.
	 */
	public List<GroupedCloud> getAvailableClouds(GroupedCloud groupedCloud) {
		innerClouds.clear();
		for (CFCloud cfCloud : groupedCloud.getCfClouds()) {
			if (groupedCloud.getName().startsWith(cfCloud.getCloudName())) {
				List<CFCloud> listCfCloud = new ArrayList<CFCloud>();
				listCfCloud.add(cfCloud);
				innerClouds.add(new GroupedCloud(AdapterUtil
						.getCloudIconResourceId(cfCloud.getCloudName()),
						cfCloud.getUserDisplayName(), listCfCloud));
				cloudParentName.setText(cfCloud.getCloudName());
			}
		}
		return innerClouds;
	}

	/**
	 * Shared by both cancel buttons and the entry OK button; every cancel closes the whole dialog.
	 */
	private class ButtonOnClickListener implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_2button_cancel:
				dismiss();
				break;

			case R.id.dialog_2button_ok:
				// The text-entry panel is hidden before the folder is requested.
				entryView.setVisibility(View.GONE);
				doCreateFolder();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * An empty name only shows a toast; otherwise the folder is created under the current target
	 * folder.
	 */
	private void doCreateFolder() {

		if (!TextUtils.isEmpty(newFolderName.getText().toString())) {
			createFolderInMoveDialog1(newFolderName.getText().toString(), newFolderParentFile, selectedCloud!= null ? selectedCloud.getCfCloudId(): null, false);
		} else {
			Toast.makeText(mContext, "u entered empty name ",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Creates the folder on a background thread; on success it is inserted at index 0 of the
	 * grid's data and the adapter is refreshed, so it shows first without a new listing. The
	 * adapter must already exist, so displayFilesUI has to have run.
	 */
	private void createFolderInMoveDialog1(final String folderName,
			final CFFile atCFFile, final String cloudId, final boolean isInMoveCopy) {
		new Thread(new Runnable() {
			CFFile cfCreatedFolder = null;
			@Override
			public void run() {

				// When no folder is targeted, an empty string is sent as the parent id.
				cfCreatedFolder = CFProApiCall.getInstance().createFolder(mContext, atCFFile != null ? atCFFile.getCfFileId() : "" ,folderName, selectedCloud.getCfCloudId(), cfUser);
				System.out.println("cfCreatedFolder = "+ cfCreatedFolder);
				((NewFilesActivity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(cfCreatedFolder != null) {
							List<CFFile> data = fileGridViewAdapter.getData();
							data.add(0, cfCreatedFolder);
							filesInDialog = data;
							fileGridViewAdapter.refreshAdapter(data);
						} else{
							Toast.makeText(mContext, R.string.unable_folder_created	, Toast.LENGTH_SHORT).show();
						}
					}
				});								

			}
		}).start();
	}

	/**
	 * Handles both cloud list levels: a grouped tap opens a group's accounts, and an ungrouped tap
	 * picks an account and loads its root files.
	 */
	private class CloudListViewClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		private boolean isGrouped = false;

		public CloudListViewClickListener(boolean isGrouped) {
			this.isGrouped = isGrouped;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// The back arrow listener is replaced on each tap, so it always returns one level up
			// from the current view.
			if (isGrouped) {
				((LinearLayout) findViewById(R.id.cloudParent_ll))
						.setVisibility(View.VISIBLE);
				cloudParentName.setVisibility(View.VISIBLE);
				innerClouds = getAvailableClouds(groupedClouds.get(position));
				lv.setAdapter(new CloudNosListViewAdapter(mContext,
						R.layout.list_item_move, innerClouds));
				lv.setOnItemClickListener(new CloudListViewClickListener(false));
				((ImageView) findViewById(R.id.cloudParent_back))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								lv.setAdapter(new CloudNosListViewAdapter(
										mContext, R.layout.list_item_move,
										groupedClouds));
								lv.setOnItemClickListener(new CloudListViewClickListener(
										true));
								((LinearLayout) findViewById(R.id.cloudParent_ll))
										.setVisibility(View.GONE);
							}
						});
			} else {
				// Each inner entry wraps exactly one cloud, so index 0 is the chosen account.
				GroupedCloud gCloud = innerClouds.get(position);
				selectedCloud = gCloud.getCfClouds().get(0);
				Toast.makeText(mContext,
						"u selected " + gCloud.getName() , Toast.LENGTH_SHORT).show();
				cloudParentName.setText(selectedCloud.getUserDisplayName());
				((ImageView) findViewById(R.id.cloudParent_back))
						.setOnClickListener(new View.OnClickListener() {
							// Going back from the file grid restores the account list and its
							// buttons and hides the grid.
							@Override
							public void onClick(View v) {
								lv.setAdapter(new CloudNosListViewAdapter(
										mContext, R.layout.list_item_move,
										innerClouds));
								lv.setOnItemClickListener(new CloudListViewClickListener(
										false));
								cloudParentName.setText(selectedCloud
										.getCloudName());
								lv.setVisibility(View.VISIBLE);
								cloudView.findViewById(R.id.cf_dialog_2button).setVisibility(View.VISIBLE);
								cloudView.findViewById(R.id.fileitems_ll).setVisibility(View.GONE);
							}
						});
				// Target folder is reset here, so a folder tapped in an earlier cloud is not kept.
				newFolderParentFile = null;
				getCloudFiles(null);

			}

		}

	}

	/**
	 * Dispatches the media grid's buttons by id.
	 */
	private class MediaSelectClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.media_cancel:
				dismiss();
				break;

			case R.id.media_selectall:
				// Directories, including "Up", are never selected; selectAll is called once for
				// each file index.
				if (mediaItems != null) {
					for (int i = 0; i < mediaItems.size(); i++) {
						MediaUploadItem item = mediaItems.get(i);
						if (!item.isDirectory()) {
							uploadItemGridViewAdapter.selectAll(i);							
						}
					}
				}
				break;

			case R.id.media_next:
				// Maps the adapter's selected ids to file paths using the adapter's current items.
				seletedFilePaths = AdapterUtil.getSelectedFilePaths(
						uploadItemGridViewAdapter.getSelectedIds(),
						uploadItemGridViewAdapter.getData());
				// A folder given at construction means no cloud choice is needed.
				if (parentFile != null) {
					doUploadFiles(true);
				} else {
					uploadTypeSelectView.setVisibility(View.GONE);
					cloudView.setVisibility(View.VISIBLE);
					// Looked up before cloudOpen because getAvailableClouds and the list listeners
					// write to it.
					cloudParentName = (TextView) cloudView
							.findViewById(R.id.cloudParentName);
					cloudOpen();
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Lists path in an AlertDialog; tapping a directory or "Up" changes path and opens a fresh
	 * dialog for the new level. With no listing it returns a created, unshown dialog with no title
	 * or items.
	 */
	public Dialog showFilePickerDialog() {
		loadFileList();
		AlertDialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		if (fileList == null) {
			Log.e(TAG, "No files loaded");
			return builder.create();
		}
		builder.setTitle("Choose your file");

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A tap on a plain file only records its name in chosenFile; no dialog follows.
				chosenFile = fileList[which].file;
				File sel = new File(path + "/" + chosenFile);
				if (sel.isDirectory()) {
					firstLvl = false;
					// Adds chosen directory to list
					dirHistory.add(chosenFile);
					fileList = null;
					path = new File(sel + "");
					loadFileList();
					showFilePickerDialog();
					Log.d(TAG, path.getAbsolutePath());
				}
				// Checks if 'up' was clicked
				else if (chosenFile.equalsIgnoreCase("up") && !sel.exists()) {
					String s = dirHistory.remove(dirHistory.size() - 1);
					// path is cut before the last occurrence of the popped name; for example
					// "/storage/emulated/0/Music" with "Music" popped gives
					// "/storage/emulated/0/", which File stores as "/storage/emulated/0".
					path = new File(path.toString().substring(0,
							path.toString().lastIndexOf(s)));
					fileList = null;
					// if there are no more directories in the list, then
					// its the first level
					if (dirHistory.isEmpty()) {
						firstLvl = true;
					}
					loadFileList();
					showFilePickerDialog();
					Log.d(TAG, path.getAbsolutePath());
				}
			}
		});
		dialog = builder.show();
		return dialog;
	}

	/**
	 * Handles a tapped directory item for the media grid: "Up" pops history and moves path to its
	 * parent, and a directory moves path into itself. Both then relist path; any other item gives
	 * an empty list, which the caller reports with a toast.
	 */
	private List<MediaUploadItem> loadAllLocalFiles(MediaUploadItem selectedFile) {
		List<MediaUploadItem> items = new ArrayList<MediaUploadItem>();
		File sel = new File(path + "/" + selectedFile.getFileName());
		if ("Up".equalsIgnoreCase(selectedFile.getFileName()) && !sel.exists()) {
			dirHistory.remove(dirHistory.size() - 1);
			if (dirHistory.isEmpty()) {
				firstLvl = true;
			}
			path = path.getParentFile();
			return loadAllLocalFiles();
		}
		if (sel.isDirectory()) {
			firstLvl = false;
			// Adds chosen directory to list
			dirHistory.add(chosenFile);
			fileList = null;
			path = new File(sel + "");
			items = loadAllLocalFiles();
		}
		return items;
	}

	/**
	 * Lists non-hidden files and folders in path as grid items holding the full path, marking
	 * folders with the folder icon and directory flag. Off the root, a synthetic "Up" directory
	 * item is put first: a folder holding "a.txt" and "Pics" gives three items, "Up" at index 0.
	 */
	private List<MediaUploadItem> loadAllLocalFiles() {
		if (path.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					File sel = new File(dir, filename);
					return ((sel.isFile() || sel.isDirectory())
							&& !sel.isHidden());
				}
			};

			// File.list returns null if path cannot be read; that is listed as an empty folder.
			String[] fList = path.list(filter);
			if (fList == null) {
				fList = new String[0];
			}
			localFileList = new ArrayList<MediaUploadItem>(fList.length);
			for (int i = 0; i < fList.length; i++) {
				// Convert into file path
				localFileList.add(i, new MediaUploadItem(path + "/" + fList[i],
						R.drawable.file_icon));
				File sel = new File(path, fList[i]);
				if (sel.isDirectory()) {
					localFileList.get(i).setFileResId(R.drawable.folder_icon);
					localFileList.get(i).setDirectory(true);
				}
			}
			if (!firstLvl) {
				MediaUploadItem upItem = new MediaUploadItem("Up", R.drawable.upload_icon); 
				upItem.setDirectory(true);
						localFileList.add(0, upItem);
			}
		}
		return localFileList;
	}

	/**
	 * Builds fileList and its adapter for the current path. If path is missing, fileList stays as
	 * it was, possibly null, and no adapter is built on a null list.
	 */
	private void loadFileList() {
		Log.i(TAG, "sdcard path : " + path.getAbsolutePath());
		if (path.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					File sel = new File(dir, filename);
					return ((sel.isFile() || sel.isDirectory())
							&& !sel.isHidden());
				}
			};

			String[] fList = path.list(filter);
			if (fList == null) {
				fList = new String[0];
			}
			// Each name becomes a file entry first, and directories are then switched to the
			// folder icon.
			fileList = new Item[fList.length];
			for (int i = 0; i < fList.length; i++) {
				fileList[i] = new Item(fList[i], R.drawable.file_icon);
				File sel = new File(path, fList[i]);
				if (sel.isDirectory()) {
					fileList[i].icon = R.drawable.folder_icon;
					Log.d("DIRECTORY", fileList[i].file);
				} else {
					Log.d("FILE", fileList[i].file);
				}
			}
			if (!firstLvl) {
				// The entries are shifted up one place to make room for "Up"; with three entries
				// temp holds four, and "Up" is at index 0.
				Item temp[] = new Item[fileList.length + 1];
				for (int i = 0; i < fileList.length; i++) {
					temp[i + 1] = fileList[i];
				}
				temp[0] = new Item("Up", R.drawable.upload_icon);
				fileList = temp;
			}
		} else {
			Log.e(TAG, "path does not exist");
		}
		if (fileList == null) {
			return;
		}

		// getView inflates a fresh row every time and uses the inflater field, so this adapter
		// needs the constructor that sets it.
		adapter = new ArrayAdapter<Item>(mContext, R.layout.upload_item, fileList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// creates view
				View view = inflater.inflate(R.layout.upload_item, null);
				Item item = getItem(position);

				// folder icon for directories and "Up", file icon otherwise
				LinearLayout ll = (LinearLayout) view
						.findViewById(R.id.uploadItem_ll);
				ImageView icon = (ImageView) ll.findViewById(R.id.icon);
				if (item.icon == R.drawable.upload_icon
						|| item.icon == R.drawable.folder_icon) {
					icon.setImageResource(R.drawable.icon_folder);
				} else {
					icon.setImageResource(R.drawable.file_icon);
				}
				TextView textView = (TextView) ll.findViewById(R.id.name);
				textView.setText(item.file);

				return view;
			}
		};

	}
	
	/**
	 * Handles the file grid's buttons: cancel closes the dialog, new-folder opens the name entry
	 * panel, and upload sends the chosen files to the current cloud folder.
	 */
	private class FileItemPageClickListener implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.file_cancel:
				dismiss();
				break;

			case R.id.file_newFolder:
				Toast.makeText(mContext, "clicked on file_newFolder ",
						Toast.LENGTH_SHORT).show();
				// The entry panel's OK button then leads to doCreateFolder through
				// ButtonOnClickListener.
				entryView.setVisibility(View.VISIBLE);
				break;

			case R.id.file_upload:
				// False targets newFolderParentFile in selectedCloud rather than the constructor's
				// folder.
				doUploadFiles(false);
				break;

			default:
				break;
			}
		}

	}
}
