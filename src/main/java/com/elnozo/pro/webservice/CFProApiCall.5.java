package com.elnozo.pro.webservice;

import android.content.Context;
import android.text.TextUtils;
import com.elnozo.pro.bean.CloudianAuth;
import com.elnozo.pro.bean.EucalyptusAuth;
import com.elnozo.pro.bean.NFSAuth;
import com.elnozo.pro.bean.UbuntuOAuth;
import com.elnozo.pro.json.serialization.CFCloudDeserializer;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CFProApiCall {
	
	public static  boolean isProd = true;
	
	
	public static String WEB_SERVICE_SERVER_URL = "";
	public static String DOMAIN_URL = "";

	public final CFCloud addEucalyptusCloud(Context ctx, CFUser cfUser, EucalyptusAuth eucalyptusAuth) {
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("users/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/cloud/create?cloudaccesstoken=");
		urlBuilder.append("s3");
		urlBuilder.append(':');
		urlBuilder.append(eucalyptusAuth.getPrivateaccessKey());
		urlBuilder.append(':');
		urlBuilder.append("WALRUS");
		urlBuilder.append('&');
		urlBuilder.append("cloudrefreshtoken");
		urlBuilder.append('=');
		urlBuilder.append(eucalyptusAuth.getCloudurl());

		String urlString = urlBuilder.toString();
		StringEntity stringEntity = null;
		JSONObject json = new JSONObject();
		try {
			json.put("cloudName", "WALRUS");
			json.put("userId", cfUser.getCfUserId());
			json.put("loadLock", false);
			json.put("userDisplayName", eucalyptusAuth.getDisplayName());
			json.put("cloudUserId",  "WALRUS|" + eucalyptusAuth.getAccessKey());
			json.put("rootFolderId", "/");
			json.put("type", "CLOUD");
			json.put("cloudStatus", "ACTIVE");
			stringEntity = new StringEntity(json.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString,cfUser.getCfUserId(),cfUser.getPassword(), "PUT","application/json");
		httpCall.setStringEntity(stringEntity);
		return buildCFCloud(ctx, httpCall, eucalyptusAuth.getDisplayName());
	}
	
	public final CFCloud addNfsCloud(Context ctx, CFUser cfUser, NFSAuth eucalyptusAuth) {
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("users/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/cloud/create?cloudaccesstoken=");
		urlBuilder.append(eucalyptusAuth.getRootfolderid());
	
		urlBuilder.append(':');
		urlBuilder.append(eucalyptusAuth.getPassword());
		String urlString = urlBuilder.toString();
		StringEntity stringEntity = null;
		JSONObject json = new JSONObject();
		try {
			json.put("cloudName", "NTLM_STORAGE");
			json.put("userId", cfUser.getCfUserId());
			json.put("loadLock", false);
			json.put("userDisplayName", eucalyptusAuth.getDisplayName());
			json.put("cloudUserId",  "NTLM_STORAGE|" + eucalyptusAuth.getUserid());
			json.put("rootFolderId", eucalyptusAuth.getRootfolderid());
			json.put("type", "CLOUD");
			json.put("cloudStatus", "ACTIVE");
			stringEntity = new StringEntity(json.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString,cfUser.getCfUserId(),cfUser.getPassword(), "PUT","application/json");
		httpCall.setStringEntity(stringEntity);
		return buildCFCloud(ctx, httpCall, eucalyptusAuth.getDisplayName());
	}
	public final CFCloud addCloudainCloud(Context ctx, CFUser cfUser, CloudianAuth eucalyptusAuth) {
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("users/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/cloud/create?cloudaccesstoken=");
		urlBuilder.append("s3");
		urlBuilder.append(':');
		urlBuilder.append(eucalyptusAuth.getPrivateaccessKey());
		urlBuilder.append(':');
		urlBuilder.append("CLOUDIAN");
		urlBuilder.append('&');
		urlBuilder.append("cloudrefreshtoken");
		urlBuilder.append('=');
		urlBuilder.append(eucalyptusAuth.getCloudurl());

		String urlString = urlBuilder.toString();
		StringEntity stringEntity = null;
		JSONObject json = new JSONObject();
		try {
			json.put("cloudName", "CLOUDIAN");
			json.put("userId", cfUser.getCfUserId());
			json.put("loadLock", false);
			json.put("userDisplayName", eucalyptusAuth.getDisplayName());
			json.put("cloudUserId",  "CLOUDIAN|" + eucalyptusAuth.getAccessKey());
			json.put("rootFolderId", "/");
			json.put("type", "CLOUD");
			json.put("cloudStatus", "ACTIVE");
			stringEntity = new StringEntity(json.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString,cfUser.getCfUserId(),cfUser.getPassword(), "PUT","application/json");
		httpCall.setStringEntity(stringEntity);
		return buildCFCloud(ctx, httpCall, eucalyptusAuth.getDisplayName());
	}


	public final CFCloud addEgynteCloud(Context ctx, CFUser cfUser, EucalyptusAuth eucalyptusAuth) {
		List<CFCloud> eachCFClouds = null;
		
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("users/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/cloud/create?cloudaccesstoken=");
		urlBuilder.append("YOUR_EGNYTE_API_KEY");
		urlBuilder.append(':');
		urlBuilder.append("YOUR_EGNYTE_ACCOUNT");

		String urlString = urlBuilder.toString();
		
		StringEntity stringEntity = null;
		JSONObject json = new JSONObject();
		try {
			json.put("cloudName", "EGNYTE_STORAGE");
			json.put("userId", cfUser.getCfUserId());
			json.put("cloudStatus", "ACTIVE");
			json.put("type", "CLOUD");
			json.put("cloudNotes", null);
			json.put("pictureUrl", null);
			json.put("totalSpace", 0);
			json.put("usedSpace", 0);
			json.put("userDisplayName", "TestDemo_3_Name_K_Egnyte");
			json.put("rootFolderId", "/Shared/Documents/");
			json.put("cfoAuthCredential", null);
			
			stringEntity = new StringEntity(json.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString,cfUser.getCfUserId(),cfUser.getPassword(), "PUT","application/json");
		httpCall.setStringEntity(stringEntity);
		String respString = httpCall.executeCallGetString();
		
		if(!TextUtils.isEmpty(respString)){
			Type listType = new TypeToken<List<CFCloud>>() {}.getType();
			GsonBuilder gson = new GsonBuilder();
			gson.registerTypeAdapter(listType,
					new CFCloudDeserializer(ctx,false));
			eachCFClouds = gson.create()
					.fromJson(
							respString,
							listType);
		}
		
		CFCloud eachCFCloud = null;
		if(eachCFClouds!=null && eachCFClouds.size() > 0)
			eachCFCloud = eachCFClouds.get(0);
		return eachCFCloud;
	}

	public final UbuntuOAuth authorizeUbuntuCloud(Context ctx, String ubuntuUsername , String ubuntuPassword){
		UbuntuOAuth ubuntuOAuth = null;
		String ubuntuURL = "https://dev-webapp.example/ubuntu/api/1.0/authentications?ws.op=authenticate&token_name=Ubuntu%20One%20@%20localhost";
		if(isProd){
			ubuntuURL = "https://webapp.example/ubuntu/api/1.0/authentications?ws.op=authenticate&token_name=Ubuntu%20One%20@%20localhost";
		}
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(ubuntuURL, ubuntuUsername, ubuntuPassword, "GET", "application/json");
		
		String respString = httpCall.executeCallGetString();
		
		if(!TextUtils.isEmpty(respString) && !respString.equalsIgnoreCase("Authorization Required")){
			ubuntuOAuth = new Gson().fromJson(respString, UbuntuOAuth.class);
		}
		if(ubuntuOAuth != null){
			ubuntuOAuth.setUserName(ubuntuUsername);
		}
		return ubuntuOAuth;
}
	public final CFFileShare getShareInfo(Context context,CFUser cfUser, String fileId) {
		CFFileShare cfFileShare = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("fileshare/file?fileId=");
		urlBuilder.append(URLEncoder.encode(fileId));
		urlBuilder.append('&');
		urlBuilder.append("fetchCollabInfo=true");
		
		HttpCall httpCall = new HttpCall();
		
		httpCall.buildRequest(urlBuilder.toString(),cfUser.getCfUserId(),cfUser.getPassword(), "GET", "application/json");
		
		String respString = httpCall.executeCallGetString();
		boolean isConnected = CFUtil.isInternetAvailable(context);
		if(isConnected){
			if(!TextUtils.isEmpty(respString)){
				cfFileShare = new Gson().fromJson(respString, CFFileShare.class);
				getDBHelper(context).insertORUpdateResponse(urlBuilder.toString(), respString);
			}else{
				
				getDBHelper(context).insertORUpdateResponse(urlBuilder.toString(), respString);
			}
		}else{
			String responseString = getDBHelper(context).getResponseData(urlBuilder.toString());
			if(!TextUtils.isEmpty(responseString)){
				cfFileShare = new Gson().fromJson(responseString, CFFileShare.class);
			}
		}
		return cfFileShare;
	}
	public final CFFile getFileFromShareInfo(Context context,CFUser cfUser, String fileId) {
		CFFile cfFile = null;
		CFFileShare cfFileShare = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("fileshare/file?fileId=");
		urlBuilder.append(URLEncoder.encode(fileId));
		urlBuilder.append("&fetchCollabInfo=true");
		
		HttpCall httpCall = new HttpCall();
		
		httpCall.buildRequest(urlBuilder.toString(),cfUser.getCfUserId(),cfUser.getPassword(), "GET", "application/json");
		
		String respString = httpCall.executeCallGetString();
		
		if(!TextUtils.isEmpty(respString)){
			cfFileShare = new Gson().fromJson(respString, CFFileShare.class);
			getDBHelper(context).insertORUpdateResponse(urlBuilder.toString(), respString);
		}else{
			String responseString = getDBHelper(context).getResponseData(urlBuilder.toString());
			if(!TextUtils.isEmpty(responseString)){
				cfFileShare = new Gson().fromJson(responseString, CFFileShare.class);
			}
		}
		
		if(cfFileShare != null){
				cfFile = cfFileShare.getFile();
			if(cfFile != null){
				cfFile.setCfFileId(cfFile.getId());
				cfFile.setAccessToken(CFUtil.getAccessTokenFromShareUrl(cfFileShare.getShareUrl()));
				cfFile.setSharePassword(cfFileShare.getSharePassword());
				if(cfFileShare.getReadEmails() != null && cfFileShare.getReadEmails().size() > 0){
					cfFile.getReadEmails().addAll(cfFileShare.getReadEmails());
				}
				if(cfFileShare.getEditEmails() != null && cfFileShare.getEditEmails().size() > 0){
					cfFile.getEditEmails().addAll(cfFileShare.getEditEmails());
				}
				if(cfFileShare.getCoOwnerEmails() != null && cfFileShare.getCoOwnerEmails().size() > 0){
					cfFile.getCoOwnerEmails().addAll(cfFileShare.getCoOwnerEmails());
				}
			}
		}
		return cfFile;
	}
	
	public final List<CFFileShare> shareMultipleFiles(Context context,CFUser cfUser, List<String> fileIds, CFFileShare tobeShare) {
		boolean isPublic = false;
		if(tobeShare != null){
			if(!TextUtils.isEmpty(tobeShare.getStatus()) && tobeShare.getStatus().equalsIgnoreCase("PUBLIC")){
				isPublic = true;
			}
		}
		
		List<CFFileShare>  filesShared = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("fileshare/create?");
		urlBuilder.append("notes=");
		urlBuilder.append(URLEncoder.encode(tobeShare.getNotes()));
		urlBuilder.append('&');
		urlBuilder.append("domainUrl=");
		urlBuilder.append(DOMAIN_URL+"/publicNew");
		
		HttpCall httpCall = new HttpCall();
		
		httpCall.buildRequest(urlBuilder.toString(),cfUser.getCfUserId(),cfUser.getPassword(), "PUT", "application/x-www-form-urlencoded");
		
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		
		if(tobeShare.getReadEmails() != null && tobeShare.getReadEmails().size() > 0){
			for (String eachEmail : tobeShare.getReadEmails()) {
				parameters.add(new BasicNameValuePair("readEmails", eachEmail));
			}
		}
		if(tobeShare.getEditEmails() != null && tobeShare.getEditEmails().size() > 0){
			for (String eachEmail : tobeShare.getEditEmails()) {
				parameters.add(new BasicNameValuePair("editEmails", eachEmail));
			}
		}
		
		if(tobeShare.getCoOwnerEmails() != null && tobeShare.getCoOwnerEmails().size() > 0){
			for (String eachEmail : tobeShare.getCoOwnerEmails()) {
				parameters.add(new BasicNameValuePair("coOwnerEmails", eachEmail));
			}
		}
		if(tobeShare.getGroupList() != null && tobeShare.getGroupList().size() > 0){
			for (String eachGroup : tobeShare.getGroupList()) {
				parameters.add(new BasicNameValuePair("group", eachGroup));
			}
		}
		if(fileIds != null && fileIds.size() > 0){
			for (String eachFileId : fileIds) {
				parameters.add(new BasicNameValuePair("fileId", eachFileId));
			}
		}
		parameters.add(new BasicNameValuePair("maxViews", String.valueOf(tobeShare.getMaxViewCount())));
		parameters.add(new BasicNameValuePair("maxDays", String.valueOf(tobeShare.getShareDays())));
		parameters.add(new BasicNameValuePair("status",  tobeShare.getStatus() == null? "SHARED" : tobeShare.getStatus()));
        parameters.add(new BasicNameValuePair("sharePassword",  tobeShare.getSharePassword()));
        
		try {
			httpCall.setUrlEncodedFormEntity(new UrlEncodedFormEntity(parameters));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		
		String respString = httpCall.executeCallGetString();
		
		if(!TextUtils.isEmpty(respString)){
			Type listType = new TypeToken<List<CFFileShare>>() {}.getType();
			GsonBuilder gson = new GsonBuilder();
			
			filesShared = gson.create().fromJson(respString, listType);
			
			
			
		}
		
		return filesShared;
	}
	
	public final CFFileShare modifyShare(Context context,CFUser cfUser, CFFileShare fileshare, String fileId) {
		CFFileShare cfFileShare = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("fileshare/modify");
		if(!TextUtils.isEmpty(fileshare.getNotes())) {
			urlBuilder.append("?notes=");
			urlBuilder.append(URLEncoder.encode(fileshare.getNotes()));
		}
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(),cfUser.getCfUserId(),cfUser.getPassword(), "POST", "application/x-www-form-urlencoded");
		
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("fileId", fileId));
		
		parameters.add(new BasicNameValuePair("maxViews", String.valueOf(fileshare.getMaxViewCount())));
		parameters.add(new BasicNameValuePair("maxDays", String.valueOf(fileshare.getShareDays())));
		parameters.add(new BasicNameValuePair("sharePassword",  fileshare.getSharePassword()));
		
		try {
			httpCall.setUrlEncodedFormEntity(new UrlEncodedFormEntity(parameters));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String respString = httpCall.executeCallGetString();
		
		if(!TextUtils.isEmpty(respString)){
			cfFileShare = new Gson().fromJson(respString, CFFileShare.class);
		}
		return cfFileShare;
	}
	
	public final List<CFFileShare> createShareMultipleFile(Context ctx,CFUser cfUser, List<String> fileIds, CFFileShare tobeShare) {
		
		List<CFFileShare> fileSharedList = new ArrayList<CFFileShare>();
		for (String eachFileId: fileIds) {
		
			CFFileShare cfFileShare = getShareInfo(ctx, cfUser, eachFileId);
			
			if(cfFileShare == null){
				CFFileShare fileShared = createShareFile(ctx, cfUser, eachFileId, tobeShare);
				fileSharedList.add(fileShared);
			}else{
				CFFileShare fileShared = editShareFilePermissions(ctx, cfUser, eachFileId, tobeShare);
				fileSharedList.add(fileShared);
			}
			
		}
		
		return fileSharedList;
	}
	
	public final CFFileShare editShareFilePermissions(Context ctx, CFUser cfUser, String fileId, CFFileShare tobeShare) {
		CFFileShare fileShared = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("fileshare/edit/permissions");
		
		HttpCall httpCall = new HttpCall();
		
		httpCall.buildRequest(urlBuilder.toString(),cfUser.getCfUserId(),cfUser.getPassword(), "POST", "application/x-www-form-urlencoded");
		
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		
		if(tobeShare.getReadEmails() != null && tobeShare.getReadEmails().size() > 0){
			for (String eachEmail : tobeShare.getReadEmails()) {
				parameters.add(new BasicNameValuePair("readEmails", eachEmail));
			}
		}
		if(tobeShare.getEditEmails() != null && tobeShare.getEditEmails().size() > 0){
			for (String eachEmail : tobeShare.getEditEmails()) {
				parameters.add(new BasicNameValuePair("editEmails", eachEmail));
			}
		}
		
		if(tobeShare.getCoOwnerEmails() != null && tobeShare.getCoOwnerEmails().size() > 0){
			for (String eachEmail : tobeShare.getCoOwnerEmails()) {
				parameters.add(new BasicNameValuePair("coOwnerEmails", eachEmail));
			}
		}
		if(tobeShare.getGroupList() != null && tobeShare.getGroupList().size() > 0){
			for (String eachGroup : tobeShare.getGroupList()) {
				parameters.add(new BasicNameValuePair("group", eachGroup));
			}
		}
		parameters.add(new BasicNameValuePair("fileId", fileId));
		try {
			httpCall.setUrlEncodedFormEntity(new UrlEncodedFormEntity(parameters));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String respString = httpCall.executeCallGetString();
		
		if(!TextUtils.isEmpty(respString)){
			fileShared = new Gson().fromJson(respString, CFFileShare.class);
			//modifyShare
			fileShared = modifyShare(ctx, cfUser, tobeShare, fileId);
			fileShared = changeShareStatus(ctx, cfUser, fileId, tobeShare.getStatus() == null? "SHARED" : tobeShare.getStatus());
		}
		return fileShared;
	}
	
	
	
	
	
}
