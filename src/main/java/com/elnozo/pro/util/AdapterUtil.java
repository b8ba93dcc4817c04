/*
 * Maps cloud storage type names to drawable resource ids and turns a list selection into ids,
 * positions, paths, counts or a summary title. Icon lookup has two forms: a lazily filled static
 * map that matches names exactly and has one icon size, and an if-chain that matches without
 * regard to case and picks a large or medium icon. Each selection helper walks the keys of a
 * SparseBooleanArray and uses each key as an index into the caller's list. The title helper builds
 * its text from the private string constants.
 */
package com.elnozo.pro.util;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.elnozo.main.R;
import com.elnozo.pro.bean.MediaUploadItem;
import com.elnozo.pro.model.CFFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterUtil {

/**
 * Shared by every call and empty until the first call to getCloudIconResourceId fills it, so it
 * holds no entries before then.
 */
private static Map<String, Integer> cloudIconsMap = new HashMap<String, Integer>();
	
	/**
	 * Returns the icon id for an internal key such as "G_DRIVE" or a display name such as "Google
	 * Drive"; any other name, including null, gets folder_icon.
	 */
	public static int getCloudIconResourceId(String cloudName) {

		// The size check means the map is filled once, on the first call, and later calls only
		// read it.
		if (cloudIconsMap.size() == 0) {
			
			// Keys are matched exactly, so "g_drive" or "DROPBOX" fall back to folder_icon, unlike
			// the case-insensitive matching in getCloudIconResourceIdLargeOrMedium.
			cloudIconsMap.put("G_DRIVE", R.drawable.icon_drive);
			cloudIconsMap.put("DROP_BOX", R.drawable.iocn_dropbox);
			cloudIconsMap.put("BOX", R.drawable.icon_box_s);
			cloudIconsMap.put("FTP", R.drawable.icon_ftp);
			cloudIconsMap.put("AMAZON", R.drawable.icon_amazon);
			cloudIconsMap.put("ALFRESCO", R.drawable.icon_alfresco);
			cloudIconsMap.put("SKYDRIVE", R.drawable.icon_skydrive);
			cloudIconsMap.put("ONEDRIVE", R.drawable.icon_skydrive);
			cloudIconsMap.put("SHAREFILE", R.drawable.icon_sharefile_m1);
			cloudIconsMap.put("COPY", R.drawable.icon_copy);
			cloudIconsMap.put("CMIS", R.drawable.icon_cmis);
			cloudIconsMap.put("WEBDAV", R.drawable.icon_webdav);
			cloudIconsMap.put("EGNYTE_STORAGE", R.drawable.icon_egnyte_m);
			cloudIconsMap.put("SUGAR_SYNC", R.drawable.icon_sugarsync_m);
			cloudIconsMap.put("WALRUS", R.drawable.icon_eucalyptus_m);
			cloudIconsMap.put("DOCUMENTUM", R.drawable.icon_documentum_m);
			cloudIconsMap.put("SHAREPOINT_2010", R.drawable.share10_m);
			cloudIconsMap.put("SHAREPOINT_2013", R.drawable.share13_m);
			cloudIconsMap.put("CLOUDIAN", R.drawable.cloudian_m);
			cloudIconsMap.put("AZURE_OBJECT_STORAGE", R.drawable.azure_m);
			cloudIconsMap.put("NTLM_STORAGE", R.drawable.nfs_m);
			cloudIconsMap.put("OBJECT_STORAGE", R.drawable.objectstorage_m);
			cloudIconsMap.put("ORANGE", R.drawable.icon_orange_m);
			cloudIconsMap.put("SALES_FORCE", R.drawable.salesforce_m);
			cloudIconsMap.put("ONEDRIVE_BUSINESS", R.drawable.icon_one_business_m);
			cloudIconsMap.put("AMAZON_STORAGE", R.drawable.ic_amazons_m);
			cloudIconsMap.put("YANDEX_DISK", R.drawable.icon_yandex_m);
			cloudIconsMap.put("AXWAY", R.drawable.icon_axway_m);
			cloudIconsMap.put("CIFSSTORAGE", R.drawable.icon_cifs_m);

			// Display names
			cloudIconsMap.put("Google Drive", R.drawable.icon_drive);
			// "FTP" and "CMIS" are put again here with the same ids they got above, so the map
			// keeps one entry for each. "ONEDRIVE_BUSINESS" has no display-name entry, so
			// "OneDrive Business" gets folder_icon from this method.
			cloudIconsMap.put("Dropbox", R.drawable.iocn_dropbox);
			cloudIconsMap.put("Box", R.drawable.icon_box_s);
			cloudIconsMap.put("FTP", R.drawable.icon_ftp);
			cloudIconsMap.put("Amazon S3", R.drawable.icon_amazon);
			cloudIconsMap.put("Alfresco", R.drawable.icon_alfresco);
			cloudIconsMap.put("OneDrive", R.drawable.icon_skydrive);
			cloudIconsMap.put("Citrix ShareFile", R.drawable.icon_sharefile_m1);
			cloudIconsMap.put("Copy", R.drawable.icon_copy);
			cloudIconsMap.put("CMIS", R.drawable.icon_cmis);
			cloudIconsMap.put("WebDav", R.drawable.icon_webdav);
			cloudIconsMap.put("Egnyte", R.drawable.icon_egnyte_m);
			cloudIconsMap.put("SugarSync", R.drawable.icon_sugarsync_m);
			cloudIconsMap.put("Eucalyptus", R.drawable.icon_eucalyptus_m);
			cloudIconsMap.put("Documentum", R.drawable.icon_documentum_m);
			cloudIconsMap.put("SharePoint 2010", R.drawable.share10_m);
			cloudIconsMap.put("SharePoint 2013", R.drawable.share13_m);
			cloudIconsMap.put("Cloudian", R.drawable.cloudian_m);
			cloudIconsMap.put("Azure", R.drawable.azure_m);
			cloudIconsMap.put("NFS", R.drawable.nfs_m);
			cloudIconsMap.put("Object Storage", R.drawable.objectstorage_m);
			cloudIconsMap.put("Orange", R.drawable.icon_orange_m);
			cloudIconsMap.put("Salesforce", R.drawable.salesforce_m);
			cloudIconsMap.put("Amazon Storage", R.drawable.ic_amazons_m);
			cloudIconsMap.put("Yandex", R.drawable.icon_yandex_m);
			cloudIconsMap.put("Axway", R.drawable.icon_axway_m);
			cloudIconsMap.put("CIFS", R.drawable.icon_cifs_m);



		}
		
		// A name with no entry gets null from the map, which is replaced by folder_icon.
		return cloudIconsMap.get(cloudName) != null ? cloudIconsMap.get(cloudName) : R.drawable.folder_icon;
		
	}
	
	/**
	 * Picks a large icon when large is true and a medium one otherwise, matching both the internal
	 * key and the display name without regard to case; null, empty or unknown names keep
	 * folder_icon.
	 */
	public static int getCloudIconResourceIdLargeOrMedium(String cloudName, boolean large) {

		// Stays folder_icon when no branch below matches.
		int cloudResourceId = R.drawable.folder_icon;
		if (!TextUtils.isEmpty(cloudName)) {
			
			// The first matching branch wins; because of ignore-case, "BOX" and "box" both reach
			// the Box branch.
			if (cloudName.equalsIgnoreCase("G_DRIVE") || cloudName.equalsIgnoreCase("Google Drive")) {
				cloudResourceId = large ? R.drawable.icon_drive_large : R.drawable.icon_gdrive_m;
			} else if (cloudName.equalsIgnoreCase("DROP_BOX") || cloudName.equalsIgnoreCase("Dropbox")) {
				cloudResourceId = large ? R.drawable.icon_dropbox_large : R.drawable.icon_dropbox_m;
			} else if (cloudName.equalsIgnoreCase("BOX") || cloudName.equalsIgnoreCase("Box")) {
				cloudResourceId = large ? R.drawable.icon_box_large : R.drawable.icon_box_m;
			} else if (cloudName.equalsIgnoreCase("FTP") || cloudName.equalsIgnoreCase("FTP")) {
				cloudResourceId = large ? R.drawable.icon_ftp_large : R.drawable.icon_ftp_m;
			} else if (cloudName.equalsIgnoreCase("AMAZON") || cloudName.equalsIgnoreCase("Amazon S3")) {
				cloudResourceId = large ? R.drawable.icon_amazon_l : R.drawable.icon_amazon_m;
			} else if (cloudName.equalsIgnoreCase("SKYDRIVE") || cloudName.equalsIgnoreCase("ONEDRIVE") || cloudName.equalsIgnoreCase("OneDrive")) {
				cloudResourceId = large ? R.drawable.icon_skydrive_large : R.drawable.icon_skydrive_m;
			} else if (cloudName.equalsIgnoreCase("SHAREFILE") || cloudName.equalsIgnoreCase("Citrix ShareFile")) {
				cloudResourceId = large ? R.drawable.icon_sharefile_large1 : R.drawable.icon_sharefile_m1;
			} else if (cloudName.equalsIgnoreCase("UBUNTU") || cloudName.equalsIgnoreCase("Ubuntu One")) {
				cloudResourceId = large ? R.drawable.icon_ubuntu_large : R.drawable.icon_ubuntu_m;
			} else if (cloudName.equalsIgnoreCase("COPY") || cloudName.equalsIgnoreCase("Copy")) {
				cloudResourceId = large ? R.drawable.icon_copy_large : R.drawable.icon_copy_m;
			} else if (cloudName.equalsIgnoreCase("CMIS") || cloudName.equalsIgnoreCase("CMIS")) {
				cloudResourceId = large ? R.drawable.icon_cmis_large : R.drawable.icon_cmis_m;
			} else if (cloudName.equalsIgnoreCase("WEBDAV") || cloudName.equalsIgnoreCase("WebDav")) {
				cloudResourceId = large ? R.drawable.icon_wedavl : R.drawable.icon_webdav;
			} else if (cloudName.equalsIgnoreCase("ALFRESCO") || cloudName.equalsIgnoreCase("Alfresco")) {
				cloudResourceId = large ? R.drawable.icon_alfresco_l : R.drawable.icon_alfresco_m;
			}  else if (cloudName.equalsIgnoreCase("EGNYTE_STORAGE") || cloudName.equalsIgnoreCase("Egnyte")) {
				cloudResourceId = large ? R.drawable.icon_egnyte_l : R.drawable.icon_egnyte_m;
			} else if (cloudName.equalsIgnoreCase("WALRUS") || cloudName.equalsIgnoreCase("Eucalyptus")) {
				cloudResourceId = large ? R.drawable.icon_eucalyptus_l : R.drawable.icon_eucalyptus_m;
			} else if (cloudName.equalsIgnoreCase("SUGAR_SYNC") || cloudName.equalsIgnoreCase("SugarSync")) {
				cloudResourceId = large ? R.drawable.icon_sugarsync_l : R.drawable.icon_sugarsync_m;
			} else if (cloudName.equalsIgnoreCase("DOCUMENTUM") || cloudName.equalsIgnoreCase("Documentum")) {
				cloudResourceId = large ? R.drawable.icon_documentum_l : R.drawable.icon_documentum_m;
			} else if (cloudName.equalsIgnoreCase("SHAREPOINT_2013") || cloudName.equalsIgnoreCase("SharePoint 2013")) {
				cloudResourceId = large ? R.drawable.share13_l : R.drawable.share13_m;
			} else if (cloudName.equalsIgnoreCase("SHAREPOINT_2010") || cloudName.equalsIgnoreCase("SharePoint 2010")) {
				cloudResourceId = large ? R.drawable.share10_l : R.drawable.share10_m;
			} else if (cloudName.equalsIgnoreCase("CLOUDIAN") || cloudName.equalsIgnoreCase("Cloudian")) {
				cloudResourceId = large ? R.drawable.cloudain_l : R.drawable.cloudian_m;
			} else if (cloudName.equalsIgnoreCase("AZURE_OBJECT_STORAGE") || cloudName.equalsIgnoreCase("Azure")) {
				// Azure, Object Storage, NFS and Amazon Storage return the same medium icon
				// whatever large is.
				cloudResourceId = R.drawable.azure_m;
			} else if (cloudName.equalsIgnoreCase("OBJECT_STORAGE") || cloudName.equalsIgnoreCase("Object Storage")) {
				cloudResourceId = R.drawable.objectstorage_m;
			} else if (cloudName.equalsIgnoreCase("NTLM_STORAGE") || cloudName.equalsIgnoreCase("NFS")) {
				cloudResourceId = R.drawable.nfs_m;
			} else if (cloudName.equalsIgnoreCase("ORANGE") || cloudName.equalsIgnoreCase("Orange")) {
				cloudResourceId = large ? R.drawable.icon_orange_l : R.drawable.icon_orange_m;
			} else if (cloudName.equalsIgnoreCase("SALES_FORCE") || cloudName.equalsIgnoreCase("Salesforce") || cloudName.equalsIgnoreCase("SALES_FORCE")) {
				cloudResourceId = large ? R.drawable.salesforce_l : R.drawable.salesforce_m;
			} else if (cloudName.equalsIgnoreCase("ONEDRIVE_BUSINESS") || cloudName.equalsIgnoreCase("OneDrive Business")) {
				cloudResourceId = large ? R.drawable.icon_one_business_l : R.drawable.icon_one_business_m;
			} else if (cloudName.equalsIgnoreCase("YANDEX_DISK") || cloudName.equalsIgnoreCase("Yandex")) {
				cloudResourceId = large ? R.drawable.icon_yandex_l : R.drawable.icon_yandex_m;
			} else if (cloudName.equalsIgnoreCase("AXWAY") || cloudName.equalsIgnoreCase("Axway")) {
				cloudResourceId = large ? R.drawable.icon_axway_l : R.drawable.icon_axway_m;
			} else if (cloudName.equalsIgnoreCase("CIFSSTORAGE") || cloudName.equalsIgnoreCase("CIFS")) {
				cloudResourceId = large ? R.drawable.icon_cifs_l : R.drawable.icon_cifs_m;
			}
			else if(cloudName.equalsIgnoreCase("AMAZON_STORAGE") || cloudName.equalsIgnoreCase("Amazon Storage")){
				// For example, "amazon storage" with large true still gives ic_amazons_m.
				cloudResourceId = R.drawable.ic_amazons_m;
			}

		}
		
		return cloudResourceId;
	}
	
	/**
	 * Collects ids of the selected entries that are not directories, in ascending position order.
	 */
	public static List<String> getSelectedFileIdsFilesOnly(SparseBooleanArray selectedIds,List<CFFile> totalFiles){
		
		List<String> selectedFileIdList = new ArrayList<String>();
		for(int index=0;index<selectedIds.size();index++){
			
			// Only keys are read, so a position stored with a false value still counts as
			// selected. Each key must be a valid index into totalFiles, or get throws.
			int position = selectedIds.keyAt(index);
			CFFile file = totalFiles.get(position);
			if(!file.isDirectory()){				
				
				// Prefers the ElnoZo id and falls back to the plain id when it is absent; the
				// result can still be null if both are.
				selectedFileIdList.add(file.getCfFileId() != null ? file.getCfFileId() : ( file.getId()));
						
				
			}
			
		}
		
		return selectedFileIdList;
		
	}
	
	public static List<String> getSelectedFileIds(SparseBooleanArray selectedIds,List<CFFile> totalFiles){
		
		List<String> selectedFileIdList = new ArrayList<String>();
		for(int index=0;index<selectedIds.size();index++){
			
			int position = selectedIds.keyAt(index);
			CFFile file = totalFiles.get(position);
			// Same id choice as getSelectedFileIdsFilesOnly, but folders are kept too.
			selectedFileIdList.add(file.getCfFileId() != null ? file.getCfFileId() : ( file.getId()));	
		}
		
		return selectedFileIdList;
		
	}
	
	/**
	 * Returns true when at least one selected entry is not a directory, for example 3 selected
	 * with 2 folders gives 3 != 2, true. An empty selection gives 0 == 0, false.
	 */
	public static boolean showDownloadCount(SparseBooleanArray selectedIds,List<CFFile> totalFiles){
		
		int dirCounter=0;
		for(int index=0;index<selectedIds.size();index++){
			
			int position = selectedIds.keyAt(index);
			CFFile file = totalFiles.get(position);
			if(file.isDirectory()){
				
				dirCounter++;
				
			}
			
		}
		
		// The counts differ only when some selected entry is not a directory.
		if(selectedIds.size() != dirCounter){
			
			return true;
			
		}
		
		return false;
		
	}
	
	/**
	 * Returns the selected positions themselves in ascending order, leaving out directories when
	 * filesOnly is true.
	 */
	public static List<Integer> getSelectedFileIndexes(SparseBooleanArray selectedIds,List<CFFile> totalFiles,boolean filesOnly){
		
		List<Integer> selectedIndexList = new ArrayList<>();
		for(int index=0;index<selectedIds.size();index++){
			
			int position = selectedIds.keyAt(index);
			CFFile file = totalFiles.get(position);
			if(filesOnly){
				
				if(!file.isDirectory()){
					
					selectedIndexList.add(position);
					
				}
				
			}else{
				
				selectedIndexList.add(position);
				
			}
			
		}
		
		return selectedIndexList;
		
	}
	
	/**
	 * Each selected position indexes mediaItems, and a null path is added to the list as it is.
	 */
	public static List<String> getSelectedFilePaths(SparseBooleanArray selectedIds,List<MediaUploadItem> mediaItems){
		
		List<String> selectedFilePathList = new ArrayList<String>();
		for(int index=0;index<selectedIds.size();index++){
			
			int position = selectedIds.keyAt(index);
			MediaUploadItem file = mediaItems.get(position);
			selectedFilePathList.add(file.getFilePath());		
			
		}
		
		return selectedFilePathList;
		
	}
	
	/**
	 * Builds a title such as "2 Folders , 1 File": folders first, then files, singular for a count
	 * of 1 and plural above it.
	 */
	public static String getSelectedFilenFolders(SparseBooleanArray selectedIds,List<CFFile> totalFiles){
		
		int noofFiles=0,noofFolders=0;
		for(int index=0;index<selectedIds.size();index++){
			
			int position = selectedIds.keyAt(index);
			CFFile file = totalFiles.get(position);
			if(file.isDirectory()){
				
				noofFolders++;
				
			}else{
				
				noofFiles++;
				
			}
			
			
		}
		
		StringBuilder titleBuilder = new StringBuilder();	
		// A folder count of 0 adds nothing, so 3 files alone give "3 Files".
		if(noofFolders > 1){
			
			titleBuilder.append(noofFolders);
			titleBuilder.append(STRING_FOLDERS);			
			
		}else if(noofFolders > 0){
			
			titleBuilder.append(noofFolders);
			titleBuilder.append(STRING_FOLDER);		
			
		}
		
		if(noofFiles > 1){
			
			// The separator is added only when a folder part was written before the file part.
			if(noofFolders > 0){
				
				titleBuilder.append(COMMA);
				
			}
			
			titleBuilder.append(noofFiles);
			titleBuilder.append(STRING_FILES);
				
			
		}else if(noofFiles > 0){
			
			if(noofFolders > 0){
				
				titleBuilder.append(COMMA);
				
			}
			
			titleBuilder.append(noofFiles);
			titleBuilder.append(STRING_FILE);
			
		}
				
		// An empty selection gives the empty string.
		return titleBuilder.toString();
	}
	
	/**
	 * The leading spaces separate each word from the count appended just before it.
	 */
	private static final String COMMA = " , ";
	private static final String STRING_FOLDERS = " Folders";
	private static final String STRING_FOLDER = " Folder";
	private static final String STRING_FILES = " Files";
	private static final String STRING_FILE = " File";
	
	/**
	 * Returns the text after the last '/', for example "/sdcard/Download/a.txt" gives "a.txt".
	 */
	public static String getFilenameFromLocalPath(String filepath){

		if(filepath != null){
			StringBuilder builder =  new StringBuilder(filepath);
			// A path with no '/' is returned unchanged, and a null path is returned as null.
			if(builder.lastIndexOf("/") != -1){
				// A path ending in '/' such as "dir/" gives the empty string, because the
				// substring starts at the string's length.
				filepath = builder.substring(builder.lastIndexOf("/") + 1, builder.length());
			}						
		}
		
		return filepath;
			
	}
	
}
