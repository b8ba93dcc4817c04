package com.elnozo.pro.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.elnozo.main.R;
import com.elnozo.pro.AddAccountsActivity;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.adapter.FileGridViewAdapter;
import com.elnozo.pro.adapter.FileListViewAdapter;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.view.listener.EndlessScrollListener;
import com.elnozo.pro.view.listener.FooterItemClickListener;
import com.elnozo.pro.view.listener.SortRadioClickListener;
import java.util.ArrayList;
import java.util.List;

public class AllFilesFragment extends SherlockFragment {
	
	private static boolean sharedbyotherfolder=false;
	private static boolean isInsideUpload=false;
	

	private FragmentActivity mActivity = null;

	GridView gv;
	
	ListView lv;
	
	TextView noticount;
	
	public CFWorkspace selectedWorkspace;
	
	private RadioGroup mainRadioGroup;
	
	private List<CFFile> cfFiles = new ArrayList<CFFile>();

	private List<CFCloud> cfClouds = new ArrayList<CFCloud>();

	private CFFile parentFile = null; 
	
	
	private LinearLayout footerlayout;
	
	
	FileGridViewAdapter fileGridViewAdapter = null;
	
	FileListViewAdapter fileListViewAdapter = null;


    ImageView listIconView;
	
	public boolean isFavoriteOnly = false;
	
	public boolean isFiles = false;
	
	public boolean isRecentOnly = false;
	
	public boolean isSharedByMe = false;
	
	public boolean isSharedByOthers = false;
	
	FooterItemClickListener footerItemClickListener = null;
	
	MyEndlessScrollListener myEndlessScrollListener = null;

	private View actionIconView;
	
	private View createFolderView;
	
	private View sortimageView;
	
	private View uploadFile;
	
	
	
    private List<CFFile> cfFilesNew = null;
    
    private boolean isGridAdjustCalled = false;
    
    private boolean isListAdjustCalled = false;
    
	    
	private CFUser cfUser = null;
	
	
    private class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			onListItemCheck(position);
            return true;
		}
    	
    }
    
    private class IconClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(gv.getVisibility()==View.VISIBLE)
			{
				((ElnoZoProApp)mActivity.getApplication()).setUserChoiceIsGrid(false);
				listIconView.setImageResource(R.drawable.icon_grid);
                gv.setVisibility(View.INVISIBLE);
                lv.setVisibility(View.VISIBLE);
			}
            else
            {
                ((ElnoZoProApp)mActivity.getApplication()).setUserChoiceIsGrid(true);
                listIconView.setImageResource(R.drawable.list_icon);
                lv.setVisibility(View.INVISIBLE);
                gv.setVisibility(View.VISIBLE);
                
            }

            // Recomputes the list or grid height for whichever view is now visible, so it must run
            // after the visibility swap above.
            adjustGridNListHeight(gv.getVisibility()==View.VISIBLE?true:false);
            
		}
    	
    }
    
    // Fetches the next page once scrolling passes the last requested page
    private class MyEndlessScrollListener extends EndlessScrollListener {

		public MyEndlessScrollListener(int visibleThreshold, int startPage) {
			super(visibleThreshold, startPage);
		}

		@Override
		public void onLoadMore(int page, int totalItemsCount) {
			// The pageBreak check means each page number triggers a fetch only once, even though
			// onLoadMore may fire again for the same page.
			if(filePagination != null && filePagination.getPageBreak() < page)
			{
				filePagination.setPageBreak(page);
				System.out.println("Page in EndlessScrollListener = " + page);
				fetchFileData();
			}
		}
    	
    }
    
	
    
   private  RobotoRegularTextView listTitle;
    
	private void initUI() {
		// Only when a parent folder is open does the action bar show the up arrow with a
		// transparent icon.
		if(parentFile!=null)
		{
		listTitle = (RobotoRegularTextView)mActivity.findViewById(R.id.listTitle);
		
     	((NewFilesActivity)mActivity).getSupportActionBar().setDisplayOptions(
     			ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM );
           
     	((NewFilesActivity)mActivity).getSupportActionBar().setIcon(android.R.color.transparent);
           
          actionIconView = mActivity.findViewById(R.id.actionIcon_ll);
          actionIconView.setOnClickListener( new View.OnClickListener() {
               @Override
               public void onClick(View v) {
               }
          });
         

        
        
		}
		
		listTitle = (RobotoRegularTextView)mActivity.findViewById(R.id.listTitle);
		
        listIconView = (ImageView)mActivity.findViewById(R.id.listIconView);
        listIconView.setOnClickListener(new IconClickListener());
		
		View actionBarCustomView = ((NewFilesActivity)(mActivity)).getSupportActionBar().getCustomView();
		
		noticount = (TextView) actionBarCustomView.findViewById(R.id.noticount);

         gv = (GridView)mActivity.findViewById(R.id.content_gridView);

         lv = (ListView)mActivity.findViewById(R.id.content_listView);

        // A threshold of 15 means loading starts when fewer than 15 items remain below the visible
        // ones. The count starts from page 0. Both views share this one listener, so they share
        // the same page count.
        myEndlessScrollListener = new MyEndlessScrollListener(15, 0);
         gv.setOnScrollListener(myEndlessScrollListener);
         lv.setOnScrollListener(myEndlessScrollListener);

		gv.setLongClickable(true);
		gv.setOnItemLongClickListener(new FileItemLongClickListener());

        lv.setOnItemLongClickListener(new FileItemLongClickListener());

		gv.setOnItemClickListener(new FileItemClickListener());

        lv.setOnItemClickListener(new FileItemClickListener());

        // lv was already looked up above; this repeats the same lookup.
        lv = (ListView)mActivity.findViewById(R.id.content_listView);
        lv.setBackgroundResource(android.R.color.white);

		// The saved grid or list choice decides which view is shown first. Unlike the toggle, the
		// hidden view is set to GONE rather than INVISIBLE.
		if(((ElnoZoProApp)mActivity.getApplication()).isUserChoiceIsGrid())
		{
            listIconView.setImageResource(R.drawable.list_icon);
            gv.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
		}
        else
        {
            listIconView.setImageResource(R.drawable.icon_grid);
            gv.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);

        }

		footerlayout = (LinearLayout)mActivity.findViewById(R.id.footerlayout);
		
		ImageButton footer_favorite = (ImageButton) mActivity.findViewById(R.id.footer_favorite);
		footer_favorite.setOnClickListener(footerItemClickListener);
		
		ImageButton footer_files = (ImageButton) mActivity.findViewById(R.id.footer_files);
		footer_files.setOnClickListener(footerItemClickListener);

		
		ImageButton footer_recent = (ImageButton) mActivity.findViewById(R.id.footer_recent);
		footer_recent.setOnClickListener(footerItemClickListener);
		

		ImageButton footer_sharewithme = (ImageButton) mActivity.findViewById(R.id.footer_sharewithme);
		footer_sharewithme.setOnClickListener(footerItemClickListener);	
		
		
		ImageButton footer_sharebyme = (ImageButton) mActivity.findViewById(R.id.footer_sharebyme);
		footer_sharebyme.setOnClickListener(footerItemClickListener);		
		

		ImageButton footer_allfiles = (ImageButton) mActivity.findViewById(R.id.footer_categories);
		
		footer_allfiles.setOnClickListener(footerItemClickListener);	
		




		// A selected footer tab gets a black background and the content description "OpenStatus".
		// Every other tab is transparent and "CloseStatus".
		if(isFavoriteOnly)
		{
			
			footer_favorite.setBackgroundColor(Color.parseColor("#000000"));
			footer_favorite.setContentDescription("OpenStatus");
		}
		else
		{
			
			footer_favorite.setBackgroundColor(0x00000000);
			footer_favorite.setContentDescription("CloseStatus");
		}

		if(isFiles)
		{
			footer_files.setBackgroundColor(Color.parseColor("#000000"));
			footer_files.setContentDescription("OpenStatus");
		}
		else
		{
			footer_files.setBackgroundColor(0x00000000);
			footer_files.setContentDescription("CloseStatus");
			
		}
		
		if(isRecentOnly)
		{
			
			footer_recent.setBackgroundColor(Color.parseColor("#000000"));
			footer_recent.setContentDescription("OpenStatus");
		}
		else
		{
			
			footer_recent.setBackgroundColor(0x00000000);
			footer_recent.setContentDescription("CloseStatus");
		}
		if(isSharedByOthers)
		{
			
			footer_sharewithme.setBackgroundColor(Color.parseColor("#000000"));
			footer_sharewithme.setContentDescription("OpenStatus");
		}
		else
		{
			
			footer_sharewithme.setBackgroundColor(0x00000000);
			footer_sharewithme.setContentDescription("CloseStatus");
		}
		if(isSharedByMe)
		{
			
			footer_sharebyme.setBackgroundColor(Color.parseColor("#000000"));
			footer_sharebyme.setContentDescription("OpenStatus");
		}
		else
		{
			
			footer_sharebyme.setBackgroundColor(0x00000000);
			footer_sharebyme.setContentDescription("CloseStatus");
		}
		
		// The categories button is driven by isFiles, the same flag as footer_files.
		if(isFiles)
		{
			footer_allfiles.setBackgroundColor(Color.parseColor("#000000"));
			footer_allfiles.setContentDescription("OpenStatus");
		}
		else
		{
			footer_allfiles.setBackgroundColor(0x00000000);
			footer_allfiles.setContentDescription("CloseStatus");
		}
			
		// Views are only looked up when still null, so values cached from an earlier call are
		// reused.
		if(createFolderView==null)
		createFolderView = mActivity.findViewById(R.id.createFolder_ll);
		
		if(sortimageView==null)
		sortimageView = mActivity.findViewById(R.id.sortimageView_ll);
		
		if(selectedWorkspace!=null)
			createFolderView.setVisibility(View.GONE);
		
		if(uploadFile==null)
			uploadFile = mActivity.findViewById(R.id.uploadFile_ll);
		
		// Upload is always offered outside a workspace. Inside one, it needs owner, co-owner or
		// edit rights.
		if(selectedWorkspace==null)
		{
			uploadFile.setVisibility(View.VISIBLE);
		}
		else
		{
			if(isAbletoUploadtoWorkspace())
				uploadFile.setVisibility(View.VISIBLE);
			else
				uploadFile.setVisibility(View.GONE);
				
		}
		
		
		

		
          View refreshv=mActivity.findViewById(R.id.refresh_ll);
          
          View searchv=mActivity.findViewById(R.id.action_search_ll);
          
          View notifiv=mActivity.findViewById(R.id.action_notification_ll);
          
          View sortv=mActivity.findViewById(R.id.sortimageView_ll);
		
		mainRadioGroup = (RadioGroup) mActivity.findViewById(R.id.leftSortRadioGroup);
        checkDefaultRadioButton(mainRadioGroup);


        SortRadioClickListener sortRadioClickListener = new SortRadioClickListener(mActivity,
                mainRadioGroup);
        mainRadioGroup.setOnCheckedChangeListener(sortRadioClickListener);
        LinearLayout contenttop = (LinearLayout)mActivity.findViewById(R.id.contenttop);
        contenttop.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mainRadioGroup != null && mainRadioGroup.getVisibility() == View.VISIBLE){
                	mainRadioGroup.setVisibility(View.GONE);
                	
                }
            }
       });
		
		
		
		// The flags sharedbyotherfolder and isInsideUpload are static, so they carry over between
		// fragment instances. The shared-by-others root hides every action. Inside a shared
		// folder, only co-owners of the parent get create and upload, and that result is cached in
		// isInsideUpload.
		if(isSharedByOthers|| sharedbyotherfolder)
		{
			
			if(isSharedByOthers)
			{
				createFolderView.setVisibility(View.GONE);
				uploadFile.setVisibility(View.GONE);
				refreshv.setVisibility(View.GONE);
				searchv.setVisibility(View.GONE);
				notifiv.setVisibility(View.GONE);
				sortv.setVisibility(View.GONE);
			}
			if(sharedbyotherfolder || isInsideUpload)
			{
				if(isInsideUpload)
					{
						createFolderView.setVisibility(View.VISIBLE);
						uploadFile.setVisibility(View.VISIBLE);
					}
				else
				{
					CFFile selefolder = getParentFile();
					
					if(selefolder!=null)
					{
						
						// cfUser must be non-null here, or getPrimaryEmail() will throw.
						if(selefolder.getCoOwnerEmails()!= null && selefolder.getCoOwnerEmails().contains(cfUser.getPrimaryEmail()))
						{
							isInsideUpload = true;
							createFolderView.setVisibility(View.VISIBLE);
							uploadFile.setVisibility(View.VISIBLE);
						}
						else
						{
							createFolderView.setVisibility(View.GONE);
							uploadFile.setVisibility(View.GONE);
							sortimageView.setVisibility(View.GONE);
							isInsideUpload = false;
						}
						
					}
				}
				
			}
		}
		else
		{
			// This branch shows create and upload even inside a workspace, which overrides the
			// visibility choices made above.
			createFolderView.setVisibility(View.VISIBLE);
			uploadFile.setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * Shows the latest page in cfFilesNew. With isAddToCollection true, new items are appended and
	 * duplicates are skipped by equals(). With it false, both adapters are rebuilt over
	 * cfFilesNew.
	 */
	private void displayFiles(boolean isAddToCollection) 
	{
        if (cfFiles == null)
            cfFiles = new ArrayList<CFFile>();
        if(fileGridViewAdapter == null)
        {
            // On the first call cfFiles is replaced by cfFilesNew, so the empty list made just
            // above is dropped. If cfFilesNew is null here, both adapters are built over null and
            // the empty label is shown below.
            cfFiles = cfFilesNew;
        	
        	fileGridViewAdapter = new FileGridViewAdapter(mActivity,R.layout.grid_item, cfFiles);
            fileListViewAdapter =new FileListViewAdapter(mActivity,R.layout.list_item, cfFiles);

            if(isSharedByOthers)
            {
            	fileGridViewAdapter.setInSharedothers(true);
            	fileListViewAdapter.setInSharedothers(true);
            }
            
            if(selectedWorkspace!=null)
            {
            	fileGridViewAdapter.setWorkspace(true);
            	fileListViewAdapter.setWorkspace(true);
            }
        	
            gv.setAdapter(fileGridViewAdapter);
            lv.setAdapter(fileListViewAdapter);
        }
        else
        {
        	if(isAddToCollection)
        	{
	        	// cfFiles and the adapter data are checked separately. An item already in one of
	        	// them can still be added to the other.
	        	for (CFFile cfFileNew : cfFilesNew)
	        	{
	        		if(!cfFiles.contains(cfFileNew))
	        			cfFiles.add(cfFileNew);
		            
		            if(!fileGridViewAdapter.getData().contains(cfFileNew))
		            {
		            	// The grid and list adapters always receive the same item, so the two
		            	// views stay in step.
		            	fileGridViewAdapter.add(cfFileNew);
		            	fileListViewAdapter.add(cfFileNew);
		            }
	        	}
        	
        	}
        	else {
        		
        		// A null page with isAddToCollection false leaves the current adapters and cfFiles
        		// in place.
        		if(cfFilesNew!=null)
					{
						cfFiles = cfFilesNew;
						fileGridViewAdapter = new FileGridViewAdapter(mActivity, R.layout.grid_item, cfFiles);
						fileListViewAdapter = new FileListViewAdapter(mActivity, R.layout.list_item, cfFiles);
						
						if(isSharedByOthers)
				            {
				            	fileGridViewAdapter.setInSharedothers(true);
				            	fileListViewAdapter.setInSharedothers(true);
				            }
				            
				            if(selectedWorkspace!=null)
				            {
				            	fileGridViewAdapter.setWorkspace(true);
				            	fileListViewAdapter.setWorkspace(true);
				            }
						
						gv.setAdapter(fileGridViewAdapter);
            			lv.setAdapter(fileListViewAdapter);
					}
			}
        }


        //Store onlyFileIds in ElnoZoProApp
        ((ElnoZoProApp)mActivity.getApplication()).getOnlyFileIds().clear();
        if(cfFiles!=null && cfFiles.size() > 0)
        {
            for (CFFile cffFile : cfFiles)
                ((ElnoZoProApp)mActivity.getApplication()).getOnlyFileIds().add(cffFile.getCfFileId());
        }
        else if((cfFiles==null || cfFiles.size() == 0))
        {
        	displayLabelForNoFiles();
            return;
        }
	}
	
	/**
	 * When clouds exist the label stays hidden even if there are no files. Otherwise the text
	 * depends on whether a shared view is open, and a tap opens the add-account screen and
	 * finishes this activity.
	 */
	private void displayLabelForNoFiles() 
	{
		TextView emptyclouds = (TextView)mActivity.findViewById(R.id.emptyclouds);
        if(cfClouds != null && cfClouds.size() > 0)
        {
			emptyclouds.setVisibility(View.GONE);
        }
        else if(isSharedByOthers || isSharedByMe)
        {
			emptyclouds.setText(getString(R.string.cloud_empty_shared));
			emptyclouds.setVisibility(View.VISIBLE);
        }
        else
        {
			emptyclouds.setText(getString(R.string.cloud_empty));
        	emptyclouds.setVisibility(View.VISIBLE);
        }
        if(emptyclouds !=null && emptyclouds.getVisibility() == View.VISIBLE)
        {
	        emptyclouds.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mActivity, AddAccountsActivity.class);
					i.putExtra("isAddAccount", true);
					mActivity.startActivity(i);
					mActivity.finish();
				}
	        });
        }

	}
	 
	
	
	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	
	@Override
	public void onResume() {
		// Resetting these flags lets adjustGridNListHeight measure again on each resume.
		isGridAdjustCalled = false;
		isListAdjustCalled = false;
        adjustGridNListHeight(gv.getVisibility()==View.VISIBLE);
		super.onResume();
	}
	
	/**
	 * This is true when the current user owns the workspace (user ids compared without regard to
	 * case) or when the user's primary email is in the co-owner list. It is false when no
	 * workspace is selected.
	 */
	private boolean isWorkspaceCoowner()
	{
		if(selectedWorkspace!=null)
        {
			if( (selectedWorkspace.getUser()!=null && selectedWorkspace.getUser().getCfUserId().equalsIgnoreCase(cfUser.getCfUserId()))
					|| ( selectedWorkspace.getCoOwnerEmails()!=null && selectedWorkspace.getCoOwnerEmails().size()>0 && selectedWorkspace.getCoOwnerEmails().contains(cfUser.getPrimaryEmail())))
				return true;
			else
				return false;
        }
		else
			return false;
	}
	
	/**
	 * This uses the same test as isWorkspaceCoowner but also admits users whose primary email is
	 * in the edit list.
	 */
	private boolean isAbletoUploadtoWorkspace()
	{
		if(selectedWorkspace!=null)
        {
			if( (selectedWorkspace.getUser()!=null && selectedWorkspace.getUser().getCfUserId().equalsIgnoreCase(cfUser.getCfUserId()))
					|| ( selectedWorkspace.getCoOwnerEmails()!=null && selectedWorkspace.getCoOwnerEmails().size()>0 && selectedWorkspace.getCoOwnerEmails().contains(cfUser.getPrimaryEmail()))
					|| ( selectedWorkspace.getEditEmails()!=null && selectedWorkspace.getEditEmails().size()>0 && selectedWorkspace.getEditEmails().contains(cfUser.getPrimaryEmail())))
				return true;
			else
				return false;
        }
		else
			return false;
	}
	
	/**
	 * This looks up ids in the grid adapter's data.
	 */
	private boolean isDirectorySelected(List<String> selectedFileIds)
	{
		for (String selectedFileId : selectedFileIds) 
        {
        	CFFile file = getCFFileFromListFromGrid(selectedFileId);
        	if(file.isDirectory())
        		return true;
        }
        return false;
	}

    /**
     * This returns false when the user is a co-owner or editor. It returns true when the user is
     * read-only, when the user is in no list, or when the file is null.
     */
    private boolean hasOnlyViewPermission(CFFile file)
    {
        if(file != null)
        {
            if(file.getCoOwnerEmails().contains(cfUser.getPrimaryEmail()) || file.getEditEmails().contains(cfUser.getPrimaryEmail()))
                return false;
            else if(file.getReadEmails().contains(cfUser.getPrimaryEmail()))
                return true;
        }
        return true;
    }
	
	
	/**
	 * Only the first selected file that is found decides the result. Co-owner or editor gives
	 * false and reader gives true. If no file is found, or the user is in none of its lists, the
	 * result is true. An empty selection also gives true.
	 */
	private boolean hasOnlyViewPermission(List<String> selectedFileIds)
	{
        boolean hasOnlyViewPermission = true;
        for (String selectedFileId : selectedFileIds) 
        {
        	CFFile file = getCFFileFromListFromGrid(selectedFileId);
            if(file != null)
            {
                if(file.getCoOwnerEmails().contains(cfUser.getPrimaryEmail()) || file.getEditEmails().contains(cfUser.getPrimaryEmail()))
                    return false;
                else if(file.getReadEmails().contains(cfUser.getPrimaryEmail()))
                    return true;
            }
        }
        return hasOnlyViewPermission;
	}
	/**
	 * The first file found decides the result. Co-owner gives false, editor or reader gives true,
	 * and the default is true.
	 */
	private boolean hasEditPermission(List<String> selectedFileIds)
	{
        boolean hasViewPermission = true;
        for (String selectedFileId : selectedFileIds) 
        {
        	CFFile file = getCFFileFromListFromGrid(selectedFileId);
            if(file != null)
            {
                if(file.getCoOwnerEmails().contains(cfUser.getPrimaryEmail()))
                    return false;
                else if(file.getEditEmails().contains(cfUser.getPrimaryEmail()) || file.getReadEmails().contains(cfUser.getPrimaryEmail()))
                    return true;
            }
        }
        return hasViewPermission;
	}
	/**
	 * The first file found decides the result. Co-owner gives true, editor or reader gives false,
	 * and the default, including an empty selection, is false.
	 */
	private boolean hasCoOwnerPermission(List<String> selectedFileIds)
	{
        boolean hasViewPermission = false;
        for (String selectedFileId : selectedFileIds) 
        {
        	CFFile file = getCFFileFromListFromGrid(selectedFileId);
            if(file != null)
            {
                if(file.getCoOwnerEmails().contains(cfUser.getPrimaryEmail()))
                    return true;
                else if(file.getEditEmails().contains(cfUser.getPrimaryEmail()) || file.getReadEmails().contains(cfUser.getPrimaryEmail()))
                    return false;
            }
        }
        return hasViewPermission;
	}
	
	/**
	 * This matches either the ElnoZo id or the provider id, ignoring case. Null ids are
	 * skipped, and it returns null when nothing matches.
	 */
	private CFFile getCFFileFromListFromGrid(String givenFileId)
    {
        for (CFFile cfFile : fileGridViewAdapter.getData())
        {
            if((cfFile.getCfFileId() != null && cfFile.getCfFileId().equalsIgnoreCase(givenFileId)) || (cfFile.getId() != null && cfFile.getId().equalsIgnoreCase(givenFileId)))
                return cfFile;
        }
        return null;
    }
    
	/**
	 * This matches only on the ElnoZo id.
	 */
	private CFFile getCFFileFromList(String givenFileId)
	{
		for (CFFile cfFile : cfFiles) 
		{
			if(cfFile.getCfFileId().equalsIgnoreCase(givenFileId))
				return cfFile;
		}
		return null;
	}
	
	
	
	
}
