package com.elnozo.pro.webservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.RequestFuture;
import com.elnozo.pro.json.serialization.CFFileDeserializer;
import com.elnozo.pro.json.serialization.CFNotificationDeserializer;
import com.elnozo.pro.model.CFCategory;
import com.elnozo.pro.model.CFEventCount;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFNotification;
import com.elnozo.pro.model.CFUser;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class CFProApiCall {

	/**
	 * Every endpoint path is appended directly to this base, so it must be set before any call and
	 * must end with a slash.
	 */
	public static String WEB_SERVICE_SERVER_URL = "";

	public static String DOMAIN_URL = "";

	/**
	 * Shared by every Volley request from this instance: 8000 ms timeout, one retry, backoff
	 * multiplier 1.
	 */
	private final DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(8000, 1, 1f);

	/**
	 * Changes the share status of a file.
	 * 
	 * @param fileId
	 *            id of the shared file
	 * @param status
	 *            new share status
	 */
	public CFFileShare changeShareStatus(Context ctx, CFUser cfUser,String fileId, String status) {
		CFFileShare fileShare = null;
		StringBuilder urlBuffer = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuffer.append("fileshare/updatestatus/");
		urlBuffer.append(status);
		urlBuffer.append("?fileId=" + URLEncoder.encode(fileId));
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuffer.toString(), cfUser.getCfUserId(),
				cfUser.getPassword(), "POST", "application/json");
		String respString = httpCall.executeCallGetString();
		if (!TextUtils.isEmpty(respString)) {
			Gson gson = new Gson();
			fileShare = gson.fromJson(respString, CFFileShare.class);
		}
		return fileShare;
	}

	public final List<CFFileShare> manageCollbaratorForShare(Context ctx,CFUser cfUser, List<String> fileId, String userEmail, String shareType,
			boolean isAdd) {
		return manageCollbaratorForShare(ctx, cfUser, fileId, userEmail, shareType, null, isAdd);
	}

	public final List<CFFileShare> manageCollbaratorForShare(Context ctx,
			CFUser cfUser, List<String> fileId, String userEmail,
			String shareType, String shareMessage, boolean isAdd) {
		StringBuilder sBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		if (isAdd) {
			sBuilder.append("fileshare/add/collab");
			// Notes are attached only when adding a collaborator; removal ignores shareMessage.
			if (!TextUtils.isEmpty(shareMessage)) {
				sBuilder.append('?');
				sBuilder.append("notes=");
				sBuilder.append(URLEncoder.encode(shareMessage));
			}
		} else {
			sBuilder.append("fileshare/remove/collab");
		}
		List<CFFileShare> fileShares = new ArrayList<CFFileShare>();
		// Each file id gets its own request, and the result list has one entry per id in input
		// order. An entry is null when that call returned an empty body, so callers must allow
		// null elements.
		for (String eachFileId : fileId) {
			CFFileShare fileShared = null;
			HttpCall httpCall = new HttpCall();
			httpCall.buildRequest(sBuilder.toString(), cfUser.getCfUserId(),
					cfUser.getPassword(), "POST",
					"application/x-www-form-urlencoded");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Any share type other than Edit or Co-Owner, including null or empty, is sent as a
			// read share.
			String shareType_str = "readEmails";
			if (!TextUtils.isEmpty(shareType)) {
				if(shareType.equalsIgnoreCase("Edit")) {
					shareType_str = "editEmails";
				} else if(shareType.equalsIgnoreCase("Co-Owner")) {
					shareType_str = "coOwnerEmails";
				}
			}
			nameValuePairs.add(new BasicNameValuePair(shareType_str, userEmail));
			nameValuePairs.add(new BasicNameValuePair("fileId", eachFileId));
			try {
				httpCall.setUrlEncodedFormEntity(new UrlEncodedFormEntity(
						nameValuePairs));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String respString = httpCall.executeCallGetString();
			if (!TextUtils.isEmpty(respString)) {
				Gson gson = new Gson();
				fileShared = gson.fromJson(respString, CFFileShare.class);
			}
			fileShares.add(fileShared);
		}
		return fileShares;
	}

	public final CFFileShare createShareFile(Context ctx, CFUser cfUser,
			String fileId, CFFileShare tobeShare) {
		CFFileShare fileShared = null;
		StringBuilder sBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		sBuilder.append("fileshare/create?");
		sBuilder.append("domainUrl=");
		sBuilder.append(DOMAIN_URL);
		// DOMAIN_URL is appended without encoding, and the path suffix ends up inside the
		// domainUrl query value.
		sBuilder.append("/sharedFileNew");
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(sBuilder.toString(), cfUser.getCfUserId(),
				cfUser.getPassword(), "PUT",
				"application/x-www-form-urlencoded");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Each address becomes its own repeated form field, so a list of three read emails sends
		// readEmails three times.
		if (tobeShare.getReadEmails() != null
				&& tobeShare.getReadEmails().size() > 0) {
			for (String email : tobeShare.getReadEmails()) {
				nameValuePairs.add(new BasicNameValuePair("readEmails", email));
			}
		}
		if (tobeShare.getEditEmails() != null
				&& tobeShare.getEditEmails().size() > 0) {
			for (String email : tobeShare.getEditEmails()) {
				nameValuePairs.add(new BasicNameValuePair("editEmails", email));
			}
		}
		if (tobeShare.getCoOwnerEmails() != null
				&& tobeShare.getCoOwnerEmails().size() > 0) {
			for (String email : tobeShare.getCoOwnerEmails()) {
				nameValuePairs.add(new BasicNameValuePair("coOwnerEmails",
						email));
			}
		}
		
		if (tobeShare.getGroupList() != null
				&& tobeShare.getGroupList().size() > 0) {
			for (String group : tobeShare.getGroupList()) {
				nameValuePairs.add(new BasicNameValuePair("group", group));
			}
		}
		nameValuePairs.add(new BasicNameValuePair("fileId", fileId));
		nameValuePairs.add(new BasicNameValuePair("maxViews",
				String.valueOf(tobeShare.getMaxViewCount())));
		nameValuePairs.add(new BasicNameValuePair("maxDays", String
				.valueOf(tobeShare.getShareDays())));
		// A null status is sent as SHARED.
		nameValuePairs.add(new BasicNameValuePair("status",
				(null == tobeShare.getStatus()) ? "SHARED" : tobeShare
						.getStatus()));
		nameValuePairs.add(new BasicNameValuePair("sharePassword",
				tobeShare.getSharePassword()));
		try {
			httpCall.setUrlEncodedFormEntity(new UrlEncodedFormEntity(
					nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String respString = httpCall.executeCallGetString();
		if (!TextUtils.isEmpty(respString)) {
			Gson gson = new Gson();
			fileShared = gson.fromJson(respString, CFFileShare.class);
		}
		return fileShared;
	}

	/**
	 * Removes the file from the user's favourites.
	 */
	public final boolean removeFileToMyFavourites(Context ctx, CFUser cfUser,
			String fileIds) {
		StringBuilder sBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		sBuilder.append("favorite/remove/");
		sBuilder.append(cfUser.getCfUserId());
		sBuilder.append('?');
		sBuilder.append("fileIds=");
		sBuilder.append(URLEncoder.encode(fileIds));
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(sBuilder.toString(), cfUser.getCfUserId(),
				cfUser.getPassword(), "DELETE",
				"application/x-www-form-urlencoded");
		HttpResponse response = httpCall.executeCallGetResponse();
		// 200, 202 and 204 all count as success; a null response, which means no HTTP reply was
		// obtained, counts as failure.
		return (null != response && (response.getStatusLine().getStatusCode() == 200
				|| response.getStatusLine().getStatusCode() == 202 || response
				.getStatusLine().getStatusCode() == 204));
	}

	/**
	 * Syncing all Files
	 */
	public final boolean syncFiles(Context ctx, CFUser cfUser) {
		return syncCloudFiles(ctx, cfUser, null);
	}

	public final boolean syncCloudFiles(Context ctx, CFUser cfUser, String cloudId) {
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("filefolder/refresh/cache/user/");
		urlBuilder.append(cfUser.getCfUserId());
		// A null or empty cloud id refreshes every cloud through the cloud/all path.
		if (TextUtils.isEmpty(cloudId)) {
			urlBuilder.append("/cloud/all");
		} else {
			urlBuilder.append("/cloud/");
			urlBuilder.append(cloudId);
		}

		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(),
				cfUser.getPassword(), "POST", "application/json");
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		return (null != httpResponse && (httpResponse.getStatusLine()
				.getStatusCode() == 200 || httpResponse
				.getStatusLine().getStatusCode() == 202));
	}

	/**
	 * Logged-in user's files sync status
	 */
	public String loadStatus(Context ctx, CFUser cfUser,String cfCloudId) {
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("users/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/loadstatus");
		urlBuilder.append('?');
		urlBuilder.append("cloudId");
		urlBuilder.append('=');
		// The cloud id is appended without URL encoding, so a null id is sent as the text null.
		urlBuilder.append(cfCloudId);
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(),
				cfUser.getPassword(), "GET", "application/json");
		String httpResponse = httpCall.executeCallGetString();
		return httpResponse;
	}

	/**
	 * Adds the file to the user's favourites.
	 */
	public final boolean addFileToMyFavourites(Context ctx, CFUser cfUser,
			String fileIds) {
		StringBuilder sBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		sBuilder.append("favorite/add/");
		sBuilder.append(cfUser.getCfUserId());
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(sBuilder.toString(), cfUser.getCfUserId(),
				cfUser.getPassword(), "POST", "application/x-www-form-urlencoded");
		// With null or empty ids no request is sent at all and the method returns false.
		if (!TextUtils.isEmpty(fileIds)) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("fileIds", fileIds));
			try {
				httpCall.setUrlEncodedFormEntity(new UrlEncodedFormEntity(
						nameValuePairs));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HttpResponse response = httpCall.executeCallGetResponse();
			// Only 200 and 202 count as success here; 204 does not, unlike removal.
			if (response != null
					&& (response.getStatusLine().getStatusCode() == 200 || response
							.getStatusLine().getStatusCode() == 202)) {
				return true;
			}
		}
		return false;
	}

	public final CFCategory updateCategory(Context ctx, CFUser cfUser,
			String categoryId, String categoryName) {
		StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("category/update/");
		urlString.append(categoryId);
		urlString.append('?');
		urlString.append("categoryName");
		urlString.append('=');
		urlString.append(URLEncoder.encode(categoryName));
		HttpCall httpCall = new HttpCall();
		// Authenticates with the user name, while most calls in this class use the ElnoZo user
		// id; clearAllEvents and marKAsRead do the same.
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(),
				cfUser.getPassword(), "POST", "application/x-www-form-urlencoded");
		String respString = httpCall.executeCallGetString();
		Gson gson = new Gson();
		// An empty response parses to null, so the method returns null.
		CFCategory cfCategory = gson.fromJson(respString, CFCategory.class);
		return cfCategory;
	}

	public final CFCategory createCategory(Context ctx, String categoryName,
			List<String> fileIds, CFUser cfUser) {
		StringBuilder sBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		sBuilder.append("category/create");
		sBuilder.append('?');
		sBuilder.append("categoryName=");
		sBuilder.append(URLEncoder.encode(categoryName));
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(sBuilder.toString(), cfUser.getCfUserId(),
				cfUser.getPassword(), "PUT", "application/x-www-form-urlencoded");
		// The file list is optional; with none, the category is created with no request body.
		if (fileIds != null && fileIds.size() > 0) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			for (String eachStr : fileIds) {
				nameValuePairs.add(new BasicNameValuePair("fileIds", eachStr));
			}
			try {
				httpCall.setUrlEncodedFormEntity(new UrlEncodedFormEntity(
						nameValuePairs));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String respString = httpCall.executeCallGetString();
		Gson gson = new Gson();
		CFCategory cfCategory = gson.fromJson(respString, CFCategory.class);
		return cfCategory;
	}

	public final List<CFFile> getAllFilesforCategory(Context ctx, CFUser cfUser,
			String cfCategoryId) {
		List<CFFile> cfFiles = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("category/files/user/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/category?categoryId=");
		urlBuilder.append(cfCategoryId);
		urlBuilder.append("&fetchCollabInfo=true");
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(),
				cfUser.getPassword(), "GET", "application/json");
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		// The response is dereferenced without a null check, unlike the favourites and sync calls;
		// a null response throws here. A 204 leaves the body empty, which yields null rather than
		// an empty list.
		if (httpResponse.getStatusLine().getStatusCode() == 200
				|| httpResponse.getStatusLine().getStatusCode() == 204) {
			// The body is read from the response already fetched, not from a second call.
			String respString = httpCall.executeCallGetString(httpResponse);
			if (!TextUtils.isEmpty(respString)) {
				Type OBJECT_LIST_TYPE = new TypeToken<List<CFFile>>() {
				}.getType();
				Gson gson = new GsonBuilder().registerTypeAdapter(
						OBJECT_LIST_TYPE,
						new CFFileDeserializer(ctx, true)).create();
				cfFiles = gson.fromJson(respString, OBJECT_LIST_TYPE);
			}
		}
		return cfFiles;
	}

	public final List<CFCategory> getAllFileCategories(final Context ctx, final CFUser cfUser , String cfFileId) {
		JSONArray response = null;
		List<CFCategory> cfCategoryList = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("category/file?fileId=");
		urlBuilder.append(URLEncoder.encode(cfFileId));

		RequestFuture<JSONArray> future = RequestFuture
				.newFuture();
		JsonArrayRequest jsObjRequest = new JsonArrayRequest(
				urlBuilder.toString(), future, future) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				headers.put(
						"Authorization",
						getEncodedCredentials(cfUser.getUserName(),
								cfUser.getPassword()));
				return headers;
			}
		};
		// The call blocks on future.get() below, so this method must not run on the main thread.
		// The retry policy is set after add() but before the request is sent, and allows one retry
		// with an 8000 ms timeout and a backoff multiplier of 1.
		VolleyUtil.getInstance()
				.getRequestQueue(ctx).add(jsObjRequest).setRetryPolicy(defaultRetryPolicy);
		try {
			response = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		if (response != null) {
			Type OBJECT_LIST_TYPE = new TypeToken<List<CFCategory>>() {}.getType();
			Gson gson = new Gson();
			cfCategoryList = gson.fromJson(response.toString(),OBJECT_LIST_TYPE);
			getDBHelper(ctx).insertORUpdateResponse(urlBuilder.toString(),response.toString());
		} else {
			// Fall back to the cached response when the request fails
			String dbResponse = getDBHelper(ctx).getResponseData(urlBuilder.toString());
			if(!TextUtils.isEmpty(dbResponse)) {
				Type OBJECT_LIST_TYPE = new TypeToken<List<CFCategory>>() {}.getType();
				Gson gson = new Gson();
				cfCategoryList = gson.fromJson(dbResponse,OBJECT_LIST_TYPE);
			}
		}
		return cfCategoryList;
	}
	
	
	
	public final List<CFNotification> getAllEvents(Context ctx,CFUser cfUser,FilePagination page) {
		List<CFNotification> cfCategoryList = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("events/all");
		urlBuilder.append('?');
		urlBuilder.append("isShareOnly");
		urlBuilder.append('=');
		urlBuilder.append("true");
		urlBuilder.append('&');
		urlBuilder.append("page_nbr");
		urlBuilder.append('=');
		urlBuilder.append(page.getPageBreak());
		urlBuilder.append('&');
		urlBuilder.append("page_size");
		urlBuilder.append('=');
		urlBuilder.append(page.getPageSize());
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(),
				cfUser.getPassword(), "GET", "application/json");
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		// Same status handling as the category file listing: only 200 and 204 are read, any other
		// status returns null.
		if (httpResponse.getStatusLine().getStatusCode() == 200
				|| httpResponse.getStatusLine().getStatusCode() == 204) {
			String respString = httpCall.executeCallGetString(httpResponse);
			if (!TextUtils.isEmpty(respString)) {
				Type OBJECT_LIST_TYPE = new TypeToken<List<CFNotification>>() {
				}.getType();
				Gson gson = new GsonBuilder().registerTypeAdapter(
						OBJECT_LIST_TYPE,
						new CFNotificationDeserializer(ctx,true)).create();
				cfCategoryList = gson.fromJson(respString, OBJECT_LIST_TYPE);
			}
		}
		
		// Logs each event's type and read flag; this loop has no effect on the returned list.
		if (cfCategoryList != null) {
			for (int i = 0; i < cfCategoryList.size(); i++) {
				
				CFNotification cf = cfCategoryList.get(i);
				Log.d("data",""+cf.getType()+cf.isGetRead());
				
			}
		}
		
		
		return cfCategoryList;
	}
	
	//Events Api call.
	public final CFEventCount getAllEventsCounts(Context ctx,CFUser cfUser) {
		CFEventCount eventcount = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("events/count");
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(),
				cfUser.getPassword(), "GET", "application/json");
		String resposeString = httpCall.executeCallGetString();
		// A null or empty body leaves the count null.
		if(resposeString != null && !TextUtils.isEmpty(resposeString)) {
			Gson gson  = new Gson();
			eventcount  =  gson.fromJson(resposeString, CFEventCount.class);
		}
		if(eventcount != null) {
			System.out.println(eventcount.getAll());
			System.out.println(eventcount.getFileShare());
			System.out.println(eventcount.getWorkspace());
		}
		return eventcount;
	}
	
	public boolean clearAllEvents(Context ctx,CFUser cfUser) {
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("events/clear/all");
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getUserName(),
				cfUser.getPassword(), "DELETE", "application/json");
		HttpResponse response = httpCall.executeCallGetResponse();
		// Only 200 and 204 count as success here.
		return (null != response && (response.getStatusLine().getStatusCode() == 200
				|| response.getStatusLine().getStatusCode() == 204));
	}
	
	public boolean marKAsRead(Context ctx,CFUser cfUser,String id) {
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("events/markAsRead/");
		urlBuilder.append(id);
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getUserName(),
				cfUser.getPassword(), "GET", "application/json");
		HttpResponse response = httpCall.executeCallGetResponse();
		return (null != response && (response.getStatusLine().getStatusCode() == 200
				|| response.getStatusLine().getStatusCode() == 204));
	}
	
	
	public final List<CFCategory> getAllUserCategories(Context ctx,CFUser cfUser) {
		List<CFCategory> cfCategoryList = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("category/user/");
		urlBuilder.append(cfUser.getCfUserId());
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(),
				cfUser.getPassword(), "GET", "application/json");
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		if (httpResponse.getStatusLine().getStatusCode() == 200
				|| httpResponse.getStatusLine().getStatusCode() == 204) {
			String respString = httpCall.executeCallGetString(httpResponse);
			if (!TextUtils.isEmpty(respString)) {
				Type OBJECT_LIST_TYPE = new TypeToken<List<CFCategory>>() {
				}.getType();
				Gson gson = new GsonBuilder().registerTypeAdapter(
						OBJECT_LIST_TYPE,
						new CFFileDeserializer(ctx, true)).create();
				// Parsing uses a plain Gson instance, so the CFFileDeserializer registered on the
				// builder above never takes part in this result.
				cfCategoryList = new Gson().fromJson(respString, OBJECT_LIST_TYPE);
			}
		}
		
		// System categories first, then the user's own
		List<CFCategory> cfCategoryListNew = null;
		if(cfCategoryList != null && cfCategoryList.size() >0){
			cfCategoryListNew = new ArrayList<CFCategory>();
			for (CFCategory cfCategory : cfCategoryList) {
				if(cfCategory.isSystem()) {
					cfCategoryListNew.add(cfCategory);
				}
			}
			for (CFCategory cfCategory : cfCategoryList) {
				if(!cfCategory.isSystem()) {
					cfCategoryListNew.add(cfCategory);
				}
			}
			return cfCategoryListNew;
		} else{
			return cfCategoryListNew;
		}
		
		
		
	}
}
