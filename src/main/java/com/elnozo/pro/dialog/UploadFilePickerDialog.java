/*
 * Lets the user pick local files, photos or videos and upload them to a cloud folder. onCreate
 * shows an upload-type list, and choosing a type has loadPhotonVideo fill a selectable grid,
 * either from MediaStore queries or from a listing of the shared `path` directory. The next button
 * copies the grid's selected paths into seletedFilePaths. It uploads at once when the dialog was
 * given a parent folder or cloud; otherwise it opens a cloud browser (cloudOpen,
 * showGroupedClouds, getCloudFiles) to choose the cloud and folder that doUploadFiles sends to.
 * Network calls run on plain threads and post UI work back through runOnUiThread, so mContext must
 * be a NewBaseActivity, and a NewFilesActivity on some paths. A separate AlertDialog list picker
 * (loadFileList, showFilePickerDialog) walks folders using path, folderNames and firstLvl.
 */
package com.elnozo.pro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.andreabaccega.formedittextvalidator.RegexpValidator;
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
import com.elnozo.pro.fragment.AllFilesFragment;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.util.AdapterUtil;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.validation.FieldLengthValidator;
import com.elnozo.pro.view.RobotoBoldTextView;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.webservice.HttpMultipartPost;
import com.elnozo.pro.widget.FormEditText;

import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class UploadFilePickerDialog extends Dialog{
	 /**
	  * Name of the entry last clicked in the list picker. The grid folder loaders also push it
	  * onto folderNames, where it may still be null.
	  */
	 private String chosenFile;
	 private Item[] fileList;
	 /**
	  * Current local directory, shared by the grid browser and the list picker. Every listing
	  * method reads it and each folder move rewrites it. java.io.File drops the trailing "/", so
	  * its string equals the bare storage root.
	  */
	 private File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
	 private ArrayAdapter<Item> adapter;
	 /**
	  * Stack of folder names entered in the list picker. The "Up" entry pops the last one and
	  * trims path at that name.
	  */
	 ArrayList<String> folderNames=new ArrayList<String>();
	 /**
	  * True while the list picker is at its starting folder. loadFileList prepends the "Up" entry
	  * only when this is false.
	  */
	 private Boolean firstLvl=true;
	 private Button cancelButton;
	private String TAG =UploadFilePickerDialog.class.getName();	
	/**
	 * Set only by the four-argument constructor. When it or inCloud is non-null, the next button
	 * reads "Upload" and the upload skips the cloud browser.
	 */
	private CFFile parentFile = null;
	private CFUser cfUser = null;
	private CFCloud inCloud = null;
	private LayoutInflater inflater;
	private ListView lv=null;
	private List<CFCloud> cfClouds = null;
	/**
	 * Top-level cloud groups shown first in the cloud browser. They are filled on a worker thread
	 * and bound on the UI thread.
	 */
	private List<GroupedCloud> groupedClouds = new ArrayList<GroupedCloud>();
	/**
	 * Single-account rows for the group that is open. getAvailableClouds clears this same list and
	 * refills it in place.
	 */
	private List<GroupedCloud> innerClouds = new ArrayList<GroupedCloud>();
	private TextView cloudParentName = null;
	/**
	 * Target cloud for uploads and new folders. It is chosen in the browser or copied from
	 * inCloud.
	 */
	private CFCloud selectedCloud = null;
	private View upload_media_ll;
	private View upload_media_buttons_ll;
	
	private LinearLayout uploadTypeSelectView=null;
	private ListView uploadType_listView = null;
	
	private GridView uploaditems_gridView = null;
	private UploadItemGridViewAdapter uploadItemGridViewAdapter = null;
	/**
	 * Local paths to upload. The next button replaces the list, and picking an upload type clears
	 * it.
	 */
	private List<String> seletedFilePaths = new ArrayList<String>();
	Item lItem1=null;
	Item lItem2=null;
	Item lItem3=null;
	/**
	 * Most recent directory listing. loadAllLocalFiles returns this very object, so if path does
	 * not exist the previous listing, or null, comes back.
	 */
	private List<MediaUploadItem> localFileList;
	private LinearLayout cloudView=null;
	private LinearLayout entryView=null;
	private Button entryCancel;
	private Button entryOk;
	private FormEditText newFolderName;
	private Button cloudCancel;
	private Button cloudOk;
	FileGridViewAdapter fileGridViewAdapter=null;
	List<CFFile> filesInDialog=null;
	/**
	 * Cloud folder open in the browser grid; null means the root of selectedCloud. It is the
	 * upload target, the parent for new folders and the start point for back navigation.
	 */
	CFFile newFolderParentFile=null;
	private ImageView uploadType_back=null;
	private RobotoBoldTextView uploadTypeTitle=null;
	private String workspaceId = null;

	/**
	 * Holds the id of the open cloud folder while the upload and new-folder checks split it.
	 */
	String encodedstring;
	public Context mContext;
	/**
	 * Builds the dialog for uploading into a known folder or cloud. No views exist until onCreate
	 * runs.
	 */
	public UploadFilePickerDialog(Context context, CFCloud inCloud, CFFile parentFile, CFUser cfUser){
			super(context);
			this.mContext = context;
			this.inCloud = inCloud;
			this.parentFile = parentFile;
			this.cfUser = cfUser;
	}
	
	/**
	 * Sets only the context and the inflater used for the list picker's rows. parentFile and
	 * inCloud stay null, so the next button leads into the cloud browser.
	 */
	public UploadFilePickerDialog(Context context,LayoutInflater inflater){
		super(context);
		this.mContext = context;
		
		this.inflater = inflater;
	}
	
	public String getWorkspaceId() {
		return workspaceId;
	}

	/**
	 * When non-null, doUploadFiles hands this id to the multipart post, and doUploadFiles1 adds
	 * the uploaded files to that workspace.
	 */
	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so these two
		// calls cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cf_dialog_upload);
		uploadTypeSelectView = (LinearLayout)findViewById(R.id.uploadTypeSelect);
		cancelButton = (Button) findViewById(R.id.cancel_Button);
		uploadTypeSelectView.setVisibility(View.VISIBLE);
		uploadType_listView = (ListView) uploadTypeSelectView.findViewById(R.id.uploadType_listView);
		upload_media_ll = uploadTypeSelectView.findViewById(R.id.upload_media_ll);
		upload_media_buttons_ll = uploadTypeSelectView.findViewById(R.id.upload_media_buttons_ll);
		uploaditems_gridView = (GridView) uploadTypeSelectView.findViewById(R.id.uploaditems_gridView);
		uploadType_back=(ImageView)uploadTypeSelectView.findViewById(R.id.uploadType_back);
		uploadTypeTitle=(RobotoBoldTextView)uploadTypeSelectView.findViewById(R.id.uploadTypeTitle);
		
		
		
		// The media grid and its buttons stay hidden until a type is picked; only the type list
		// shows at first.
		upload_media_ll.setVisibility(View.GONE);
		upload_media_buttons_ll.setVisibility(View.GONE);
		List<Item> uploadTypeItems = new ArrayList<Item>();
		// Order matters: list positions 0, 1 and 2 map to the Files, Photos and default Videos
		// cases in loadPhotonVideo.
		lItem1=new Item("Add Files", R.drawable.icon_file_black);
		lItem2=new Item("Add Photos", R.drawable.ic_action_camera);
		lItem3=new Item("Add Videos", R.drawable.ic_action_video);
		uploadTypeItems.add(lItem1);
		uploadTypeItems.add(lItem2);
		uploadTypeItems.add(lItem3);
		
		UploadSelectClickListener uploadSelectClickListener = new UploadSelectClickListener();
		// Calling findViewById on the button with its own id returns the button itself.
		cancelButton.findViewById(R.id.cancel_Button).setOnClickListener(uploadSelectClickListener);
		uploadType_listView.setAdapter(new UploadTypeListViewAdapter(mContext, R.layout.upload_type_list_item, uploadTypeItems));
		uploadType_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The media button row has its own cancel, so this one is hidden. The old
				// selection is cleared before the grid is filled.
				cancelButton.setVisibility(View.GONE);
				seletedFilePaths.clear();
				loadPhotonVideo(position);
			}
		});
		// Looked up here but shown only later, by the next button and by the new-folder button.
		cloudView=(LinearLayout)findViewById(R.id.cloudSelect);
		entryView=(LinearLayout)findViewById(R.id.enterText);
		entryView.setBackgroundColor(Color.LTGRAY);

	}	
	
	/**
	 * Items the grid currently shows. Folder navigation replaces it, and the cancel and next
	 * buttons clear it and set it to null.
	 */
	List<MediaUploadItem> mediaItems=null;
	
	/**
	 * Swaps the type list for the media grid and fills the grid for the chosen type. For example,
	 * pos 1 queries external images and titles the page "Photos". Every call builds a new adapter,
	 * so earlier selections are dropped. It also wires the grid and button listeners.
	 */
	private void loadPhotonVideo(int pos) {
		uploadType_listView.setVisibility(View.GONE);
		upload_media_ll.setVisibility(View.VISIBLE);
		upload_media_buttons_ll.setVisibility(View.VISIBLE);
		mediaItems = new ArrayList<MediaUploadItem>();
		
		switch(pos) {
		case 0://Files
				uploadType_back.setVisibility(View.GONE);
				uploadTypeTitle.setText("Files");
				// Lists the current `path`, which starts at the storage root, with folders marked
				// so that tapping them drills in.
				mediaItems = loadAllLocalFiles();
				break;
		case 1://Photos
				uploadType_back.setVisibility(View.GONE);
				uploadTypeTitle.setText("Photos");
				ContentResolver contentResolver = ((NewBaseActivity)mContext).getContentResolver();
				String[] columns = {MediaStore.Images.ImageColumns.DATA,MediaStore.Images.ImageColumns._ID};

				// Sorting by _ID descending puts the most recently added images first.
				String orderBy = MediaStore.Images.Media._ID + " DESC";
				Cursor imagecursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				    	          columns, null,null, orderBy);

				// The _ID column index is read once before the loop; the DATA index is looked up
				// again on every row.
				int image_column_index = imagecursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
				int count = imagecursor.getCount();

				for (int i = 0; i < count; i++) {
				    imagecursor.moveToPosition(i);
				    long	imageId = imagecursor.getLong(image_column_index);
				    int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
				    MediaUploadItem mediaUploadItem = new MediaUploadItem();
				    // Type 1 marks photos here and type 2 marks videos in the default branch.
				    mediaUploadItem.setFileType(1);
				    mediaUploadItem.setFilePath(imagecursor.getString(dataColumnIndex));
				    mediaUploadItem.setId(imageId);
				    mediaItems.add(mediaUploadItem);
				}
				imagecursor.close();
				break;
		default: 
				uploadType_back.setVisibility(View.GONE);
				uploadTypeTitle.setText("Videos");
				
				ContentResolver contentResolver1 = ((NewBaseActivity)mContext).getContentResolver();
				String[] columns1 = {MediaStore.Video.VideoColumns.DATA,MediaStore.Video.VideoColumns._ID};
						
				
				String orderBy1 = MediaStore.Video.Media._ID + " DESC";
				Cursor videoCursor = contentResolver1.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				    			          columns1, null,null, orderBy1);
						
				int image_column_index1 = videoCursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);
				int count1 = videoCursor.getCount();
						
				for (int i = 0; i < count1; i++) {
				       videoCursor.moveToPosition(i);
				       long	imageId = videoCursor.getLong(image_column_index1);
				       int dataColumnIndex1 = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
				       MediaUploadItem mediaUploadItem = new MediaUploadItem();
				       mediaUploadItem.setFileType(2);
				       mediaUploadItem.setFilePath(videoCursor.getString(dataColumnIndex1));
				       mediaUploadItem.setId(imageId);
				       mediaItems.add(mediaUploadItem);
				}
				videoCursor.close();
				break;
		}
		uploadItemGridViewAdapter = new UploadItemGridViewAdapter(mContext, R.layout.grid_upload_item, mediaItems);
		uploaditems_gridView.setAdapter(uploadItemGridViewAdapter);
		/**
		 * This click listener handles like to
		 * 1. Load internal file structure
		 * 2. Select image, video etc
		 */
		uploaditems_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
				// Tapping a folder lists it through loadAllLocalFiles(item), which moves path. An
				// empty folder leaves the current grid and shows a toast.
				if(mediaItems.get(position).isDirectory()) {
					List<MediaUploadItem> mediaItems1 = loadAllLocalFiles(mediaItems.get(position));
					if(mediaItems1!=null && mediaItems1.size()>0){
						mediaItems = mediaItems1;
						uploadItemGridViewAdapter = new UploadItemGridViewAdapter(mContext, R.layout.grid_upload_item, mediaItems);
						uploaditems_gridView.setAdapter(uploadItemGridViewAdapter);
					}else{
						Toast.makeText(mContext, "No Files in the Folder ", Toast.LENGTH_SHORT).show();
					}
				}else{
					// Tapping a file toggles its selection in the adapter, which the next button
					// later reads through getSelectedIds.
					uploadItemGridViewAdapter.toggleSelection(position);
				}
			}
		});
		
		MediaSelectClickListener mediaSelectClickListener = new MediaSelectClickListener();
		upload_media_buttons_ll.findViewById(R.id.media_cancel).setOnClickListener(mediaSelectClickListener);
		upload_media_buttons_ll.findViewById(R.id.media_selectall).setOnClickListener(mediaSelectClickListener);
		// With a known target, the next button's text and content description become "Upload".
		// MediaSelectClickListener checks the description, not the text.
		if(parentFile!=null || inCloud!=null) {
			((Button)upload_media_buttons_ll.findViewById(R.id.media_next)).setText("Upload");
			((Button)upload_media_buttons_ll.findViewById(R.id.media_next)).setContentDescription("Upload");
		}
		upload_media_buttons_ll.findViewById(R.id.media_next).setOnClickListener(mediaSelectClickListener);
	}	
	
	/**
	 * Shows the cloud list with the folder header hidden, loads the user's clouds on a worker
	 * thread and binds them on the UI thread. It also wires the two button rows and sets up the
	 * new-folder form in entryView.
	 */
	private void cloudOpen() {
		cloudView.setVisibility(View.VISIBLE);
		 lv = (ListView)findViewById(R.id.dialog_listView);
		((LinearLayout)findViewById(R.id.cloudParent_ll)).setVisibility(View.GONE);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The network call runs off the main thread. groupedClouds is assigned here and
				// read by the posted runnable.
				cfClouds = CFProApiCall.getInstance().getAllClouds(mContext, cfUser);
				groupedClouds = CFUtil.getGroupedClouds(cfClouds);
				((NewBaseActivity)mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						lv.setAdapter(new CloudNosListViewAdapter(mContext, R.layout.list_item_move, groupedClouds));
						lv.setOnItemClickListener(new CloudListViewClickListener(true));	
					}
				});
			}
		}).start();
		entryCancel=(Button)entryView.findViewById(R.id.dialog_2button_cancel);
		entryOk=(Button)entryView.findViewById(R.id.dialog_2button_ok);
		entryOk.setText("Create");
		cloudCancel=(Button)cloudView.findViewById(R.id.dialog_2button_cancel);
		cloudOk=(Button)cloudView.findViewById(R.id.dialog_2button_ok);
		// Both cloud-list buttons share OkButtonOnClickListener: cancel dismisses, and OK only
		// shows a hint, because a cloud is chosen by tapping a row.
		cloudCancel.setOnClickListener(new OkButtonOnClickListener());
		cloudOk.setOnClickListener(new OkButtonOnClickListener());
		// Built with true so that cancel only closes the form. The OK listener keeps the default
		// false, which matters only for cancel.
		entryCancel.setOnClickListener(new ButtonOnClickListener(true));
		entryOk.setOnClickListener(new ButtonOnClickListener());
		newFolderName=(FormEditText)entryView.findViewById(R.id.dialog_newFolderEditText);
		// Names must be 1 to 256 characters long and use only letters, digits, space, underscore,
		// dot and hyphen. For example, "My Docs_1" passes and "a/b" fails. testValidity in
		// ButtonOnClickListener runs these checks.
		newFolderName.addValidator(new FieldLengthValidator("Folder name", 1, 256));
		newFolderName.addValidator(new RegexpValidator("Please enter a valid folder name", "^[A-Za-z0-9 _.-]+$"));
		newFolderName.requestFocus();
	}
	
	/**
	 * Opens the group at position as a list of single accounts and shows the header. The back icon
	 * is bound to restore the top-level group list.
	 */
	private void showGroupedClouds(int position) {
		((LinearLayout)findViewById(R.id.cloudParent_ll)).setVisibility(View.VISIBLE);
		cloudParentName.setVisibility(View.VISIBLE);
		// getAvailableClouds also writes the last matching cloud name into the header.
		innerClouds = getAvailableClouds(groupedClouds.get(position));
		lv.setAdapter(new CloudNosListViewAdapter(mContext, R.layout.list_item_move,innerClouds, false));
		lv.setOnItemClickListener(new CloudListViewClickListener(false));
		
		((ImageView)findViewById(R.id.cloudParent_back)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lv.setAdapter(new CloudNosListViewAdapter(mContext, R.layout.list_item_move, groupedClouds));
				lv.setOnItemClickListener(new CloudListViewClickListener(true));
				((LinearLayout)findViewById(R.id.cloudParent_ll)).setVisibility(View.GONE);
			}
		});
	}
	
	
	/**
	 * With isGrouped true, rows are groups and a tap opens the group. With false, rows are single
	 * accounts and a tap selects that cloud and loads its root files.
	 */
	private class CloudListViewClickListener implements AdapterView.OnItemClickListener {
		
		private boolean isGrouped = false;

		public CloudListViewClickListener(boolean isGrouped) {
			this.isGrouped = isGrouped;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
				if(isGrouped) {
					showGroupedClouds(position);
				}else {
					GroupedCloud gCloud = innerClouds.get(position);
					// Every inner row built by getAvailableClouds wraps exactly one CFCloud, so
					// index 0 is that account.
					selectedCloud = gCloud.getCfClouds().get(0);
					cloudParentName.setText(selectedCloud.getUserDisplayName());
					((ImageView)findViewById(R.id.cloudParent_back)).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							lv.setAdapter(new CloudNosListViewAdapter(mContext, R.layout.list_item_move, innerClouds, false));
							lv.setOnItemClickListener(new CloudListViewClickListener(false));
							cloudParentName.setText(selectedCloud.getCloudName());
							lv.setVisibility(View.VISIBLE);
							cloudView.findViewById(R.id.cf_dialog_2button).setVisibility(View.VISIBLE);
							cloudView.findViewById(R.id.fileitems_ll).setVisibility(View.GONE);
							cloudView.findViewById(R.id.files_buttons_ll).setVisibility(View.GONE);
						}
					});
					// Resets to the root before loading; a null parFile asks for the cloud's
					// top-level files.
					newFolderParentFile = null;
					getCloudFiles(null);
				}
		}
	}
	
	
	/**
	 * Fetches the children of parFile in selectedCloud on a worker thread. A null result shows a
	 * toast and keeps the current view; any list, even an empty one, is shown in the grid.
	 */
	private void getCloudFiles(final CFFile parFile) {	
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				filesInDialog = CFProApiCall.getInstance().getFilesInFolder(mContext, cfUser, parFile, selectedCloud.getCfCloudId(), false, null);
				((NewBaseActivity)mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(filesInDialog!=null) {
							if(parFile!=null)
								cloudParentName.setText(parFile.getObjectName());
							displayFilesUI(filesInDialog);
						}else {
							Toast.makeText(mContext, "no files in drive", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			}
		}).start();
	}
	
	/**
	 * Hides the cloud list and shows the file grid with its buttons. Every tapped entry is opened
	 * as a folder, and the back icon is rebound for folder-level navigation.
	 */
	private void displayFilesUI(final List<CFFile> filesInDialog){
		lv.setVisibility(View.GONE);
		cloudView.findViewById(R.id.cf_dialog_2button).setVisibility(View.GONE);
		cloudView.findViewById(R.id.fileitems_ll).setVisibility(View.VISIBLE);
		cloudView.findViewById(R.id.files_buttons_ll).setVisibility(View.VISIBLE);
		fileGridViewAdapter=new FileGridViewAdapter(mContext,R.layout.grid_item, filesInDialog, true);
		((GridView)cloudView.findViewById(R.id.fileitems_gridView)).setAdapter(fileGridViewAdapter);
		((GridView)cloudView.findViewById(R.id.fileitems_gridView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Set before the fetch so that later uploads and new folders target the folder
				// being opened.
				newFolderParentFile = filesInDialog.get(position);
				getCloudFiles(filesInDialog.get(position));
			}
		});
		((ImageView)findViewById(R.id.cloudParent_back)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inside a folder, back fetches the parent by its getParent id and loads it, still
				// on the worker thread; getCloudFiles starts its own thread. A null result means
				// the root, so the header reverts to the account name.
				if(newFolderParentFile!=null) {
			    	 new Thread(new Runnable() {
							public void run() {
								final CFFile folder = CFProApiCall.getInstance().getFileInfo(mContext, cfUser, newFolderParentFile.getParent());
								newFolderParentFile = folder;
								getCloudFiles(folder);
								((NewFilesActivity)mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(null == folder){
											cloudParentName.setText(selectedCloud.getUserDisplayName());
										}
									}
								});
							}
						}).start();
				}else{
					// At the root, back checks whether the header text names a group. If it does,
					// the top-level group list returns; otherwise the account list reappears.
					int grpPosition = getPositionGroupedCloud(cloudParentName.getText().toString());
					if(grpPosition!=-1){
						lv.setAdapter(new CloudNosListViewAdapter(mContext, R.layout.list_item_move, groupedClouds));
						lv.setOnItemClickListener(new CloudListViewClickListener(true));
						((LinearLayout)findViewById(R.id.cloudParent_ll)).setVisibility(View.GONE);
					}else{
						cloudParentName.setText(selectedCloud.getCloudName());
						lv.setVisibility(View.VISIBLE);
						cloudView.findViewById(R.id.cf_dialog_2button).setVisibility(View.VISIBLE);
						cloudView.findViewById(R.id.fileitems_ll).setVisibility(View.GONE);
						cloudView.findViewById(R.id.files_buttons_ll).setVisibility(View.GONE);
					}
				}
			}
		});

		FileItemPageClickListener fileItemPageClickListener = new FileItemPageClickListener();
		cloudView.findViewById(R.id.file_cancel).setOnClickListener(fileItemPageClickListener);
		cloudView.findViewById(R.id.file_newFolder).setOnClickListener(fileItemPageClickListener);
		cloudView.findViewById(R.id.file_upload).setOnClickListener(fileItemPageClickListener);
	}
	
	/**
	 * Case-insensitive linear search over group names. It returns -1 when no group matches or the
	 * list is null.
	 */
	private int getPositionGroupedCloud(String name){
		if(groupedClouds!=null){
			for(int i=0;i<groupedClouds.size();i++){
				GroupedCloud gc = groupedClouds.get(i);
				if(gc.getName().equalsIgnoreCase(name)){
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Applies one visibility to the three file-page buttons. The new-folder path passes INVISIBLE,
	 * which hides them but keeps their layout space while the form shows.
	 */
	private void openORHideFileViewButtons(int visibleStatus){
		cloudView.findViewById(R.id.file_cancel).setVisibility(visibleStatus); 
		cloudView.findViewById(R.id.file_newFolder).setVisibility(visibleStatus);
		cloudView.findViewById(R.id.file_upload).setVisibility(visibleStatus);
	}
	
	/**
	 * Does nothing when no paths are selected. With isInsideFolder true it targets parentFile's id
	 * and cloud; with false it targets the open cloud folder (null for root) and selectedCloud. It
	 * dismisses right after execute returns.
	 */
	private void doUploadFiles(boolean isInsideFolder){
		if(null != seletedFilePaths && seletedFilePaths.size()>0 ){
			HttpMultipartPost uploadPost = null;
			if(isInsideFolder){
				uploadPost = new HttpMultipartPost(mContext, cfUser, seletedFilePaths, 
						parentFile!=null?parentFile.getCfFileId():null, parentFile.getCloudId());
			}else{
				uploadPost = new HttpMultipartPost(mContext, cfUser, seletedFilePaths, 
						newFolderParentFile!=null?newFolderParentFile.getCfFileId():null, 
								selectedCloud!=null?selectedCloud.getCfCloudId():null);
			}
			if(workspaceId != null) {
				uploadPost.setWorkspaceId(workspaceId);
			}
			uploadPost.execute();
			dismiss();
		}
		
		
	}
	/**
	 * Uploads each selected path in turn on one worker thread and keeps the ids of uploads that
	 * return non-null. If workspaceId is set, those ids are added to the workspace, then the
	 * dialog is dismissed on the UI thread.
	 */
	private void doUploadFiles1(final boolean isInsideFolder){
		new Thread(new Runnable() {
			// Field of the runnable so that the UI-thread runnable can read the result of the
			// workspace call.
			private CFWorkspace uploadedWorkspace = null;
			
			@Override
			public void run() {
				List<String> uploadedFileIds = new ArrayList<String>();
				for(String eachFilePath:seletedFilePaths) {
					CFFile uploadedFile = null;
					if(isInsideFolder){
						uploadedFile = CFProApiCall.getInstance().uploadFile(mContext, cfUser,parentFile!=null?parentFile.getCfFileId():null,parentFile.getCloudId(), eachFilePath);
					}else {
						uploadedFile = CFProApiCall.getInstance().uploadFile(mContext, cfUser, newFolderParentFile!=null?newFolderParentFile.getCfFileId():null, selectedCloud!=null?selectedCloud.getCfCloudId():null, eachFilePath);
					}
					if(uploadedFile!=null){
						uploadedFileIds.add(uploadedFile.getCfFileId());
					}
					System.out.println("uploadedFile = " + uploadedFile);
				}
				if(workspaceId!=null) {
					uploadedWorkspace = CFProApiCall.getInstance().manageFilestoWorkspace(mContext, cfUser, workspaceId, uploadedFileIds, true);
				}
				((NewFilesActivity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismiss();
						if(uploadedWorkspace!=null) {
							Toast.makeText(mContext, mContext.getString(R.string.files_added_workspace)+uploadedWorkspace.getWorkspaceName(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Keeps only the clouds whose name is a prefix of the group name, each wrapped as a one-member
	 * group labelled by its user display name. For example, group "Alpha" keeps a cloud named
	 * "Alpha" but not one named "Beta". Returns the shared innerClouds list.
	 */
	public List<GroupedCloud> getAvailableClouds(GroupedCloud groupedCloud){
		innerClouds.clear();
		for(CFCloud cfCloud: groupedCloud.getCfClouds()) {
			if(groupedCloud.getName().startsWith(cfCloud.getCloudName())) {
				List<CFCloud> listCfCloud = new ArrayList<CFCloud>();
				listCfCloud.add(cfCloud);
				innerClouds.add(new GroupedCloud(AdapterUtil.getCloudIconResourceId(cfCloud.getCloudName()), cfCloud.getUserDisplayName(), listCfCloud));
				cloudParentName.setText(cfCloud.getCloudName());
			}
		}
		return innerClouds;
	}
	
	/**
	 * Handles the new-folder form's buttons. isNewFolderPop stays false with the no-argument
	 * constructor.
	 */
	private class ButtonOnClickListener implements View.OnClickListener {

		private boolean isNewFolderPop;
		
		public ButtonOnClickListener() {}
		
		public ButtonOnClickListener(boolean isNewFolderPop){
			this.isNewFolderPop = isNewFolderPop;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_2button_cancel:
				// From the form, cancel clears the name, hides the form and brings back the file
				// buttons; the other case dismisses the dialog.
				if(isNewFolderPop){
					newFolderName.setText("");
					entryView.setVisibility(View.GONE);
					openORHideFileViewButtons(View.VISIBLE);
				}else{
					dismiss();
				}
				break;
			case R.id.dialog_2button_ok:
				// If validation fails the form stays open and no folder is created.
				if(newFolderName.testValidity()){
					entryView.setVisibility(View.GONE);
					openORHideFileViewButtons(View.VISIBLE);
					doCreateFolder();
				}
				break;
			}
		}

	}
	
	/**
	 * Creates the named folder under the open cloud folder, or at the root when none is open, in
	 * selectedCloud.
	 */
	private void doCreateFolder(){
		if(!TextUtils.isEmpty(newFolderName.getText().toString())) {
			createFolderInMoveDialog1(newFolderName.getText().toString(), newFolderParentFile, selectedCloud!=null?selectedCloud.getCfCloudId():null, false);
		}else {
			Toast.makeText(mContext, R.string.empty_name, Toast.LENGTH_SHORT).show();
		}
	}
	
/**
 * Creates the folder on a worker thread. On success the UI thread inserts it at index 0 of the
 * grid's data so it shows first. If the host is NewFilesActivity, its all-files fragment is also
 * refreshed.
 */
private void createFolderInMoveDialog1(final String folderName, final  CFFile atCFFile, final String cloudId, final boolean isInMoveCopy){
		
		new Thread(new Runnable() {
			CFFile cfCreatedFolder=null;
			public void run() {
				// A null parent folder is sent as an empty id. The cloud id is read from
				// selectedCloud directly rather than from the cloudId argument.
				cfCreatedFolder =  CFProApiCall.getInstance().createFolder(mContext, atCFFile!=null?atCFFile.getCfFileId():"", folderName, selectedCloud.getCfCloudId(), cfUser);
				System.out.println("cfCreatedFolder = " + cfCreatedFolder);
				((NewBaseActivity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
								if(cfCreatedFolder !=null){
									List<CFFile> data = fileGridViewAdapter.getData();
									data.add(0, cfCreatedFolder);
									filesInDialog = data;
									fileGridViewAdapter.refreshAdapter(data);
									Toast.makeText(mContext, "Folder is created successfully", Toast.LENGTH_SHORT).show();
									newFolderName.setText("");
									if(mContext instanceof NewFilesActivity){
										Fragment fragment = ((NewFilesActivity)mContext).getAllFileFragment(mContext);
										if(fragment!=null && fragment instanceof AllFilesFragment){
											((AllFilesFragment) fragment).refreshPageData();
										}
									}
								}else{
									Toast.makeText(mContext, R.string.unable_folder_created, Toast.LENGTH_SHORT).show();
								}
					}
				});
			}
		}).start();
	}

	/**
	 * Handles cancel, new folder and upload on the cloud files page. For clouds whose name
	 * contains a fixed marker, both actions are allowed only in one location named inside the open
	 * folder's id; other clouds allow them directly.
	 */
	private class FileItemPageClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.file_cancel:
				dismiss();
				break;
			case R.id.file_newFolder:
			 	// In the restricted branch, the cloud's root (no open folder) is always refused.
			 	if(selectedCloud!=null && selectedCloud.getCloudName().contains("Orange")) {
			 		if(newFolderParentFile!=null) {
					        encodedstring =newFolderParentFile.getCfFileId(); 
				           // The class [//] matches one slash, and the limit of 3 keeps any
				           // further slashes in the third part. For example, "a/b/c/d" splits into
				           // "a", "b" and "c/d". The third part is Base64-decoded as UTF-8 and
				           // split again on slashes.
				           String[] parts = encodedstring.split("[//]", 3);
				           String firstPart = parts[0]; 
				           String secondPart = parts.length > 1 ? parts[1] : null; 
				           
				           // An id with fewer than three parts is refused with a toast.
				           if(parts.length>2) { 
				           String encoded= parts[2];
				           
				           byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
				           String decoded=null;
						try {
							decoded = new String(decodedBytes, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
				           String[] parts2 = decoded.split("[//]");
				           
				           // The first decoded segment must equal a fixed folder name, ignoring
				           // case. The second must equal one fixed name, chosen by
				           // CFProApiCall.isDev: compared ignoring case in dev and exactly
				           // otherwise. Only then does the form open.
				           if( !( parts2[0].equalsIgnoreCase("mes dossiers partenaires")  )) {
				           if(CFProApiCall.isDev) {
				        	    Toast.makeText(mContext, R.string.cannot_folder_create_Orange, Toast.LENGTH_SHORT).show();
				        	}else if(!CFProApiCall.isDev){
				        	    Toast.makeText(mContext, "Folder Creation is allowed only on ElnoZo location", Toast.LENGTH_SHORT).show();
				        	}  }
				           else { if(parts2.length>1) {
				            	   if(CFProApiCall.isDev){
				       				if(parts2[1].equalsIgnoreCase("Elnozo Dev")) {
				       					entryView.setVisibility(View.VISIBLE);
				           				newFolderName.requestFocus();
				           				openORHideFileViewButtons(View.INVISIBLE);
				       				}
				            	   else {
				           				Toast.makeText(mContext, R.string.cannot_folder_create_Orange, Toast.LENGTH_SHORT).show();
				            	   }
				       			}
				            	   
				            	   else if(!CFProApiCall.isDev){
				           			if( (parts2[1].equals("ElnoZo")))   { 
				           				entryView.setVisibility(View.VISIBLE);
				           				newFolderName.requestFocus();
				           				openORHideFileViewButtons(View.INVISIBLE);
				           				
				           				}
				           			else {
				           				Toast.makeText(mContext, "Folder Creation is allowed only on ElnoZo location", Toast.LENGTH_SHORT).show();
				           			   }  
				           			}}
				           
				           else if(CFProApiCall.isDev){
					       				Toast.makeText(mContext, R.string.cannot_folder_create_Orange, Toast.LENGTH_SHORT).show();
					       	   }
					       	   	else if(!CFProApiCall.isDev){
					       				Toast.makeText(mContext, "Folder Creation is allowed only on ElnoZo location", Toast.LENGTH_SHORT).show();
					       			   }  
					       			} } else
				           
				        	                { Toast.makeText(mContext, R.string.cannot_foldercreate_Orange, Toast.LENGTH_SHORT).show();
						     
							
			                }
			 		}
			 		else { 
			 			Toast.makeText(mContext, R.string.cannot_foldercreate_Orange, Toast.LENGTH_SHORT).show(); }
				
	 		}
			 			else {
			    					// Other clouds skip the checks: the form shows at once and the
			    					// file buttons are hidden.
			    					entryView.setVisibility(View.VISIBLE);
			    					newFolderName.requestFocus();
			    					openORHideFileViewButtons(View.INVISIBLE);
			 			}
				break;
			case R.id.file_upload:
			 	// Runs the same location check as the new-folder case; passing it uploads into the
			 	// open folder.
			 	if(selectedCloud!=null && selectedCloud.getCloudName().contains("Orange")) {
			 		if(newFolderParentFile!=null) {
					        encodedstring =newFolderParentFile.getCfFileId(); 
				           // Same three-part split of the folder id as in the new-folder case.
				           String[] parts = encodedstring.split("[//]", 3);
				           String firstPart = parts[0]; 
				           String secondPart = parts.length > 1 ? parts[1] : null; 
				           
				           if(parts.length>2) { 
				           String encoded= parts[2];
				           
				           byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
				           String decoded=null;
						try {
							decoded = new String(decodedBytes, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
				           String[] parts2 = decoded.split("[//]");
	
				           if( !( parts2[0].equalsIgnoreCase("mes dossiers partenaires")  )) {
				        	if(CFProApiCall.isDev) {
				        	    Toast.makeText(mContext, "File/Folder Upload  allowed only on Elnozo Dev location", Toast.LENGTH_SHORT).show();
				        	}else if(!CFProApiCall.isDev) {
				        	    Toast.makeText(mContext, "File/Folder Upload  allowed only on Elnozo location", Toast.LENGTH_SHORT).show();
				        	}
			 		     }
				          
				           else if( ( parts2[0].equalsIgnoreCase("mes dossiers partenaires")  )) {
				        	   if(parts2.length>1) {
				       		if(CFProApiCall.isDev) {
				       		  
				       				if(parts2[1].equalsIgnoreCase("Elnozo Dev")) {
				       					doUploadFiles(false);
				       				}
				       				else {
				       		    		Toast.makeText(mContext, R.string.cannot_upload_file_Orange, Toast.LENGTH_SHORT).show();
				       				}
				       		   
				       			}
				       	   	else if(!CFProApiCall.isDev){
				       	   		
				       	   		if(parts2[1].equals("ElnoZo")) { 
				       	   		doUploadFiles(false);
				       				}
				       	   		else {
				       	   			Toast.makeText(mContext, "File/Folder Upload  allowed only on ElnoZo location", Toast.LENGTH_SHORT).show();
				       	   		}
				       			}
				       	   }
				           else { if(CFProApiCall.isDev) {
				        	    Toast.makeText(mContext, R.string.cannot_upload_file_Orange, Toast.LENGTH_SHORT).show();
				        	}else if(!CFProApiCall.isDev) {
				        	    Toast.makeText(mContext, "File/Folder Upload  allowed only on ElnoZo location", Toast.LENGTH_SHORT).show();
				        	}  }
				           }
				           }
				           else {
				        	   Toast.makeText(mContext, R.string.cannot_uploadfile_Orange, Toast.LENGTH_SHORT).show();
				           }
			 		}
			 		else {
			 			Toast.makeText(mContext, R.string.cannot_uploadfile_Orange, Toast.LENGTH_SHORT).show();
			 		}
			    		}else{
			    			// Other clouds upload directly into the open folder, or into the root
			    			// when none is open.
			    			doUploadFiles(false);
			 		}
				break;
			}
			
			

		}

	}
	
	/**
	 * Listener for the cloud list's two buttons.
	 */
	private class OkButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_2button_cancel:
				dismiss();
				break;
			case R.id.dialog_2button_ok:
				// OK only reminds the user to choose; the choice itself happens by tapping a cloud
				// row.
				Toast.makeText(mContext, R.string.cloud_to_upload, Toast.LENGTH_SHORT).show();
				break;
			}
		}

	}
	
	/**
	 * Handles cancel, select all and next on the media grid.
	 */
	private class MediaSelectClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.media_cancel:
				// Drops the grid's list before closing.
				if(mediaItems!=null){
					mediaItems.clear();
					mediaItems = null;
				}
				dismiss();
				break;
			case R.id.media_selectall:
				// The button's content description decides the direction, and folder items are
				// skipped. After the loop the description flips and is copied to the text. For
				// example, "Select All" selects every file and the button then reads "Deselect
				// All".
				if(mediaItems!=null && mediaItems.size()>0){
					MediaUploadItem item;
					Button button = (Button)v;
					for(int i=0;i<mediaItems.size();i++){
						item = mediaItems.get(i);
						if(!item.isDirectory()){
							if(button.getContentDescription().toString().equalsIgnoreCase("Select All")){
								uploadItemGridViewAdapter.selectAll(i);
							}else{
								uploadItemGridViewAdapter.deSelectAll(i);								
							}
						}
					}
					if(button.getContentDescription().toString().equalsIgnoreCase("Select All")){
						button.setContentDescription("Deselect All");
					}else{
						button.setContentDescription("Select All");
					}
					button.setText(button.getContentDescription());
				}
				break;
			case R.id.media_next:
				// Selected paths are read from the adapter before mediaItems, the list it shows,
				// is cleared; with nothing selected the list stays.
				seletedFilePaths=AdapterUtil.getSelectedFilePaths(uploadItemGridViewAdapter.getSelectedIds(), uploadItemGridViewAdapter.getData());
				if(seletedFilePaths==null || seletedFilePaths.size()<=0) {
					Toast.makeText(mContext, R.string.files_to_upload, Toast.LENGTH_SHORT).show();
					return;
				}else {
					if(mediaItems!=null) {
						mediaItems.clear();
						mediaItems = null;
					}
					Button nextButton = (Button)v;		
					// Checked in order. A parentFile plus an "Upload" button uploads into that
					// folder. Otherwise inCloud becomes selectedCloud and the upload targets
					// newFolderParentFile, which stays null here because the browser was never
					// opened. With neither, the cloud browser opens.
					if(parentFile!=null && nextButton.getContentDescription().toString().equalsIgnoreCase("Upload")) {
						doUploadFiles(true);
					}else if(inCloud!=null) {
						selectedCloud = inCloud;
						doUploadFiles(false);
					}else {
						uploadTypeSelectView.setVisibility(View.GONE);
						cloudView.setVisibility(View.VISIBLE);
						
						// Must be looked up before cloudOpen, because the list click handlers and
						// getAvailableClouds write to it.
						cloudParentName = (TextView)cloudView.findViewById(R.id.cloudParentName);
						cloudOpen();
					}
				}
				break;
			}
		}
	}

	/**
	 * Used by back navigation, after the caller has already moved path to the parent. At the
	 * storage root the header reads "Files" with no back icon. Below it, back targets selectedFile
	 * and the title is its name. The listing comes from path.
	 */
	private List<MediaUploadItem> loadAllParentFiles(MediaUploadItem selectedFile){
		// Compared as strings; path+"" has no trailing slash once java.io.File has normalized it.
		if(Environment.getExternalStorageDirectory().getAbsolutePath().equalsIgnoreCase(path+"")){
			uploadType_back.setVisibility(View.GONE);
			uploadTypeTitle.setText("Files");
		}else{
			uploadType_back.setVisibility(View.VISIBLE);
			uploadType_back.setOnClickListener(new FileBackClickListener(selectedFile));
			uploadTypeTitle.setText(selectedFile.getFileName());
		}
		List<MediaUploadItem> items = new ArrayList<MediaUploadItem>();
		File sel = new File(path+"");
		if(sel.isDirectory())
		{
			firstLvl=false;
			folderNames.add(chosenFile);
			this.fileList = null;
			path = new File(""+sel);
			items = loadAllLocalFiles();
		}
		return items;
	}
	
	/**
	 * If the item is a directory, path moves there and it is listed; a non-directory yields an
	 * empty list. For a non-empty listing, the back icon is bound to this folder and the title
	 * shows its name.
	 */
	private List<MediaUploadItem> loadAllLocalFiles(MediaUploadItem selectedFile){
		List<MediaUploadItem> items = new ArrayList<MediaUploadItem>();
		File sel = new File(selectedFile.getFilePath());

		if(sel.isDirectory())
		{
			firstLvl=false;
			folderNames.add(chosenFile);
			this.fileList = null;
			path = new File(""+sel);
			items = loadAllLocalFiles();
		}
		if(items.size()>0){
			uploadType_back.setVisibility(View.VISIBLE);
			uploadType_back.setOnClickListener(new FileBackClickListener(selectedFile));
			uploadTypeTitle.setText(selectedFile.getFileName());
		}
		
		return items;
	}
	
	/**
	 * Lists the non-hidden files and folders in path, each wrapped with its full path and folders
	 * flagged. When path does not exist, the previous localFileList is returned unchanged.
	 */
	private List<MediaUploadItem> loadAllLocalFiles() {
		
		if (path.exists())
		{
			FilenameFilter filter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename)
				{
					File sel = new File(dir, filename);
					return (sel.isFile() || sel.isDirectory())&&!sel.isHidden();
				}
			};

			String[] fList = path.list(filter);
			// File.list returns null on an I/O error or when path is not a directory, and this
			// turns that into an empty listing.
			if (fList == null)
				fList = new String[0];
			// A new list on each call, so lists returned earlier are not changed by later
			// listings.
			this.localFileList = new ArrayList<MediaUploadItem>(fList.length);
			for (int i = 0; i < fList.length; i++)
			{
				this.localFileList.add(i, new MediaUploadItem(path + "/"+ fList[i], R.drawable.file_icon));
				File sel = new File(path, fList[i]);
				
				if (sel.isDirectory())
				{
					this.localFileList.get(i).setFileResId(R.drawable.folder_icon);
					this.localFileList.get(i).setDirectory(true);
				}
			}
			
		}
		
		return this.localFileList;
	}
	
	/**
	 * Builds the list picker's Item array from path. Below the top level an "Up" entry is put
	 * first; for example, three entries become an array of four with "Up" at index 0. It then
	 * makes the row adapter.
	 */
	private void loadFileList() {
		Log.i(TAG,"sdcard path : " + path.getAbsolutePath());
		if (path.exists())
		{
			FilenameFilter filter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename)
				{
					File sel = new File(dir, filename);
					return (sel.isFile() || sel.isDirectory())&&!sel.isHidden();
				}
			};

			String[] fList = path.list(filter);
			this.fileList = new Item[fList.length];
			int i=0;
			for (; i < fList.length; i++)
			{
				this.fileList[i] = new Item(fList[i], R.drawable.file_icon);
				File sel = new File(path, fList[i]);
				
				if (sel.isDirectory())
				{
					fileList[i].icon = R.drawable.folder_icon;
					Log.d("DIRECTORY", fileList[i].file);
				}
				else
				{
					Log.d("FILE", fileList[i].file);
				}
			}
			if (!this.firstLvl)
			{
				Item temp[] = new Item[this.fileList.length + 1];
				for (i = 0; i < this.fileList.length; i++)
				{
					temp[i + 1] = this.fileList[i];
				}
				temp[0] = new Item("Up", R.drawable.upload_icon);
				this.fileList = temp;
			}
		}
		else
		{
			Log.e(TAG,"path does not exist");
		}

		// Each row is inflated fresh; folders and the "Up" entry get the folder icon and files get
		// the file icon.
		adapter = new ArrayAdapter<Item>(mContext,R.layout.upload_item, this.fileList) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent){
				View view = inflater.inflate(R.layout.upload_item, null);
				Item item=(Item) getItem(position);
				LinearLayout ll=(LinearLayout)view.findViewById(R.id.uploadItem_ll);
				
				ImageView icon=(ImageView)ll.findViewById(R.id.icon);
				
			if(item.icon==R.drawable.upload_icon || item.icon==R.drawable.folder_icon) {
				icon.setImageResource(R.drawable.icon_folder);
			}
			else
			{
				icon.setImageResource(R.drawable.file_icon);
			}
				TextView textView=(TextView)ll.findViewById(R.id.name);
				textView.setText(item.file);
				return view;
			}
		};
	}
	
	/**
	 * Loads path and shows it in an AlertDialog list. Tapping a folder descends and shows a new
	 * dialog, and tapping "Up" climbs one level. If nothing loaded, it returns a created but
	 * unshown dialog.
	 */
	public Dialog showFilePickerDialog()	
	{
		
		
		loadFileList();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		if(this.fileList == null)
		{
			Log.e(TAG,"No files loaded");
			Dialog dialog = builder.create();
			return (AlertDialog) dialog;
		}

		builder.setTitle("Choose your file");
		builder.setAdapter(this.adapter, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				chosenFile = fileList[which].file;
				File sel = new File(path + "/" + chosenFile);
				// A real folder is handled first, so one named "up" is entered normally rather
				// than treated as the Up entry.
				if (sel.isDirectory())
				{
					firstLvl=false;
					folderNames.add(chosenFile);
					fileList=null;
					path=new File(""+sel);
					
					loadFileList();

					showFilePickerDialog();
					Log.d(TAG, path.getAbsolutePath());

				}
				
				
				else if (chosenFile.equalsIgnoreCase("up") && !sel.exists())
				{
					String s=folderNames.remove(folderNames.size()-1);
					// Cuts path at the last occurrence of the popped name. For example, "/r/a/b"
					// with "b" popped gives "/r/a/", which File then normalises.
					path = new File(path.toString().substring(0,path.toString().lastIndexOf(s)));
					fileList=null;
					if(folderNames.isEmpty())
					{
						firstLvl=true;
					}
					
					loadFileList();

					showFilePickerDialog();
					
					Log.d(TAG, path.getAbsolutePath());
				}
				
			}
		});

		Dialog dialog = builder.show();
		return (AlertDialog) dialog;
	}
	
	/**
	 * Back handler for the grid browser. parentFolder is the folder currently shown; its parent is
	 * computed, wrapped as a folder item and listed.
	 */
	private class FileBackClickListener implements View.OnClickListener {

		private MediaUploadItem parentFolder;
		
		public FileBackClickListener(MediaUploadItem parentFolder){
			this.parentFolder = parentFolder;
		}
		
		@Override
		public void onClick(View v) {
			if(parentFolder!=null){
				// The parent path is found by cutting the full path at the last "/" + name.
				String parentPath = parentFolder.getFilePath().substring(0, parentFolder.getFilePath().lastIndexOf("/"+parentFolder.getFileName()));
				// For example, path "/x/docs/photos" with name "photos" gives "/x/docs".
				path = new File(parentPath);
				
				MediaUploadItem backUploadItem = new MediaUploadItem();
				backUploadItem.setDirectory(true);
				backUploadItem.setFileName(path.getName());
				backUploadItem.setFilePath(path.getAbsolutePath());
				backUploadItem.setFileResId(R.drawable.folder_icon);
				
				List<MediaUploadItem> mediaItems1 = loadAllParentFiles(backUploadItem);
				if(mediaItems1!=null && mediaItems1.size()>0){
					mediaItems = mediaItems1;
					uploadItemGridViewAdapter = new UploadItemGridViewAdapter(mContext, R.layout.grid_upload_item, mediaItems);
					uploaditems_gridView.setAdapter(uploadItemGridViewAdapter);
				}else{
					Toast.makeText(mContext, "No Files in the Folder ", Toast.LENGTH_SHORT).show();
				}
			}else{
				// With no folder to return to, the back icon is simply hidden.
				uploadType_back.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Handles the cancel button on the upload-type screen, dropping any grid list before
	 * dismissing.
	 */
	private class UploadSelectClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_Button:
				if(mediaItems!=null){
					mediaItems.clear();
					mediaItems = null;
				}
				dismiss();
				break;
			}
		}
	}
}
