package com.elnozo.pro.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.RequestFuture;
import com.elnozo.pro.json.serialization.CFCloudDeserializer;
import com.elnozo.pro.json.serialization.CFFileDeserializer;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFSettings;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import org.apache.http.HttpResponse;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;

public class CFProApiCall {
	
	public static String WEB_SERVICE_SERVER_URL = "";	
	
	/**
	 * Volley grows the timeout once per retry by timeout * multiplier, so this gives a first
	 * attempt of 8000 ms and one retry of 16000 ms before the request fails.
	 */
	private final DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(8000, 1, 1.0f);

	/**
	 * Lists files shared by the given sharer as CFFile objects, with each file's share details
	 * copied onto it. Returns an empty list on a non-success status or an empty body.
	 */
	public final List<CFFile> getSharedFiles(Context ctx, CFUser cfUser, String sharedBy, FilePagination page) {
		List<CFFileShare> cfFileShares = new ArrayList<CFFileShare>();
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("fileshare/user/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append('?');
		urlBuilder.append("page_size");
		urlBuilder.append('=');
		urlBuilder.append(page.getPageSize());
		urlBuilder.append('&');
		urlBuilder.append("isAscen");
		urlBuilder.append('=');
		urlBuilder.append(page.isAscending());
		urlBuilder.append('&');
		urlBuilder.append("orderField");
		urlBuilder.append('=');
		urlBuilder.append(page.getOrderByField());
		urlBuilder.append('&');
		urlBuilder.append("page_nbr");
		urlBuilder.append('=');
		urlBuilder.append(page.getPageBreak());
		urlBuilder.append('&');
		urlBuilder.append("sharedBy");
		urlBuilder.append('=');
		urlBuilder.append(sharedBy);
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET", "application/json");
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		String respString;
		// 204 counts as success, but it carries no body, so the empty-string check below leaves
		// the list empty.
		if (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 204) {
			respString = httpCall.executeCallGetString(httpResponse);
			
			if(!TextUtils.isEmpty(respString)) {
				Type listType = new TypeToken<List<CFFileShare>>(){}.getType();
				
				new GsonBuilder().registerTypeAdapter(listType, new CFCloudDeserializer(ctx, true)).create();
				cfFileShares = new Gson().fromJson(respString, listType);
			}
		}
		
		List<CFFile> cfFiles = new ArrayList<CFFile>(); 
		// Shares with no file are dropped, so the result can be shorter than the number of shares
		// returned.
		for (CFFileShare cfFileShare : cfFileShares) {
			CFFile cfFile = cfFileShare.getFile();
			if (cfFile != null) {
				// Copies the server's id into the field the rest of the app keys files by.
				cfFile.setCfFileId(cfFile.getId());
				// The access token is taken from the share URL, not from a separate field.
				cfFile.setAccessToken(CFUtil.getAccessTokenFromShareUrl(cfFileShare.getShareUrl()));
				cfFile.setSharePassword(cfFileShare.getSharePassword());
				// Adds to the file's own lists rather than replacing them; each list is skipped
				// when null or empty.
				if (cfFileShare.getReadEmails() != null && cfFileShare.getReadEmails().size() > 0)
					cfFile.getReadEmails().addAll(cfFileShare.getReadEmails());
				if (cfFileShare.getEditEmails() != null && cfFileShare.getEditEmails().size() > 0)
					cfFile.getEditEmails().addAll(cfFileShare.getEditEmails());
				if (cfFileShare.getCoOwnerEmails() != null && cfFileShare.getCoOwnerEmails().size() > 0)
					cfFile.getCoOwnerEmails().addAll(cfFileShare.getCoOwnerEmails());
				cfFiles.add(cfFile);
			}
		}
		return cfFiles;
	}

	/**
	 * Lists recent files across all clouds, with collaborator info, in the order set by page.
	 * Returns an empty list on a non-success status or an empty body.
	 */
	public final List<CFFile> getRecentFiles(Context ctx, CFUser cfUser, FilePagination page) {
		List<CFFile> cfFiles = new ArrayList<CFFile>();
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("filefolder/user/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/cloud/all");
		urlBuilder.append('?');
		urlBuilder.append("page_size");
		urlBuilder.append('=');
		urlBuilder.append(page.getPageSize());
		urlBuilder.append('&');
		urlBuilder.append("isAscen");
		urlBuilder.append('=');
		urlBuilder.append(page.isAscending());
		urlBuilder.append('&');
		urlBuilder.append("orderField");
		urlBuilder.append('=');
		urlBuilder.append(page.getOrderByField());
		urlBuilder.append('&');
		urlBuilder.append("page_nbr");
		urlBuilder.append('=');
		urlBuilder.append(page.getPageBreak());
		urlBuilder.append('&');
		urlBuilder.append("fetchCollabInfo");
		urlBuilder.append('=');
		urlBuilder.append(true);
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET", "application/json");
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		String respString;
		if (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 204) {
			respString = httpCall.executeCallGetString(httpResponse);
			if(!TextUtils.isEmpty(respString)) {
				Type listType = new TypeToken<List<CFFile>>(){}.getType();
				Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFFileDeserializer(ctx, true)).create();
				cfFiles = gson.fromJson(respString, listType);
			}
		}
		return cfFiles;
	}

	/**
	 * Lists one cloud's files, or every cloud's when cloudId is null or empty. It goes through
	 * Volley rather than HttpCall so that a failed fetch can fall back to the cached response.
	 * Returns an empty list, never null, when both the network and the cache give nothing.
	 */
	public final List<CFFile> getCloudFiles(Context ctx, CFUser cfUser, String cloudId, FilePagination page) {
		JSONArray response = null;
		List<CFFile> cfFiles = new ArrayList<CFFile>();
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("filefolder/user/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/cloud/");
		// An empty cloud id maps to the "all" path, the same path getRecentFiles uses.
		if (TextUtils.isEmpty(cloudId)) {
			urlBuilder.append("all");
		}
		else {
			urlBuilder.append(cloudId);
		}
		urlBuilder.append('?');
		urlBuilder.append("page_size");
		urlBuilder.append('=');
		urlBuilder.append(page.getPageSize());
		urlBuilder.append('&');
		urlBuilder.append("isAscen");
		urlBuilder.append('=');
		urlBuilder.append(page.isAscending());
		urlBuilder.append('&');
		urlBuilder.append("orderField");
		urlBuilder.append('=');
		urlBuilder.append(page.getOrderByField());
		urlBuilder.append('&');
		urlBuilder.append("page_nbr");
		urlBuilder.append('=');
		urlBuilder.append(page.getPageBreak());
		urlBuilder.append('&');
		urlBuilder.append("fetchCollabInfo");
		urlBuilder.append('=');
		urlBuilder.append(true);
		
		RequestFuture<JSONArray> future = RequestFuture.newFuture();
		// The anonymous request below can only read final locals, so the user is copied into one.
		final CFUser cfUser1 = cfUser;
		JsonArrayRequest jsObjRequest = new JsonArrayRequest(urlBuilder.toString(), future, future)
		{              
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				/*construct our authorization header*/
				headers.put("Authorization", CFProApiCall.getEncodedCredentials(cfUser1.getUserName(), cfUser1.getPassword()));
				return headers;
			}
		};

		// add returns the same request object, so the retry policy is set on the request that was
		// queued.
		VolleyUtil.getInstance().getRequestQueue(ctx).add(jsObjRequest).setRetryPolicy(defaultRetryPolicy);
		try {
			// Blocks until Volley delivers a result, so this method must run off the main thread;
			// Volley delivers on the main thread and would never complete the future. On
			// interruption or any request error, response stays null and the cached copy is used
			// instead.
			response = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		Type listType = new TypeToken<List<CFFile>>(){}.getType();
		Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFFileDeserializer(ctx, true)).create();
		if(response != null) {
			cfFiles = gson.fromJson(response.toString(), listType);
			// The cache key is the full URL, so each cloud, page, sort order and page size is
			// cached separately. Changing the order or spelling of the query parameters means new
			// keys that miss earlier entries.
			getDBHelper(ctx).insertORUpdateResponse(urlBuilder.toString(), response.toString());
		}else {
			
			// Offline fallback: the last good response for exactly this URL, or the empty list
			// when nothing was ever cached.
			String dbResponse = getDBHelper(ctx).getResponseData(urlBuilder.toString());
			if(!TextUtils.isEmpty(dbResponse)) {
				cfFiles = gson.fromJson(dbResponse, listType);
			}
		}
		return cfFiles;
	}
	public final List<CFFile> getSearchedFiles(Context ctx, CFUser cfUser, String searchText) {
		
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("filefolder/search/user/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append('?');
		urlBuilder.append("query=");
		urlBuilder.append(URLEncoder.encode(searchText));
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET", "application/json");
		 String resposeString = httpCall.executeCallGetString();
		
		Type listType = new TypeToken<List<CFFile>>(){}.getType();
		Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFFileDeserializer(ctx, true)).create();
		List<CFFile> cfFiles = gson.fromJson(resposeString, listType);
		return cfFiles;
	}
	
	/**
	 * Returns null when the search text is empty, the status is neither 200 nor 204, or the body
	 * is empty.
	 */
	public final List<CFFile> getSearchedFilesWithPagination(Context ctx, CFUser cfUser, String searchText ,FilePagination page) {
		
		List<CFFile> cfFiles = null;
		// With no search text, no request is made and the result is null, not an empty list.
		if(!TextUtils.isEmpty(searchText)) {
			StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
			urlBuilder.append("filefolder/search/user/");
			urlBuilder.append(cfUser.getCfUserId());
			urlBuilder.append('?');
			urlBuilder.append("query=");
			// The query is URL-encoded, so a space is sent as '+' and '&' as "%26".
			urlBuilder.append(URLEncoder.encode(searchText));
			urlBuilder.append('&');

			// With no page given, the defaults are page 1 of 50 items, newest modifiedTime first,
			// with collaborator info.
			if(page == null) {
				page = new FilePagination();
				page.setPageSize(50);
				page.setAscending(false);
				page.setPageBreak(1);
				page.setOrderByField("modifiedTime");
				page.setFetchCollabInfo(true);
				page.setAllInfo(true);
			}
			urlBuilder.append("page_size");
			urlBuilder.append('=');
			urlBuilder.append(page.getPageSize());
			urlBuilder.append('&');
			urlBuilder.append("isAscen");
			urlBuilder.append('=');
			urlBuilder.append(page.isAscending());
			urlBuilder.append('&');
			urlBuilder.append("orderField");
			urlBuilder.append('=');
			urlBuilder.append(page.getOrderByField());
			urlBuilder.append('&');
			urlBuilder.append("page_nbr");
			urlBuilder.append('=');
			urlBuilder.append(page.getPageBreak());
			urlBuilder.append('&');
			urlBuilder.append("fetchCollabInfo");
			urlBuilder.append('=');
			urlBuilder.append(page.isFetchCollabInfo());
			
			HttpCall httpCall = new HttpCall();
			httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET", "application/json");
			HttpResponse httpResponse = httpCall.executeCallGetResponse();
			String respString;
			if (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 204) {
				respString = httpCall.executeCallGetString(httpResponse);
				if(!TextUtils.isEmpty(respString)) {
					Type listType = new TypeToken<List<CFFile>>(){}.getType();
					Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFFileDeserializer(ctx, true)).create();
					cfFiles = gson.fromJson(respString, listType);
				}
			}
		}
		return cfFiles;
	}

	/**
	 * Registers this device's notification id for the user. Returns null when the server sends an
	 * empty body.
	 */
	public final CFSettings userSettings(Context ctx, CFUser cfUser,String deviceId,String notiRegid, String os) {
	
		CFSettings cfsetting  = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);

		urlBuilder.append("setting/create/notification/");
		urlBuilder.append(cfUser.getCfUserId());
		MultipartEntity mEntity =new MultipartEntity();      
		// An encoding failure is only logged, and the request is still sent with whatever parts
		// were added.
		try {
			/*deviceId*/mEntity.addPart("deviceId", new StringBody(deviceId));
			/*notificationRegId*/mEntity.addPart("notificationRegId", new StringBody(notiRegid));
			/*Send os type*/mEntity.addPart("deviceos", new StringBody(os));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "POST", "multipart/form-data");
		httpCall.setMultipartEntity(mEntity);
		String resposeString = httpCall.executeCallGetString();
		if(!TextUtils.isEmpty(resposeString)) {
			cfsetting = new Gson().fromJson(resposeString, CFSettings.class);
		}

		return cfsetting;
	}

	/**
	 * Removes this device's notification registration. Returns null when the server sends an empty
	 * body.
	 */
	public final CFSettings removeuserSettings(Context ctx, CFUser cfUser,String deviceId,String notiRegid) {

		CFSettings cfsetting  = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);

		urlBuilder.append("setting/remove/notification/");
		urlBuilder.append(cfUser.getCfUserId());
		MultipartEntity mEntity =new MultipartEntity();      
		try {
			/*deviceId*/mEntity.addPart("deviceId", new StringBody(deviceId));
			/*notificationRegId*/mEntity.addPart("notificationRegId", new StringBody(notiRegid));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "POST", "multipart/form-data");
		httpCall.setMultipartEntity(mEntity);
		String resposeString = httpCall.executeCallGetString();
		if(!TextUtils.isEmpty(resposeString)) {
			cfsetting = new Gson().fromJson(resposeString, CFSettings.class);
		}

		return cfsetting;
	}
	public final List<String> getSpotSearch(Context ctx, CFUser cfUser, String searchText) {
		
		List<String> resultStrings = null;
		if(!TextUtils.isEmpty(searchText)) {
			StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
			urlBuilder.append("filefolder/spotsearch/user/");
			urlBuilder.append(cfUser.getCfUserId());
			urlBuilder.append('?');
			urlBuilder.append("query=");
			urlBuilder.append(URLEncoder.encode(searchText));
			HttpCall httpCall = new HttpCall();
			httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET", "application/json");
			String resposeString = httpCall.executeCallGetString();
			
			Type listType = new TypeToken<List<String>>(){}.getType();
			// An unparsable body is ignored and gives null, the same result as no search text.
			try {
				resultStrings = new Gson().fromJson(resposeString, listType);
			}catch (Exception e) {
			}
		}
		
		return resultStrings;
	}

	/**
	 * Fetches one file's info with collaborators, cached by its full URL so it can still be read
	 * offline.
	 */
	public final CFFile getFileInfo(Context ctx, CFUser cfUser,
			String fileId) {
		List<CFFile> cfFiles = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("filefolder/info?fileId=");
		urlBuilder.append(URLEncoder.encode(fileId));
		urlBuilder.append('&');
		urlBuilder.append("fetchCollabInfo");
		urlBuilder.append('=');
		urlBuilder.append(true);
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET", "application/json");
		String resposeString = httpCall.executeCallGetString();
		
		Type listType = new TypeToken<List<CFFile>>(){}.getType();
		Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFFileDeserializer(ctx, false)).create();
		
		// Only a non-empty response replaces the cache entry for this URL. An empty one falls back
		// to the stored copy.
		if(!TextUtils.isEmpty(resposeString)) {
			cfFiles = gson.fromJson(resposeString, listType);
			getDBHelper(ctx).insertORUpdateResponse(urlBuilder.toString(), resposeString);
		}else {
			
			String dbResponse = getDBHelper(ctx).getResponseData(urlBuilder.toString());
			if(!TextUtils.isEmpty(dbResponse)) {
				cfFiles = gson.fromJson(dbResponse, listType);
			}
		}
		// The server answers with a list; only the first entry is used, and the result is null
		// when the list is empty or missing.
		return cfFiles != null && cfFiles.size() > 0 ? cfFiles.get(0) : null;
	}
	
	/**
	 * Same as getFileInfo, but the cloud id is added to the query, so its cache entries are kept
	 * apart from those of the call without a cloud.
	 */
	public final CFFile getFileInfoSharedWithMeFile(Context ctx, CFUser cfUser, String fileId,String cloudid) {
		List<CFFile> cfFiles = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("filefolder/info?fileId=");
		urlBuilder.append(URLEncoder.encode(fileId));
		urlBuilder.append('&');
		urlBuilder.append("fetchCollabInfo");
		urlBuilder.append('=');
		urlBuilder.append(true);
		urlBuilder.append('&');
		urlBuilder.append("cloudId="+cloudid);
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET", "application/json");
		String resposeString = httpCall.executeCallGetString();
		
		Type listType = new TypeToken<List<CFFile>>(){}.getType();
		Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFFileDeserializer(ctx, false)).create();
		
		if(!TextUtils.isEmpty(resposeString)) {
			cfFiles = gson.fromJson(resposeString, listType);
			getDBHelper(ctx).insertORUpdateResponse(urlBuilder.toString(), resposeString);
		}else {
			
			String dbResponse = getDBHelper(ctx).getResponseData(urlBuilder.toString());
			if(!TextUtils.isEmpty(dbResponse)) {
				cfFiles = gson.fromJson(dbResponse, listType);
			}
		}
		return cfFiles != null && cfFiles.size() > 0 ? cfFiles.get(0) : null;
	}
	
	/**
	 * Same request and cache behaviour as getFileInfoSharedWithMeFile, keyed by the URL built with
	 * cloudId.
	 */
	public final CFFile getFileInfowithCloudid(Context ctx, CFUser cfUser,
			String fileId,String cloudId) {
		List<CFFile> cfFiles = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("filefolder/info?fileId=");
		urlBuilder.append(URLEncoder.encode(fileId));
		urlBuilder.append('&');
		urlBuilder.append("fetchCollabInfo");
		urlBuilder.append('=');
		urlBuilder.append(true);
		urlBuilder.append('&');
		urlBuilder.append("cloudId="+cloudId);
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET", "application/json");
		String resposeString = httpCall.executeCallGetString();
		
		Type listType = new TypeToken<List<CFFile>>(){}.getType();
		Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFFileDeserializer(ctx, false)).create();
		
		if(!TextUtils.isEmpty(resposeString)) {
			cfFiles = gson.fromJson(resposeString, listType);
			getDBHelper(ctx).insertORUpdateResponse(urlBuilder.toString(), resposeString);
		}else {
			
			String dbResponse = getDBHelper(ctx).getResponseData(urlBuilder.toString());
			if(!TextUtils.isEmpty(dbResponse)) {
				cfFiles = gson.fromJson(dbResponse, listType);
			}
		}
		return cfFiles != null && cfFiles.size() > 0 ? cfFiles.get(0) : null;
	}
}
