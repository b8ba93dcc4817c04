/*
 * Static helpers with no mutable state, for screens that manage cloud storage accounts. They build
 * delete-confirmation text and group a flat list of cloud accounts by cloud name in first-seen
 * order. They step with wraparound through id lists held by the application object, and pull a
 * token out of a share link. They also hash strings to hex, check connectivity and map cloud API
 * names to display names.
 */
package com.elnozo.pro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.bean.GroupedCloud;
import com.elnozo.pro.model.CFCloud;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CFUtil {

	public static final int CF_FIELD_LENGTH = 18;
	private static final String DELETE_CONFIRM_MSG = "Are you sure you want to delete";
	private static final String UNDERSCORE = "_";
	private static final String EMPTY = "";

	/**
	 * Builds the prompt from the type and count: type "file", single, fileName "a.txt" gives "Are
	 * you sure you want to delete 'a.txt' file?", while several files give "Are you sure you want
	 * to delete selected files?". A type equal to "cloud" in any case never shows the file name,
	 * and type keeps its own casing.
	 */
	public static final String buildDeleteConfirmMsg(String type, boolean isMutiple, String fileName) {
		StringBuilder msgBuilder =new StringBuilder(DELETE_CONFIRM_MSG);
		if(type.equalsIgnoreCase("cloud")){
			msgBuilder.append(" selected ");
		}else{
			msgBuilder.append(isMutiple ? " selected " : " '"+fileName+"' ");
		}
		msgBuilder.append(type);
		if(isMutiple)
			msgBuilder.append('s');
		msgBuilder.append('?');
		return msgBuilder.toString();
	}

	/**
	 * Groups clouds by getCloudName, then wraps each group in a GroupedCloud with the icon id
	 * AdapterUtil.getCloudIconResourceId gives for that name. The LinkedHashMap keeps groups in
	 * the order each name first appears, and each list keeps input order.
	 */
	public static List<GroupedCloud> getGroupedClouds(List<CFCloud> cfClouds) {
		LinkedHashMap<String, List<CFCloud>> cloudMap = new LinkedHashMap<String, List<CFCloud>>();
		List<GroupedCloud> groupedClouds = new ArrayList<GroupedCloud>();

		for (CFCloud cfCloud : cfClouds) {
			if (cloudMap.containsKey(cfCloud.getCloudName())) {
				List<CFCloud> innerClouds = cloudMap.get(cfCloud.getCloudName());
				innerClouds.add(cfCloud);
				cloudMap.put(cfCloud.getCloudName(), innerClouds);
			} else {
				List<CFCloud> cfClds = new ArrayList<CFCloud>();
				cfClds.add(cfCloud);
				cloudMap.put(cfCloud.getCloudName(), cfClds);
			}
		}

		Iterator<Map.Entry<String, List<CFCloud>>> it = cloudMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, List<CFCloud>> pairs = it.next();
			GroupedCloud gCloud = new GroupedCloud(AdapterUtil.getCloudIconResourceId(pairs.getKey()), pairs.getKey(), pairs.getValue());
			groupedClouds.add(gCloud);
		}
		return groupedClouds;
	}

	/**
	 * Same grouping as getGroupedClouds but returns the map itself; an empty input gives an empty
	 * map.
	 */
	public static Map<String, List<CFCloud>> groupingCloudsMap(List<CFCloud> cfClouds) {
		LinkedHashMap<String, List<CFCloud>> cloudMap = new LinkedHashMap<String, List<CFCloud>>();

		for (CFCloud cfCloud : cfClouds) {
			if (cloudMap.containsKey(cfCloud.getCloudName())) {
				List<CFCloud> innerClouds = cloudMap.get(cfCloud.getCloudName());
				innerClouds.add(cfCloud);
				cloudMap.put(cfCloud.getCloudName(), innerClouds);
			} else {
				List<CFCloud> cfClds = new ArrayList<CFCloud>();
				cfClds.add(cfCloud);
				cloudMap.put(cfCloud.getCloudName(), cfClds);
			}
		}
		return cloudMap;
	}

	/**
	 * Counts clouds per name and formats each as name, count in parentheses and a trailing space:
	 * names Box, Dropbox, Box give "Box (2) " and "Dropbox (1) ", in first-seen order.
	 */
	public static List<String> groupingClouds(List<CFCloud> cfClouds) {
		List<String> groupedClouds = new ArrayList<String>();
		LinkedHashMap<String, Integer> cloudMap = new LinkedHashMap<String, Integer>();

		for (CFCloud cfCloud : cfClouds) {
			if (cloudMap.containsKey(cfCloud.getCloudName())) {
				int count = cloudMap.get(cfCloud.getCloudName());
				count++;
				cloudMap.put(cfCloud.getCloudName(), count);
			} else {
				cloudMap.put(cfCloud.getCloudName(), 1);
			}
		}

		Iterator<Map.Entry<String, Integer>> it = cloudMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Integer> pairs = it.next();
			groupedClouds.add(pairs.getKey() + " (" + pairs.getValue() + ") ");
		}
		return groupedClouds;
	}

	/**
	 * Returns the neighbour of currentFileId in the application's file id list, wrapping at both
	 * ends: with ids [a, b, c], next of c gives a and previous of a gives c. An id not in the list
	 * has index -1, so next gives the first id and previous gives -2, which wraps to the last. The
	 * activity's application must be ElnoZoProApp; an empty list gives null.
	 */
	public static String getNextorPreviousFileId(FragmentActivity activity, String currentFileId, boolean isNext) {
		List<String> fileIds = ((ElnoZoProApp) activity.getApplication()).getOnlyFileIds();

		if (fileIds.isEmpty())
			return null;

		int currentIndex = fileIds.indexOf(currentFileId);
		int newIndex = 0;

		if (isNext) {
			currentIndex++;
			newIndex =currentIndex == fileIds.size() ? 0 : currentIndex;
		} else {
			currentIndex--;
			newIndex = currentIndex < 0 ? fileIds.size() - 1 : currentIndex;
		}

		return fileIds.get(newIndex);
	}
	
	/**
	 * Same wraparound stepping as getNextorPreviousFileId, over the application's workspace ids.
	 */
	public static String getNextorPreviousWorkspaceId(FragmentActivity activity, String currentWorkspaceId, boolean isNext) {
		List<String> workspaceIds = ((ElnoZoProApp) activity.getApplication()).getWorkspaceIds();
		
		if (workspaceIds.isEmpty())
			return null;
		
		int currentIndex = workspaceIds.indexOf(currentWorkspaceId);
		int newIndex = 0;
		
		if (isNext) {
			currentIndex++;
			newIndex =currentIndex == workspaceIds.size() ? 0 : currentIndex;
		} else {
			currentIndex--;
			newIndex = currentIndex < 0 ? workspaceIds.size() - 1 : currentIndex;
		}
		
		return workspaceIds.get(newIndex);
	}

	/**
	 * Returns everything after the first "&accessToken=", later parameters included:
	 * "...?id=1&accessToken=abc&x=2" gives "abc&x=2".
	 */
	public static String getAccessTokenFromShareUrl(String url) {
		String accessToken = "&accessToken=";
		String at = null;
		if (!TextUtils.isEmpty(url)) {
			int index = url.indexOf(accessToken);
			// If the marker is absent, null is returned; a null or empty url also returns null.
			if (index >= 0)
				at = url.substring((index + accessToken.length()), url.length());
		}
		return at;
	}

	/**
	 * Returns the MD5 digest as 32 lowercase hex characters, or null when no MD5 provider exists.
	 */
	public static String toMD5(String inputString) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] digest = messageDigest.digest(inputString.getBytes());

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Adding 0x100 to the unsigned byte forces three hex digits, so dropping the first
				// keeps a leading zero: byte 0x0A becomes 0x10A, "10a", then "0a".
				hexString.append(Integer.toHexString(0x0100 + (digest[i] & 0x00FF)).substring(1, 3));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException exp) {
			exp.printStackTrace();
		}
		return null;
	}

	/**
	 * True only when an active network exists and reports connected; any exception, such as from a
	 * null context, yields false.
	 */
	public static boolean isInternetAvailable(Context context) {
		boolean isInternetAvailable = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				isInternetAvailable = true;
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			isInternetAvailable = false;
		}
		return isInternetAvailable;
	}

	/**
	 * Case-insensitive match against a fixed set of names in both API and display forms, such as
	 * "AMAZON" and "Amazon S3"; null or empty gives false.
	 */
	public static boolean isObjectStorage(String cloudName) {
		if(!TextUtils.isEmpty(cloudName)){
			return (cloudName.equalsIgnoreCase("WALRUS") || cloudName.equalsIgnoreCase("Eucalyptus") || cloudName.equalsIgnoreCase("AMAZON") || 
					cloudName.equalsIgnoreCase("Amazon S3") || cloudName.equalsIgnoreCase("OBJECT_STORAGE") || cloudName.equalsIgnoreCase("Object Storage"));
		}else{
			return false;
		}
	}

	/**
	 * Maps an API name to its display name case-insensitively; unlisted names, null and empty come
	 * back unchanged. Where removeUnderScore is checked, the form without the first underscore
	 * also matches, so "gdrive" gives "Google Drive"; for AZURE_OBJECT_STORAGE that form is
	 * "AZUREOBJECT_STORAGE". Both "SKYDRIVE" and "ONEDRIVE" give "OneDrive".
	 */
	public static String getCloudDisplayName(String cloudAPIName) {
		if(!TextUtils.isEmpty(cloudAPIName)){

			if("G_DRIVE".equalsIgnoreCase(cloudAPIName) || removeUnderScore("G_DRIVE").equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Google Drive";
			}else if("SUGAR_SYNC".equalsIgnoreCase(cloudAPIName) || removeUnderScore("SUGAR_SYNC").equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "SugarSync";
			}else if("DROP_BOX".equalsIgnoreCase(cloudAPIName) || removeUnderScore("DROP_BOX").equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Dropbox";
			}else if("BOX".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Box";
			}else if("FTP".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "FTP";
			}else if("AMAZON".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Amazon S3";
			}else if("SKYDRIVE".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "OneDrive";
			}else if ("ONEDRIVE".equalsIgnoreCase(cloudAPIName)) {
				cloudAPIName = "OneDrive";
			}else if("SHAREFILE".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Citrix ShareFile";
			}else if("UBUNTU".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Ubuntu One";
			}else if("COPY".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Copy";
			}else if("CMIS".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "CMIS";
			}else if("WEBDAV".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "WebDav";
			}else if("OBJECT_STORAGE".equalsIgnoreCase(cloudAPIName) || removeUnderScore("OBJECT_STORAGE").equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Object Storage";
			}else if("AMAZON_STORAGE".equalsIgnoreCase(cloudAPIName) || removeUnderScore("AMAZON_STORAGE").equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Amazon Storage";
			}else if("AZURE_OBJECT_STORAGE".equalsIgnoreCase(cloudAPIName) || removeUnderScore("AZURE_OBJECT_STORAGE").equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Azure";
			}else if("ONEDRIVE_BUSINESS".equalsIgnoreCase(cloudAPIName) || removeUnderScore("ONEDRIVE_BUSINESS").equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "OneDrive Business";
			}else if("ALFRESCO".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Alfresco";
			}else if("EGNYTE_STORAGE".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Egnyte";
			}else if("WALRUS".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Eucalyptus";
			}else if("DOCUMENTUM".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Documentum";
			}else if("ORANGE".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Orange";
			}else if("YANDEX_DISK".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Yandex";
			}else if("AXWAY".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Axway";
			}else if("CLOUDIAN".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Cloudian";
			}else if("SALES_FORCE".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "Salesforce";
			}else if("SHAREPOINT_2010".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "SharePoint 2010";
			}else if("SHAREPOINT_2013".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "SharePoint 2013";
			}else if("NTLM_STORAGE".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "NFS";
			}else if("CIFSSTORAGE".equalsIgnoreCase(cloudAPIName)){
				cloudAPIName = "CIFS";
			}

		}
		return cloudAPIName;
	}

	/**
	 * The regex "_" has no special meaning, so only the first underscore is dropped:
	 * "ONEDRIVE_BUSINESS" gives "ONEDRIVEBUSINESS".
	 */
	private static String removeUnderScore(String cName) {
		return cName.replaceFirst(UNDERSCORE, EMPTY);
	}

}
