package com.elnozo.pro.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.RequestFuture;
import com.elnozo.pro.json.serialization.CFFileDeserializer;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Web service calls that list, delete, rename, create and upload files, folders, tags,
 * comments, categories and shares.
 */
public class CFProApiCall {

	public static String WEB_SERVICE_SERVER_URL = "";
	
	/**
	 * Each attempt waits 8000 ms before timing out, with Volley's default retry count and backoff
	 * multiplier.
	 */
	private final DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(8000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	
	public final List<CFFile> getFilesForTag(final Context ctx, final CFUser cfUser, String tagId) {
		
		JSONArray response = null;
		List<CFFile> cfFiles = new ArrayList<CFFile>();
		final StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("files/tag?tagIds=");
		urlBuilder.append(tagId);
		
		final RequestFuture<JSONArray> future = RequestFuture.newFuture();
		JsonArrayRequest jsObjRequest = new JsonArrayRequest(urlBuilder.toString(), future, future) {

			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				final HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", CFProApiCall.getEncodedCredentials(cfUser.getUserName(), cfUser.getPassword()));
				return headers;
			}
		};
		// The retry policy is set on the request returned by add(); this relies on add() returning
		// the same request object.
		VolleyUtil.getInstance().getRequestQueue(ctx).add(jsObjRequest).setRetryPolicy(defaultRetryPolicy);
		try {
			// future.get() blocks the calling thread until Volley delivers a result, so this
			// method must not run on the main thread. Nothing here sets a timeout on the wait; the
			// retry policy alone bounds each attempt.
			response = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		if(response != null && response.length() > 0) {
			// The tag endpoint returns only file ids, so each id costs one extra getFileInfo call.
			// A tag with 20 files makes 21 requests in sequence.
			Type listType = new TypeToken<List<String>>(){}.getType();
			Gson gson = new Gson();
			List<String> fileIdList = gson.fromJson(response.toString(), listType);
			if(fileIdList != null && fileIdList.size() > 0) {
				for(String eachFileId : fileIdList) {
					CFFile file = getFileInfo(ctx, cfUser, eachFileId);
					// Files whose details cannot be fetched are left out, so the list can be
					// shorter than the id list.
					if(file != null) {
						cfFiles.add(file);
					}
				}
			}
		}
		return cfFiles;
	}
	
	/**
	 * Deletes run one at a time and the results are keyed by file id. An empty id list returns
	 * null rather than an empty map, and a repeated id keeps only the result of its last delete.
	 */
	public final Map<String, Boolean> deleteMultipleFileFolders(Context ctx, List<String> toDeleteFileIds, CFUser cfUser) {
		
		Map<String, Boolean> deleteResultMap = null;
		for(String eachFileId : toDeleteFileIds) {
			boolean result = deleteFileFolder(ctx, eachFileId, cfUser);
			if(deleteResultMap == null) {
				deleteResultMap = new HashMap<String, Boolean>();
			}
			deleteResultMap.put(eachFileId, result);
		}
		return deleteResultMap;
	}
	
	/**
	 * Same contract as deleteMultipleFileFolders: null on an empty list and one entry per distinct
	 * id.
	 */
	public final Map<String, Boolean> deleteMultipleFileFoldersInShare(Context ctx, List<String> toDeleteFileIds, CFUser cfUser) {
		
		Map<String, Boolean> deleteResultMap = null;
		for(String eachFileId : toDeleteFileIds) {
			boolean result = deleteSharedFileFolder(ctx, eachFileId, cfUser);
			if(deleteResultMap == null) {
				deleteResultMap = new HashMap<String, Boolean>();
			}
			deleteResultMap.put(eachFileId, result);
		}
		return deleteResultMap;
	}
	
	public final boolean deleteUserComment(final Context ctx, CFUser cfUser, String toDeleteCommnetId) {
		
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("comments/");
		urlString.append(toDeleteCommnetId);
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "DELETE", "application/json");
		
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		
		// Only 200 and 204 count as success; a null response, meaning no reply was received,
		// counts as failure.
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 204));
	}
	
	public final String verifyPaidUser(final Context ctx, CFUser cfUser) {
		
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("subscription/status/");
		urlString.append(cfUser.getCfUserId());
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "GET", "application/json");
		
		// Returns the raw response body for the caller to interpret, which may be null when no
		// body is read.
		String resposeString = httpCall.executeCallGetString();
			
		return resposeString;
	}
	
	public final boolean deleteUserTag(final Context ctx, String toDeleteTagId, CFUser cfUser) {
		
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("tags/");
		urlString.append(toDeleteTagId);
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "DELETE", "application/json");
		
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 204));
	}
	
	public final boolean deleteCloudAccount(final Context ctx, String toDeleteCloudId, CFUser cfUser) {
		
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("users/");
		urlString.append(cfUser.getCfUserId());
		urlString.append("/cloud/delete/");
		urlString.append(toDeleteCloudId);
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "DELETE", "application/json");
		
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 204));
	}
	
	public final boolean removeFilesFromCategory(final Context ctx, CFUser cfUser, String categoryId, List<String> fileIds) {
		
		final StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("category/remove/");
		urlBuilder.append(categoryId);
		// The '?' is appended even when fileIds is null or empty, giving a URL that ends in
		// "remove/<categoryId>?".
		urlBuilder.append('?');
		
		if(fileIds != null && fileIds.size() > 0) {
			for(String eachFileId : fileIds) {
				urlBuilder.append("fileIds=");
				urlBuilder.append(URLEncoder.encode(eachFileId));
				// The separator test uses indexOf, so it compares against the first occurrence of
				// each id; with ids ["a","b"] the query becomes "fileIds=a&fileIds=b" with no
				// trailing ampersand.
				if(fileIds.indexOf(eachFileId) < (fileIds.size() - 1)) {
					urlBuilder.append('&');
				}
			}
		}
		HttpCall httpCall = new HttpCall();
		// This call passes the user id rather than the user name as the first credential, as do
		// the other form and multipart calls in this class.
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "DELETE", "application/x-www-form-urlencoded");
		
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		
		// This endpoint also treats 202 as success, unlike the other deletes in this class.
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 202 || httpResponse.getStatusLine().getStatusCode() == 204));
	}
	
	public final boolean deleteUserCategory(final Context ctx, String toDeleteCategoryId, CFUser cfUser) {
		
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("category/delete/");
		urlString.append(toDeleteCategoryId);
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "DELETE", "application/json");
		
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 204));
	}
	
	public final boolean deleteUserNotification(Context ctx, String toDeleteNoyificationidId, CFUser cfUser) {
		
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("events/clear/");
		urlString.append(toDeleteNoyificationidId);
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "DELETE", "application/json");
		
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 204));
	}
	
	/**
	 * Same contract as deleteMultipleFileFolders: null on an empty list and one entry per distinct
	 * id.
	 */
	public final Map<String, Boolean> deleteMultipleFileFoldersSharedByMe(Context ctx, List<String> toDeleteFileIds, CFUser cfUser) {
		
		Map<String, Boolean> deleteResultMap = null;
		for(String eachFileId : toDeleteFileIds) {
			boolean result = deleteFileSharedByMe(ctx, eachFileId, cfUser);
			if(deleteResultMap == null) {
				deleteResultMap = new HashMap<String, Boolean>();
			}
			deleteResultMap.put(eachFileId, result);
		}
		return deleteResultMap;
	}
	
	public final boolean deleteFileSharedByMe(Context ctx, String toDeleteFileId, CFUser cfUser) {
		
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("fileshare/delete");
		urlString.append("?fileId=");						
		urlString.append(URLEncoder.encode(toDeleteFileId));
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "DELETE", "application/json");
		
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 204));
	}
	
	public final boolean deleteSharedFileFolder(Context ctx, String toDeleteFileId, CFUser cfUser) {

		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("fileshare/remove/collab");
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "POST", "application/x-www-form-urlencoded");
		
		
		// The share object exists only to feed the same primary email into the read, edit and
		// co-owner lists, so the request removes this user from all three roles on the given file.
		CFFileShare tobeShare = new CFFileShare();
		tobeShare.getReadEmails().add(cfUser.getPrimaryEmail());
		tobeShare.getEditEmails().add(cfUser.getPrimaryEmail());
		tobeShare.getCoOwnerEmails().add(cfUser.getPrimaryEmail());
		
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if(tobeShare.getReadEmails() != null && tobeShare.getReadEmails().size() > 0) {
			for(String emailId : tobeShare.getReadEmails()) {
				pairs.add(new BasicNameValuePair("readEmails", emailId));
			}
		}
		if(tobeShare.getEditEmails() != null && tobeShare.getEditEmails().size() > 0) {
			for(String emailId : tobeShare.getEditEmails()) {
				pairs.add(new BasicNameValuePair("editEmails", emailId));
			}
		}
		if(tobeShare.getCoOwnerEmails() != null && tobeShare.getCoOwnerEmails().size() > 0) {
			for(String emailId : tobeShare.getCoOwnerEmails()) {
				pairs.add(new BasicNameValuePair("coOwnerEmails", emailId));
			}
		}
		// A freshly built CFFileShare gets no groups added here, so this loop adds pairs only if
		// the model starts with a non-empty group list.
		if(tobeShare.getGroupList() != null && tobeShare.getGroupList().size() > 0) {
			for(String groupId : tobeShare.getGroupList()) {
				pairs.add(new BasicNameValuePair("group", groupId));
			}
		}
		
		// The file id goes last, after all email pairs, in the form body.
		pairs.add(new BasicNameValuePair("fileId", toDeleteFileId));
		
		// If the encoding is rejected, the request still executes without a form entity.
		try {
			httpCall.setUrlEncodedFormEntity(new UrlEncodedFormEntity(pairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 204));
	}
	
	public final boolean deleteFileFolder(Context ctx, String toDeleteFileId, CFUser cfUser) {
		
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("filefolder/delete");
		urlString.append("?fileId=");						
		urlString.append(URLEncoder.encode(toDeleteFileId));
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "DELETE", "application/json");
			
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 204));
	}
	
	public final CFFile renameFileFolder(Context ctx, CFUser cfUser, CFFile cfFile, String newName, String sharedFolderId) {
		
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("filefolder/rename");
		
		// The shared folder id is appended without URL encoding, unlike the file ids in the delete
		// calls.
		if(!TextUtils.isEmpty(sharedFolderId)) {
			urlString.append('?');
			urlString.append("sharedFolderId=");						
			urlString.append(sharedFolderId);
		}
		
		MultipartEntity mEntity = new MultipartEntity();
		try {
			mEntity.addPart("fileId", new StringBody(cfFile.getCfFileId()));
			mEntity.addPart("newName", new StringBody(newName));
			mEntity.addPart("cloudId", new StringBody(cfFile.getCloudId()));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "POST", "multipart/form-data");
		httpCall.setMultipartEntity(mEntity);
		
		String resposeString = httpCall.executeCallGetString();
		
		
		Type listType = new TypeToken<List<CFFile>>(){}.getType();
		Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFFileDeserializer(ctx, false)).create();
		// The server replies with a list; only its first element is used, and null is returned
		// when the list is missing or empty.
		List<CFFile> cfFiles = gson.fromJson(resposeString, listType);
		return (cfFiles != null && cfFiles.size() > 0) ? cfFiles.get(0) : null;
		
	}
	
	public final CFFile createFolder(Context ctx, String parentId, String folderName, String cloudId, CFUser cfUser) {
		
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("filefolder/create/folder/user/");
		urlString.append(cfUser.getCfUserId());
		
		MultipartEntity mEntity = new MultipartEntity();
		try {
			// Null parent and cloud ids are sent as empty strings, because a StringBody needs a
			// value.
			mEntity.addPart("parentId", new StringBody(parentId == null ? "" : parentId));
			mEntity.addPart("newName", new StringBody(folderName));
			mEntity.addPart("cloudId", new StringBody(cloudId == null ? "" : cloudId));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "PUT", "multipart/form-data");
		httpCall.setMultipartEntity(mEntity);
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		if(httpResponse == null) {
			return null;
		}
		CFFile file = null;
		// the server reports a name clash through an "Exception" response header
		Header s[] = httpResponse.getHeaders("Exception");
		if(s.length > 0 && s[0].toString().contains("already exists")){
			file = new CFFile();
			file.setException("already exists");
		}else{
			// The body is read from the response already fetched, so the folder is not created a
			// second time.
			String resposeString = httpCall.executeCallGetString(httpResponse);
			
			Type listType = new TypeToken<List<CFFile>>(){}.getType();
			Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFFileDeserializer(ctx, false)).create();
			List<CFFile> cfFiles = gson.fromJson(resposeString, listType);
			if(cfFiles != null && cfFiles.size() > 0) {
				file = cfFiles.get(0);
			}
			
		}
		return file;
	}
	
	public final CFFile uploadFile(Context ctx, CFUser cfUser, String parentId, String cloudId, String fileLocalPath) {
		
		CFFile cfFile = null;
		
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("filefolder/create/file/user/");
		urlString.append(cfUser.getCfUserId());
		
		// Empty or null ids become "" so that every form part always has a value.
		if(TextUtils.isEmpty(parentId)) {
			parentId = "";
		}
		
		if(TextUtils.isEmpty(cloudId)) {
			cloudId = "";
		}
		
		MultipartEntity mEntity = new MultipartEntity();
		try {
			File file = new File(fileLocalPath);
			mEntity.addPart(new FormBodyPart("parentId", new StringBody(parentId)));
			mEntity.addPart(new FormBodyPart("newName", new StringBody(file.getName())));
			mEntity.addPart(new FormBodyPart("cloudId", new StringBody(cloudId)));
			// The size is read from the local file when the entity is built; a missing file gives
			// 0, and the upload part still refers to that path.
			mEntity.addPart(new FormBodyPart("fileSize", new StringBody(String.valueOf(file.length()))));
			mEntity.addPart(new FormBodyPart("isSecure", new StringBody(String.valueOf(false))));
			mEntity.addPart(new FormBodyPart("file", new FileBody(file)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "PUT", "multipart/form-data");
		httpCall.setMultipartEntity(mEntity);
		
		// The response is parsed like createFolder's, but no "Exception" header check is made
		// here, so a rejected upload returns null instead of a marked file.
		String resposeString = httpCall.executeCallGetString();
		
			
		Type listType = new TypeToken<List<CFFile>>(){}.getType();
		Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFFileDeserializer(ctx, false)).create();
		List<CFFile> cfFiles = gson.fromJson(resposeString, listType);
		if(cfFiles != null && cfFiles.size() > 0) {
			cfFile = cfFiles.get(0);
		}
		
		return cfFile;
	}
}
