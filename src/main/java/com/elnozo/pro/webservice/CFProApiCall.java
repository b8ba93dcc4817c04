/*
 * Client for the app's web service: each public method builds a URL on the static
 * WEB_SERVICE_SERVER_URL, makes blocking requests and turns the JSON reply into model objects.
 * Most calls go through HttpCall: buildRequest, an optional string, form or multipart entity, then
 * execute. Several list reads instead queue a Volley JsonArrayRequest and wait on its
 * RequestFuture. Gson parses the replies, often through a custom list deserializer, and many
 * endpoints return a list of which only the first element is used. Some reads cache the raw reply
 * in DBHelper under the full URL and reuse it when the network gives nothing. The static URL
 * fields, normally set by updateServiceURLs, must be set before any other call.
 */
package com.elnozo.pro.webservice;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.RequestFuture;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.LoginActivity;
import com.elnozo.pro.NewBaseActivity;
import com.elnozo.pro.WelcomeActivity;
import com.elnozo.pro.bean.AmazonAuth;
import com.elnozo.pro.bean.AxwayAuth;
import com.elnozo.pro.bean.AzureAuth;
import com.elnozo.pro.bean.BasicAuth;
import com.elnozo.pro.bean.CMISAuth;
import com.elnozo.pro.bean.CloudianAuth;
import com.elnozo.pro.bean.DocumentumAuth;
import com.elnozo.pro.bean.EucalyptusAuth;
import com.elnozo.pro.bean.FTPAuth;
import com.elnozo.pro.bean.NFSAuth;
import com.elnozo.pro.bean.ObjectStorageAuth;
import com.elnozo.pro.bean.SharePoint2010Auth;
import com.elnozo.pro.bean.SharePoint2013Auth;
import com.elnozo.pro.bean.SugarSyncAuth;
import com.elnozo.pro.bean.UbuntuOAuth;
import com.elnozo.pro.bean.WebDavAuth;
import com.elnozo.pro.database.DBHelper;
import com.elnozo.pro.json.serialization.CFCloudDeserializer;
import com.elnozo.pro.json.serialization.CFCommentDeserializer;
import com.elnozo.pro.json.serialization.CFFileDeserializer;
import com.elnozo.pro.json.serialization.CFNotificationDeserializer;
import com.elnozo.pro.json.serialization.CFTagDeserializer;
import com.elnozo.pro.json.serialization.CFUserDeserializer;
import com.elnozo.pro.model.CFCategory;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFComment;
import com.elnozo.pro.model.CFConfig;
import com.elnozo.pro.model.CFEventCount;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFMove;
import com.elnozo.pro.model.CFNotification;
import com.elnozo.pro.model.CFSettings;
import com.elnozo.pro.model.CFTag;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWSActivity;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.util.CFUtil;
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
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web service calls that list, delete, rename, create and upload files, folders, tags,
 * comments, categories and shares.
 */
/**
 * Static entry points for the web service; every call blocks the calling thread until its response
 * arrives, and all URLs are built on the static base fields below.
 */
public class CFProApiCall {

    /**
     * Backing field for getInstance. It is null until the first call builds the object, and
     * getInstance then keeps returning that same object.
     */
    private static CFProApiCall apiInstance = null;

    /**
     * Separator characters for hand-built query strings. buildAddAccountUrl uses QUESTION_MARK,
     * while most later methods append the same characters as char literals, so either form yields
     * identical URLs and identical cache keys.
     */
    private static final char QUESTION_MARK = '?';
    private static final char EQUAL = '=';
    private static final char AMPERSAND = '&';
    /**
     * HTTP verb names and content types that the account and move methods near the top of the
     * class pass to HttpCall.buildRequest. Later methods pass the same strings as literals such as
     * "GET" and "application/json", so these values must stay spelled exactly like those literals.
     */
    private static final String HTTP_GET = "GET";
    private static final String HTTP_POST = "POST";
    private static final String HTTP_DELETE = "DELETE";
    private static final String HTTP_PUT = "PUT";
    private static final String HTTP_HEAD = "HEAD";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final String AUTHORIZATION = "Authorization";
    private static final String CONTENT_TYPE_URLENCODED_FORM = "application/x-www-form-urlencoded";

    private static final String CONTENT_TYPE_MULTIPART_FORM = "multipart/form-data";
    //1000 milli sec = 1 sec, thats how to initialize.
    /**
     * Volley grows the timeout once per retry by timeout * multiplier, so this gives a first
     * attempt of 8000 ms and one retry of 16000 ms before the request fails.
     */
    private final DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(8000, 1, 1.0f);

    /*To get the instance of this Class*/
    public static CFProApiCall getInstance() {
        // The first call creates the object and every later call returns it. Apart from the retry
        // policy field, the class holds only static state, so all URLs and flags are shared no
        // matter which instance a caller uses.
        if (apiInstance == null) {
            apiInstance = new CFProApiCall();
        }
        return apiInstance;
    }

    /**
     * Reaches the app-wide DBHelper through the activity's Application, which must be an
     * ElnoZoProApp. The context must be a LoginActivity, a WelcomeActivity or a NewBaseActivity;
     * anything else, such as an Application or Service context, fails the last cast with
     * ClassCastException. Every method that reads or writes the response cache therefore needs an
     * activity context.
     */
    private DBHelper getDBHelper(final Context ctx){
        ElnoZoProApp app;
        if(ctx instanceof LoginActivity) {
            app = (ElnoZoProApp) ((LoginActivity) ctx).getApplication();
        } else if(ctx instanceof  WelcomeActivity){
            app = (ElnoZoProApp) ((WelcomeActivity) ctx).getApplication();
        } else {
            app = (ElnoZoProApp) ((NewBaseActivity) ctx).getApplication();
        }
        return app.getDBHelper();
    }

    /**
     * Environment switches. updateServiceURLs checks them to choose which server set to load, and
     * authorizeUbuntuCloud reads isProd to choose its login host. Because they are public static
     * fields, a change affects every later call in the process.
     */
    public static boolean isDev = false;
    public static boolean isSL = false;
    public static boolean isProd = true;
    public static boolean isOnPrmise = false;
    public static boolean enableMove = false;
    public static boolean enableWorkspace = false;
    public static boolean enablepushNotification =true;

    /**
     * Every endpoint path is appended directly to this base, so it must be set before any call and
     * must end with a slash.
     */
    public static String WEB_SERVICE_SERVER_URL = "";
    public static String DOMAIN_URL =  "";
    /**
     * Starting point of buildAddAccountUrl. updateServiceURLs sets it to DOMAIN_URL +
     * "/oauth/oauth.html" in three of its four branches; the SL branch points it at a different
     * host.
     */
    public static String ADD_ACCOUNT_BASE_URL =  "";
    /**
     * Optional host added to account-linking URLs: as hostname in buildAddAccountUrl and as the
     * base of redirect_uri in buildAddAccountUrlForEgnyte. While it is empty, both methods leave
     * that parameter out entirely.
     */
    public static String ADD_ACCOUNT_HOSTNAME =  "";
    /**
     * Settings page with pinfo=true, assigned together with the other URLs in each branch of
     * updateServiceURLs.
     */
    public static String PAYMANT_URL =  "";

    /**
     * Builds the provider's token URL on the customer's own subdomain. The state value joins the
     * domain, the user id and the fixed suffix CFMobile with underscores, so domain demo and user
     * 42 give state=demo_42_CFMobile and both values appear in the state parameter. Domain and
     * user id are appended without URL encoding, so they must already be URL-safe.
     */
    public final String buildAddAccountUrlForEgnyte(final String engyteDomain,
                                                     final String clientId, final String userID) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(engyteDomain);
        urlBuilder.append(".egnyte.com/puboauth/token");
        urlBuilder.append("?client_id=");
        urlBuilder.append("YOUR_EGNYTE_CLIENT_ID");
        urlBuilder.append("&state=");

        StringBuffer sb = new StringBuffer();
        sb.append(engyteDomain+"_");
        sb.append(userID);
        sb.append("_CFMobile");
        urlBuilder.append(sb);
        urlBuilder.append("&mobile=1");

        // The redirect goes to ADD_ACCOUNT_HOSTNAME + "/oauth/oauth.html", the same page
        // updateServiceURLs uses as ADD_ACCOUNT_BASE_URL in most modes. With no hostname set,
        // redirect_uri is omitted and mobile=1 is the last parameter.
        if(!TextUtils.isEmpty(ADD_ACCOUNT_HOSTNAME)){
            urlBuilder.append("&redirect_uri=");
            urlBuilder.append(ADD_ACCOUNT_HOSTNAME);
            urlBuilder.append("/oauth/oauth.html");
        }

        return urlBuilder.toString();
    }

    public final String buildAddAccountUrl(String uid, String boxType) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ADD_ACCOUNT_BASE_URL);
        urlBuilder.append(QUESTION_MARK);
        urlBuilder.append("uid=");
        urlBuilder.append(uid);
        urlBuilder.append("&boxtype=");
        urlBuilder.append(boxType);
        if(!TextUtils.isEmpty(ADD_ACCOUNT_HOSTNAME)){
            urlBuilder.append("&hostname=");
            urlBuilder.append(ADD_ACCOUNT_HOSTNAME);
        }

        return urlBuilder.toString();
    }

    /**
     * Authenticates against auth/user with the e-mail and password as request credentials. On 401
     * the result is a CFUser holding only an error message. On 200, 202 or 204 it is the first
     * parsed user, or null if the list is empty. Any other status or a null response gives null. A
     * non-empty success body is also written to the response cache for offline use.
     */
    public final CFUser userLogin(String mail, String pwd, Context ctx) {
        CFUser item = null;
        StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
        urlBuilder.append("auth/user");

        List<CFUser> sList = null;

        HttpCall call = new HttpCall();
        call.buildRequest(urlBuilder.toString(), mail, pwd, HTTP_POST, CONTENT_TYPE_JSON);
        HttpResponse response = call.executeCallGetResponse();

        if (response != null) {
            // A 401 is reported as a changed password. The returned CFUser holds nothing but the
            // error message, so callers must check getErrorMessage before treating it as a
            // logged-in user.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                CFUser user1 = new CFUser();
                user1.setErrorMessage("Your password was changed, please relogin");
                return user1;
            }

            // 200, 202 and 204 count as success here. The body is read from the response already
            // obtained, not through a second request.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK || response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED || response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT) {
                String responseString = call.executeCallGetString(response);
                if (!TextUtils.isEmpty(responseString)) {
                    Type listType = new TypeToken<List<CFUser>>() {
                    }.getType();
                    Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFUserDeserializer(ctx)).create();
                    sList = gson.fromJson(responseString, listType);

                    // The cache key is the bare auth/user URL with no user in it, so the stored
                    // entry is simply the last successful login on this device, whoever made it.
                    getDBHelper(ctx).insertORUpdateResponse(urlBuilder.toString(), responseString);
                }else if(!CFUtil.isInternetAvailable(ctx)){
                    Type listType = new TypeToken<List<CFUser>>() {}.getType();
                    Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFUserDeserializer(ctx)).create();
                    String dbResponseString = getDBHelper(ctx).getResponseData(urlBuilder.toString());
                    if (!TextUtils.isEmpty(dbResponseString)) {
                        sList = gson.fromJson(dbResponseString, listType);
                    }
                }
                // Login answers with a list; only its first user is returned.
                if (sList != null && sList.size() > 0) {
                    item = sList.get(0);
                }
            }
        }
        return item != null ? item : null;
    }

    /**
     * Changes the password on the server. The new password goes in the query through the
     * one-argument URLEncoder.encode, which uses the platform default charset, and the user id and
     * current password authenticate the call. Success is 200, 202 or 204. The CFUser passed in is
     * not modified, so the caller must store the new password itself or later calls keep
     * authenticating with the old one.
     */
    public final boolean changePassword(Context ctx, CFUser user, String newPassword) {
        StringBuilder changePasswordUrl = new StringBuilder(WEB_SERVICE_SERVER_URL);
        changePasswordUrl.append("auth/user/changepassword");
        changePasswordUrl.append("?newPassword=");
        changePasswordUrl.append(URLEncoder.encode(newPassword));
        HttpCall call = new HttpCall();
        call.buildRequest(changePasswordUrl.toString(), user.getCfUserId(), user.getPassword(), HTTP_POST, CONTENT_TYPE_URLENCODED_FORM);
        HttpResponse response = call.executeCallGetResponse();
        if (response != null && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK || response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED || response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT)) {
            return true;
        }
        return false;
    }

    public final boolean sendForgotPasswordEmail(Context ctx, String username) {
        StringBuilder changePasswordUrl = new StringBuilder(WEB_SERVICE_SERVER_URL);
        changePasswordUrl.append("auth/user/forgot");
        changePasswordUrl.append("?userName=");
        changePasswordUrl.append(username);
        changePasswordUrl.append("&passwordHint=" + "PASSWORDHINT");
        changePasswordUrl.append("&domainUrl=" + DOMAIN_URL + "/pwdNew");
        HttpCall call = new HttpCall();
        call.buildRequest(changePasswordUrl.toString(), null, null, HTTP_POST, CONTENT_TYPE_JSON);
        HttpResponse response = call.executeCallGetResponse();
        if (response != null && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK || response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED || response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT)) {
            return true;
        }
        return false;
    }

    /**
     * Looks a user up by name or e-mail without credentials and returns the first match. It
     * returns null when the body is empty or the list has no entries. createUser reads a non-null
     * result as the address being registered already. The deserializer gets an extra true flag
     * here, while the login, resend and create paths pass only the context.
     */
    public final CFUser isValidUser(Context ctx, String username) {
        CFUser sItem = null;
        StringBuilder changePasswordUrl = new StringBuilder(WEB_SERVICE_SERVER_URL);
        changePasswordUrl.append("users/validate");
        changePasswordUrl.append("?searchUser=");
        changePasswordUrl.append(username);
        List<CFUser> sList = null;
        HttpCall call = new HttpCall();
        call.buildRequest(changePasswordUrl.toString(), null, null, HTTP_GET, CONTENT_TYPE_JSON);
        String responseString = call.executeCallGetString();
        if (!TextUtils.isEmpty(responseString)) {
            Type listType = new TypeToken<List<CFUser>>() {
            }.getType();
            Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFUserDeserializer(ctx, true)).create();
            Log.d("response", responseString);
            sList = gson.fromJson(responseString, listType);
        }
        if (sList != null && sList.size() > 0) {
            sItem = sList.get(0);
        }
        return sItem;
    }

    /**
     * Authenticates with mail and password and asks for a new activation mail whose link page is
     * DOMAIN_URL + "/activeNew". Returns the first user in the reply, or else a CFUser whose error
     * message is Error, so it does not return null.
     */
    public final CFUser resendConfirmationLink(Context ctx, String mail, String pwd) {
        CFUser item = null;
        StringBuilder resendConfirmmailUrl = new StringBuilder(WEB_SERVICE_SERVER_URL);
        resendConfirmmailUrl.append("users/resend");
        resendConfirmmailUrl.append("?domainUrl=" + DOMAIN_URL + "/activeNew");

        List<CFUser> sList = null;
        HttpCall call = new HttpCall();
        call.buildRequest(resendConfirmmailUrl.toString(), mail, pwd, HTTP_POST, CONTENT_TYPE_JSON);

        String responseString = call.executeCallGetString();
        if (!TextUtils.isEmpty(responseString)) {
            Type listType = new TypeToken<List<CFUser>>() {
            }.getType();
            Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFUserDeserializer(ctx)).create();
            sList = gson.fromJson(responseString.toString(), listType);
        }
        if (sList != null && sList.size() > 0) {
            item = sList.get(0);
        }else{
            item = new CFUser();
            item.setErrorMessage("Error");
        }
        return item;
    }

    /**
     * Registers a new account in two ordered requests: isValidUser first, and only when it finds
     * nobody a PUT to users/add carrying the activeNew link page. The body marks the account as
     * disabled and carries the password after CFUtil.toMD5. It does not return null: a taken
     * address gives a CFUser with the duplicate message, and an empty reply gives one with Error.
     */
    public final CFUser createUser(CFUser newUser, Context context) {
        CFUser item = null;
        //first check whether mail already exists or not
        CFUser duplicateUser = isValidUser(context, newUser.getPrimaryEmail());
        if (duplicateUser != null) {
            CFUser dupUser = new CFUser();
            dupUser.setErrorMessage("This E-Mail already registered. Please enter a different E-Mail address");
            return dupUser;
        } else {
            StringBuilder createUserUrl = new StringBuilder(WEB_SERVICE_SERVER_URL);
            createUserUrl.append("users/add");
            createUserUrl.append("?domainUrl=" + DOMAIN_URL + "/activeNew");

            JSONObject jObject = null;
            StringEntity strEntity = null;
            try {
                jObject = new JSONObject();
                jObject.put("type", "USER");
                jObject.put("enabled", false);
                jObject.put("userName", newUser.getUserName());
                jObject.put("password", CFUtil.toMD5(newUser.getPassword()));
                jObject.put("firstName", newUser.getFirstName());
                jObject.put("lastName", newUser.getLastName());
                jObject.put("primaryEmail", newUser.getPrimaryEmail());
                jObject.put("mobileNumber", newUser.getMobileNumber());
                // org.json's put removes the key when the value is null instead of storing JSON
                // null, so userGroups through zipcode never appear in the body. The same holds for
                // any earlier field whose getter returns null, such as a missing mobile number.
                jObject.put("userGroups", null);
                jObject.put("createdDate", null);
                jObject.put("lastUpdatedDate", null);
                jObject.put("address1", null);
                jObject.put("address2", null);
                jObject.put("region", null);
                jObject.put("city", null);
                jObject.put("country", null);
                jObject.put("zipcode", null);

                // If building the JSON or the entity throws, strEntity stays null, is handed to
                // setStringEntity as null, and the PUT is still made.
                strEntity = new StringEntity(jObject.toString(), HTTP.UTF_8);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<CFUser> sList = null;
            HttpCall call = new HttpCall();
            call.buildRequest(createUserUrl.toString(), newUser.getCfUserId(), newUser.getPassword(), HTTP_PUT, CONTENT_TYPE_JSON);
            call.setStringEntity(strEntity);

            String responseString = call.executeCallGetString();
            if (!TextUtils.isEmpty(responseString)) {
                Type listType = new TypeToken<List<CFUser>>() {
                }.getType();
                Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFUserDeserializer(context)).create();
                sList = gson.fromJson(responseString, listType);
            }

            if (newUser != null && sList != null && sList.size() > 0) {
                item = sList.get(0);
            }else{
                item = new CFUser();
                item.setErrorMessage("Error");
            }
        }
        return item;

    }

    /**
     * Verifies every source file against the destination, one request each, and only then reduces
     * the results to true when all verifications passed. All requests run even after one fails. An
     * empty list returns true, because the flag starts true and the loop never runs.
     */
    public final boolean moveVerifyMultipleFiles(Context ctx, CFUser cfUser, List<CFFile> cfSourceFiles, CFFile destSourceFile) {
        List<Boolean> verifyResults = new ArrayList<Boolean>();
        boolean isVerifyFilesSuccess = true;
        for (CFFile cfSourceFile : cfSourceFiles) {
            boolean verifyResult = moveVerify(ctx, cfUser, cfSourceFile, destSourceFile);
            verifyResults.add(verifyResult);
        }
        for(Boolean result: verifyResults){
            if(!result){
                isVerifyFilesSuccess = false;
                break;
            }else{
                isVerifyFilesSuccess =true;
            }
        }
        return isVerifyFilesSuccess;
    }

    /**
     * Asks the server whether the source item may be moved or copied into the destination folder.
     * 200, 202 or 204 count as allowed. Any other status or a null response counts as refused, so
     * a network failure looks the same as a refusal.
     */
    public final boolean moveVerify(Context ctx, CFUser cfUser, CFFile cfSourceFile, CFFile destSourceFile) {
        StringBuilder moveUrl = new StringBuilder(WEB_SERVICE_SERVER_URL);
        moveUrl.append("move/verify");

        JSONObject jObject = null;
        StringEntity strEntity = null;
        try {
            jObject = new JSONObject();
            jObject.put("fromRootId", cfSourceFile.getCfFileId());
            jObject.put("toRootId", destSourceFile.getCfFileId());

            // Cloud ids are wrapped as {"id": value} objects while item ids stay plain strings.
            // moveFileFolder sends the same four fields, so the two bodies must change together.
            jObject.put("fromCloudId", new JSONObject().put("id",cfSourceFile.getCloudId()));
            jObject.put("toCloudId", new JSONObject().put("id",destSourceFile.getCloudId()));

            strEntity = new StringEntity(jObject.toString(), HTTP.UTF_8);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpCall call = new HttpCall();
        call.buildRequest(moveUrl.toString(), cfUser.getCfUserId(), cfUser.getPassword(), HTTP_POST, CONTENT_TYPE_JSON);
        call.setStringEntity(strEntity);
        HttpResponse response = call.executeCallGetResponse();
        if (response != null && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ||
                response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED || response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT)) {
            return true;
        }
        return false;
    }

    /**
     * Starts a move or copy with the same body as moveVerify plus notify false. The reply is a
     * single CFMove rather than a list. An empty reply still produces a new CFMove, with a null
     * error message, so this method does not return null.
     */
    public final CFMove moveFileFolder(Context ctx, CFUser cfUser, CFFile cfSourceFile, CFFile destSourceFile, boolean isFileMove) {
        StringBuilder moveUrl = new StringBuilder(WEB_SERVICE_SERVER_URL);
        moveUrl.append("move/clouds/files");
        moveUrl.append("?isCopy=");
        // isCopy is the negation of isFileMove: a move sends isCopy=false and a copy sends
        // isCopy=true.
        moveUrl.append(!isFileMove);

        JSONObject jObject = null;
        StringEntity strEntity = null;
        String exMsg = null;
        try {
            jObject = new JSONObject();
            // For source s in cloud c1 and target t in cloud c2 the body is
            // {"fromRootId":"s","toRootId":"t","fromCloudId":{"id":"c1"},"toCloudId":{"id":"c2"},"notify":false},
            // in whatever key order org.json writes.
            jObject.put("fromRootId", cfSourceFile.getCfFileId());
            jObject.put("toRootId", destSourceFile.getCfFileId());

            jObject.put("fromCloudId", new JSONObject().put("id",cfSourceFile.getCloudId()));
            jObject.put("toCloudId", new JSONObject().put("id",destSourceFile.getCloudId()));
            // userEmails is put with null, which org.json handles by removing the key, so the body
            // carries notify false but no userEmails field.
            jObject.put("userEmails" ,null);
            jObject.put("notify" ,false);

            strEntity = new StringEntity(jObject.toString(), HTTP.UTF_8);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CFMove move = null;
        // jObject cannot be null here, because it is assigned before anything in the try block can
        // throw.
        System.out.println("Move Entity = " + jObject.toString());
        HttpCall call = new HttpCall();
        call.buildRequest(moveUrl.toString(),
                cfUser.getCfUserId(), cfUser.getPassword(), HTTP_POST, CONTENT_TYPE_JSON);
        call.setStringEntity(strEntity);
        String responseString = call.executeCallGetString();
        if (!TextUtils.isEmpty(responseString)) {
            System.out.println("Move = " + responseString);
            Gson gson = new Gson();
            move = gson.fromJson(responseString, CFMove.class);
        } else {
            move = new CFMove();
            move.setErrorMessage(exMsg);
        }
        return move;

    }

    /**
     * Polls each move id in turn and keys the result by file name, not by move id. Two moves of
     * files with the same name keep only the later status, and a move whose status call returns
     * nothing is left out of the map. An empty id list gives an empty map.
     */
    public final Map<String, String> getMoveStatuses(Context ctx, CFUser cfUser, List<String> moveIds) {
        Map<String, String> moveResults = new HashMap<>();
        for (String moveId : moveIds) {
            CFMove move = getMoveStatus(ctx, cfUser, moveId);
            if (move != null)
                moveResults.put(move.getFileName(), move.getProcessStatus());
        }
        return moveResults;
    }

    /**
     * Fetches the progress of one move; moveId is appended to the path without encoding. Returns
     * the parsed CFMove, or null when the body is empty.
     */
    public final CFMove getMoveStatus(Context ctx, CFUser cfUser, String moveId) {
        CFMove move = null;
        StringBuilder statusUrl = new StringBuilder(WEB_SERVICE_SERVER_URL);
        statusUrl.append("move/clouds/status/");
        statusUrl.append(moveId);

        HttpCall call = new HttpCall();
        call.buildRequest(statusUrl.toString(),
                cfUser.getCfUserId(), cfUser.getPassword(), HTTP_GET, CONTENT_TYPE_JSON);
        String responseString = call.executeCallGetString();
        if (!TextUtils.isEmpty(responseString)) {
            Gson gson = new Gson();
            move = gson.fromJson(responseString, CFMove.class);
        }
        return move;
    }

    /**
     * Sends CANCEL as the last path segment when isCancelMove is true and PAUSE otherwise, for
     * example move/clouds/update/<id>/PAUSE. The move id is not encoded. Returns the updated
     * CFMove, or null on an empty body.
     */
    public final CFMove doCancelorPauseMove(Context ctx, CFUser cfUser, String moveId, boolean isCancelMove) {
        CFMove move = null;
        StringBuilder statusUrl = new StringBuilder(WEB_SERVICE_SERVER_URL);
        statusUrl.append("move/clouds/update/");
        statusUrl.append(moveId);
        statusUrl.append('/');
        statusUrl.append(isCancelMove ? "CANCEL" : "PAUSE");

        HttpCall call = new HttpCall();
        call.buildRequest(statusUrl.toString(),
                cfUser.getCfUserId(), cfUser.getPassword(), HTTP_POST, CONTENT_TYPE_JSON);
        String responseString = call.executeCallGetString();
        if (!TextUtils.isEmpty(responseString)) {
            Gson gson = new Gson();
            move = gson.fromJson(responseString, CFMove.class);
        }
        return move;
    }

    /**
     * Lists the user's favourites with collaborator info. Only 200 and 204 are read. Any other
     * status, a null response or an empty body returns the empty list created at the start, not
     * null.
     */
    public final List<CFFile> getFavoriteFiles(Context ctx, CFUser sourceUser) {
        List<CFFile> files = new ArrayList<CFFile>();
        StringBuilder favoritesUrl = new StringBuilder(WEB_SERVICE_SERVER_URL);
        favoritesUrl.append("filefolder/favorites");
        favoritesUrl.append("?fetchCollabInfo=true");

        HttpCall call = new HttpCall();
        call.buildRequest(favoritesUrl.toString(),
                sourceUser.getCfUserId(), sourceUser.getPassword(), HTTP_GET, CONTENT_TYPE_JSON);
        HttpResponse response = call.executeCallGetResponse();
        if (response != null && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK || response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT)) {
            String responseString = call.executeCallGetString(response);

            if (!TextUtils.isEmpty(responseString)) {
                Type listType = new TypeToken<List<CFFile>>() {
                }.getType();
                Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFFileDeserializer(ctx, true)).create();
                files = gson.fromJson(responseString, listType);
            }
        }
        return files;
    }

	/**
	 * Lists files shared by the given sharer as CFFile objects, with each file's share details
	 * copied onto it. Returns an empty list on a non-success status or an empty body.
	 */
	public final List<CFFile> getSharedFiles(Context ctx, CFUser cfUser, String sharedBy, FilePagination page) {
		List<CFFileShare> cfFileShares = new ArrayList<CFFileShare>();
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("fileshare/user/");
		urlBuilder.append(cfUser.getCfUserId());
		// The query uses the server's names: page_size, isAscen, orderField, page_nbr (fed from
		// getPageBreak) and sharedBy, all unencoded. Page size 20, descending, order field name,
		// page 2 and sharer s give
		// ?page_size=20&isAscen=false&orderField=name&page_nbr=2&sharedBy=s.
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
		if (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT)) {
			respString = httpCall.executeCallGetString(httpResponse);
			
			if(!TextUtils.isEmpty(respString)) {
				Type listType = new TypeToken<List<CFFileShare>>(){}.getType();
				
				new GsonBuilder().registerTypeAdapter(listType, new CFCloudDeserializer(ctx, true)).create();
				// Parsed by a plain Gson into CFFileShare objects, so the JSON field names must
				// match that class's fields.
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
		// cloud/all with fetchCollabInfo=true is the same URL getCloudFiles builds for an empty
		// cloud id and the same page. This method neither writes nor reads the response cache, so
		// its results are not available offline.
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
		if (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT)) {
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
			// The cloud id goes into the path without encoding, so it is also part of the cache
			// key exactly as given.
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
		
		// The future serves as both the success and the error listener, so get() either returns
		// the JSONArray or throws ExecutionException wrapping the Volley error.
		RequestFuture<JSONArray> future = RequestFuture.newFuture();
		JsonArrayRequest jsObjRequest = new JsonArrayRequest(urlBuilder.toString(), future, future)
		{              
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Volley asks for these headers when it prepares the request. The Authorization
				// value is built from the user name, whereas the HttpCall-based calls in this
				// class mostly pass the user id as the first credential.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				/*construct our authorization header*/
				headers.put("Authorization", CFProApiCall.getEncodedCredentials(cfUser.getUserName(), cfUser.getPassword()));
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
	/**
	 * Unpaged search. The query text is URL-encoded, but the status is not checked and the body
	 * goes straight to Gson, which returns null for a null or empty body, so the result can be
	 * null. Unlike the paged variant, an empty searchText still sends a request with an empty
	 * query.
	 */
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
		return gson.fromJson(resposeString, listType);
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
			// With the defaults and search text a b, the query reads
			// query=a+b&page_size=50&isAscen=false&orderField=modifiedTime&page_nbr=1&fetchCollabInfo=true.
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
			// getRecentFiles and getCloudFiles always ask for collaborator info, but here the
			// value comes from the page, so a caller's page with it false asks for none.
			urlBuilder.append(page.isFetchCollabInfo());
			
			HttpCall httpCall = new HttpCall();
			httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET", "application/json");
			HttpResponse httpResponse = httpCall.executeCallGetResponse();
			String respString;
			if (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT)) {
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

		// The user id is both the last path segment and the credential. The three multipart text
		// parts are named deviceId, notificationRegId and deviceos.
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
			// The reply is a single CFSettings object, not a list.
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

		// The remove endpoint takes the same parts as registration except the OS type, and it
		// likewise returns a single CFSettings or null.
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
	/**
	 * Quick search suggestions, returned as plain strings. An empty searchText sends nothing and
	 * returns null, and so does a body that Gson cannot parse.
	 */
	public final List<String> getSpotSearch(Context ctx, CFUser cfUser, String searchText) {
		
		List<String> resultStrings = null;
		if(!TextUtils.isEmpty(searchText)) {
			StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
			urlBuilder.append("filefolder/spotsearch/user/");
			urlBuilder.append(cfUser.getCfUserId());
			urlBuilder.append('?');
			urlBuilder.append("query=");
			// The text is URL-encoded, so a query such as a&b goes out as a%26b and stays a single
			// parameter.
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
		// The id is URL-encoded, so an id such as /a b is sent as %2Fa+b, and this encoded URL is
		// also the cache key.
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
		// The deserializer gets false for this single-item lookup, while the listing calls pass
		// true. The same Gson parses both the fresh reply and the cached copy.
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
		// cloudId is appended without encoding, so a null id becomes the text null and gets a
		// cache entry of its own.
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
		// For the same file and cloud ids this URL is identical to the one
		// getFileInfoSharedWithMeFile builds, so the two methods read and overwrite the same cache
		// entry.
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

    /**
     * List all the folders and files in a folder. If the folder info is
     * not given, the listing of the given cloud is requested with an empty folder id.
     * Returns null if the request fails or the response is empty.
     */
    public final List<CFFile> getFilesInFolder(Context ctx, CFUser cfUser, CFFile cfFolder, String cloudId, boolean allFiles, FilePagination filePagination) {
        // Defaults for a missing page: page 1 of up to 1000 items, newest modifiedTime first, with
        // collaborator info. That page is far larger than the 50 items the paged search uses.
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
        // The folder's own cloud id wins over the cloudId argument, which is used only when
        // cfFolder is null or has no cloud id. If both are null, the path segment is the text
        // null. Without a folder, folderId is sent with an empty value.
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
        // With user u, cloud c, no folder, allFiles false and the defaults, the URL is
        // filefolder/user/u/childfolders/c?page_size=1000&isAscen=false&orderField=modifiedTime&page_nbr=1&fetchCollabInfo=true&folderId=&isAllFiles=false.
        dataBuilder.append(allFiles);

        HttpCall httpCall = new HttpCall();
        httpCall.buildRequest(dataBuilder.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET",
                "application/json");
        HttpResponse httpResponse = httpCall.executeCallGetResponse();
        // Only 200 and 204 are read. Any other status, a null response or an empty body returns
        // null, not an empty list, so callers must check for null, unlike with getRecentFiles.
        if (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT)) {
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
        // Same defaults and cloud choice as getFilesInFolder. The request differs only by the
        // trailing sharedFolderId, which is appended unencoded.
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
        if (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT)) {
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
        if (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT)) {
            String responseContent = httpCall.executeCallGetString(httpResponse);
            if (!TextUtils.isEmpty(responseContent)) {
                Type type = new TypeToken<List<CFCloud>>() {
                }.getType();
                // CFCloudDeserializer is built with true here and with false in buildCFCloud,
                // which parses the reply of an add call.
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
            // cloudNotes, pictureUrl and cfoAuthCredential are put with null, which org.json
            // treats as removing the key, so none of the three is sent.
            input.put("cloudNotes", null);
            input.put("pictureUrl", null);
            input.put("userDisplayName", webDavAuth.getDisplayName());
            // TextUtils.isEmpty is true for both null and an empty string, so either one defaults
            // the root to /.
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
        // The entity must be attached before buildCFCloud runs the request, because nothing is
        // sent until then. A null entity, left when the JSON step threw, is attached as it is.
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
            // cloudUserId is the auth object's user id as given, with no TYPE| prefix. The root id
            // is sent unchanged, so a null root is dropped from the body.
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
        // Only the password comes from the caller. The refresh token is the fixed WebDAV endpoint
        // and the root is /. The user id serves as the display name and follows the YANDEX_DISK|
        // prefix in cloudUserId.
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
        // The access token packs three values separated by colons: the encoded password, the
        // encoded repository name and the raw type. Password p:w, repository R and type T give
        // p%3Aw:R:T, so a colon inside either of the first two values is escaped and cannot be
        // mistaken for a separator.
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
            // isAlfresco only switches the type name used in cloudName and in the cloudUserId
            // prefix; the URL and the other fields are the same for both.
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
            input.put("rootFolderId", cmisAuth.getRootId());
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
        // The access token is s3, the encoded secret key and a type code, joined by colons. The
        // code is WALRUS for type Eucalyptus and CLOUDIAN for type Cloudian, matched ignoring
        // case. The body below applies the same mapping to cloudName and to the prefix before the
        // access id.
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
        // The access token from the auth object is appended as it is, without URL encoding, so it
        // must already be URL-safe.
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
	
	// Registers cloud accounts of several services (CIFS, Amazon, Egnyte, Ubuntu,
	// SugarSync, SharePoint, Documentum, Axway) with the web service; buildCFCloud
	// turns the server reply into a CFCloud.
	public final CFCloud addCIFSCloud(Context context, CFUser cfUser, NFSAuth cifsAuth){
		
		StringBuilder urlBuilder=new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("users/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/cloud/create?cloudaccesstoken=");
		// The access token is the encoded root folder id and the encoded password, joined by a
		// colon. The root folder id is sent again as the refresh token and as rootFolderId in the
		// body.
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
			// The access key id is the access token, appended unencoded, and the encoded secret
			// key is the refresh token. The body also sets priority 1, zero total and used space,
			// and the e-mail id as cloudUserId with no prefix.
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
		
		// Runs the prepared request once and maps the outcome. A null response gives a CFCloud
		// with "Unable to add account". 200 or 204 gives the first parsed cloud, or null for an
		// empty list or body. 409 gives a CFCloud with "Account already exists" followed by a
		// space. Any other status gives null. Callers must check for both null and an error
		// message.
		List<CFCloud> cfClouds=new ArrayList<CFCloud>();
		CFCloud cloud=null;
		HttpResponse response=httpCall.executeCallGetResponse();
		   
		   if(response==null){
			   // CFCloud object with error message
			   cloud=new CFCloud();
	       	   cloud.setErrorMessage("Unable to add account");
	    	   return cloud;
		   }else{
			   // 202 is not accepted here, unlike in the user and favourite calls, so a 202 reply
			   // falls through to the null result.
			   if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK ||response.getStatusLine().getStatusCode()==HttpStatus.SC_NO_CONTENT){
		    	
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
		    	
			 }else if(response.getStatusLine().getStatusCode()==HttpStatus.SC_CONFLICT){// When account already exists
		    	
		    	// CFCloud object with error message
		    	  cloud=new CFCloud();
		       	  cloud.setErrorMessage("Account already exists ");
			
			}
		    return cloud;
		}
	}
	
	/**
	 * The access token is the OAuth token and the domain joined by a colon, unencoded, and there
	 * is no refresh token. The domain doubles as display name and cloudUserId, and the root is the
	 * fixed /Shared/Documents/ folder.
	 */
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
		
		// Four values from authorizeUbuntuCloud are joined by colons, unencoded, in this order:
		// consumer key, consumer secret, token, token secret. The body sends no rootFolderId and
		// no loadLock.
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
		// Password, application id, access key and private access key are joined by colons,
		// unencoded, into the access token. Unlike most add methods, this body has no cloudStatus.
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
		// The access token is domain, password and documents joined by colons, and the refresh
		// token is the site URL, all unencoded. The shared documents value becomes rootFolderId.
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
		// This version sends only the password as the access token and the site URL as the refresh
		// token, with root / and the user id as display name. It applies the same trim and %20
		// step below.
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
		// The access token is the password and repository name joined by a colon, and the refresh
		// token is the server URL. None of them is encoded.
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
			// rootFolderId is put as null, so org.json leaves it out of the body.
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
		// Unlike the other add methods, this one first turns the user id and password into a
		// complete Basic authorization value, the same form getEncodedCredentials builds but from
		// UTF-8 bytes. That whole value becomes the access token.
		String credentials = axwayauth.getUserid()+":"+axwayauth.getPassword(); 
        byte[] data = null;
		try {
		data = credentials.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// NO_WRAP keeps the Base64 text on one line, so no line break ends up inside the URL.
		String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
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
		
		
		// Uri.encode percent-encodes every character that is not a letter, a digit, one of
		// _-!.~'()* or in this allowed set. The space after Basic becomes %20 and a + in the
		// Base64 text becomes %2B. The characters /, = and the URL's own :?& stay as they are, and
		// % is allowed, so existing escapes are kept.
		String ALLOWED_URI_CHARS = "@#&=*-_.,:!?()/~'%";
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

	public final CFCloud addEucalyptusCloud(Context ctx, CFUser cfUser, EucalyptusAuth eucalyptusAuth) {
		// Same s3:<key>:WALRUS access token as the Eucalyptus branch of addObjectStorageCloud, but
		// the private key and cloud URL are appended without encoding, and cloudUserId carries the
		// access key after WALRUS|.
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
	
	/**
	 * Takes the same NFSAuth type as addCIFSCloud but sends root folder id and password unencoded,
	 * with no refresh token, under the type name NTLM_STORAGE. The root folder id is also sent as
	 * rootFolderId.
	 */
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
	/**
	 * Counterpart of addEucalyptusCloud, with CLOUDIAN in the access token, the cloudName and the
	 * cloudUserId prefix. Its values are likewise unencoded.
	 */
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
		
		// This method parses the reply itself instead of calling buildCFCloud, so it returns the
		// first parsed cloud or null. It has no error-message object for a conflict or a missing
		// reply.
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

	/**
	 * Gets OAuth tokens by calling the authentication endpoint with the account's user name and
	 * password as Basic credentials; isProd picks the production host over the development one. An
	 * empty body, or one equal to Authorization Required ignoring case, returns null.
	 */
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
			// The user name is attached to the parsed tokens because addUbuntuCloud later sends it
			// as both the display name and cloudUserId.
			ubuntuOAuth.setUserName(ubuntuUsername);
		}
		return ubuntuOAuth;
}
	/**
	 * Fetches the share record of one file. The request is made first even when offline, but its
	 * result is used only when CFUtil reports a connection; without one, only the cached copy for
	 * this URL is read.
	 */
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
		// createShareMultipleFile reads a null result from this method as no existing share and
		// creates one, so an empty reply while online leads to a create.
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
	/**
	 * Same request as getShareInfo, but network first: a non-empty reply refreshes the cache and
	 * an empty one falls back to it, whatever the connection state. The file inside the share then
	 * gets the same id, token, password and e-mail list copy that getSharedFiles applies.
	 */
	public final CFFile getFileFromShareInfo(Context context,CFUser cfUser, String fileId) {
		CFFile cfFile = null;
		CFFileShare cfFileShare = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("fileshare/file?fileId=");
		urlBuilder.append(URLEncoder.encode(fileId));
		// The URL matches getShareInfo's character for character, so both methods read and write
		// the same cache entry.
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
		
		// Returns null when neither the network nor the cache gives a share, or when the share has
		// no file.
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
	
	/**
	 * Creates one share for several files in a single PUT. Recipients, groups and file ids go in
	 * the form body as repeated fields, followed by maxViews, maxDays, status and sharePassword.
	 * The notes and the link page DOMAIN_URL/publicNew go in the query. Null notes are sent as an
	 * empty value and a null status as SHARED.
	 */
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
		urlBuilder.append(URLEncoder.encode(tobeShare.getNotes() == null ? "" : tobeShare.getNotes()));
		urlBuilder.append('&');
		urlBuilder.append("domainUrl=");
		urlBuilder.append(DOMAIN_URL+"/publicNew");
		
		HttpCall httpCall = new HttpCall();
		
		httpCall.buildRequest(urlBuilder.toString(),cfUser.getCfUserId(),cfUser.getPassword(), "PUT", "application/x-www-form-urlencoded");
		
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		
		// Fields are added in a fixed order: read, edit and co-owner e-mails, then groups, then
		// file ids, then the limits. The server sees them in that order.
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
		// maxViews and maxDays are sent as the decimal text of the share's values through
		// String.valueOf, so 5 and 30 become maxViews=5 and maxDays=30.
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
			
			// Parsed with a plain Gson into a list of CFFileShare, with no custom deserializer. An
			// empty reply leaves the result null.
			filesShared = gson.create().fromJson(respString, listType);
			
			
			
		}
		
		return filesShared;
	}
	
	/**
	 * Updates the limits and password of an existing share for one file. Notes go in the query
	 * only when non-empty, while maxViews, maxDays and sharePassword are always sent from the
	 * share object. The object must therefore hold the full desired settings, not just the
	 * changes.
	 */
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
	
	/**
	 * For each id, looks up the existing share and then creates a new share or edits the existing
	 * one. A create costs two requests and an edit four (lookup, permissions, modify, status), so
	 * three files that are already shared take twelve requests. The result has one entry per id,
	 * in input order, and an entry may be null.
	 */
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
	
	/**
	 * Replaces the recipient lists of one file's share. Only if that call returned a body does it
	 * then apply modifyShare and changeShareStatus, in that order. The method returns the reply of
	 * the status change, the last request; an empty body from the permission call ends the chain
	 * and returns null.
	 */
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
			// A null status is sent as SHARED, the same default createShareFile and
			// shareMultipleFiles use.
			fileShared = changeShareStatus(ctx, cfUser, fileId, tobeShare.getStatus() == null? "SHARED" : tobeShare.getStatus());
		}
		return fileShared;
	}

	/**
	 * Changes the share status of a file.
	 * 
	 * @param fileId
	 *            id of the shared file
	 * @param status
	 *            new share status
	 */
	public CFFileShare changeShareStatus(Context ctx, CFUser cfUser,String fileId, String status) {
		// The status is a path segment appended without encoding, and the file id is an encoded
		// query value: status PUBLIC with file id f 1 gives
		// fileshare/updatestatus/PUBLIC?fileId=f+1. Returns the updated share, or null on an empty
		// body.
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

	/**
	 * Shorthand for adding or removing a collaborator with no note; it passes null as shareMessage
	 * to the full version.
	 */
	public final List<CFFileShare> manageCollbaratorForShare(Context ctx,CFUser cfUser, List<String> fileId, String userEmail, String shareType,
			boolean isAdd) {
		return manageCollbaratorForShare(ctx, cfUser, fileId, userEmail, shareType, null, isAdd);
	}

	public final List<CFFileShare> manageCollbaratorForShare(Context ctx,
			CFUser cfUser, List<String> fileId, String userEmail,
			String shareType, String shareMessage, boolean isAdd) {
		// The URL is built once and reused for every file id in the loop below; only the form body
		// changes from one request to the next.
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
		// Creates a share for one file in one PUT. The form fields match shareMultipleFiles, but
		// with a single fileId, no notes and the link page /sharedFileNew instead of /publicNew.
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
		// The ids arrive as one string and go out as one encoded query value, whereas
		// addFileToMyFavourites sends the same string as a form field.
		sBuilder.append(URLEncoder.encode(fileIds));
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(sBuilder.toString(), cfUser.getCfUserId(),
				cfUser.getPassword(), "DELETE",
				"application/x-www-form-urlencoded");
		HttpResponse response = httpCall.executeCallGetResponse();
		// 200, 202 and 204 all count as success; a null response, which means no HTTP reply was
		// obtained, counts as failure.
		return (null != response && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
				|| response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED || response
				.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT));
	}

	/**
	 * Syncing all Files
	 */
	public final boolean syncFiles(Context ctx, CFUser cfUser) {
		return syncCloudFiles(ctx, cfUser, null);
	}

	/**
	 * Asks the server to refresh its file cache for one cloud or for all clouds. Returns true only
	 * for 200 or 202, so a 204 counts as failure here, unlike most calls in this class.
	 */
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
				.getStatusCode() == HttpStatus.SC_OK || httpResponse
				.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED));
	}

	/**
	 * Logged-in user's files sync status
	 */
	public String loadStatus(Context ctx, CFUser cfUser,String cfCloudId) {
		// Returns the raw body unparsed for the caller to interpret; the status code is not
		// inspected here.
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
		return httpCall.executeCallGetString();
	}

	/**
	 * Adds the file to the user's favourites.
	 */
	public final boolean addFileToMyFavourites(Context ctx, CFUser cfUser,
			String fileIds) {
		StringBuilder sBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		sBuilder.append("favorite/add/");
		sBuilder.append(cfUser.getCfUserId());
		// The user id is both the path segment and the credential for this POST.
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
					&& (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK || response
							.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED)) {
				return true;
			}
		}
		return false;
	}

	public final CFCategory updateCategory(Context ctx, CFUser cfUser,
			String categoryId, String categoryName) {
		// categoryId goes into the path unencoded and the new name into the query URL-encoded, so
		// a name like Tax 2020 is sent as Tax+2020. The status is not checked; only the body
		// matters.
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
		return gson.fromJson(respString, CFCategory.class);
	}

	/**
	 * Creates a named category and can fill it with files in the same PUT. Each id becomes its own
	 * fileIds form field, so ids a and b send fileIds=a&fileIds=b. An empty reply makes Gson
	 * return null, which then becomes the result.
	 */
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
		return gson.fromJson(respString, CFCategory.class);
	}

	public final List<CFFile> getAllFilesforCategory(Context ctx, CFUser cfUser,
			String cfCategoryId) {
		List<CFFile> cfFiles = null;
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("category/files/user/");
		urlBuilder.append(cfUser.getCfUserId());
		urlBuilder.append("/category?categoryId=");
		// The category id is appended to the query without encoding.
		urlBuilder.append(cfCategoryId);
		urlBuilder.append("&fetchCollabInfo=true");
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(),
				cfUser.getPassword(), "GET", "application/json");
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		// A null response yields null, as in the favourites and sync calls. A 204 leaves the body
		// empty, which yields null rather than
		// an empty list.
		if (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK
				|| httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT)) {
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
		// Network first through Volley, then the cached copy for this URL if the request fails;
		// the result is null when both give nothing. Fresh and cached text are both parsed with a
		// plain Gson, with no custom deserializer.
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
	
	
	
	/**
	 * Fetches one page of share events. isShareOnly is fixed to true and only the page number and
	 * size come from page, so its sort settings are ignored. page must not be null, because no
	 * defaults are filled in here.
	 */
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
		// Page 2 of 25 items gives events/all?isShareOnly=true&page_nbr=2&page_size=25.
		urlBuilder.append(page.getPageSize());
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getCfUserId(),
				cfUser.getPassword(), "GET", "application/json");
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		// Same status handling as the category file listing: only 200 and 204 are read, any other
		// status returns null.
		if (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK
				|| httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT)) {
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
		// Reads the event counters as one CFEventCount object, not a list.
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
		// The printing echoes getAll, getFileShare and getWorkspace to standard output and does
		// not change the returned object.
		if(eventcount != null) {
			System.out.println(eventcount.getAll());
			System.out.println(eventcount.getFileShare());
			System.out.println(eventcount.getWorkspace());
		}
		return eventcount;
	}
	
	/**
	 * Clears every event of the user in one DELETE, authenticated with the user name.
	 */
	public boolean clearAllEvents(Context ctx,CFUser cfUser) {
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("events/clear/all");
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getUserName(),
				cfUser.getPassword(), "DELETE", "application/json");
		HttpResponse response = httpCall.executeCallGetResponse();
		// Only 200 and 204 count as success here.
		return (null != response && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
				|| response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT));
	}
	
	/**
	 * Marks one event read through a GET. The event id goes into the path unencoded, and the user
	 * name authenticates.
	 */
	public boolean marKAsRead(Context ctx,CFUser cfUser,String id) {
		StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlBuilder.append("events/markAsRead/");
		urlBuilder.append(id);
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlBuilder.toString(), cfUser.getUserName(),
				cfUser.getPassword(), "GET", "application/json");
		HttpResponse response = httpCall.executeCallGetResponse();
		return (null != response && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
				|| response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT));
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
		if (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK
				|| httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT)) {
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
		// Two passes keep each group in server order, with system categories first and the rest
		// after, so [u1, s1, u2, s2] becomes [s1, s2, u1, u2]. An empty or missing list returns
		// null.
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
	
	/**
	 * For user a and password b the result is Basic YTpi, since YTpi is the Base64 of a:b. The
	 * Volley requests in this class call it to fill their Authorization header.
	 */
	public static final String getEncodedCredentials(String user_name, String pwd) {
		String scheme = "Basic ";
		String auth_string = user_name + ":" + pwd;
		// Builds an HTTP Basic header value: "user:pwd" is Base64-encoded without line breaks,
		// because NO_WRAP keeps the header on one line. The bytes use the platform default
		// charset.
		String encodedCredentials = Base64.encodeToString(auth_string.getBytes(),
				Base64.NO_WRAP);
		return scheme + encodedCredentials;
	}
	
	public File localFilePath(String fileName) {
		// Files live in a "ElnoZo" folder on external storage, which is created on first use.
		// The mkdirs result is not checked.
		File storageFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "ElnoZo");
		if(!storageFolder.exists()) {
			storageFolder.mkdirs();
		}
		// Only the path is built here. The file itself is created by whoever opens it, as
		// downloadFile does with a FileOutputStream.
		return new File(storageFolder, fileName);
	}
	
	public final CFWorkspace manageCollbaratorForWorkspaceShare(Context ctx, CFUser cfUser, String wsId, String userEmail, String type, boolean isAdd) {
		// Adds or removes one collaborator of a workspace. isAdd picks the add or the remove
		// endpoint, and the e-mail goes under the field named for the role, with workspaceId
		// beside it in the form body.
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
		// workspace/edit/permissions is the workspace counterpart of the
		// fileshare/edit/permissions endpoint that editShareFilePermissions posts to.
		sb.append("workspace").append("/edit").append("/permissions");
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(sb.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "POST", "application/x-www-form-urlencoded");
		List<NameValuePair> maps = new ArrayList<NameValuePair>();
		// The id goes through String.valueOf, so a null id is sent as the text null.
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
			// Null notes are sent as an empty string, while a null name or password is dropped
			// from the body by org.json's put.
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
		// The reply is parsed as a single CFWorkspace; an empty body gives null.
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
		// The workspace id is appended to the path without encoding.
		urlString.append("/").append(workspaceId);
		HttpCall httpCall = new HttpCall();
		// This call authenticates with getUserName(), while most calls in this class pass
		// getCfUserId().
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "DELETE", "application/json");
		HttpResponse response = httpCall.executeCallGetResponse();
		// Only 200 and 204 count as success. A null response, for example on a network failure,
		// returns false.
		return response!=null && (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK || response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT);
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
			// The file ids travel in the query string only, and the request carries no form body
			// despite the form content type.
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
		// Same query building as removeFilesFromWorkspace. This variant can also add files, and it
		// returns the parsed workspace rather than a boolean.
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
		// workspaceId is a query value, unencoded. The three value fields go in the form body,
		// where String.valueOf turns a null name into the text null.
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
		// Costs one workspace request, or one cache read, and then searches the workspace's shares
		// locally; there is no file-specific request.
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
		// With the defaults the query is
		// ?page_nbr=1&page_size=100&isAscen=true&orderField=workspaceName, and that full URL is
		// the cache key.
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
	
	public final List<CFFile> getFilesForTag(final Context ctx, final CFUser cfUser, String tagId) {
		
		// tagId is appended unencoded. The tag's id list is not cached, so offline this method
		// returns an empty list even when getFileInfo could serve each file from its own cache.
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
			// The reply is a plain JSON array of id strings, parsed without a custom deserializer.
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
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT));
	}
	
	public final String verifyPaidUser(final Context ctx, CFUser cfUser) {
		
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		// Looks up the subscription status by user id in the path, authenticated with the user
		// name.
		urlString.append("subscription/status/");
		urlString.append(cfUser.getCfUserId());
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "GET", "application/json");
		
		// Returns the raw response body for the caller to interpret, which may be null when no
		// body is read.
		return httpCall.executeCallGetString();
	}
	
	/**
	 * The tag, cloud account, category and notification deletes share one shape: the id in the
	 * path unencoded, user-name credentials, DELETE, and success only on 200 or 204.
	 */
	public final boolean deleteUserTag(final Context ctx, String toDeleteTagId, CFUser cfUser) {
		
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("tags/");
		urlString.append(toDeleteTagId);
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "DELETE", "application/json");
		
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT));
	}
	
	public final boolean deleteCloudAccount(final Context ctx, String toDeleteCloudId, CFUser cfUser) {
		
		// The cloud is addressed under the owning user: users/<userId>/cloud/delete/<cloudId>.
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("users/");
		urlString.append(cfUser.getCfUserId());
		urlString.append("/cloud/delete/");
		urlString.append(toDeleteCloudId);
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "DELETE", "application/json");
		
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT));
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
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT));
	}
	
	public final boolean deleteUserCategory(final Context ctx, String toDeleteCategoryId, CFUser cfUser) {
		
		// Deletes a whole category, whereas removeFilesFromCategory only detaches files from it.
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("category/delete/");
		urlString.append(toDeleteCategoryId);
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "DELETE", "application/json");
		
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT));
	}
	
	public final boolean deleteUserNotification(Context ctx, String toDeleteNoyificationidId, CFUser cfUser) {
		
		// Clears one event through events/clear/<id>; an id of all would give the same URL as
		// clearAllEvents.
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("events/clear/");
		urlString.append(toDeleteNoyificationidId);
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "DELETE", "application/json");
		
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT));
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
		
		// Targets fileshare/delete, while deleteFileFolder targets filefolder/delete with the same
		// encoded fileId query.
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("fileshare/delete");
		urlString.append("?fileId=");						
		urlString.append(URLEncoder.encode(toDeleteFileId));
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "DELETE", "application/json");
		
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT));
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
		
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT));
	}
	
	/**
	 * Deletes one item by id. deleteMultipleFileFolders calls it once per id and records each
	 * boolean.
	 */
	public final boolean deleteFileFolder(Context ctx, String toDeleteFileId, CFUser cfUser) {
		
		final StringBuilder urlString = new StringBuilder(WEB_SERVICE_SERVER_URL);
		urlString.append("filefolder/delete");
		urlString.append("?fileId=");						
		urlString.append(URLEncoder.encode(toDeleteFileId));
		
		HttpCall httpCall = new HttpCall();
		httpCall.buildRequest(urlString.toString(), cfUser.getUserName(), cfUser.getPassword(), "DELETE", "application/json");
			
		HttpResponse httpResponse = httpCall.executeCallGetResponse();
		
		return (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT));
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
			// The file's ElnoZo id and cloud id come from cfFile; newName is the only value the
			// caller supplies directly.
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
		// A null response returns null before any header is read.
		if(httpResponse == null) {
			return null;
		}
		CFFile file = null;
		// the server reports a name clash through an "Exception" response header
		Header s[] = httpResponse.getHeaders("Exception");
		// Only the first Exception header is checked, and only for the text already exists; any
		// other value falls through to normal parsing.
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
			// Parts are added in the order parentId, newName, cloudId, fileSize, isSecure and
			// file, with the content last. The uploaded name is always the local file's name.
			mEntity.addPart(new FormBodyPart("parentId", new StringBody(parentId)));
			mEntity.addPart(new FormBodyPart("newName", new StringBody(file.getName())));
			mEntity.addPart(new FormBodyPart("cloudId", new StringBody(cloudId)));
			// The size is read from the local file when the entity is built; a missing file gives
			// 0, and the upload part still refers to that path.
			mEntity.addPart(new FormBodyPart("fileSize", new StringBody(String.valueOf(file.length()))));
			// isSecure is always sent as false.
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

    public final void downloadFile(CFUser cfUser, String fileId, String fileName) {

            // The file id is appended unencoded, and the body is streamed into ElnoZo/<fileName>
            // on external storage. Nothing is returned, so callers learn the outcome only by
            // checking that file.
            StringBuilder sb = new StringBuilder(WEB_SERVICE_SERVER_URL);
            sb.append("filefolder/content?fileId=");
            sb.append(fileId);
            HttpCall call = new HttpCall();
            call.buildRequest(sb.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "GET", "application/json");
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
        // The path takes the user id from cfUser, and the body carries five profile fields.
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



    /**
     * Detaches a tag from the given files. The ids go as repeated fileIds form fields, and with
     * none the POST carries no form body.
     */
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

    /**
     * Creates a tag by its URL-encoded name and can attach files in the same PUT. An empty reply
     * makes Gson return null, so the result is null, as it is for an empty list. createTags calls
     * this once per tag.
     */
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

    /**
     * The new text is URL-encoded in the query, so a comment such as a&b arrives as a%26b instead
     * of splitting the query. The commentId goes into the path unencoded.
     */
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
            // The update reply is a list; only its first comment is returned.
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
            // workspaceId is appended without encoding, unlike fileId and comment.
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
        // Requests the workspace activity report. reportType is fixed to WorkSpaceActivity and
        // workspaceId is unencoded; the request is a GET with a form content type and no body.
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

                // The config is one CFConfig object; updateServiceURLs reads only its API URL.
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
                // The API URL from the config becomes the base exactly as given, with no slash
                // added, and the OAuth, hostname and payment URLs are derived from DOMAIN_URL.
                WEB_SERVICE_SERVER_URL = cfConfig.getApiUrl();
                System.out.println("WEB_SERVICE_SERVER_URL = " + WEB_SERVICE_SERVER_URL);
                ADD_ACCOUNT_BASE_URL = DOMAIN_URL + "/oauth/oauth.html";
                ADD_ACCOUNT_HOSTNAME = DOMAIN_URL;
                PAYMANT_URL = DOMAIN_URL + "/pages/settings.html?pinfo=true";
                isUpdated = true;
            }
        } else if (isProd) {
            // The system property elnozo.server (the backend stand-in's address) replaces the fixed hosts.
            DOMAIN_URL = System.getProperty("elnozo.server", "https://webapp.vendor.example");
            // When the property is set, the same value is used for both the web front end and the
            // API host, so both point at one server and the API base gets /services/v1/ appended.
            WEB_SERVICE_SERVER_URL = System.getProperty("elnozo.server", "https://apis.vendor.example") + "/services/v1/";
            ADD_ACCOUNT_BASE_URL = DOMAIN_URL + "/oauth/oauth.html";
            ADD_ACCOUNT_HOSTNAME = DOMAIN_URL;
            PAYMANT_URL = DOMAIN_URL + "/pages/settings.html?pinfo=true";
            isUpdated = true;
        } else if (isSL) {
            // The SL set mixes hosts: DOMAIN_URL and ADD_ACCOUNT_HOSTNAME use the SL host, while
            // the OAuth and payment pages point at the dev web host.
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

        // True only if one branch set the URLs; in the on-premise branch that also requires the
        // config to load.
        return isUpdated;
    }
}
