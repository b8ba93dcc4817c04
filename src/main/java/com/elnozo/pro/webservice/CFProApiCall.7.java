package com.elnozo.pro.webservice;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.RequestFuture;
import com.elnozo.pro.json.serialization.CFTagDeserializer;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFTag;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.util.CFUtil;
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
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CFProApiCall {

	public static String WEB_SERVICE_SERVER_URL = "";
	public static String DOMAIN_URL = "";
	private final DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(8000, 1, 1);
	
	public static final String getEncodedCredentials(String user_name, String pwd) {
		String flag = "Basic ";
		String auth_string = user_name + ":" + pwd;
		// Builds an HTTP Basic header value: "user:pwd" is Base64-encoded without line breaks,
		// because NO_WRAP keeps the header on one line. The bytes use the platform default
		// charset.
		String encodedCredentials = Base64.encodeToString(auth_string.getBytes(),
				Base64.NO_WRAP);
		return flag + encodedCredentials;
	}
	
	public File localFilePath(String fileName) {
		// Files live in a "ElnoZo" folder on external storage, which is created on first use.
		// The mkdirs result is not checked.
		File storageFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "ElnoZo");
		if(!storageFolder.exists()) {
			storageFolder.mkdirs();
		}
		return new File(storageFolder, fileName);
	}
	
	public final CFWorkspace manageCollbaratorForWorkspaceShare(Context ctx, CFUser cfUser, String wsId, String userEmail, String type, boolean isAdd) {
		StringBuilder sb = new StringBuilder(WEB_SERVICE_SERVER_URL);
		if(isAdd) {
			sb.append("workspace/add/collab");
		} else {
			sb.append("workspace/remove/collab");			
		}
		CFWorkspace workspace = null;
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(sb.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "POST", "application/x-www-form-urlencoded");
		List<NameValuePair> maps = new ArrayList<NameValuePair>();
		
		// Any type other than "Edit" or "Co-Owner" (case-insensitive), including null or empty,
		// grants read access.
		String shareTypeString = "readEmails";
		if(!TextUtils.isEmpty(type)) {
			if(type.equalsIgnoreCase("Edit")) {
				shareTypeString = "editEmails";
			} else if(type.equalsIgnoreCase("Co-Owner")) {
				shareTypeString = "coOwnerEmails";
			}
		}
	    maps.add(new BasicNameValuePair(shareTypeString, userEmail));
		maps.add(new BasicNameValuePair("workspaceId", wsId));
		try {
			httpCall.setUrlEncodedFormEntity(new UrlEncodedFormEntity(maps));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The reply is parsed as the updated workspace. An empty reply returns null.
		String resposeString = httpCall.executeCallGetString();
		if(!TextUtils.isEmpty(resposeString)) {
			workspace = new Gson().fromJson(resposeString, CFWorkspace.class);
		}
		return workspace;
	}
	
	/**
	 * Replaces the workspace's whole permission set in one form post. Each address becomes its own
	 * repeated field (readEmails, editEmails, coOwnerEmails), so a list of three read emails sends
	 * readEmails three times. Null or empty lists add nothing, and only workspaceId is sent.
	 */
	public final CFWorkspace modifySharedUsersforWorkspace(Context ctx, CFUser cfUser, CFWorkspace ws) {
		CFWorkspace workspace = null;
		StringBuilder sb = new StringBuilder(WEB_SERVICE_SERVER_URL);
		sb.append("workspace").append("/edit").append("/permissions");
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(sb.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "POST", "application/x-www-form-urlencoded");
		List<NameValuePair> maps = new ArrayList<NameValuePair>();
		maps.add(new BasicNameValuePair("workspaceId", String.valueOf(ws.getId())));
		if(ws.getReadEmails()!=null && ws.getReadEmails().size() > 0) {
			for (String email : ws.getReadEmails()) {
				maps.add(new BasicNameValuePair("readEmails", email));
			}
		}
		if(ws.getEditEmails()!=null && ws.getEditEmails().size() > 0) {
			for (String email : ws.getEditEmails()) {
				maps.add(new BasicNameValuePair("editEmails", email));
			}
		}
		if(ws.getCoOwnerEmails()!=null && ws.getCoOwnerEmails().size() > 0) {
			for (String email : ws.getCoOwnerEmails()) {
				maps.add(new BasicNameValuePair("coOwnerEmails", email));
			}
		}
		try {
			httpCall.setUrlEncodedFormEntity(new UrlEncodedFormEntity(maps));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String resposeString = httpCall.executeCallGetString();
		if(!TextUtils.isEmpty(resposeString)) {
			workspace = new Gson().fromJson(resposeString, CFWorkspace.class);
		}
		return workspace;
	}
	
	public final CFWorkspace createORModifyWorkspace(Context ctx, CFUser cfUser, CFWorkspace ws) {
		CFWorkspace workspace = null;
		StringBuilder sb = new StringBuilder(WEB_SERVICE_SERVER_URL);
		// A non-empty id marks an edit, and an empty or null id marks a create. This one flag
		// picks the URL path, whether "id" goes into the body and which HTTP verb is used below.
		boolean isEdit = !TextUtils.isEmpty(ws.getId()) ? true : false;
		//If workspace id is present it is modify request otherwise New Create request.
		if(isEdit) {
			sb.append("workspace").append("/").append("modify");
		} else {
			sb.append("workspace").append("/").append("create");
			// Only create requests carry the domainUrl query parameter, built from DOMAIN_URL plus
			// "/WssharedNew".
			sb.append("?domainUrl=").append(DOMAIN_URL).append("/").append("WssharedNew");	
		}
		
		JSONObject jsonMainObject = new JSONObject();
		StringEntity stringEntity = null;
		try {
			if(isEdit) {
				jsonMainObject.put("id", ws.getId());
			}
			jsonMainObject.put("type", "WORKSPACE");
			jsonMainObject.put("workspaceName", ws.getWorkspaceName());
			jsonMainObject.put("password", ws.getPassword());
			jsonMainObject.put("readEmails", new JSONArray(ws.getReadEmails()));
			jsonMainObject.put("editEmails", new JSONArray(ws.getEditEmails()));
			jsonMainObject.put("coOwnerEmails", new JSONArray(ws.getCoOwnerEmails()));
			// Both dates are taken from the device clock at send time, for creates and edits
			// alike, so an edit also sends a fresh creationDate.
			jsonMainObject.put("creationDate", System.currentTimeMillis());
			jsonMainObject.put("modifiedDate", System.currentTimeMillis());
			jsonMainObject.put("notes", ws.getNotes() != null? ws.getNotes() : "");
			// If building the JSON throws, stringEntity stays null and the request below is still
			// sent with that null entity.
			stringEntity = new StringEntity(jsonMainObject.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpCall hc = new HttpCall();
		// The verbs are tied to the flag above: edit sends POST to workspace/modify and create
		// sends PUT to workspace/create. Keep them in step with the path chosen above.
		hc.buildRequest(sb.toString(), cfUser.getCfUserId(), cfUser.getPassword(), isEdit? "POST": "PUT", "application/json");
		hc.setStringEntity(stringEntity);
		String respString = hc.executeCallGetString();
		System.out.println("respString create WS "+respString);
		if(!TextUtils.isEmpty(respString)) {
			workspace = new Gson().fromJson(respString, CFWorkspace.class);
		}
		return workspace;
	}
	
	public final boolean deleteWorkspace(Context ctx, CFUser cfUser, String workspaceId) {
		StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("workspace").append("/").append("delete");
		urlString.append("/").append(workspaceId);
		HttpCall httpCall = new HttpCall();
		// This call authenticates with getUserName(), while most calls in this class pass
		// getCfUserId().
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "DELETE", "application/json");
		HttpResponse response = httpCall.executeCallGetResponse();
		// Only 200 and 204 count as success. A null response, for example on a network failure,
		// returns false.
		return response!=null && (response.getStatusLine().getStatusCode()==200 || response.getStatusLine().getStatusCode() == 204);
	}
	
	public final boolean removeFilesFromWorkspace(Context ctx, CFUser cfUser, String workspaceId, List<String> fileIds) {
		CFWorkspace workspace = null;
		if(fileIds != null && fileIds.size() > 0) {
			StringBuilder url = new StringBuilder(WEB_SERVICE_SERVER_URL);
			url.append("workspace").append("/").append("removeFiles");
			url.append("/").append(workspaceId);
			url.append('?');
			for (String eachFileId : fileIds) {
				// Each id is URL-encoded and the ids are joined with '&'. For ids [a, b] the query
				// is "?fileId=a&fileId=b". The separator is decided by indexOf, which finds the
				// first match of the id.
				url.append("fileId").append('=').append(URLEncoder.encode(eachFileId));
				if(fileIds.indexOf(eachFileId) < fileIds.size()-1) {
					url.append('&');
				}
			}
			HttpCall hc = new HttpCall();
			hc.buildRequest(url.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "POST", "application/x-www-form-urlencoded");
			String resposeString = hc.executeCallGetString();
			if(!TextUtils.isEmpty(resposeString)) {
				workspace = new Gson().fromJson(resposeString, CFWorkspace.class);
			}
		}
		// Returns true only when the server replied with a body that parsed into a workspace. An
		// empty or null fileIds list sends no request and returns false.
		return (workspace != null);
	}

	/**
	 * isAdd true for add false for remove 
	 * @param cfUser
	 * @param workspaceId
	 * @param fileIds
	 * @param isAdd true or false
	 * @return CFWorkspace
	 */
	public final CFWorkspace manageFilestoWorkspace(Context ctx, CFUser cfUser, String workspaceId, List<String> fileIds, boolean isAdd) {
		CFWorkspace workspace = null;
		// A null or empty list returns null without contacting the server.
		if(fileIds == null || fileIds.size() ==0) {
			return workspace;
		}
		StringBuilder url = new StringBuilder(WEB_SERVICE_SERVER_URL);
		if(isAdd) {
			url.append("workspace").append("/").append("addFiles");
		} else {
			url.append("workspace").append("/").append("removeFiles");
		}
		url.append("/").append(workspaceId);
		url.append('?');
		for (String eachFileId : fileIds) {
			url.append("fileId").append('=').append(URLEncoder.encode(eachFileId));
			if(fileIds.indexOf(eachFileId) < fileIds.size()-1) {
				url.append('&');
			}
		}
		HttpCall hc = new HttpCall();
		hc.buildRequest(url.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "POST", "application/x-www-form-urlencoded");
		String resposeString = hc.executeCallGetString();
		if(!TextUtils.isEmpty(resposeString)) {
			workspace = new Gson().fromJson(resposeString, CFWorkspace.class);
		}
		return workspace;
	}

	/**
	 * Rename workspace, or change its notes or password
	 * @param cfUser
	 * @param workspaceId
	 * @param name new name, notes or password
	 * @return CFWorkspace
	 */
	public final CFWorkspace renameWorkspace(Context ctx, CFUser cfUser, String workspaceId, String name, boolean isNotes, boolean isPassword) {
		CFWorkspace workspace = null;
		StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("workspace").append("/").append("rename");
		urlString.append("?workspaceId=").append(workspaceId);
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "POST", "application/x-www-form-urlencoded");
		List<NameValuePair> mapEntries = new ArrayList<NameValuePair>();
		if(isNotes) {
			// The server receives all three fields every time. The two that are not being changed
			// carry the literal "NOT_REQUIRED", and only the field chosen by the flags carries the
			// new value. isNotes wins over isPassword when both are true, and with neither set the
			// value is a new name.
			mapEntries.add(new BasicNameValuePair("name", String.valueOf("NOT_REQUIRED")));
			mapEntries.add(new BasicNameValuePair("notes", String.valueOf(name)));
			mapEntries.add(new BasicNameValuePair("password", String.valueOf("NOT_REQUIRED")));
		} else if(isPassword) {
			mapEntries.add(new BasicNameValuePair("name", String.valueOf("NOT_REQUIRED")));
			mapEntries.add(new BasicNameValuePair("notes", String.valueOf("NOT_REQUIRED")));
			mapEntries.add(new BasicNameValuePair("password", String.valueOf(name)));
		} else {
			mapEntries.add(new BasicNameValuePair("name", String.valueOf(name)));
			mapEntries.add(new BasicNameValuePair("notes", String.valueOf("NOT_REQUIRED")));
			mapEntries.add(new BasicNameValuePair("password", String.valueOf("NOT_REQUIRED")));
		}
		try {
			httpCall.setUrlEncodedFormEntity(new UrlEncodedFormEntity(mapEntries));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String resposeString = httpCall.executeCallGetString();
		if(!TextUtils.isEmpty(resposeString)) {
			workspace = new Gson().fromJson(resposeString, CFWorkspace.class);
		}
		return workspace;
	}
	
	/**
	 * Get workspace details
	 * @param cfUser
	 * @param workspaceId
	 * @return CFWorkspace
	 */
	public final CFWorkspace getWorkspaceById(Context ctx, CFUser cfUser, String workspaceId) {
		CFWorkspace workspace = null;
		StringBuilder urlControl = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlControl.append("workspace").append("/").append("info");
		urlControl.append("/").append(workspaceId);
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlControl.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET", "application/json");
		String resposeString = httpCall.executeCallGetString();
		if(!TextUtils.isEmpty(resposeString)) {
			// A non-empty reply is cached under the full request URL. When the reply is empty, the
			// last cached copy for the same URL is returned instead, so callers may get stale data
			// offline.
			workspace = new Gson().fromJson(resposeString, CFWorkspace.class);
			getDBHelper(ctx).insertORUpdateResponse(urlControl.toString(), resposeString);
		} else {
			String cashedWorkspace = getDBHelper(ctx).getResponseData(urlControl.toString());
			if(!TextUtils.isEmpty(cashedWorkspace)) {
				workspace = new Gson().fromJson(cashedWorkspace, CFWorkspace.class);
			}
		}
		return workspace;
	}
	
	/**
	 * Get File details
	 * @param cfUser
	 * @param workspaceId
	 * @param fileId
	 * @return CFFile
	 */
	public final CFFile getFileInfobyWorkspaceId(Context ctx, CFUser cfUser, String workspaceId, String fileId) {
		CFFile cfFile = null;
		CFWorkspace workspace = getWorkspaceById(ctx, cfUser, workspaceId);
		if(workspace != null && workspace.getShares() != null && workspace.getShares().size() > 0) {
			for (CFFileShare eachShare : workspace.getShares()) {
				// The file is found by a case-insensitive match on its id. Its access token and
				// share password are copied from the share onto the returned file, which is the
				// same object held by the workspace. Returns null if no share matches.
				if(eachShare.getFile() != null && eachShare.getFile().getId().equalsIgnoreCase(fileId)) {
					cfFile = eachShare.getFile();
					cfFile.setAccessToken(CFUtil.getAccessTokenFromShareUrl(eachShare.getShareUrl()));
					cfFile.setSharePassword(eachShare.getSharePassword());
					break;
				}
			}
		}
		return cfFile;
	}
	
	/**
	 * Gets the workspaces for user.
	 * @param cfUser 
	 * @param pagination 
	 *
	 * @return the workspaces that have a user
	 */
	public final List<CFWorkspace> getWorkspacesForUser(Context ctx, CFUser cfUser, FilePagination pagination) {
		// These defaults are used when no pagination is given: page 1, 100 items, ascending by
		// workspaceName. The parameters are part of the URL, so they are also part of the cache
		// key below.
		if(pagination == null) {
			pagination = new FilePagination();
			pagination.setAscending(true);
			pagination.setOrderByField("workspaceName");
			pagination.setPageBreak(1);
			pagination.setPageSize(100);
		}
		JSONArray serverResponse = null;
		List<CFWorkspace> workspacesList = null;
		StringBuilder urlControl = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlControl.append("workspace").append("/").append("user");
		urlControl.append('?');
		urlControl.append("page_nbr=").append(pagination.getPageBreak());
		urlControl.append('&');
		urlControl.append("page_size=").append(pagination.getPageSize());
		urlControl.append('&');
		urlControl.append("isAscen=").append(pagination.isAscending());
		urlControl.append('&');
		urlControl.append("orderField=").append(pagination.getOrderByField());
		// future.get() blocks until Volley delivers a result, so this method must run off the main
		// thread. Volley hands results to the main thread, so blocking that thread waits forever.
		RequestFuture<JSONArray> future = RequestFuture.newFuture();
		JsonArrayRequest jsObjRequest = new JsonArrayRequest(urlControl.toString(), future, future) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				// Credentials are read from cfUser each time the request asks for its headers, so
				// the values at send time are the ones used.
				headers.put("Authorization", CFProApiCall.getEncodedCredentials(cfUser.getUserName(), cfUser.getPassword()));
				return headers;
			}
		};
		// The policy gives an 8000 ms timeout, one retry and a backoff multiplier of 1. It is
		// shared by every Volley call in this instance.
		VolleyUtil.getInstance().getRequestQueue(ctx).add(jsObjRequest).setRetryPolicy(defaultRetryPolicy);
		try {
			serverResponse = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		// A failed or interrupted request leaves serverResponse null, which falls back to the
		// cached copy for this exact URL.
		if(serverResponse != null) {
			Type listType = new TypeToken<List<CFWorkspace>>(){}.getType();
			workspacesList = new Gson().fromJson(serverResponse.toString(), listType);
			getDBHelper(ctx).insertORUpdateResponse(urlControl.toString(), serverResponse.toString());
		} else {
			String cashedWorkspace = getDBHelper(ctx).getResponseData(urlControl.toString());
			if(!TextUtils.isEmpty(cashedWorkspace)) {
				Type listType = new TypeToken<List<CFWorkspace>>(){}.getType();
				workspacesList = new Gson().fromJson(cashedWorkspace, listType);
			}
		}
		// Workspaces with a null user are dropped. An empty or missing list returns null rather
		// than an empty list.
		if(workspacesList != null && workspacesList.size() > 0) {
			List<CFWorkspace> filteredWorkspaces = new ArrayList<CFWorkspace>();
			for (CFWorkspace cfWorkspace : workspacesList) {
				if(cfWorkspace.getUser() != null) {
					filteredWorkspaces.add(cfWorkspace);
				}
			}
			return filteredWorkspaces;
		}
		return null;
	}
	
	/**
	 * Gets the file Tags.
	 * @param cfUser
	 * @param fileId
	 *
	 * @return the file Tags
	 */
	public final List<CFTag> getFileTags(Context ctx, CFUser cfUser, String fileId) {
		JSONArray serverResponse = null;
		List<CFTag> workspacesList = null;
		StringBuilder urlControl = new StringBuilder(WEB_SERVICE_SERVER_URL);
		// The URL doubles as the cache key, so the encoded fileId separates the cached tag lists
		// of different files.
		urlControl.append("tags/file").append("?fileId=").append(URLEncoder.encode(fileId));
		RequestFuture<JSONArray> future = RequestFuture.newFuture();
		JsonArrayRequest jsObjRequest = new JsonArrayRequest(urlControl.toString(), future, future) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", CFProApiCall.getEncodedCredentials(cfUser.getUserName(), cfUser.getPassword()));
				return headers;
			}
		};
		VolleyUtil.getInstance().getRequestQueue(ctx).add(jsObjRequest).setRetryPolicy(defaultRetryPolicy);
		try {
			serverResponse = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		Type listType = new TypeToken<List<CFTag>>(){}.getType();
		// Tags are parsed by CFTagDeserializer registered for List<CFTag>. Fresh and cached
		// replies both go through the same Gson.
		Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFTagDeserializer(ctx, true)).create();
		if(serverResponse != null) {
			workspacesList = gson.fromJson(serverResponse.toString(), listType);
			getDBHelper(ctx).insertORUpdateResponse(urlControl.toString(), serverResponse.toString());
		} else {
			String cashedWorkspace = getDBHelper(ctx).getResponseData(urlControl.toString());
			if(!TextUtils.isEmpty(cashedWorkspace)) {
				workspacesList = gson.fromJson(cashedWorkspace, listType);
			}
		}
		return workspacesList;
	}
	
	/**
	 * Gets all Tags of the user.
	 * @param cfUser
	 *
	 * @return the user Tags
	 */
	public final List<CFTag> getAllUserTags(Context ctx, CFUser cfUser) {
		JSONArray serverResponse = null;
		List<CFTag> tagsList = null;
		StringBuilder urlControl = new StringBuilder(WEB_SERVICE_SERVER_URL);
		// The tag list is keyed by the ElnoZo user id in the path, but the Authorization header
		// uses the user name.
		urlControl.append("tags/").append("user").append("/").append(cfUser.getCfUserId());
		RequestFuture<JSONArray> future = RequestFuture.newFuture();
		JsonArrayRequest jsObjRequest = new JsonArrayRequest(urlControl.toString(), future, future) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", CFProApiCall.getEncodedCredentials(cfUser.getUserName(), cfUser.getPassword()));
				return headers;
			}
		};
		VolleyUtil.getInstance().getRequestQueue(ctx).add(jsObjRequest).setRetryPolicy(defaultRetryPolicy);
		try {
			serverResponse = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		Type listType = new TypeToken<List<CFTag>>(){}.getType();
		Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFTagDeserializer(ctx, true)).create();
		if(serverResponse != null) {
			tagsList = gson.fromJson(serverResponse.toString(), listType);
			getDBHelper(ctx).insertORUpdateResponse(urlControl.toString(), serverResponse.toString());
		} else {
			String cashedWorkspace = getDBHelper(ctx).getResponseData(urlControl.toString());
			if(!TextUtils.isEmpty(cashedWorkspace)) {
				tagsList = gson.fromJson(cashedWorkspace, listType);
			}
		}
		return tagsList;
	}

}
