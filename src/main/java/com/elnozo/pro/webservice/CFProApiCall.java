package com.elnozo.pro.webservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import com.android.volley.DefaultRetryPolicy;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.LoginActivity;
import com.elnozo.pro.NewBaseActivity;
import com.elnozo.pro.WelcomeActivity;
import com.elnozo.pro.database.DBHelper;
import com.elnozo.pro.json.serialization.CFFileDeserializer;
import com.elnozo.pro.json.serialization.CFUserDeserializer;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFMove;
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
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class CFProApiCall {

    private static CFProApiCall apiInstance = null;

    private static final char QUESTION_MARK = '?';
    private static final char EQUAL = '=';
    private static final char AMPERSAND = '&';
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
    private final DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(8000, 1, 1.0f);

    /*To get the instance of this Class*/
    public static CFProApiCall getInstance() {
        if (apiInstance == null) {
            apiInstance = new CFProApiCall();
        }
        return apiInstance;
    }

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

    public static boolean isDev = false;
    public static boolean isSL = false;
    public static boolean isProd = true;
    public static boolean isOnPrmise = false;
    public static boolean enableMove = false;
    public static boolean enableWorkspace = false;
    public static boolean enablepushNotification =true;

    public static String WEB_SERVICE_SERVER_URL = "";
    public static String DOMAIN_URL =  "";
    public static String ADD_ACCOUNT_BASE_URL =  "";
    public static String ADD_ACCOUNT_HOSTNAME =  "";
    public static String PAYMANT_URL =  "";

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

    public final CFUser userLogin(String mail, String pwd, Context ctx) {
        CFUser item = null;
        StringBuilder urlBuilder = new StringBuilder(WEB_SERVICE_SERVER_URL);
        urlBuilder.append("auth/user");

        List<CFUser> sList = null;

        HttpCall call = new HttpCall();
        call.buildRequest(urlBuilder.toString(), mail, pwd, HTTP_POST, CONTENT_TYPE_JSON);
        HttpResponse response = call.executeCallGetResponse();

        if (response != null) {
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                CFUser user1 = new CFUser();
                user1.setErrorMessage("Your password was changed, please relogin");
                return user1;
            }

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK || response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED || response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT) {
                String responseString = call.executeCallGetString(response);
                if (!TextUtils.isEmpty(responseString)) {
                    Type listType = new TypeToken<List<CFUser>>() {
                    }.getType();
                    Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFUserDeserializer(ctx)).create();
                    sList = gson.fromJson(responseString, listType);

                    getDBHelper(ctx).insertORUpdateResponse(urlBuilder.toString(), responseString);
                }else if(!CFUtil.isInternetAvailable(ctx)){
                    Type listType = new TypeToken<List<CFUser>>() {}.getType();
                    Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFUserDeserializer(ctx)).create();
                    String dbResponseString = getDBHelper(ctx).getResponseData(urlBuilder.toString());
                    if (!TextUtils.isEmpty(dbResponseString)) {
                        sList = gson.fromJson(dbResponseString, listType);
                    }
                }
                if (sList != null && sList.size() > 0) {
                    item = sList.get(0);
                }
            }
        }
        return item != null ? item : null;
    }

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
                jObject.put("lastName", newUser.getFirstName());
                jObject.put("primaryEmail", newUser.getPrimaryEmail());
                jObject.put("mobileNumber", newUser.getMobileNumber());
                jObject.put("userGroups", null);
                jObject.put("createdDate", null);
                jObject.put("lastUpdatedDate", null);
                jObject.put("address1", null);
                jObject.put("address2", null);
                jObject.put("region", null);
                jObject.put("city", null);
                jObject.put("country", null);
                jObject.put("zipcode", null);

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

    public final boolean moveVerify(Context ctx, CFUser cfUser, CFFile cfSourceFile, CFFile destSourceFile) {
        StringBuilder moveUrl = new StringBuilder(WEB_SERVICE_SERVER_URL);
        moveUrl.append("move/verify");

        JSONObject jObject = null;
        StringEntity strEntity = null;
        try {
            jObject = new JSONObject();
            jObject.put("fromRootId", cfSourceFile.getCfFileId());
            jObject.put("toRootId", destSourceFile.getCfFileId());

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

    public final CFMove moveFileFolder(Context ctx, CFUser cfUser, CFFile cfSourceFile, CFFile destSourceFile, boolean isFileMove) {
        StringBuilder moveUrl = new StringBuilder(WEB_SERVICE_SERVER_URL);
        moveUrl.append("move/clouds/files");
        moveUrl.append("?isCopy=");
        moveUrl.append(!isFileMove);

        JSONObject jObject = null;
        StringEntity strEntity = null;
        String exMsg = null;
        try {
            jObject = new JSONObject();
            jObject.put("fromRootId", cfSourceFile.getCfFileId());
            jObject.put("toRootId", destSourceFile.getCfFileId());

            jObject.put("fromCloudId", new JSONObject().put("id",cfSourceFile.getCloudId()));
            jObject.put("toCloudId", new JSONObject().put("id",destSourceFile.getCloudId()));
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

    public final Map<String, String> getMoveStatuses(Context ctx, CFUser cfUser, List<String> moveIds) {
        Map<String, String> moveResults = new HashMap<>();
        for (String moveId : moveIds) {
            CFMove move = getMoveStatus(ctx, cfUser, moveId);
            if (move != null)
                moveResults.put(move.getFileName(), move.getProcessStatus());
        }
        return moveResults;
    }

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

}
