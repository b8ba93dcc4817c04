/*
 * A dialog that creates a new folder, either directly under a parent it was given or after the
 * user browses to a location. When neither a parent file nor a navigation cloud is passed, it
 * shows a cloud picker instead. Clouds load on a background thread, a grouped cloud opens into
 * single accounts, and picking an account lists its files in a grid where tapping a folder opens
 * it. The fields selectedCloud and newFolderParentFile record where the user has browsed; the list
 * listeners, the back arrow and doCreateFolder all share them, and doCreateFolder passes the name
 * and location to the hosting activity. The Context must be a NewBaseActivity, because results are
 * posted back through its runOnUiThread.
 */
package com.elnozo.pro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.andreabaccega.formedittextvalidator.RegexpValidator;
import com.elnozo.main.R;
import com.elnozo.pro.AccountsActivity;
import com.elnozo.pro.AddAccountsActivity;
import com.elnozo.pro.MyCategoryActivity;
import com.elnozo.pro.MyNotificationActivity;
import com.elnozo.pro.MyTagsActivity;
import com.elnozo.pro.NewBaseActivity;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.UserDetailsActivity;
import com.elnozo.pro.WorkspaceActivity;
import com.elnozo.pro.adapter.CloudNosListViewAdapter;
import com.elnozo.pro.adapter.FileGridViewAdapter;
import com.elnozo.pro.bean.GroupedCloud;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.AdapterUtil;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.validation.FieldLengthValidator;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class NewFolderDialog extends Dialog implements View.OnClickListener{

	public Context mContext;
	/**
	 * Parent given by the caller; when this and navCloud are both null, the dialog starts in
	 * cloud-picker mode.
	 */
	private CFFile parentFile = null;
	/**
	 * Folder currently open in the picker grid; null means the root of selectedCloud.
	 * doCreateFolder checks it before parentFile and navCloud.
	 */
	private CFFile newFolderParentFile;
	private CFUser cfUser = null;
	private CFCloud navCloud;
	private Button entryCancel,entryOk,cloudCancel,cloudOk;
	private FormEditText newFolderName;
	private ListView lv = null;
	private List<CFCloud> cfClouds = null;
	private List<GroupedCloud> groupedClouds = new ArrayList<GroupedCloud>();
	/**
	 * Rebuilt by getAvailableClouds each time a group is opened; every entry wraps exactly one
	 * cloud.
	 */
	private List<GroupedCloud> innerClouds = new ArrayList<GroupedCloud>();
	private TextView cloudParentName = null;
	/**
	 * Account chosen in the picker; its id is sent with the create request and used for every file
	 * listing.
	 */
	private CFCloud selectedCloud = null;
	private LinearLayout cloudView = null;
	private LinearLayout entryView = null;
	String encodedstring;
	private FileGridViewAdapter fileGridViewAdapter;
	/**
	 * Written on a background thread in getCloudFiles and read afterwards on the UI thread.
	 */
	private List<CFFile> filesInDialog;

	public NewFolderDialog(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public NewFolderDialog(Context context,
			CFFile file, CFUser cfUser,CFCloud navCloud) {
		super(context);
		this.mContext = context;
		this.parentFile = file;
		this.cfUser = cfUser;
		this.navCloud = navCloud;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the dialog opens, even though the name field
		// requests focus below.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.cf_dialog_newfolder);
		
		cloudView = (LinearLayout) findViewById(R.id.cloudSelect);
		entryView = (LinearLayout) findViewById(R.id.enterText);
		cloudParentName = (TextView)findViewById(R.id.cloudParentName);
		// No location was supplied, so the user must pick a cloud first; otherwise the name entry
		// view is shown straight away.
		if(parentFile == null && navCloud == null){
			cloudView.setVisibility(View.VISIBLE);
			lv = (ListView) findViewById(R.id.dialog_listView);
			((LinearLayout)findViewById(R.id.cloudParent_ll)).setVisibility(View.GONE);
			// The cloud list is fetched off the main thread, and the adapter is attached through
			// runOnUiThread because views may only be touched on the UI thread.
			new Thread(new Runnable() {

				public void run() {
					cfClouds = CFProApiCall.getInstance().getAllClouds(
							mContext, cfUser);
					groupedClouds = CFUtil.getGroupedClouds(cfClouds);
					((NewBaseActivity) mContext).runOnUiThread(new Runnable() {

						public void run() {
							lv.setAdapter(new CloudNosListViewAdapter(mContext,
									R.layout.list_item_move, groupedClouds));
							lv.setOnItemClickListener(new CloudListViewClickListener(true));
						}
					});
				}
			}).start();
			
		}else{
			entryView.setVisibility(View.VISIBLE);
		}
		// Both layouts reuse the same button ids, so each lookup is scoped to its own container; a
		// search from the dialog root would return whichever match came first.
		entryCancel = (Button)entryView.findViewById(R.id.dialog_2button_cancel);
		entryOk = (Button)entryView.findViewById(R.id.dialog_2button_ok);
		entryOk.setText("Create");
		cloudCancel = (Button)cloudView.findViewById(R.id.dialog_2button_cancel);
		cloudOk = (Button)cloudView.findViewById(R.id.dialog_2button_ok);
		// The picker's OK button only prompts the user; a cloud is chosen by tapping the list.
		cloudCancel.setOnClickListener(new OkButtonOnClickListener());
		cloudOk.setOnClickListener(new OkButtonOnClickListener());
		entryCancel.setOnClickListener(new ButtonOnClickListener());
		entryOk.setOnClickListener(new ButtonOnClickListener());
		newFolderName = (FormEditText)entryView.findViewById(R.id.dialog_newFolderEditText);
		newFolderName.requestFocus();
		// A name must be 1 to 256 characters long and use only letters, digits, space, underscore,
		// dot or hyphen, so "Q3 report_v2.1" passes and "a/b" fails.
		newFolderName.addValidator(new FieldLengthValidator("Folder name",1,256));
		newFolderName.addValidator(new RegexpValidator("Please enter a valid folder name","^[A-Za-z0-9 _.-]+$"));
	}
	
	/**
	 * With isGrouped true the list shows cloud groups and a tap opens a group; with false it shows
	 * single accounts and a tap opens that account's root folder.
	 */
	private class CloudListViewClickListener implements AdapterView.OnItemClickListener{
		private boolean isGrouped = false;
		public CloudListViewClickListener(boolean isgrouped){
			this.isGrouped = isgrouped;
		}
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			
			if(isGrouped){
				showGroupedClouds(position);
			}
			else{
				GroupedCloud gCloud = innerClouds.get(position);
				// Safe to take index 0, since getAvailableClouds puts exactly one cloud in each
				// inner entry.
				selectedCloud = gCloud.getCfClouds().get(0);
				cloudParentName.setText(selectedCloud.getUserDisplayName());
				((ImageView)findViewById(R.id.cloudParent_back)).setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						lv.setAdapter(new CloudNosListViewAdapter(mContext,
								R.layout.list_item_move, innerClouds,false));
						lv.setOnItemClickListener(new CloudListViewClickListener(false));
						cloudParentName.setText(selectedCloud.getCloudName());
						lv.setVisibility(View.VISIBLE);
						cloudView.findViewById(R.id.cf_dialog_2button).setVisibility(View.VISIBLE);
						cloudView.findViewById(R.id.fileitems_ll).setVisibility(View.GONE);
						cloudView.findViewById(R.id.files_buttons_ll).setVisibility(View.GONE);
					}
					
				});
				// Reset to the root before loading, so a folder opened in an earlier account is
				// not reused as the parent.
				newFolderParentFile = null;
				getCloudFiles(null);
			}
			
			
		}
	}
	
	/**
	 * Replaces the group list with the accounts of the tapped group and points the back arrow at
	 * the group list.
	 */
	private void showGroupedClouds(int position){
		((LinearLayout)findViewById(R.id.cloudParent_ll)).setVisibility(View.VISIBLE);
		cloudParentName.setVisibility(View.VISIBLE);
		innerClouds = getAvailableClouds(groupedClouds.get(position));
		lv.setAdapter(new CloudNosListViewAdapter(mContext, R.layout.list_item_move, innerClouds));
		lv.setOnItemClickListener(new CloudListViewClickListener(false));
		((ImageView)findViewById(R.id.cloudParent_back)).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				lv.setAdapter(new CloudNosListViewAdapter(mContext,
						R.layout.list_item_move, groupedClouds));
				lv.setOnItemClickListener(new CloudListViewClickListener(true));
				((LinearLayout)findViewById(R.id.cloudParent_ll)).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * A null parFile loads the account root. The header text changes only for a non-null folder,
	 * and on a null result only a toast appears, leaving the current view as it was.
	 */
	private void getCloudFiles(final CFFile parFile) {

		new Thread(new Runnable() {
			public void run() {
				filesInDialog = CFProApiCall.getInstance().getFilesInFolder(
						mContext, cfUser, parFile,
						selectedCloud.getCfCloudId(), false,null);
				((NewBaseActivity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						if (filesInDialog != null) {
							if (parFile != null) {
								cloudParentName.setText(parFile.getObjectName());
							}
							displayFilesUI(filesInDialog);
						} else {
							Toast.makeText(mContext, "no files in drive",
									Toast.LENGTH_SHORT).show();
						}
					}

				});
			}
		}).start();
	}

	/**
	 * Swaps the list for the file grid and rebinds the back arrow and the grid buttons; this runs
	 * again after every load.
	 */
	private void displayFilesUI(final List<CFFile> filesInDialog) {
		lv.setVisibility(View.GONE);
		cloudView.findViewById(R.id.cf_dialog_2button)
				.setVisibility(View.GONE);
		cloudView.findViewById(R.id.fileitems_ll).setVisibility(
				View.VISIBLE);
		cloudView.findViewById(R.id.files_buttons_ll).setVisibility(
				View.VISIBLE);
		fileGridViewAdapter = new FileGridViewAdapter(
				mContext, R.layout.grid_item, filesInDialog, true);
		((GridView) cloudView.findViewById(R.id.fileitems_gridView))
				.setAdapter(fileGridViewAdapter);
		((GridView) cloudView.findViewById(R.id.fileitems_gridView))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Set before the load starts, so a create tapped meanwhile already targets
						// the tapped folder.
						newFolderParentFile = filesInDialog.get(position);
						getCloudFiles(filesInDialog.get(position));
					}
				});
		((ImageView) findViewById(R.id.cloudParent_back))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Inside a folder, the back arrow fetches the parent's info and loads it.
						// A null result means the root was reached, so newFolderParentFile becomes
						// null and the header falls back to the account name.
						if(newFolderParentFile != null){
						new Thread(new Runnable(){
							public void run(){
								final CFFile folder = CFProApiCall.getInstance().getFileInfo(mContext, 
										cfUser, newFolderParentFile.getParent());
								newFolderParentFile = folder;
								getCloudFiles(folder);
								((NewBaseActivity) mContext).runOnUiThread(new Runnable() {
									public void run() {
										if(folder == null){
											cloudParentName.setText(selectedCloud.getUserDisplayName());
										}
									}
								});
							}
						}).start();
					}else{						
							// At an account root the header holds the account's display name; if
							// that equals a group name, the top-level group list is restored,
							// otherwise the account list is shown again.
							if(getPositionGroupedCloud(cloudParentName.getText().toString()) != -1){
								lv.setAdapter(new CloudNosListViewAdapter(mContext,
										R.layout.list_item_move, groupedClouds));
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
		
		FileItemPageClickListener ficlistener = new FileItemPageClickListener();
		cloudView.findViewById(R.id.file_cancel).setOnClickListener(ficlistener);
		
		// The upload button is relabelled and reused as the create trigger in the file view.
		cloudView.findViewById(R.id.file_newFolder).setVisibility(View.GONE);
		((Button) cloudView.findViewById(R.id.file_upload)).setText("New Folder");
		cloudView.findViewById(R.id.file_upload).setOnClickListener(ficlistener);
	
	}

	/**
	 * Linear, case-insensitive search; returns the first matching index, or -1 when nothing
	 * matches or the list is null.
	 */
	private int getPositionGroupedCloud(String name){
		int index = -1;
		if(groupedClouds != null){
			for(int i=0;i<groupedClouds.size();i++){
				GroupedCloud gc = groupedClouds.get(i);
				if(gc.getName().equalsIgnoreCase(name)){
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	/**
	 * Clears and refills the shared innerClouds list, adding one single-cloud entry for each cloud
	 * whose name is a prefix of the group name. For example, a group named "Box" keeps its clouds
	 * named "Box" and drops the rest.
	 */
	public List<GroupedCloud> getAvailableClouds(GroupedCloud groupedCloud) {
		innerClouds.clear();
		for (CFCloud cfCloud : groupedCloud.getCfClouds()) {
			if (groupedCloud.getName().startsWith(cfCloud.getCloudName())) {
				List<CFCloud> listCfCloud = new ArrayList<CFCloud>();
				listCfCloud.add(cfCloud);
				innerClouds.add(new GroupedCloud(AdapterUtil
						.getCloudIconResourceId(cfCloud.getCloudName()), cfCloud
						.getUserDisplayName(), listCfCloud));
				// When several clouds match, the header ends up showing the name of the last one.
				cloudParentName.setText(cfCloud.getCloudName());
			}
		}
		return innerClouds;
	}
	
	/**
	 * Empty names are ignored. The parent is chosen in this order: the folder opened in the
	 * picker, then parentFile with navCloud, then parentFile with selectedCloud. A host activity
	 * outside the listed types makes this a no-op.
	 */
	private void doCreateFolder(){
		if(!TextUtils.isEmpty(newFolderName.getText().toString())){
		// NewFilesActivity receives the parent as a file object; the other activities receive only
		// its id.
		if(mContext instanceof NewFilesActivity){
			if(newFolderParentFile != null){
				((NewFilesActivity)mContext).createFolderInMoveDialog(newFolderName.getText().toString(), newFolderParentFile, 
						selectedCloud != null ? selectedCloud.getCfCloudId() : null, false);
			}
			else if(navCloud != null){
				((NewFilesActivity)mContext).createFolderInMoveDialog(newFolderName.getText().toString(), parentFile, 
						navCloud != null ? navCloud.getCfCloudId() : null, false);
			}else{
				((NewFilesActivity)mContext).createFolderInMoveDialog(newFolderName.getText().toString(), parentFile, 
						selectedCloud != null ? selectedCloud.getCfCloudId() : null, false);
			}
		}else if(mContext instanceof AccountsActivity || mContext instanceof AddAccountsActivity || mContext instanceof WorkspaceActivity ||
				mContext instanceof MyCategoryActivity || mContext instanceof UserDetailsActivity || mContext instanceof MyNotificationActivity ||
				mContext instanceof MyTagsActivity){
			if(newFolderParentFile != null){
				((NewBaseActivity)mContext).createFolder(newFolderName.getText().toString(), newFolderParentFile.getCfFileId(), 
						selectedCloud != null ? selectedCloud.getCfCloudId() : null);
			}else if(navCloud !=null){
				((NewBaseActivity)mContext).createFolder(newFolderName.getText().toString(), parentFile != null ? parentFile.getCfFileId() : null, 
						navCloud != null ? navCloud.getCfCloudId() : null);
			}else{
				((NewBaseActivity)mContext).createFolder(newFolderName.getText().toString(), parentFile != null ? parentFile.getCfFileId() : null, 
						selectedCloud != null ? selectedCloud.getCfCloudId() : null);
			}
		}
		}
	}

	/**
	 * Dismisses the dialog on any click routed here.
	 */
	public void onClick(View v) {
		dismiss();
	}
	
	private class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.dialog_2button_cancel:
					dismiss();
					break;
				case R.id.dialog_2button_ok:
					// Invalid input leaves the dialog open; valid input hides the keyboard,
					// creates the folder and closes the dialog.
					if(newFolderName.testValidity()){
						InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(newFolderName.getWindowToken(), 0);
					doCreateFolder();
					dismiss();
					}
					break;
			}
		}
	}
	
	/**
	 * Handles the two buttons of the picker view, where OK has no selection to act on.
	 */
	private class OkButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.dialog_2button_cancel:
					dismiss();
					break;
				case R.id.dialog_2button_ok:
					Toast.makeText(mContext,"Please select a cloud to create folder",Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	/**
	 * Handles the buttons of the file-grid view; the create button is restricted for clouds whose
	 * name contains a fixed string.
	 */
	private class FileItemPageClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.file_cancel:
				dismiss();
				break;
			case R.id.file_upload:
				if(selectedCloud != null){
					if(selectedCloud.getCloudName().contains("Orange")){
						// At that cloud's root no folder is open, so creation is refused outright.
						if(newFolderParentFile == null)
						{
							Toast.makeText(mContext,R.string.cannot_foldercreate_Orange,Toast.LENGTH_SHORT).show();
							break;
						}else {
							// the third segment of the file id holds the Base64-encoded folder path
							encodedstring = newFolderParentFile.getCfFileId();
							// "[//]" is a character class holding only '/', so the id is split at
							// slashes into at most three pieces, e.g. "a/b/c/d" gives "a", "b" and
							// "c/d".
							String[] parts = encodedstring.split("[//]", 3);
							String part1 = parts[0];
							String part2 = parts.length > 1 ? parts[1] : null;
							// An id with fewer than three pieces carries no path, so creation is
							// refused.
							if (parts.length > 2) {
								String part3 = parts[2];
								byte[] data1 = Base64.decode(part3, Base64.DEFAULT);
								String text1 = null;
								try {
									text1 = new String(data1, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// The decoded path is split at slashes. Its first segment must
								// equal a fixed name, ignoring case, and its second must match a
								// name that depends on CFProApiCall.isDev, compared ignoring case
								// in dev and exactly otherwise.
								String[] texts = text1.split("[//]");
								if (texts[0].equalsIgnoreCase("mes dossiers partenaires")) {
									if (CFProApiCall.isDev) {
										if (texts.length > 1) {
											if (texts[1].equalsIgnoreCase("Elnozo Dev")) {
												// Each break leaves the switch, so an allowed create
												// runs here and the general path below is skipped.
												cloudView.setVisibility(View.GONE);
												entryView.setVisibility(View.VISIBLE);
												doCreateFolder();
												break;
											}else{
												Toast.makeText(mContext,R.string.cannot_folder_create_Orange,Toast.LENGTH_SHORT).show();
												break;
											}
										} else {
											Toast.makeText(mContext,R.string.cannot_folder_create_Orange,Toast.LENGTH_SHORT).show();
											break;
										}
									} else if (!CFProApiCall.isDev) {
										if (texts.length > 1) {
											if (texts[1].equals("ElnoZo")) {
												cloudView.setVisibility(View.GONE);
												entryView.setVisibility(View.VISIBLE);
												doCreateFolder();
												break;
											} else {
												Toast.makeText(mContext, "Folder Creation is allowed only on ElnoZo location", Toast.LENGTH_SHORT).show();
												break;
											}

										} else {
											Toast.makeText(mContext,"Folder Creation is allowed only on ElnoZo location",Toast.LENGTH_SHORT).show();
											break;
										}
									}
								} else {
									// Any other first segment is refused, with a message that
									// depends on isDev.
									if (CFProApiCall.isDev) {
										Toast.makeText(mContext,R.string.cannot_folder_create_Orange,Toast.LENGTH_SHORT).show();
										break;
									} else if (!CFProApiCall.isDev) {
										Toast.makeText(mContext,"Folder Creation is allowed only on ElnoZo location",Toast.LENGTH_SHORT).show();
									}
									break;
								}

							} else {
								Toast.makeText(mContext,R.string.cannot_foldercreate_Orange,Toast.LENGTH_SHORT).show();
								break;
							}
						}
					}
				}
				// Reached for any cloud without the restriction, or when no cloud was selected.
				cloudView.setVisibility(View.GONE);
				entryView.setVisibility(View.VISIBLE);
				doCreateFolder();
				break;
			// Shows the name entry view without creating anything; the button is hidden in
			// displayFilesUI.
			case R.id.file_newFolder:
				Toast.makeText(mContext, "clicked on file_newFolder ",
						Toast.LENGTH_SHORT).show();
				entryView.setVisibility(View.VISIBLE);
				break;
			}
		}

	}
	
}
