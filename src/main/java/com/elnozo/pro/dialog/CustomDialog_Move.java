/*
 * Lets the user pick a destination for moving a file, then runs the move on a background thread.
 * The list view has three states: provider groups, the accounts of one provider, and the file
 * listing of an account or folder. Item clicks, the back button and the Move button all share the
 * selection fields selectedCloud, selectedCloudId and selectedFolder. Listings are fetched on a
 * worker thread and posted back through runOnUiThread, so the context must be a FragmentActivity.
 */
package com.elnozo.pro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elnozo.main.R;
import com.elnozo.pro.adapter.FileListViewAdapter;
import com.elnozo.pro.adapter.MoveListViewAdapter;
import com.elnozo.pro.bean.CFMoveBean;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFMove;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.webservice.CFProApiCall;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomDialog_Move extends Dialog {

	public Context mContext;
	ButtonClickListener clickListener = new ButtonClickListener();
	public Button moveDoButton, moveCancelButton, moveNewFolderButton;
	List<CFMoveBean> groupedClouds = new ArrayList<CFMoveBean>();
	List<CFMoveBean> innerClouds = new ArrayList<CFMoveBean>();
	MoveListViewAdapter adapter;
	ListView allCloudListView;
	/**
	 * True while the list shows provider groups and false while it shows one provider's accounts;
	 * file listings are recognised by the adapter type instead.
	 */
	private boolean inGroupView = true;
	private List<CFCloud> cfClouds;
	private TextView moveMessage;
	private ImageButton moveBack;
	/**
	 * Set together with the file adapter in updateFileList, so a position in the file list indexes
	 * the same element here.
	 */
	private List<CFFile> cfFiles = null;
	private CFFile selectedFolder = null;
	private String selectedCloudId = null;
	private CFCloud selectedCloud = null;
	private CFUser cfUser;
	private FileListViewAdapter fileListViewAdapter = null;

	/**
	 * Set only when Move is pressed: the chosen folder, else the root folder of the chosen account.
	 */
	private CFFile destFile = null;
	private CFFile movableFile = null;

	public CustomDialog_Move(Context context,
			List<CFCloud> cfClouds, CFUser cfUser, CFFile selectedFile) {
		super(context);
		this.mContext = context;
		this.cfClouds = cfClouds;
		this.cfUser = cfUser;
		this.movableFile = selectedFile;
	}
	
	public FileListViewAdapter getFileAdapter() {
		return fileListViewAdapter;
	}
	
	public List<CFFile> getFiles() {
		return this.cfFiles;
	}
	
	public void setFiles(List<CFFile> cfFiles) {
		this.cfFiles = cfFiles;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customdialog_move);

		moveDoButton = (Button) findViewById(R.id.moveDo);
		moveCancelButton = (Button) findViewById(R.id.moveCancel);
		moveNewFolderButton = (Button) findViewById(R.id.moveNewFolder);
		moveDoButton.setOnClickListener(clickListener);
		moveCancelButton.setOnClickListener(clickListener);
		moveNewFolderButton.setOnClickListener(clickListener);

		// Group the clouds in to various providers
		Map<String, List<CFCloud>> groups = CFUtil.groupingCloudsMap(cfClouds);
		Iterator<Map.Entry<String, List<CFCloud>>> it = groups.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, List<CFCloud>> pairs = it
					.next();
			groupedClouds.add(new CFMoveBean(R.drawable.ic_launcher,
					pairs.getKey(), pairs.getValue()));
		}

		moveBack = (ImageButton) findViewById(R.id.moveBack);
		moveBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				allCloudListView.setAdapter(new MoveListViewAdapter(mContext,
						R.layout.list_item_move, groupedClouds));
				// Going back clears the folder and account ids, so pressing Move next leaves
				// destFile null unless a new choice is made.
				moveBack.setVisibility(View.GONE);
				moveMessage.setText("All Clouds");
				inGroupView = true;
				selectedFolder = null;
				selectedCloudId = null;
			}
		});

		// Update the cloud list
		moveMessage = (TextView) findViewById(R.id.moveMessage);
		allCloudListView = (ListView) findViewById(R.id.allCloudListView);
		allCloudListView.setAdapter(new MoveListViewAdapter(mContext,
				R.layout.list_item_move, groupedClouds));
		allCloudListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				// A click in a file listing makes that entry the selected folder and loads its
				// contents using the folder's own cloud id.
				if(allCloudListView.getAdapter() instanceof FileListViewAdapter) {
					selectedFolder = cfFiles.get(position);
					selectedCloudId =  selectedFolder.getCloudId();
					updateFileList(selectedCloudId);
				} else {
					if (inGroupView) {
						moveBack.setVisibility(View.VISIBLE);
						innerClouds = getAvailableClouds(groupedClouds.get(position));
						allCloudListView.setAdapter(new MoveListViewAdapter(mContext,
									R.layout.list_item_move, innerClouds));
						inGroupView = false;
					} else {
						CFMoveBean cfMoveBean = innerClouds.get(position);
						moveMessage.setText(cfMoveBean.getName());
						// Each account entry wraps a single-element list, so element zero is that
						// account; selectedFolder is still null at this point, so no folder is
						// passed to the fetch.
						selectedCloud = cfMoveBean.getCfClouds().get(0);
						selectedCloudId = selectedCloud.getCfCloudId();
						updateFileList(selectedCloudId);
					}
				}
			}
		});
	}
	
	/**
	 * Get the file list for the selected folder or cloud
	 * 
	 * @param cloudId
	 */
	private void updateFileList(final String cloudId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// selectedFolder is read when the thread runs, not when the method is called; a
				// null result leaves the current list unchanged.
				final List<CFFile> files = CFProApiCall.getInstance().getFilesInFolder(mContext, cfUser, selectedFolder, cloudId, true, null);
				if(files != null) {
					((FragmentActivity)mContext).runOnUiThread(new Runnable(){
						public void run() {
							cfFiles = files;
							fileListViewAdapter = new FileListViewAdapter(mContext,
									R.layout.list_item, files);
							allCloudListView.setAdapter(fileListViewAdapter);
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Move the selected item
	 */
	private void doMove() {
		// With no file to move, nothing happens. Otherwise the move is first verified and then
		// performed only if verification returns true, and both results are just printed.
		if(movableFile != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean verifyCheck = CFProApiCall.getInstance().moveVerify(mContext, cfUser, movableFile,destFile);
					System.out.println("verifyCheck = "+verifyCheck);
					if(verifyCheck) {
						CFMove cfMove = CFProApiCall.getInstance().moveFileFolder(mContext, cfUser, movableFile, destFile, false);
						System.out.println("cfMove = "+cfMove);
					}
				}
			}).start();
		}
	}

	/**
	 * A private class to handle the clicks in the move dialog
	 */
	private class ButtonClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.moveCancel :
				CustomDialog_Move.this.dismiss();
				break;
			case R.id.moveNewFolder :
				// The new folder goes into the selected folder, using that folder's cloud id, or
				// else under the selected account; passing true sends creation through the
				// move-dialog path.
				CustomDialog_NewFolder dialogNew = new CustomDialog_NewFolder(mContext,selectedFolder,(selectedFolder!=null? selectedFolder.getCloudId() :selectedCloudId) , true);
				dialogNew.show();
				break;
			case R.id.moveDo :
				destFile = selectedFolder;
				// With no folder chosen but an account chosen, a placeholder CFFile holding the
				// account's root folder id and cloud id becomes the destination.
				if (destFile == null && selectedCloudId != null) {
					destFile = new CFFile();
					destFile.setCfFileId(selectedCloud.getRootFolderId());
					destFile.setCloudId(selectedCloudId);
				}
				// The dialog closes before the background move starts, so the outcome is never
				// shown here.
				CustomDialog_Move.this.dismiss();
				doMove();
				break;
			}
		}
	}	
	
	/**
	 * Get the list of cloud list for the selected provider
	 * 
	 * @param moveBean
	 * @return
	 */
	public List<CFMoveBean> getAvailableClouds(CFMoveBean moveBean) {
		// Clears and refills the shared innerClouds list and returns that same instance. Each
		// cloud whose name is a prefix of the group name adds one entry, labelled with the
		// account's display name and wrapping just that cloud; for example, a group of three
		// matching accounts yields three single-cloud entries.
		innerClouds.clear();
		for (CFCloud cfCloud : moveBean.getCfClouds()) {
			if (moveBean.getName().startsWith(cfCloud.getCloudName())) {
				List<CFCloud> listCfCloud = new ArrayList<>();
				listCfCloud.add(cfCloud);
				innerClouds.add(new CFMoveBean(R.drawable.ic_launcher,
						cfCloud.getUserDisplayName(), listCfCloud));
				moveMessage.setText(cfCloud.getCloudName());
			}
		}
		return innerClouds;
	}

}
