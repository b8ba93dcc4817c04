package com.elnozo.pro.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.RequestFuture;
import com.elnozo.pro.json.serialization.CFCommentDeserializer;
import com.elnozo.pro.json.serialization.CFTagDeserializer;
import com.elnozo.pro.model.CFComment;
import com.elnozo.pro.model.CFConfig;
import com.elnozo.pro.model.CFTag;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWSActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points for the web service; every call blocks the calling thread until its response
 * arrives, and all URLs are built on the static base fields below.
 */
public class CFProApiCall {
    public static boolean isDev = false;

    public static boolean isSL = false;

    public static boolean isProd = true;
    public static boolean isOnPrmise = false;
    public static String WEB_SERVICE_SERVER_URL = "";
    public static String DOMAIN_URL = "";
    public static String ADD_ACCOUNT_BASE_URL = "";
    public static String ADD_ACCOUNT_HOSTNAME = "";
    public static String PAYMANT_URL = "";

    /**
     * Volley policy of an 8000 ms timeout, one retry and a backoff multiplier of 1.0, so each
     * attempt waits 8000 ms and a request can take about 16 s before failing.
     */
    private final DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(8000, 1, 1.0F);

    public final void downloadFile(String fileId, String fileName) {

            StringBuilder sb = new StringBuilder(WEB_SERVICE_SERVER_URL);
            sb.append("filefolder/content?fileId=");
            sb.append(fileId);
            HttpCall call = new HttpCall();
            call.buildRequest(sb.toString(), "test.user@mail.example", "PASSWORD_PLACEHOLDER", "GET", "application/json");
            HttpResponse httpResponse = call.executeCallGetResponse();
            if(httpResponse != null)
            {
                InputStream is = null;
                try {
                    is = httpResponse.getEntity().getContent();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the entity content can't be obtained, no local file is created.
                if(is != null){
                FileOutputStream f = null;
                // The local file is opened for writing from the start, so an existing file with
                // that name is replaced.
                File locFile = localFilePath(fileName);
                try {
                    f = new FileOutputStream(locFile);
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((len1 = is.read(buffer)) != -1) {
                        f.write(buffer, 0, len1);
                    }

                } catch (FileNotFoundException fe) {
                    fe.printStackTrace();
                } catch (IOException  e) {
                    e.printStackTrace();
                }finally {
                    if (f != null) {
                        try {
                            f.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                }
            }

    }

    public final CFUser saveUser(CFUser cfUser, Context ctx) {
        // A null or empty user id means the user does not exist yet, so it is created; otherwise
        // it is updated.
        if (TextUtils.isEmpty(cfUser.getCfUserId())) {
            return createUser(cfUser, ctx);
        } else {
            return updateUser(cfUser);
        }
    }

    public final CFUser updateUser(CFUser cfUser) {
        StringBuilder sb = new StringBuilder(WEB_SERVICE_SERVER_URL);
        sb.append("users/update/");
        sb.append(cfUser.getCfUserId());
        JSONObject holder = new JSONObject();
        StringEntity postingString = null;
        try {

            holder.put("userName", cfUser.getUserName());
            holder.put("firstName", cfUser.getFirstName());
            holder.put("lastName", cfUser.getLastName());
            holder.put("PrimaryEmail", cfUser.getPrimaryEmail());
            holder.put("mobileNumber", cfUser.getMobileNumber());
            // If building the JSON or the entity fails, postingString stays null and is still
            // handed to the call.
            postingString = new StringEntity(holder.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpCall call = new HttpCall();
        call.buildRequest(sb.toString(), "test.user@mail.example", "PASSWORD_PLACEHOLDER", "POST", "application/json");
        call.setStringEntity(postingString);
        String respString = call.executeCallGetString();
        System.out.println("respString = " + respString);
        // The caller's object is returned unchanged whatever the service answers; the response is
        // only printed.
        return cfUser;
    }

    public final List<CFTag> createTags(Context ctx, List<CFTag> tobeAddedTags, List<String> fileIds, CFUser cfUser) {
        List<CFTag> addedTags = new ArrayList<CFTag>();
        for (CFTag eachTag : tobeAddedTags) {
            // Tags are created one request at a time, in list order. A tag whose response has no
            // entries adds null to the result, so the output keeps the same size as the input.
            CFTag cfTag = createTag(ctx, eachTag.getTag(), fileIds, cfUser);
            addedTags.add(cfTag);
        }

        return addedTags;
    }


    public final CFTag updateTagForFiles(Context ctx, CFUser cfUser, String tagId, String newTagName, List<String> identifier) {
        StringBuilder sb = new StringBuilder(WEB_SERVICE_SERVER_URL);
        sb.append("tags/update/");
        sb.append(tagId);
        sb.append("?tagName=");
        sb.append(URLEncoder.encode(newTagName));

        HttpCall call = new HttpCall();
        call.buildRequest(sb.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "POST", "application/x-www-form-urlencoded");
        // With no ids, the request is sent without a form body.
        if(identifier != null && identifier.size() > 0){
            // Each id becomes its own "fileIds" pair, so ids a and b are sent as
            // "fileIds=a&fileIds=b". The capacity of 1 is only the initial size.
            List<NameValuePair> params = new ArrayList<NameValuePair>(1);
            for (String eachFileId : identifier) {
                params.add(new BasicNameValuePair("fileIds", eachFileId));
            }
            try {
                call.setUrlEncodedFormEntity(new UrlEncodedFormEntity(params));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String respString = call.executeCallGetString();
        Type listType = new TypeToken<List<CFTag>>() {}.getType();
        Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFTagDeserializer(ctx, false)).create();
        List<CFTag> cftags = gson.fromJson(respString, listType);
        System.out.println("cftags = " + cftags);

        // The service answers with a list; only the first tag is returned, and null comes back
        // when the list is null or empty.
        return (cftags != null && cftags.size() > 0) ? cftags.get(0) : null;
    }



    public final boolean removeTagForFile(Context ctx, CFUser cfUser, String tagId, List<String> identifier) {
        StringBuilder sb = new StringBuilder(WEB_SERVICE_SERVER_URL);
        sb.append("tags/remove/");
        sb.append(tagId);

        HttpCall call = new HttpCall();
        call.buildRequest(sb.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "POST", "application/x-www-form-urlencoded");
        if(identifier != null && identifier.size() > 0) {

            List<NameValuePair> params = new ArrayList<NameValuePair>(1);
            for (String eachFileId : identifier) {
            params.add(new BasicNameValuePair("fileIds", eachFileId));
        }
            try {
                call.setUrlEncodedFormEntity(new UrlEncodedFormEntity(params));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        HttpResponse response = call.executeCallGetResponse();
        // Only 200, 202 and 204 count as success; any other status or a null response gives false.
        return response != null && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                || response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED
                || response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT);
    }


    /**
     * Renames a tag without sending any file ids, unlike updateTagForFiles. It authenticates with
     * the user name where the other tag calls use the user id.
     */
    public final boolean updateTag(Context ctx, String tagId, String newTagName, CFUser cfUser) {
        StringBuilder sb = new StringBuilder(WEB_SERVICE_SERVER_URL);
        sb.append("tags/update/");
        sb.append(tagId);
        sb.append("?tagName=");
        sb.append(URLEncoder.encode(newTagName));

        HttpCall call = new HttpCall();
        call.buildRequest(sb.toString(), cfUser.getUserName(), cfUser.getPassword(), "POST","application/x-www-form-urlencoded");
        HttpResponse response = call.executeCallGetResponse();

        // Same success rule as removeTagForFile: only 200, 202 or 204.
        return response != null && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                || response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED
                || response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT);
    }

    public final CFTag createTag(Context ctx, String tagName, List<String> fileIds, CFUser cfUser) {
        StringBuilder sb = new StringBuilder(WEB_SERVICE_SERVER_URL);
        sb.append("tags/create?tagName=");
        sb.append(URLEncoder.encode(tagName));

        HttpCall call = new HttpCall();
        call.buildRequest(sb.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "PUT", "application/x-www-form-urlencoded");

        if(fileIds != null && fileIds.size() > 0){
            List<NameValuePair> params = new ArrayList<NameValuePair>(1);
            for (String eachFileId : fileIds) {
                params.add(new BasicNameValuePair("fileIds", eachFileId));
            }
            try {
                call.setUrlEncodedFormEntity(new UrlEncodedFormEntity(params));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String respString = call.executeCallGetString();

        Type listType = new TypeToken<List<CFTag>>() {}.getType();
        Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFTagDeserializer(ctx, false)).create();
        List<CFTag> cftags = gson.fromJson(respString, listType);
        System.out.println("cftags = " + cftags);

        return (cftags != null && cftags.size() > 0) ? cftags.get(0) : null;

    }

    public final CFComment updateComment(Context ctx, CFUser cfUser, String commentId, String comment) {
        StringBuilder sb = new StringBuilder(WEB_SERVICE_SERVER_URL);
        sb.append("comments/update/");
        sb.append(commentId);
        sb.append("?comment=");
        sb.append(URLEncoder.encode(comment));

        HttpCall call = new HttpCall();
        call.buildRequest(sb.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "POST","application/x-www-form-urlencoded");
        String respString = call.executeCallGetString();
        CFComment cfComment = null;
        // An empty response yields null rather than an empty list parse.
        if(!TextUtils.isEmpty(respString)) {

            Type listType = new TypeToken<List<CFComment>>() {}.getType();
            Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFCommentDeserializer(ctx, false)).create();
            List<CFComment> cfComments = gson.fromJson(respString, listType);
            cfComment = (cfComments != null && cfComments.size() > 0) ? cfComments.get(0) : null;
        }

        return cfComment;
    }
    public final CFComment createComment(Context ctx, CFUser cfUser, String fileId, String workspaceId, String comment) {
        StringBuilder sb = new StringBuilder(WEB_SERVICE_SERVER_URL);
        sb.append("comments/create");
        sb.append("?fileId=");
        sb.append(URLEncoder.encode(fileId));
        // The workspace parameter is added only when workspaceId is non-empty; the comment
        // parameter is always sent last.
        if(!TextUtils.isEmpty(workspaceId)) {
            sb.append("&workspaceId=");
            sb.append(workspaceId);
        }
        sb.append("&comment=");
        sb.append(URLEncoder.encode(comment));

        HttpCall call = new HttpCall();
        call.buildRequest(sb.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "PUT","application/json");
        String respString = call.executeCallGetString();

        CFComment cfComment = null;
        if(!TextUtils.isEmpty(respString)) {
            Type listType = new TypeToken<List<CFComment>>() {}.getType();
            Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFCommentDeserializer(ctx, false)).create();
            List<CFComment> cfComments = gson.fromJson(respString, listType);
            cfComment = (cfComments != null && cfComments.size() > 0) ? cfComments.get(0) : null;

        }
        return cfComment;
    }

    public final List<CFComment> getCommentsForFile(final Context ctx, final CFUser cfUser, String fileId) {

        JSONArray response = null;
        StringBuilder urlBuf = new StringBuilder(WEB_SERVICE_SERVER_URL);
        urlBuf.append("comments/file?fileId=");
        urlBuf.append(URLEncoder.encode(fileId));
        RequestFuture<JSONArray> future = RequestFuture.newFuture();
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(urlBuf.toString(), future, future)
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", getEncodedCredentials(cfUser.getUserName(), cfUser.getPassword()));
                return headers;
            }

        };
        // Adding request to request queue
        VolleyUtil.getInstance().getRequestQueue(ctx).add(jsObjRequest).setRetryPolicy(defaultRetryPolicy);
        try {
            // Blocks until Volley delivers a result or an error. An interrupt or a request error
            // leaves response null, so the cached copy below is used instead.
            response = future.get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        List<CFComment> cfComments = null;
        Type listType = new TypeToken<List<CFComment>>() {}.getType();
        // This is the only comment parse that passes true to the deserializer; the other comment
        // calls pass false.
        Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFCommentDeserializer(ctx, true)).create();
        final String url = urlBuf.toString();

        // Fall back to the cached response when the request gave nothing
        if (response == null || TextUtils.isEmpty(response.toString())) {
            String responseStr = getDBHelper(ctx).getResponseData(url);
            if (!TextUtils.isEmpty(responseStr)) {
                cfComments = gson.fromJson(responseStr, listType);
            }

        } else {
            cfComments = gson.fromJson(response.toString(), listType);
            // A successful response overwrites the cached copy for this URL, so the fallback
            // always holds the most recent good answer.
            getDBHelper(ctx).insertORUpdateResponse(url, response.toString());
        }

        return cfComments;
    }

    public final List<CFWSActivity> getWorkspaceActivities(Context ctx , CFUser cfUser, String workspaceId){
        List<CFWSActivity> wsActivities = null;
        StringBuilder sb = new StringBuilder(WEB_SERVICE_SERVER_URL);
        sb.append("analytics/report/");
        sb.append(cfUser.getCfUserId());
        // The user id goes both in the path and in the userId query parameter.
        sb.append('?');
        sb.append("userId");
        sb.append('=');
        sb.append(cfUser.getCfUserId());
        sb.append('&');
        sb.append("reportType");
        sb.append('=');
        sb.append("WorkSpaceActivity");
        sb.append('&');
        sb.append("workspaceId");
        sb.append('=');
        sb.append(workspaceId);

        HttpCall call = new HttpCall();
        call.buildRequest(sb.toString(), cfUser.getCfUserId() , cfUser.getPassword(), "GET", "application/x-www-form-urlencoded");
        String resposeString = call.executeCallGetString();

        // An empty response returns null instead of an empty list.
        if (!TextUtils.isEmpty(resposeString)) {
            Type listType = new TypeToken<List<CFWSActivity>>() {}.getType();
            wsActivities = (List<CFWSActivity>) new Gson().fromJson(resposeString,listType);
        }

        return wsActivities;
    }

    /**
     * Loads the service configuration published by the given website.
     */
    public final CFConfig getServicesUrl(String websiteUrl) {

        CFConfig cfConfig = null;

        StringBuilder urlBuilder = new StringBuilder(websiteUrl);
        urlBuilder.append('/').append("service-config.json");

        System.out.println("validwebsite() websiteUrl = " + websiteUrl);

        HttpCall call = new HttpCall();
        // Null credentials are passed because the config file is fetched before any user is known.
        call.buildRequest(urlBuilder.toString(), null, null, "GET", "application/json");
        HttpResponse response = call.executeCallGetResponse();

        // The body is read only for a 200 response; any other status returns null.
        if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

            String resposeString = call.executeCallGetString(response);

            if (!TextUtils.isEmpty(resposeString)) {

                cfConfig = new Gson().fromJson(resposeString, CFConfig.class);
            }
        }

        return cfConfig;
    }

    public final boolean updateServiceURLs(String websiteUrl) {

        boolean isUpdated = false;

        // Flags are checked in this order: isOnPrmise, then isProd, then isSL, then isDev. Since
        // isProd starts true, isSL and isDev only take effect once isProd is cleared. If every
        // flag is false, nothing changes and false is returned.
        if (isOnPrmise) {
            if (websiteUrl.startsWith("https://")) {
                DOMAIN_URL = websiteUrl;
            } else if (websiteUrl.startsWith("http://")) {
                DOMAIN_URL = websiteUrl.replaceAll("http://", "https://");
            } else {
                DOMAIN_URL = "https://" + websiteUrl;
            }

            // DOMAIN_URL is already overwritten before the config is fetched.
            CFConfig cfConfig = getServicesUrl(DOMAIN_URL);

            // If the config can't be loaded, the other URLs keep their previous values while
            // DOMAIN_URL holds the new one, and false is returned.
            if (cfConfig != null){
                WEB_SERVICE_SERVER_URL = cfConfig.getApiUrl();
                System.out.println("WEB_SERVICE_SERVER_URL = " + WEB_SERVICE_SERVER_URL);
                ADD_ACCOUNT_BASE_URL = DOMAIN_URL + "/oauth/oauth.html";
                ADD_ACCOUNT_HOSTNAME = DOMAIN_URL;
                PAYMANT_URL = DOMAIN_URL + "/pages/settings.html?pinfo=true";
                isUpdated = true;
            }
        } else if (isProd) {
            DOMAIN_URL = "https://webapp.vendor.example";
            WEB_SERVICE_SERVER_URL = "https://apis.vendor.example/services/v1/";
            ADD_ACCOUNT_BASE_URL = DOMAIN_URL + "/oauth/oauth.html";
            ADD_ACCOUNT_HOSTNAME = DOMAIN_URL;
            PAYMANT_URL = DOMAIN_URL + "/pages/settings.html?pinfo=true";
            isUpdated = true;
        } else if (isSL) {
            DOMAIN_URL = "https://slwebapp.vendor.example";
            WEB_SERVICE_SERVER_URL = "http://slservices.api.vendor.example/services/v1/";
            ADD_ACCOUNT_BASE_URL = "https://devwebapp.vendor.example/oauth/oauth.html";
            ADD_ACCOUNT_HOSTNAME = DOMAIN_URL;
            PAYMANT_URL = "https://devwebapp.vendor.example/pages/settings.html?pinfo=true";
            isUpdated = true;
        } else if (isDev) {
            DOMAIN_URL = "https://devwebapp.vendor.example";
            WEB_SERVICE_SERVER_URL = "http://devservices.api.vendor.example/services/v1/";
            ADD_ACCOUNT_BASE_URL = DOMAIN_URL + "/oauth/oauth.html";
            ADD_ACCOUNT_HOSTNAME = DOMAIN_URL;
            PAYMANT_URL = DOMAIN_URL + "/pages/settings.html?pinfo=true";
            isUpdated = true;
        }

        return isUpdated;
    }
    
}
