/*
 * Uploads a list of local files one at a time on a background thread and reports how many
 * succeeded, were rejected as duplicates, or failed. onPreExecute shows a progress dialog.
 * doInBackground sends each file as a multipart PUT through HttpCall, parses the reply into CFFile
 * objects and can add each new file to a workspace. onProgressUpdate updates the dialog, and
 * onPostExecute shows an HTML summary and refreshes the file list. The counters, currentFileName
 * and totalSize are written in the background loop and read by the UI-thread callbacks; the
 * arguments given to execute are not used.
 */
package com.elnozo.pro.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.dialog.FileUploadStatusDialog;
import com.elnozo.pro.fragment.AllFilesFragment;
import com.elnozo.pro.json.serialization.CFFileDeserializer;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class HttpMultipartPost extends AsyncTask<String, Integer, Map<String, Integer>> {

	private Context mContext;
	private CFUser cfUser;
	private List<String> fileLocalPaths;
	private String parentId;
	private String cloudId;
	/**
	 * Running totals for the whole batch; their sum is the number of files finished so far, which
	 * onProgressUpdate uses to number the current file.
	 */
	int filesUploaded = 0;
	int filesDuplicateCount = 0;
	int filesErrorCount = 0;
	ProgressDialog pd;
	/**
	 * totalSize is the content length of the current file's whole multipart entity, form fields
	 * included, and is the divisor for percent progress.
	 */
	String currentFileName = ""; long totalSize;
	
	public HttpMultipartPost() {
		super();
	}

	public HttpMultipartPost(Context mContext, CFUser cfuser, List<String> fileLocalPaths, String parentId, String cloudId) {
		super();
		this.mContext = mContext;
		this.cfUser = cfuser;
		this.fileLocalPaths = fileLocalPaths;
		this.cloudId = cloudId;
		this.parentId = parentId;
	}


	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(mContext);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("Uploading File...");
        pd.setCancelable(false);
        pd.show();
	}

	@Override
	protected Map<String, Integer> doInBackground(String... params) {
		Map<String, Integer> statusMap = new HashMap<String, Integer>();
		
		for(String fileLocalPath: fileLocalPaths){
			CFFile cfFile = null;
			List<String> file_Ids = new ArrayList<String>();
			StringBuilder urlString = new StringBuilder(CFProApiCall.WEB_SERVICE_SERVER_URL);
			urlString.append("filefolder/create/file/user/");
			urlString.append(cfUser.getCfUserId());
			// TextUtils.isEmpty is true for null as well, so a missing parent or cloud id is sent
			// as an empty string part.
			if(TextUtils.isEmpty(parentId)) {
				parentId = "";
			}
			if(TextUtils.isEmpty(cloudId)) {
				cloudId = "";
			}
			try {
				

				// The float cast avoids integer division: with num 512 and totalSize 2048 the
				// listener publishes (512/2048)*100 = 25.
				CustomMultiPartEntity mEntity = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {

					@Override
					public void transferred(long num) {
						 publishProgress((int) ((num / (float) totalSize) * 100));
						
					}
				});
				
				try {
					File file = new File(fileLocalPath);
					currentFileName = file.getName();
					mEntity.addPart(new FormBodyPart("parentId", new StringBody(parentId)));
					mEntity.addPart(new FormBodyPart("newName", new StringBody(file.getName())));
					mEntity.addPart(new FormBodyPart("cloudId", new StringBody(cloudId)));
					mEntity.addPart(new FormBodyPart("fileSize", new StringBody(String.valueOf(file.length()))));
					mEntity.addPart(new FormBodyPart("isSecure", new StringBody(String.valueOf(false))));
					mEntity.addPart(new FormBodyPart("file", new FileBody(file)));

					// Read after every part is added, so the progress listener divides by the
					// final length.
					totalSize = mEntity.getContentLength();
					System.out.println("totalFileSize = "+totalSize);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				HttpCall httpCall = new HttpCall();
				httpCall.buildRequest(urlString.toString(), cfUser.getCfUserId(), cfUser.getPassword(), "PUT", "multipart/form-data");
				httpCall.setMultipartEntity(mEntity);
				// Uploads get 60 s per timeout instead of HttpCall's 30 s default.
				HttpResponse httpResponse = httpCall.executeCallGetResponse(60000);

				if (httpResponse != null) {
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// The reply is parsed as a JSON list of CFFile and only its first element
						// is used; a 200 whose list is null or empty adds to none of the three
						// counters.
						String resposeString = httpCall.executeCallGetString(httpResponse);
						Type listType =  new TypeToken<List<CFFile>>(){}.getType();
						Gson gson = new GsonBuilder().registerTypeAdapter(listType, new CFFileDeserializer(mContext, false)).create();
						List<CFFile> cfFiles = gson.fromJson(resposeString, listType);
						if (cfFiles != null && cfFiles.size() > 0) {
							cfFile = cfFiles.get(0);
						}
						if (cfFile != null) {
							filesUploaded++;
							// When a workspace id is set, the new file's id goes to
							// manageFilestoWorkspace as a one-element list.
							if (workspaceId != null) {
								file_Ids.clear();
								file_Ids.add(cfFile.getCfFileId());
								CFProApiCall.getInstance().manageFilestoWorkspace(mContext, cfUser, workspaceId, file_Ids, true);
							}
						}
					} else {
						// 406 Not Acceptable is counted as a duplicate; other non-200 codes and
						// null responses are counted as errors.
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_ACCEPTABLE) {
							filesDuplicateCount++;
						} else {
							filesErrorCount++;
						}
					}
				} else {
					filesErrorCount++;
				}

			} catch (Exception e) {
				// Any exception for one file, a JSON parse failure included, counts it as an error
				// and the loop moves on to the next file.
				System.out.println(e);
				filesErrorCount++;
			}

		}
		
		// All three keys are always put, so onPostExecute can unbox each get without a null check.
		statusMap.put("filesUploaded", filesUploaded);
		statusMap.put("filesDuplicateCount", filesDuplicateCount);
		statusMap.put("filesErrorCount", filesErrorCount);
		return statusMap;
	}

	 @Override
	 protected void onProgressUpdate(Integer... progress) {
		 pd.setProgress(progress[0]);
		 // With 2 files finished out of 5 paths, the message reads "3/5 uploading " followed by
		 // the current name.
		 int fileCount = filesUploaded + filesDuplicateCount + filesErrorCount;
		 pd.setMessage((fileCount + 1 )+ "/" + fileLocalPaths.size() + " uploading " + currentFileName);
	 }
	
	@Override
    protected void onPostExecute(Map<String, Integer> fileStatuses) {
		// Text carries HTML tags for FileUploadStatusDialog; the duplicate and error lines appear
		// only when their counts are above zero.
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("<b>");
		sbuilder.append("Upload Status");
		sbuilder.append("</b>");
		sbuilder.append("<br>");
		sbuilder.append("<br>");
		sbuilder.append("Uploaded Files  : " + String.valueOf(fileStatuses.get("filesUploaded")));
		sbuilder.append("<br>");
		if (fileStatuses.get("filesDuplicateCount") >0) {
			sbuilder.append("Duplicate Files : " + String.valueOf(fileStatuses.get("filesDuplicateCount")));
			sbuilder.append("<br>");
		}
		if (fileStatuses.get("filesErrorCount") > 0) {
			sbuilder.append("Error Files : " + String.valueOf(fileStatuses.get("filesErrorCount")));
		}
		pd.dismiss();
		
		//refresh the file list if one or more files has been uploaded
				if(fileStatuses.get("filesUploaded") > 0) {
					// The list is refreshed only when at least one file was uploaded, the context
					// is a NewFilesActivity and its fragment is an AllFilesFragment.
					if(mContext instanceof NewFilesActivity) {
						Fragment fragment = ((NewFilesActivity)mContext).getAllFileFragment(mContext);
                        if(fragment != null && (fragment instanceof AllFilesFragment)) {
                        	((AllFilesFragment)fragment).refreshPageData();
                        }
                    }
				}
		FileUploadStatusDialog statusDialog = new FileUploadStatusDialog(mContext, sbuilder.toString());
		statusDialog.show();
	}

	/**
	 * Set before execute to have each uploaded file also added to this workspace; null skips that
	 * step.
	 */
	private String workspaceId = null;

	public String getWorkspaceId() {
		return workspaceId;
	}

	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}

}
