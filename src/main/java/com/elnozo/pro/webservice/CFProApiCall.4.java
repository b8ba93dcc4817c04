package com.elnozo.pro.webservice;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import com.elnozo.pro.bean.AmazonAuth;
import com.elnozo.pro.bean.AxwayAuth;
import com.elnozo.pro.bean.DocumentumAuth;
import com.elnozo.pro.bean.NFSAuth;
import com.elnozo.pro.bean.SharePoint2010Auth;
import com.elnozo.pro.bean.SharePoint2013Auth;
import com.elnozo.pro.bean.SugarSyncAuth;
import com.elnozo.pro.bean.UbuntuOAuth;
import com.elnozo.pro.json.serialization.CFCloudDeserializer;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

// Registers cloud accounts of several services (CIFS, Amazon, Egnyte, Ubuntu,
// SugarSync, SharePoint, Documentum, Axway) with the web service; buildCFCloud
// turns the server reply into a CFCloud.
public class CFProApiCall {
	
	public static String WEB_SERVICE_SERVER_URL = "";
	
	public final CFCloud addCIFSCloud(Context context, CFUser cfUser, NFSAuth cifsAuth){
		
		StringBuilder urlBuilder=new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("users/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/cloud/create?cloudaccesstoken=");
		urlBuilder.append(URLEncoder.encode(cifsAuth.getRootfolderid()));
		urlBuilder.append(':');
		urlBuilder.append(URLEncoder.encode(cifsAuth.getPassword()));
		urlBuilder.append('&');
		urlBuilder.append("cloudrefreshtoken=");
		urlBuilder.append(URLEncoder.encode(cifsAuth.getRootfolderid()));
		
		JSONObject cloudJsonObject = new JSONObject();
		StringEntity entity=null;
		try {
			cloudJsonObject.put("cloudName", "CIFS");
			cloudJsonObject.put("userId", cfUser.getCfUserId());
			cloudJsonObject.put("loadLock", false);
			cloudJsonObject.put("userDisplayName",cifsAuth.getDisplayName());
			cloudJsonObject.put("cloudUserId", cifsAuth.getUserid());
			cloudJsonObject.put("rootFolderId", cifsAuth.getRootfolderid());
			cloudJsonObject.put("type", "CLOUD");
			cloudJsonObject.put("cloudStatus", "ACTIVE");
			entity=new StringEntity(cloudJsonObject.toString(), "UTF-8");
		 } catch (UnsupportedEncodingException e1) {
			 e1.printStackTrace();
	     } catch (JSONException e) {
		     e.printStackTrace();
	     } catch (Exception e){
		     e.printStackTrace();
	     }
		HttpCall httpCall=new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(),cfUser.getCfUserId(),cfUser.getPassword(),"PUT","application/json");
		httpCall.setStringEntity(entity);
		return buildCFCloud(context, httpCall, cifsAuth.getDisplayName());
		
	}
	
	public final CFCloud addAmazonCloud(Context context, CFUser cfUser, AmazonAuth amazonAuth){
		
			StringBuilder urlBuilder=new StringBuilder(WEB_SERVICE_SERVER_URL);
			urlBuilder.append("users/");
			urlBuilder.append(cfUser.getCfUserId());
			urlBuilder.append("/cloud/create?cloudaccesstoken=");
			urlBuilder.append(amazonAuth.getAccessKeyId());
			urlBuilder.append('&');
			urlBuilder.append("cloudrefreshtoken=");
			urlBuilder.append(URLEncoder.encode(amazonAuth.getSecureAccessKey()));
			
			JSONObject cloudJsonObject = new JSONObject();
			StringEntity entity=null;
			try {
				cloudJsonObject.put("cloudName", "AMAZON");
				cloudJsonObject.put("userId", cfUser.getCfUserId());
				cloudJsonObject.put("cloudStatus",  "ACTIVE");
				cloudJsonObject.put("priority",  1);
				cloudJsonObject.put("type",  "CLOUD");
				cloudJsonObject.put("cloudNotes",  null);
				cloudJsonObject.put("pictureUrl",  null);
				cloudJsonObject.put("userDisplayName",  amazonAuth.getDisplayName());
				cloudJsonObject.put("cloudUserId", amazonAuth.getEmailId());
				cloudJsonObject.put("loadLock", false);
				cloudJsonObject.put("totalSpace", 0);
				cloudJsonObject.put("usedSpace", 0);
				cloudJsonObject.put("cfoAuthCredential", null);
				cloudJsonObject.put("rootFolderId", "/");
	    		
				entity=new StringEntity(cloudJsonObject.toString(), "UTF-8");
		    
			 } catch (UnsupportedEncodingException e1) {
				 e1.printStackTrace();
		     } catch (JSONException e) {
			     e.printStackTrace();
		     } catch (Exception e){
			     e.printStackTrace();
		     }
			HttpCall httpCall=new HttpCall();
			httpCall.buildRequest(urlBuilder.toString(),cfUser.getCfUserId(),cfUser.getPassword(),"PUT","application/json");
			httpCall.setStringEntity(entity);
			
			return buildCFCloud(context, httpCall, amazonAuth.getDisplayName());
			
	}
	
	/**
	 * Construct CFCloud object from HTTPClient response
	 * */
	private CFCloud buildCFCloud(Context context,HttpCall httpCall,String cloudDisplayName){
		
		List<CFCloud> cfClouds=new ArrayList<CFCloud>();
		CFCloud cloud=null;
		HttpResponse response=httpCall.executeCallGetResponse();
		   
		   if(response==null){
			   // CFCloud object with error message
			   cloud=new CFCloud();
	       	   cloud.setErrorMessage("Unable to add account");
	    	   return cloud;
		   }else{
			   if(response.getStatusLine().getStatusCode()==200 ||response.getStatusLine().getStatusCode()==204){
		    	
		    	   String cloudStrResp=httpCall.executeCallGetString(response);
		    	  
		    	   if(!TextUtils.isEmpty(cloudStrResp)){
		    		   Type listType = new TypeToken<List<CFCloud>>(){}.getType();
				       Gson gson = new GsonBuilder().registerTypeAdapter(listType,new CFCloudDeserializer(context, false)).create();
				        
				       cfClouds=gson.fromJson(cloudStrResp, listType);
		    	   }
		    	   
		    	   if(cfClouds!=null && cfClouds.size()>0){
		    		   cloud=cfClouds.get(0);
		    	   }else{
		    		   cloud=null;
		    	   }
		    	
			 }else if(response.getStatusLine().getStatusCode()==409){// When account already exists
		    	
		    	// CFCloud object with error message
		    	  cloud=new CFCloud();
		       	  cloud.setErrorMessage("Account already exists ");
			
			}
		    return cloud;
		}
	}
	
	public final CFCloud addEgnyteCloud(Context context, CFUser cfUser, String accessToken, String domain){
		
		StringBuilder urlBuilder=new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("users/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/cloud/create?cloudaccesstoken=");
		urlBuilder.append(accessToken);
		urlBuilder.append(':');
		urlBuilder.append(domain);
		
		JSONObject cloudJsonObject = new JSONObject();
		StringEntity entity=null;
		try {
			cloudJsonObject.put("cloudName", "EGNYTE_STORAGE");
			cloudJsonObject.put("userId", cfUser.getCfUserId());
			cloudJsonObject.put("cloudStatus",  "ACTIVE");
			cloudJsonObject.put("type",  "CLOUD");
			cloudJsonObject.put("cloudNotes",  null);
			cloudJsonObject.put("pictureUrl",  null);
			cloudJsonObject.put("userDisplayName",  domain);
			cloudJsonObject.put("totalSpace", 0);
			cloudJsonObject.put("usedSpace", 0);
			cloudJsonObject.put("rootFolderId","/Shared/Documents/");
			cloudJsonObject.put("cloudUserId", domain);
			cloudJsonObject.put("cfoAuthCredential", null);
			
			entity=new StringEntity(cloudJsonObject.toString(), "UTF-8");
	    
		 } catch (UnsupportedEncodingException e1) {
			 e1.printStackTrace();
	     } catch (JSONException e) {
		     e.printStackTrace();
	     } catch (Exception e){
		     e.printStackTrace();
	     }
		HttpCall httpCall=new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(),cfUser.getCfUserId(),cfUser.getPassword(),"PUT","application/json");
		httpCall.setStringEntity(entity);
		
		return buildCFCloud(context, httpCall, domain);
	}
	
	public final CFCloud addUbuntuCloud(Context context, CFUser cfUser, UbuntuOAuth ubuntuOAuth){
		
		StringBuilder urlBuilder=new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("users/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/cloud/create?cloudaccesstoken=");
		
		urlBuilder.append(ubuntuOAuth.getConsumer_key());//consumer_key
		urlBuilder.append(':');
		urlBuilder.append(ubuntuOAuth.getConsumer_secret());//consumer_secret
		urlBuilder.append(':');
		urlBuilder.append(ubuntuOAuth.getToken());//token
		urlBuilder.append(':');
		urlBuilder.append(ubuntuOAuth.getToken_secret());//token secret
		
		JSONObject cloudJsonObject = new JSONObject();
		StringEntity entity=null;
		try {
			cloudJsonObject.put("cloudName", "UBUNTU");
			cloudJsonObject.put("userId", cfUser.getCfUserId());
			cloudJsonObject.put("cloudStatus",  "ACTIVE");
			cloudJsonObject.put("type",  "CLOUD");
			cloudJsonObject.put("cloudNotes",  null);
			cloudJsonObject.put("pictureUrl",  null);
			cloudJsonObject.put("userDisplayName",  ubuntuOAuth.getUserName());
			cloudJsonObject.put("totalSpace", 0);
			cloudJsonObject.put("usedSpace", 0);
			cloudJsonObject.put("cloudUserId", ubuntuOAuth.getUserName());
			cloudJsonObject.put("cfoAuthCredential", null);
			
			entity=new StringEntity(cloudJsonObject.toString(), "UTF-8");
	    
		 } catch (UnsupportedEncodingException e1) {
			 e1.printStackTrace();
	     } catch (JSONException e) {
		     e.printStackTrace();
	     } catch (Exception e){
		     e.printStackTrace();
	     }
		HttpCall httpCall=new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(),cfUser.getCfUserId(),cfUser.getPassword(),"PUT","application/json");
		httpCall.setStringEntity(entity);
		
		return buildCFCloud(context, httpCall, ubuntuOAuth.getUserName());
	}

	public final CFCloud addSugarSyncCloud(Context context, CFUser cfUser,
			SugarSyncAuth sugarSyncAuth) {
		StringBuilder urlBuilder=new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("users/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/cloud/create?cloudaccesstoken=");    
		urlBuilder.append(sugarSyncAuth.getPassword());
		urlBuilder.append(':');
		urlBuilder.append(sugarSyncAuth.getApplicationId());
		urlBuilder.append(':');
		urlBuilder.append(sugarSyncAuth.getAccessKey());
		urlBuilder.append(':');
		urlBuilder.append(sugarSyncAuth.getPrivateaccessKey());
		JSONObject cloudJsonObject = new JSONObject();
		StringEntity entity=null;
		try {
			cloudJsonObject.put("cloudName", "SUGAR_SYNC");
			cloudJsonObject.put("userId", cfUser.getCfUserId());
			cloudJsonObject.put("loadLock", false);
			cloudJsonObject.put("userDisplayName",sugarSyncAuth.getDisplayName());
			cloudJsonObject.put("cloudUserId", "SUGAR_SYNC|"+sugarSyncAuth.getUserId());
			cloudJsonObject.put("rootFolderId", "/");
			cloudJsonObject.put("type", "CLOUD");
			entity=new StringEntity(cloudJsonObject.toString(), "UTF-8");
		 } catch (UnsupportedEncodingException e1) {
			 e1.printStackTrace();
	     } catch (JSONException e) {
		     e.printStackTrace();
	     } catch (Exception e){
		     e.printStackTrace();
	     }
		HttpCall httpCall=new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(),cfUser.getCfUserId(),cfUser.getPassword(),"PUT","application/json");
		httpCall.setStringEntity(entity);
		return buildCFCloud(context, httpCall, sugarSyncAuth.getDisplayName());
		
	}

	public final CFCloud addSharePoint2013Cloud(Context context, CFUser cfUser,
			SharePoint2013Auth sugarSyncAuth) {
		StringBuilder urlBuilder=new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("users/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/cloud/create?cloudaccesstoken=");    
		urlBuilder.append(sugarSyncAuth.getDomain());
		urlBuilder.append(':');
		urlBuilder.append(sugarSyncAuth.getPassword());
		urlBuilder.append(':');
		urlBuilder.append(sugarSyncAuth.getDocuments());
		urlBuilder.append('&');
		urlBuilder.append("cloudrefreshtoken");
		urlBuilder.append('=');
		urlBuilder.append(sugarSyncAuth.getUrl());
		
		JSONObject cloudJsonObject = new JSONObject();
		StringEntity entity=null;
		try {
			cloudJsonObject.put("cloudName", "SHAREPOINT_2013");
			cloudJsonObject.put("userId", cfUser.getCfUserId());
			cloudJsonObject.put("loadLock", false);
			cloudJsonObject.put("userDisplayName",sugarSyncAuth.getDisplayname());
			cloudJsonObject.put("cloudUserId", "SHAREPOINT_2013|"+sugarSyncAuth.getUserId());
			cloudJsonObject.put("rootFolderId", sugarSyncAuth.getShareddocuments());
			cloudJsonObject.put("type", "CLOUD");
			cloudJsonObject.put("cloudStatus", "ACTIVE");
			entity=new StringEntity(cloudJsonObject.toString(), "UTF-8");
		 } catch (UnsupportedEncodingException e1) {
			 e1.printStackTrace();
	     } catch (JSONException e) {
		     e.printStackTrace();
	     } catch (Exception e){
		     e.printStackTrace();
	     }
		HttpCall httpCall=new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(),cfUser.getCfUserId(),cfUser.getPassword(),"PUT","application/json");
		httpCall.setStringEntity(entity);
		return buildCFCloud(context, httpCall, sugarSyncAuth.getDisplayname());
	}
	public final CFCloud addSharePoint2010CloudOld(Context context, CFUser cfUser,
			SharePoint2010Auth sugarSyncAuth) {
		
		StringBuilder urlBuilder=new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("users/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/cloud/create?cloudaccesstoken=");    
		urlBuilder.append(sugarSyncAuth.getDomain());
		urlBuilder.append(':');
		urlBuilder.append(sugarSyncAuth.getPassword());
		urlBuilder.append(':');
		urlBuilder.append(sugarSyncAuth.getDocuments());
		urlBuilder.append('&');
		urlBuilder.append("cloudrefreshtoken");
		urlBuilder.append('=');
		urlBuilder.append(sugarSyncAuth.getUrl());
		
		String urlStr = urlBuilder.toString().trim().replace(" ", "%20");
		
		JSONObject cloudJsonObject = new JSONObject();
		StringEntity entity=null;
		try {
			cloudJsonObject.put("cloudName", "SHAREPOINT_2010");
			cloudJsonObject.put("userId", cfUser.getCfUserId());
			cloudJsonObject.put("userDisplayName",sugarSyncAuth.getDisplayname());
			cloudJsonObject.put("cloudUserId", "SHAREPOINT_2010|"+sugarSyncAuth.getUserId());
			cloudJsonObject.put("rootFolderId", sugarSyncAuth.getShareddocuments());
			cloudJsonObject.put("type", "CLOUD");
			cloudJsonObject.put("loadLock", false);
			cloudJsonObject.put("cloudStatus", "ACTIVE");
			entity=new StringEntity(cloudJsonObject.toString(), "UTF-8");
		 } catch (UnsupportedEncodingException e1) {
			 e1.printStackTrace();
	     } catch (JSONException e) {
		     e.printStackTrace();
	     } catch (Exception e){
		     e.printStackTrace();
	     }
		HttpCall httpCall=new HttpCall();
		httpCall.buildRequest(urlStr,cfUser.getCfUserId(),cfUser.getPassword(),"PUT","application/json");
		httpCall.setStringEntity(entity);
		return buildCFCloud(context, httpCall, sugarSyncAuth.getDisplayname());
	}
	
	public final CFCloud addSharePoint2010Cloud(Context context, CFUser cfUser,
			SharePoint2010Auth sugarSyncAuth) {
		
		StringBuilder urlBuilder=new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("users/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/cloud/create?cloudaccesstoken=");    
		urlBuilder.append(sugarSyncAuth.getPassword());
		urlBuilder.append('&');
		urlBuilder.append("cloudrefreshtoken");
		urlBuilder.append('=');
		urlBuilder.append(sugarSyncAuth.getUrl());
		
		String urlStr = urlBuilder.toString().trim().replace(" ", "%20");
		
		JSONObject cloudJsonObject = new JSONObject();
		StringEntity entity=null;
		try {
			cloudJsonObject.put("cloudName", "SHAREPOINT_2010");
			cloudJsonObject.put("userId", cfUser.getCfUserId());
			cloudJsonObject.put("userDisplayName",sugarSyncAuth.getUserId());
			cloudJsonObject.put("cloudUserId", "SHAREPOINT_2010|"+sugarSyncAuth.getUserId());
			cloudJsonObject.put("rootFolderId", "/");
			cloudJsonObject.put("type", "CLOUD");
			cloudJsonObject.put("loadLock", false);
			cloudJsonObject.put("cloudStatus", "ACTIVE");
			entity=new StringEntity(cloudJsonObject.toString(), "UTF-8");
		 } catch (UnsupportedEncodingException e1) {
			 e1.printStackTrace();
	     } catch (JSONException e) {
		     e.printStackTrace();
	     } catch (Exception e){
		     e.printStackTrace();
	     }
		HttpCall httpCall=new HttpCall();
		httpCall.buildRequest(urlStr,cfUser.getCfUserId(),cfUser.getPassword(),"PUT","application/json");
		httpCall.setStringEntity(entity);
		return buildCFCloud(context, httpCall, sugarSyncAuth.getDisplayname());
	}

	public final CFCloud addDocumentumCloud(Context context, CFUser cfUser,
			DocumentumAuth sugarSyncAuth) {
		StringBuilder urlBuilder=new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("users/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/cloud/create?cloudaccesstoken=");    
		urlBuilder.append(sugarSyncAuth.getPassword());
		urlBuilder.append(':');
		urlBuilder.append(sugarSyncAuth.getRepositoryname());
		urlBuilder.append('&');
		urlBuilder.append("cloudrefreshtoken");
		urlBuilder.append('=');
		urlBuilder.append(sugarSyncAuth.getCloudurl());
		
		JSONObject cloudJsonObject = new JSONObject();
		StringEntity entity=null;
		try {
			cloudJsonObject.put("cloudName", "DOCUMENTUM");
			cloudJsonObject.put("userId", cfUser.getCfUserId());
			cloudJsonObject.put("loadLock", false);
			cloudJsonObject.put("userDisplayName",sugarSyncAuth.getDisplayName());
			cloudJsonObject.put("cloudUserId", "DOCUMENTUM|"+sugarSyncAuth.getUserid());
			cloudJsonObject.put("rootFolderId", null);
			cloudJsonObject.put("type", "CLOUD");
			cloudJsonObject.put("cloudStatus", "ACTIVE");
			entity=new StringEntity(cloudJsonObject.toString(), "UTF-8");
		 } catch (UnsupportedEncodingException e1) {
			 e1.printStackTrace();
	     } catch (JSONException e) {
		     e.printStackTrace();
	     } catch (Exception e){
		     e.printStackTrace();
	     }
		HttpCall httpCall=new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(),cfUser.getCfUserId(),cfUser.getPassword(),"PUT","application/json");
		httpCall.setStringEntity(entity);
		return buildCFCloud(context, httpCall, sugarSyncAuth.getDisplayName());
	}

	public final CFCloud addAxwayCloud(Context context, CFUser cfUser,
			AxwayAuth axwayauth) {
		String asha = axwayauth.getUserid()+":"+axwayauth.getPassword(); 
        byte[] data = null;
		try {
		data = asha.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        String final_encoded_string = "Basic "+ base64;
        
		StringBuilder urlBuilder=new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("users/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/cloud/create?cloudaccesstoken=");    
		urlBuilder.append(final_encoded_string);
		urlBuilder.append('&');
		urlBuilder.append("cloudrefreshtoken");
		urlBuilder.append('=');
		urlBuilder.append(axwayauth.getCloudurl());
		
		
		String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
		String encodedCloudurl =  Uri.encode(urlBuilder.toString(), ALLOWED_URI_CHARS);

		
		JSONObject cloudJsonObject = new JSONObject();
		StringEntity entity=null;
		try {
			cloudJsonObject.put("cloudName", "AXWAY");
			cloudJsonObject.put("userId", cfUser.getCfUserId());
			cloudJsonObject.put("loadLock", false);
			cloudJsonObject.put("userDisplayName","Axway");
			cloudJsonObject.put("cloudUserId", "AXWAY|"+axwayauth.getUserid());
			cloudJsonObject.put("rootFolderId", "/");
			cloudJsonObject.put("type", "CLOUD");
			cloudJsonObject.put("cloudStatus", "ACTIVE");
			entity=new StringEntity(cloudJsonObject.toString(), "UTF-8");
		 } catch (UnsupportedEncodingException e1) {
			 e1.printStackTrace();
	     } catch (JSONException e) {
		     e.printStackTrace();
	     } catch (Exception e){
		     e.printStackTrace();
	     }
		HttpCall httpCall=new HttpCall();
		httpCall.buildRequest(encodedCloudurl,cfUser.getCfUserId(),cfUser.getPassword(),"PUT","application/json");
		httpCall.setStringEntity(entity);
		return buildCFCloud(context, httpCall, "Axway");
	}

	
}
