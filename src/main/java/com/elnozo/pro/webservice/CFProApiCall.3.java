package com.elnozo.pro.webservice;

import android.content.Context;
import android.text.TextUtils;
import com.elnozo.pro.bean.AzureAuth;
import com.elnozo.pro.bean.BasicAuth;
import com.elnozo.pro.bean.CMISAuth;
import com.elnozo.pro.bean.FTPAuth;
import com.elnozo.pro.bean.ObjectStorageAuth;
import com.elnozo.pro.bean.WebDavAuth;
import com.elnozo.pro.json.serialization.CFCloudDeserializer;
import com.elnozo.pro.json.serialization.CFFileDeserializer;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CFProApiCall {
    public static String WEB_SERVICE_SERVER_URL = "";

    /**
     * List all the folders and files in a folder. If the folder info is
     * not given, the listing of the given cloud is requested with an empty folder id.
     * Returns null if the request fails or the response is empty.
     */
    public final List<CFFile> getFilesInFolder(Context ctx, CFUser cfUser, CFFile cfFolder, String cloudId, boolean allFiles, FilePagination filePagination) {
        if (filePagination == null) {
            filePagination = new FilePagination();
            filePagination.setPageSize(1000);
            filePagination.setAscending(false);
            filePagination.setPageBreak(1);
            filePagination.setOrderByField("modifiedTime");
            filePagination.setFetchCollabInfo(true);
            filePagination.setAllInfo(true);
        }
        String cfCloudId = null;
        String cfFileId = "";
        if (cfFolder != null) {
            cfCloudId = cfFolder.getCloudId();
            cfFileId = URLEncoder.encode(cfFolder.getCfFileId());
        }
        if (cfCloudId == null) {
            cfCloudId = cloudId;
        }
        List<CFFile> cfFiles = null;
        /*
         * filefolder/user/USERID/childfolders/CLOUDID?page_size=..&isAscen=..&orderField=..
         * &page_nbr=..&fetchCollabInfo=..&folderId=..&isAllFiles=..
         */

        StringBuilder dataBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
        dataBuilder.append("filefolder/user/");
        dataBuilder.append(cfUser.getCfUserId());
        dataBuilder.append('/');
        dataBuilder.append("childfolders/");
        dataBuilder.append(cfCloudId);
        dataBuilder.append('?');
        dataBuilder.append("page_size");
        dataBuilder.append('=');
        dataBuilder.append(filePagination.getPageSize());
        dataBuilder.append('&');
        dataBuilder.append("isAscen");
        dataBuilder.append('=');
        dataBuilder.append(filePagination.isAscending());
        dataBuilder.append('&');
        dataBuilder.append("orderField");
        dataBuilder.append('=');
        dataBuilder.append(filePagination.getOrderByField());
        dataBuilder.append('&');
        dataBuilder.append("page_nbr");
        dataBuilder.append('=');
        dataBuilder.append(filePagination.getPageBreak());
        dataBuilder.append('&');
        dataBuilder.append("fetchCollabInfo");
        dataBuilder.append('=');
        dataBuilder.append(filePagination.isFetchCollabInfo());
        dataBuilder.append('&');
        dataBuilder.append("folderId");
        dataBuilder.append('=');
        dataBuilder.append(cfFileId);
        dataBuilder.append('&');
        dataBuilder.append("isAllFiles");
        dataBuilder.append('=');
        dataBuilder.append(allFiles);

        HttpCall httpCall = new HttpCall();
        httpCall.buildRequest(dataBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET",
                "application/json");
        HttpResponse httpResponse = httpCall.executeCallGetResponse();
        if (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 204) {
            String responseContent = httpCall.executeCallGetString(httpResponse);
            if (!TextUtils.isEmpty(responseContent)) {
                Type type = new TypeToken<List<CFFile>>() {
                }.getType();
                Gson gson = new GsonBuilder().registerTypeAdapter(type, new CFFileDeserializer(ctx, true)).create();
                cfFiles = gson.fromJson(responseContent, type);
            }
        }
        return cfFiles;
    }


    /**
     * List all the folders and files in a folder shared by another user,
     * identified by the shared folder id.
     * Returns null if the request fails or the response is empty.
     */
    public final List<CFFile> getFilesInFolderSharedOther(Context ctx, CFUser cfUser, CFFile cfFolder, String cloudId, boolean allFiles, FilePagination filePagination, String shareId) {
        if (filePagination == null) {
            filePagination = new FilePagination();
            filePagination.setPageSize(1000);
            filePagination.setAscending(false);
            filePagination.setPageBreak(1);
            filePagination.setOrderByField("modifiedTime");
            filePagination.setFetchCollabInfo(true);
            filePagination.setAllInfo(true);
        }
        String cfCloudId = null;
        String cfFileId = "";
        if (cfFolder != null) {
            cfCloudId = cfFolder.getCloudId();
            cfFileId = URLEncoder.encode(cfFolder.getCfFileId());
        }
        if (cfCloudId == null) {
            cfCloudId = cloudId;
        }
        List<CFFile> cfFiles = null;

        StringBuilder dataBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
        dataBuilder.append("filefolder/user/");
        dataBuilder.append(cfUser.getCfUserId());
        dataBuilder.append('/');
        dataBuilder.append("childfolders/");
        dataBuilder.append(cfCloudId);
        dataBuilder.append('?');
        dataBuilder.append("page_size");
        dataBuilder.append('=');
        dataBuilder.append(filePagination.getPageSize());
        dataBuilder.append('&');
        dataBuilder.append("isAscen");
        dataBuilder.append('=');
        dataBuilder.append(filePagination.isAscending());
        dataBuilder.append('&');
        dataBuilder.append("orderField");
        dataBuilder.append('=');
        dataBuilder.append(filePagination.getOrderByField());
        dataBuilder.append('&');
        dataBuilder.append("page_nbr");
        dataBuilder.append('=');
        dataBuilder.append(filePagination.getPageBreak());
        dataBuilder.append('&');
        dataBuilder.append("fetchCollabInfo");
        dataBuilder.append('=');
        dataBuilder.append(filePagination.isFetchCollabInfo());
        dataBuilder.append('&');
        dataBuilder.append("folderId");
        dataBuilder.append('=');
        dataBuilder.append(cfFileId);
        dataBuilder.append('&');
        dataBuilder.append("isAllFiles");
        dataBuilder.append('=');
        dataBuilder.append(allFiles);
        dataBuilder.append('&');
        dataBuilder.append("sharedFolderId");
        dataBuilder.append('=');
        dataBuilder.append(shareId);

        HttpCall httpCall = new HttpCall();
        httpCall.buildRequest(dataBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET",
                "application/json");
        HttpResponse httpResponse = httpCall.executeCallGetResponse();
        if (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 204) {
            String responseContent = httpCall.executeCallGetString(httpResponse);
            if (!TextUtils.isEmpty(responseContent)) {
                Type type = new TypeToken<List<CFFile>>() {
                }.getType();
                Gson gson = new GsonBuilder().registerTypeAdapter(type, new CFFileDeserializer(ctx, true)).create();
                cfFiles = gson.fromJson(responseContent, type);
            }
        }
        return cfFiles;
    }


    /**
     * Get all the clouds of the given user. Returns null if the request
     * fails or the response is empty.
     */
    public final List<CFCloud> getAllClouds(Context ctx, CFUser cfUser) {
        List<CFCloud> cfClouds = null;
        /*
         * users/USERID/cloud/get/all
         */
        StringBuilder dataBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
        dataBuilder.append("users/");
        dataBuilder.append(cfUser.getCfUserId());
        dataBuilder.append('/');
        dataBuilder.append("cloud/get/all");

        HttpCall httpCall = new HttpCall();
        httpCall.buildRequest(dataBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET",
                "application/json");
        HttpResponse httpResponse = httpCall.executeCallGetResponse();
        if (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 204) {
            String responseContent = httpCall.executeCallGetString(httpResponse);
            if (!TextUtils.isEmpty(responseContent)) {
                Type type = new TypeToken<List<CFCloud>>() {
                }.getType();
                Gson gson = new GsonBuilder().registerTypeAdapter(type, new CFCloudDeserializer(ctx, true)).create();
                cfClouds = gson.fromJson(responseContent, type);
            }
        }
        return cfClouds;
    }


    /**
     * Add WebDAV cloud to ElnoZo
     */
    public final CFCloud addWebDavCloud(Context ctx, CFUser cfUser, WebDavAuth webDavAuth) {
        /*
         * users/USERID/cloud/create?cloudaccesstoken=PASSWORD&cloudrefreshtoken=URL
         */
        StringBuilder dataBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
        dataBuilder.append("users/");
        dataBuilder.append(cfUser.getCfUserId());
        dataBuilder.append("/cloud/create?");
        dataBuilder.append("cloudaccesstoken");
        dataBuilder.append('=');
        dataBuilder.append(URLEncoder.encode(webDavAuth.getPassword()));
        dataBuilder.append('&');
        dataBuilder.append("cloudrefreshtoken");
        dataBuilder.append('=');
        dataBuilder.append(URLEncoder.encode(webDavAuth.getUrl()));
        JSONObject input = new JSONObject();
        StringEntity stringEntity = null;
        try {
            input.put("cloudName", "WEBDAV");
            input.put("userId", cfUser.getCfUserId());
            input.put("cloudStatus", "ACTIVE");
            input.put("type", "CLOUD");
            input.put("cloudNotes", null);
            input.put("pictureUrl", null);
            input.put("userDisplayName", webDavAuth.getDisplayName());
            if (TextUtils.isEmpty(webDavAuth.getRootId())) {
                input.put("rootFolderId", "/");
            } else {
                input.put("rootFolderId", webDavAuth.getRootId());
            }
            input.put("cloudUserId", "WEBDAV|" + webDavAuth.getEmail());
            input.put("loadLock", false);
            input.put("cfoAuthCredential", null);
            stringEntity = new StringEntity(input.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {

            e1.printStackTrace();

        } catch (JSONException e2) {

            e2.printStackTrace();

        } catch (Exception e2) {

            e2.printStackTrace();

        }


        HttpCall httpCall = new HttpCall();
        httpCall.buildRequest(dataBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "PUT",
                "application/json");
        httpCall.setStringEntity(stringEntity);

        return (buildCFCloud(ctx, httpCall, webDavAuth.getDisplayName()));
    }


    /**
     * Add FTP cloud to ElnoZo
     */
    public final CFCloud addFTPCloud(Context ctx, CFUser cfUser, FTPAuth ftpAuth) {
        /*
         * users/USERID/cloud/create?cloudaccesstoken=IPADDRESS%7COSTYPE&cloudrefreshtoken=PASSWORD
         */
        StringBuilder dataBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
        dataBuilder.append("users/");
        dataBuilder.append(cfUser.getCfUserId());
        dataBuilder.append("/cloud/create?");
        dataBuilder.append("cloudaccesstoken");
        dataBuilder.append('=');
        String userId = ftpAuth.getIpAddress() + "|" + ftpAuth.getOsType();
        dataBuilder.append(URLEncoder.encode(userId));
        dataBuilder.append('&');
        dataBuilder.append("cloudrefreshtoken");
        dataBuilder.append('=');
        dataBuilder.append(URLEncoder.encode(ftpAuth.getPassword()));
        JSONObject input = new JSONObject();
        StringEntity stringEntity = null;
        try {
            input.put("cloudName", "FTP");
            input.put("userId", cfUser.getCfUserId());
            input.put("cloudStatus", "ACTIVE");
            input.put("type", "CLOUD");
            input.put("cloudNotes", null);
            input.put("pictureUrl", null);
            input.put("userDisplayName", ftpAuth.getDisplayName());
            input.put("rootFolderId", ftpAuth.getRootId());
            input.put("cloudUserId", ftpAuth.getUserId());
            input.put("loadLock", false);
            input.put("cfoAuthCredential", null);
            stringEntity = new StringEntity(input.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {

            e1.printStackTrace();

        } catch (JSONException e2) {

            e2.printStackTrace();

        } catch (Exception e2) {

            e2.printStackTrace();

        }


        HttpCall httpCall = new HttpCall();
        httpCall.buildRequest(dataBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "PUT",
                "application/json");
        httpCall.setStringEntity(stringEntity);

        return (buildCFCloud(ctx, httpCall, ftpAuth.getDisplayName()));
    }


    /**
     * Add Yandex Disk cloud to ElnoZo through its WebDAV endpoint
     */
    public final CFCloud addYandexCloud(Context ctx, CFUser cfUser, BasicAuth basicAuth) {
        StringBuilder dataBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
        dataBuilder.append("users/");
        dataBuilder.append(cfUser.getCfUserId());
        dataBuilder.append("/cloud/create?");
        dataBuilder.append("cloudaccesstoken");
        dataBuilder.append('=');
        dataBuilder.append(URLEncoder.encode(basicAuth.getPassword()));
        dataBuilder.append('&');
        dataBuilder.append("cloudrefreshtoken");
        dataBuilder.append('=');
        dataBuilder.append("https://webdav.yandex.com");
        JSONObject input = new JSONObject();
        StringEntity stringEntity = null;
        try {
            input.put("cloudName", "YANDEX_DISK");
            input.put("userId", cfUser.getCfUserId());
            input.put("cloudStatus", "ACTIVE");
            input.put("type", "CLOUD");
            input.put("cloudNotes", null);
            input.put("pictureUrl", null);
            input.put("userDisplayName", basicAuth.getUserId());
            input.put("rootFolderId", "/");
            input.put("cloudUserId", "YANDEX_DISK|" + basicAuth.getUserId());
            input.put("loadLock", false);
            input.put("cfoAuthCredential", null);
            stringEntity = new StringEntity(input.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {

            e1.printStackTrace();

        } catch (JSONException e2) {

            e2.printStackTrace();

        } catch (Exception e2) {

            e2.printStackTrace();

        }


        HttpCall httpCall = new HttpCall();
        httpCall.buildRequest(dataBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "PUT",
                "application/json");
        httpCall.setStringEntity(stringEntity);

        return (buildCFCloud(ctx, httpCall, basicAuth.getUserId()));
    }


    /**
     * Add CMIS or Alfresco cloud to ElnoZo
     */
    public final CFCloud addCMISCloud(Context ctx, CFUser cfUser, CMISAuth cmisAuth, boolean isAlfresco) {
        /*
         * users/USERID/cloud/create?cloudaccesstoken=PASSWORD:REPOSITORY:TYPE&cloudrefreshtoken=URL
         */
        StringBuilder dataBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
        dataBuilder.append("users/");
        dataBuilder.append(cfUser.getCfUserId());
        dataBuilder.append("/cloud/create?");
        dataBuilder.append("cloudaccesstoken");
        dataBuilder.append('=');
        dataBuilder.append(URLEncoder.encode(cmisAuth.getPassword()));
        dataBuilder.append(':');
        dataBuilder.append(URLEncoder.encode(cmisAuth.getRepositoryName()));
        dataBuilder.append(':');
        dataBuilder.append(cmisAuth.getType());
        dataBuilder.append('&');
        dataBuilder.append("cloudrefreshtoken");
        dataBuilder.append('=');
        dataBuilder.append(URLEncoder.encode(cmisAuth.getUrl()));
        JSONObject input = new JSONObject();
        StringEntity stringEntity = null;
        try {
            if (isAlfresco) {
                input.put("cloudName", "ALFRESCO");
                input.put("cloudUserId", "ALFRESCO|" + cmisAuth.getUserId());
            } else {
                input.put("cloudName", "CMIS");
                input.put("cloudUserId", "CMIS|" + cmisAuth.getUserId());
            }
            input.put("userId", cfUser.getCfUserId());
            input.put("loadLock", false);
            input.put("userDisplayName", cmisAuth.getUserId());
            input.put("rootFolderId", "/");
            input.put("priority", 1);
            input.put("type", "CLOUD");
            input.put("cloudStatus", "ACTIVE");
            stringEntity = new StringEntity(input.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {

            e1.printStackTrace();

        } catch (JSONException e2) {

            e2.printStackTrace();

        } catch (Exception e2) {

            e2.printStackTrace();

        }


        HttpCall httpCall = new HttpCall();
        httpCall.buildRequest(dataBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "PUT",
                "application/json");
        httpCall.setStringEntity(stringEntity);

        return (buildCFCloud(ctx, httpCall, cmisAuth.getUserId()));
    }


    /**
     * Add an S3 compatible object storage cloud (Eucalyptus Walrus or Cloudian) to ElnoZo
     */
    public final CFCloud addObjectStorageCloud(Context ctx, CFUser cfUser, ObjectStorageAuth objectstorageAuth) {
        /*
         * users/USERID/cloud/create?cloudaccesstoken=s3:SECRETKEY:TYPE&&cloudrefreshtoken=URL
         */
        StringBuilder dataBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
        dataBuilder.append("users/");
        dataBuilder.append(cfUser.getCfUserId());
        dataBuilder.append("/cloud/create?");
        dataBuilder.append("cloudaccesstoken");
        dataBuilder.append('=');
        dataBuilder.append("s3");                                                         /*S3 TOKEN */
        dataBuilder.append(':');
        dataBuilder.append(URLEncoder.encode(objectstorageAuth.getSecretKey()));         /* USER secretkey */
        dataBuilder.append(':');
        if (objectstorageAuth.getType().equalsIgnoreCase("Eucalyptus")) {
            dataBuilder.append("WALRUS");
        } else if (objectstorageAuth.getType().equalsIgnoreCase("Cloudian")) {
            dataBuilder.append("CLOUDIAN");
        }
        dataBuilder.append('&');
        dataBuilder.append('&');
        dataBuilder.append("cloudrefreshtoken");
        dataBuilder.append('=');
        dataBuilder.append(URLEncoder.encode(objectstorageAuth.getUrl()));              /*objectStorage url */
        JSONObject input = new JSONObject();
        StringEntity stringEntity = null;
        try {
            if (objectstorageAuth.getType().equalsIgnoreCase("Eucalyptus")) {
                input.put("cloudName", "WALRUS");
                input.put("cloudUserId", "WALRUS|" + objectstorageAuth.getAccessId());
            } else if (objectstorageAuth.getType().equalsIgnoreCase("Cloudian")) {
                input.put("cloudName", "CLOUDIAN");
                input.put("cloudUserId", "CLOUDIAN|" + objectstorageAuth.getAccessId());
            }
            input.put("userId", cfUser.getCfUserId());
            input.put("loadLock", false);
            input.put("userDisplayName", objectstorageAuth.getUserName());
            input.put("rootFolderId", "/");
            input.put("type", "CLOUD");
            input.put("cloudStatus", "ACTIVE");
            stringEntity = new StringEntity(input.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {

            e1.printStackTrace();

        } catch (JSONException e2) {

            e2.printStackTrace();

        } catch (Exception e2) {

            e2.printStackTrace();

        }


        HttpCall httpCall = new HttpCall();
        httpCall.buildRequest(dataBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "PUT",
                "application/json");
        httpCall.setStringEntity(stringEntity);

        return (buildCFCloud(ctx, httpCall, objectstorageAuth.getUserName()));
    }


    /**
     * Add Azure object storage cloud to ElnoZo
     */
    public final CFCloud addAzureCloud(Context ctx, CFUser cfUser, AzureAuth cmisAuth) {

        StringBuilder dataBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
        dataBuilder.append("users/");
        dataBuilder.append(cfUser.getCfUserId());
        dataBuilder.append("/cloud/create?");
        dataBuilder.append("cloudaccesstoken");
        dataBuilder.append('=');
        dataBuilder.append(cmisAuth.getAccesstoken());
        dataBuilder.append('&');
        dataBuilder.append("cloudrefreshtoken");
        dataBuilder.append('=');

        JSONObject input = new JSONObject();
        StringEntity stringEntity = null;
        try {
            input.put("cloudName", "AZURE_OBJECT_STORAGE");
            input.put("cloudUserId", "AZURE_OBJECT_STORAGE" + cmisAuth.getUserId());
            input.put("userId", cfUser.getCfUserId());
            input.put("loadLock", false);
            input.put("userDisplayName", cmisAuth.getDispalyName());
            input.put("rootFolderId", "/");
            input.put("priority", 1);
            input.put("type", "CLOUD");
            input.put("cloudStatus", "ACTIVE");
            stringEntity = new StringEntity(input.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {

            e1.printStackTrace();

        } catch (JSONException e2) {

            e2.printStackTrace();

        } catch (Exception e2) {

            e2.printStackTrace();

        }


        HttpCall httpCall = new HttpCall();
        httpCall.buildRequest(dataBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "PUT",
                "application/json");
        httpCall.setStringEntity(stringEntity);

        return (buildCFCloud(ctx, httpCall, cmisAuth.getUserId()));
    }

}
