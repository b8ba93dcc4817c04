/*
 * Lets the user pick a destination folder in one of their clouds and move a list of files there,
 * inside a title-less dialog that switches panels within one layout. On open it fetches the user's
 * clouds off the UI thread and lists them in groups. Tapping a group lists its accounts, tapping
 * an account loads that cloud's root files into a grid, and tapping a grid item loads that item's
 * children. newFolderParentFile tracks the open folder and, together with selectedCloud, defines
 * the move target; the back arrow's handler is replaced at each level. Network calls run on plain
 * threads and post their results back through runOnUiThread, so the context must be a
 * NewBaseActivity.
 */
package com.elnozo.pro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.elnozo.pro.bean.GroupedCloud;
import com.elnozo.pro.fragment.AllFilesFragment;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFMove;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.AdapterUtil;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.validation.FieldLengthValidator;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

import java.util.ArrayList;
import java.util.List;

public class FileMoveDialog extends Dialog {
	private CFFile destFile = null;
	/**
	 * Files to move; doMove does nothing when this is null or empty.
	 */
	private List<CFFile> movableFiles = null;
	
	private Context mContext = null;
	
	private LinearLayout cloudView;
	private LinearLayout entryView;
	
	private FormEditText newFolderName;
	
	private Button entryCancel;
	private Button entryOk;
	private Button cloudCancel;
	private Button cloudOk;
	
	private CFUser cfUser = null;
	
	private ListView lv = null;
	
	private TextView cloudParentName = null;
	
	/**
	 * Account chosen from the inner list; stays null until then, yet getCloudFiles, getMoveTarget
	 * and createFolderInMoveDialog1 dereference it.
	 */
	private CFCloud selectedCloud = null;
	
	/**
	 * Overwritten by the fetch in cloudOpen, so the list passed to the constructor only lasts
	 * until that fetch returns.
	 */
	private List<CFCloud> cfClouds = new ArrayList<CFCloud>();
	
	private List<CFFile> cfFiles = new ArrayList<CFFile>();

	private List<GroupedCloud> groupedClouds = new ArrayList<GroupedCloud>();
	
	/**
	 * Accounts of the tapped group, each wrapped in its own one-cloud GroupedCloud.
	 */
	private List<GroupedCloud> innerClouds = new ArrayList<GroupedCloud>();

	/**
	 * Last folder listing loaded by getCloudFiles; it is written on a worker thread and read on
	 * the UI thread.
	 */
	List<CFFile> filesInDialog = null; 
	
	/**
	 * Folder currently open in the grid, or null at the cloud's root; it is used both as the
	 * parent for new folders and as the move target.
	 */
	CFFile newFolderParentFile = null;
	
	/**
	 * Created by displayFilesUI; createFolderInMoveDialog1 prepends new folders to its data.
	 */
	FileGridViewAdapter fileGridViewAdapter = null; 
	
	List<CFMove> cfMoves = null;

	public FileMoveDialog(Context context, List<CFCloud> cfClouds, CFUser cfUser,List<CFFile> movableFiles) {
		super(context);
		this.mContext = context;
		this.cfClouds = cfClouds;
		this.cfUser = cfUser;
		this.movableFiles = movableFiles;
	}
	
	public List<CFFile> getFiles() {
		return cfFiles;
	}

	public void setFiles(List<CFFile> files) {
		this.cfFiles = files;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or Android throws because content has already been
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cf_dialog_move);
		cloudView = (LinearLayout) findViewById(R.id.cloudSelect);
		entryView = (LinearLayout) findViewById(R.id.enterText);
		entryView.setBackgroundColor(Color.LTGRAY);
		cloudView.setVisibility(View.VISIBLE);
		cloudParentName = (TextView) cloudView.findViewById(R.id.cloudParentName);
		
		cloudOpen();		
	}

	/**
	 * Starts the cloud fetch, then wires every button and the folder-name validators; the list
	 * gets its adapter only when the fetch returns, so it stays empty until then.
	 */
	private void cloudOpen() {
		cloudView.setVisibility(View.VISIBLE);
		// The header row with the back arrow is hidden at the top level; showGroupedClouds makes
		// it visible.
		lv = (ListView) findViewById(R.id.dialog_listView);        
		((LinearLayout)findViewById(R.id.cloudParent_ll)).setVisibility(View.GONE);
		
		
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Runs on the worker thread; the cast to NewBaseActivity used to post back fails
				// with ClassCastException for any other context.
				cfClouds = CFProApiCall.getInstance().getAllClouds(mContext,cfUser);
				groupedClouds = CFUtil.getGroupedClouds(cfClouds);
				((NewBaseActivity)mContext).runOnUiThread(new Runnable() {
					public void run() {
						lv.setAdapter(new CloudNosListViewAdapter(mContext, R.layout.list_item_move, groupedClouds));
						lv.setOnItemClickListener(new CloudListViewClickListener(true));
					}
				});
			}
		});
		thread.start();	
		
		// Both panels reuse the same button ids, so the two cancel buttons and the two ok buttons
		// are told apart only by the listener instance each one gets.
		entryCancel = (Button) entryView.findViewById(R.id.dialog_2button_cancel);
		entryOk = (Button) entryView.findViewById(R.id.dialog_2button_ok);
		entryOk.setText("Create");
		cloudCancel = (Button) cloudView.findViewById(R.id.dialog_2button_cancel);
		cloudOk = (Button) cloudView.findViewById(R.id.dialog_2button_ok);
		
		cloudCancel.setOnClickListener(new OkButtonOnClickListener());
		cloudOk.setOnClickListener(new OkButtonOnClickListener());
		
		// The entry panel's cancel is built with isNewFolderPop true, so it only closes the name
		// entry instead of the whole dialog.
		entryCancel.setOnClickListener(new ButtonOnClickListener(true));
		entryOk.setOnClickListener(new ButtonOnClickListener());
		
		newFolderName = (FormEditText) entryView.findViewById(R.id.dialog_newFolderEditText);
		// A name must be 1 to 256 characters, using only letters, digits, space, underscore, dot
		// and hyphen; for example, "My Docs_2" passes and "a/b" fails on the slash.
		newFolderName.addValidator(new FieldLengthValidator("Folder name", 1 , 256));
		newFolderName.addValidator(new RegexpValidator("Please enter a valid folder name", "^[A-Za-z0-9 _.-]+$"));
		
		newFolderName.requestFocus();
	}
	
	/**
	 * Verifies the move against getMoveTarget() on a worker thread; back on the UI thread it
	 * always dismisses this dialog, then either opens MoveStatusDialog or shows a toast.
	 */
	private void doMove() {
		cfMoves = new ArrayList<CFMove>();
		if(movableFiles!=null && movableFiles.size()>0) {
			Thread uploadVerifyThread	= new Thread(new Runnable() {
				@Override
				public void run() {
					
					// getMoveTarget is evaluated here on the worker thread, when the thread runs.
					final boolean verifyCheck = CFProApiCall.getInstance().moveVerifyMultipleFiles(mContext, cfUser, movableFiles, getMoveTarget());
					
					System.out.println("verifyCheck = "+verifyCheck);
					
					((NewBaseActivity)mContext).runOnUiThread(new Runnable() {
						public void run() {
							FileMoveDialog.this.dismiss();
							if(verifyCheck) {
								openMoveStatusDialog(verifyCheck);
							}else{
								Toast.makeText(mContext, "Move verify failed ", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});
			uploadVerifyThread.start();		 
		}
	}

	/** The folder the user has opened, or else the root folder of selectedCloud. */
	private CFFile getMoveTarget() {
		if (newFolderParentFile != null) {
			return newFolderParentFile;
		}
		// The root is a bare CFFile that carries only its id and cloud id.
		CFFile root = new CFFile();
		root.setCfFileId(selectedCloud.getRootFolderId());
		root.setCloudId(selectedCloud.getCfCloudId());
		return root;
	}

	/**
	 * Shows MoveStatusDialog with the same files and target; does nothing when verifyCheck is
	 * false.
	 */
	private void openMoveStatusDialog(boolean verifyCheck) {
		if(verifyCheck) {
			MoveStatusDialog moveStatusDialog = new MoveStatusDialog(mContext, cfUser, "Moving files ... ", movableFiles, getMoveTarget());
			moveStatusDialog.show();
		}
	}

	/**
	 * One class serves both list levels: with isGrouped true, positions index groupedClouds; with
	 * it false, they index innerClouds.
	 */
	private class CloudListViewClickListener implements OnItemClickListener {
		private boolean isGrouped = false;
		
		public CloudListViewClickListener(boolean isGrouped) {
			super();
			this.isGrouped = isGrouped;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			if(isGrouped) {
				showGroupedClouds(position);
			} else {				
				GroupedCloud gCloud = innerClouds.get(position);
				// Each inner entry wraps exactly one cloud, so index 0 is the tapped account.
				selectedCloud = gCloud.getCfClouds().get(0);
				cloudParentName.setText(selectedCloud.getUserDisplayName());
				((ImageView)findViewById(R.id.cloudParent_back)).setOnClickListener(new android.view.View.OnClickListener() {					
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
				// Reset so the grid opens at the cloud's root and a previous cloud's folder is
				// never reused as the target.
				newFolderParentFile = null;
				getCloudFiles(null);
				
			}
		}		
	}

	private void showGroupedClouds(int position) {
		((LinearLayout)findViewById(R.id.cloudParent_ll)).setVisibility(View.VISIBLE);
		
		cloudParentName.setVisibility(View.VISIBLE);
		// getAvailableClouds refills the innerClouds field in place and returns that same list.
		innerClouds = getAvailableClouds(groupedClouds.get(position));
				
		lv.setAdapter(new CloudNosListViewAdapter(mContext, R.layout.list_item_move, innerClouds, false));
		lv.setOnItemClickListener(new CloudListViewClickListener(false));
		
		((ImageView)findViewById(R.id.cloudParent_back)).setOnClickListener(new android.view.View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						lv.setAdapter(new CloudNosListViewAdapter(mContext, R.layout.list_item_move, groupedClouds));
						lv.setOnItemClickListener(new CloudListViewClickListener(true));
						((LinearLayout)findViewById(R.id.cloudParent_ll)).setVisibility(View.GONE);
					}
		});
	}
	
	/**
	 * Keeps the clouds whose name is a prefix of the group name, each labelled with its user
	 * display name; for example, group "Alpha" holding clouds named "Alpha" and "Beta" yields one
	 * entry. The header ends up showing the last matching cloud name.
	 */
	public List<GroupedCloud> getAvailableClouds(GroupedCloud groupedCloud) {
		innerClouds.clear();
		for(CFCloud cfCloud : groupedCloud.getCfClouds() ) {
			if(groupedCloud.getName().startsWith(cfCloud.getCloudName())) {
				List<CFCloud> listCfCloud = new ArrayList<CFCloud>();
				listCfCloud.add(cfCloud);
				innerClouds.add(new GroupedCloud(AdapterUtil.getCloudIconResourceId(cfCloud.getCloudName()), cfCloud.getUserDisplayName(), listCfCloud));
				cloudParentName.setText(cfCloud.getCloudName());
			}
		}
 		return innerClouds;
	}
	
	private class ButtonOnClickListener implements View.OnClickListener {
		private boolean isNewFolderPop = false;
		
		public ButtonOnClickListener() {
			super();
		}

		public ButtonOnClickListener(boolean isNewFolderPop) {
			super();
			this.isNewFolderPop = isNewFolderPop;
		}

		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_2button_cancel:
				if(isNewFolderPop) {
					newFolderName.setText("");
					entryView.setVisibility(View.GONE);
					openORHideFileViewButtons(View.VISIBLE);
				}else {
					FileMoveDialog.this.dismiss();	
				}
				break;
			case R.id.dialog_2button_ok:
				// Runs both validators; on failure the entry panel stays open and nothing is sent.
				if(newFolderName.testValidity()) {
					entryView.setVisibility(View.GONE);
					openORHideFileViewButtons(View.VISIBLE);
					doCreateFolder();
				}
					break;

			default:
				break;
			}
			
		}
		
	}

	/**
	 * The buttons are made INVISIBLE while a name is being entered, which keeps their space in the
	 * layout, and VISIBLE again afterwards.
	 */
	private void openORHideFileViewButtons(int visibleStatus) { 
		cloudView.findViewById(R.id.file_cancel).setVisibility(visibleStatus);
		cloudView.findViewById(R.id.file_newFolder).setVisibility(visibleStatus);
		cloudView.findViewById(R.id.file_upload).setVisibility(visibleStatus);
	}

	private void doCreateFolder() {
		// Uses the open folder as the parent; when it is null, the folder is created at the root.
		if(!TextUtils.isEmpty(newFolderName.getText().toString()))
			createFolderInMoveDialog1(newFolderName.getText().toString(), newFolderParentFile, (selectedCloud != null) ? selectedCloud.getCfCloudId() : null, true);	
		else
			Toast.makeText(mContext, R.string.empty_name, Toast.LENGTH_SHORT).show();
	}

	

	private void createFolderInMoveDialog1(final String folderName, final CFFile atCFFile,	final String cloudId, final boolean isInMoveCopy) {
		
		Thread thread = new Thread(new Runnable() {
			CFFile cfCreatedFolder = null;


			@Override
			public void run() {
				// A null parent is sent as an empty id; the cloud comes from selectedCloud, not
				// from the cloudId argument.
				cfCreatedFolder = CFProApiCall.getInstance().createFolder(mContext, (atCFFile!=null)?atCFFile.getCfFileId():"", folderName, selectedCloud.getCfCloudId(), cfUser);
				
				System.out.println("cfCreatedFolder = "+cfCreatedFolder);
				((NewBaseActivity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(cfCreatedFolder != null) {
								
								// Prepends the new folder so it shows first, and stores the same
								// list in filesInDialog.
								List<CFFile> data = fileGridViewAdapter.getData();
								data.add(0, cfCreatedFolder);
								filesInDialog = data;
								
								fileGridViewAdapter.refreshAdapter(data);
								
								Toast.makeText(mContext, "Folder is created successfully", Toast.LENGTH_SHORT).show();
								newFolderName.setText("");
								
								// Also refreshes the files page behind the dialog when the host is
								// a NewFilesActivity.
								if(mContext instanceof NewFilesActivity) {
									Fragment fragment = ((NewFilesActivity)mContext).getAllFileFragment(mContext);
									if(fragment != null && fragment instanceof AllFilesFragment) {
										((AllFilesFragment)fragment).refreshPageData();
									}
								}
						} else
							Toast.makeText(mContext,R.string.unable_folder_created, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		thread.start();
	
  }

	
	
	/**
	 * Loads parFile's children for selectedCloud on a worker thread, or the root's when parFile is
	 * null. On success the header shows parFile's name and displayFilesUI rebuilds the grid; a
	 * null result only shows a toast and leaves the current view.
	 */
	private void getCloudFiles(final CFFile parFile) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				filesInDialog = CFProApiCall.getInstance().getFilesInFolder(mContext, cfUser, parFile, selectedCloud.getCfCloudId(), false, null);
				((NewBaseActivity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(filesInDialog != null) {
							if(parFile!= null) { 
							cloudParentName.setText(parFile.getObjectName());
							}
							
							displayFilesUI(filesInDialog);
						}else{							
							Toast.makeText(mContext, "no files in drive", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		thread.start();
	}
	
	
	/**
	 * Swaps the cloud list for the file grid and reinstalls the item, back and file-button
	 * listeners on every load.
	 */
	private void displayFilesUI(final List<CFFile> filesInDialog) {
		lv.setVisibility(View.GONE);
		cloudView.findViewById(R.id.cf_dialog_2button).setVisibility(View.GONE);
		cloudView.findViewById(R.id.fileitems_ll).setVisibility(View.VISIBLE);
		cloudView.findViewById(R.id.files_buttons_ll).setVisibility(View.VISIBLE);
		fileGridViewAdapter = new FileGridViewAdapter(mContext, R.layout.grid_item, filesInDialog, true);
    	((GridView)cloudView.findViewById(R.id.fileitems_gridView)).setAdapter(fileGridViewAdapter);
		((GridView)cloudView.findViewById(R.id.fileitems_gridView)).setOnItemClickListener(new OnItemClickListener() {				
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// The tapped item becomes the open folder before its listing arrives.
						newFolderParentFile = filesInDialog.get(position);
						getCloudFiles(filesInDialog.get(position));
					}
			});
		
		// Back: go up one folder, or return to the cloud lists when at a cloud's root
		((ImageView)findViewById(R.id.cloudParent_back)).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(newFolderParentFile != null) {
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// Already on a worker thread; getCloudFiles starts its own thread and
							// posts its own UI update.
							final CFFile folder = CFProApiCall.getInstance().getFileInfo(mContext, cfUser, newFolderParentFile.getParent());
							newFolderParentFile = folder;
							getCloudFiles(folder);
							((NewBaseActivity)mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// When no parent comes back, newFolderParentFile is now null,
									// so the next back press takes the root branch.
									if(folder == null)
										cloudParentName.setText(selectedCloud.getUserDisplayName());
								}
							});
						}
					});
					thread.start();
					
				}else{
					// The header text is matched case-insensitively against the group names: a
					// match restores the group list, otherwise the account list is shown again and
					// the grid is hidden.
					int position = getPositionGroupedCloud(cloudParentName.getText().toString());
					if(position != -1) {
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
	 * Handles the file page's buttons; file_upload starts the move into the open folder.
	 */
	private class FileItemPageClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.file_cancel:
				FileMoveDialog.this.dismiss();
				break;

			case R.id.file_newFolder:
				entryView.setVisibility(View.VISIBLE);
				newFolderName.requestFocus();
				openORHideFileViewButtons(View.INVISIBLE);
				break;

			case R.id.file_upload:
				doMove();
				break;

			default:
				break;
			}
			
		}
		
	}
	
	/**
	 * Linear scan; returns -1 when groupedClouds is null or no name matches.
	 */
	private int getPositionGroupedCloud(String name) {
		GroupedCloud gc = null;
		if( groupedClouds != null) {
			for(int i=0;i<groupedClouds.size();i++) {
				gc = groupedClouds.get(i);
				if(gc.getName().equalsIgnoreCase(name))
					return i;
			}
		}
		return -1;
	}

	/**
	 * Handles the cloud-list panel's buttons; its ok only shows a toast, since a move starts from
	 * the file page.
	 */
	private class OkButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_2button_cancel:
				FileMoveDialog.this.dismiss();
				break;
			case R.id.dialog_2button_ok:
				Toast.makeText(mContext, R.string.cloud_to_upload, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			
		}
		
	}

}
