package com.elnozo.pro.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.elnozo.main.R;
import com.elnozo.pro.AudioPreviewActivity;
import com.elnozo.pro.ImagePreviewActivity;
import com.elnozo.pro.PDFPreviewActivity;
import com.elnozo.pro.TextPreviewActivity;
import com.elnozo.pro.VideoPreviewActivity;
import com.elnozo.pro.adapter.FileGridViewAdapter;
import com.elnozo.pro.adapter.FileListViewAdapter;
import com.elnozo.pro.bean.PreviewFileBean;
import com.elnozo.pro.dialog.FilePreviewDialog;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.FileUtil;
import com.elnozo.pro.validation.SameTextValidation;
import com.elnozo.pro.widget.FormEditText;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AllFilesFragment extends SherlockFragment {
	private FragmentActivity mActivity = null;
	private int previewFilePosition;
	
	private CFUser cfUser = null;

	public boolean isSharedByMe = false;
	public boolean isSharedByOthers = false;
	public static boolean isInsideFolder = false;
	public static String sharedFolderId;
	
	public static String containsDirectory = null;
	public static String accestok;
	
	FileGridViewAdapter fileGridViewAdapter = null;
	FileListViewAdapter fileListViewAdapter = null;
	public FilePreviewDialog filePreviewDialog = null;
	
	GridView gv;
		
		PreviewFileBean selPreviewFileBean;

	
		private LinearLayout footerlayout;
		ActionMode mMode;

		
		private void updateOnListItemCheck() {
			if (gv.getVisibility() == View.VISIBLE) {
				if (fileGridViewAdapter.getSelectedCount() > 0) {
					if (mMode == null) {
						footerlayout.setVisibility(View.GONE);
						mMode = getSherlockActivity().startActionMode(new AnActionModeOfEpicProportions());
					}
				} else if (mMode != null) {
					mMode.finish();
				}
				if (mMode != null) {
					mMode.setTitle(String.valueOf(fileGridViewAdapter.getSelectedCountText()));
				}
			} else {
				if (fileListViewAdapter.getSelectedCount() > 0) {
					if (mMode == null) {
						footerlayout.setVisibility(View.GONE);
						mMode = getSherlockActivity().startActionMode(new AnActionModeOfEpicProportions());
					}
				} else if (mMode != null) {
					mMode.finish();
				}
				if (mMode != null) {
					mMode.setTitle(String.valueOf(fileListViewAdapter.getSelectedCountText()));
				}
			}
			
		}

	   private void onListItemCheck(int position) {
		   
		   CFFile cf = (CFFile) fileGridViewAdapter.getData().get(position);
		   
    	   if(cf.isDirectory()){
    	   containsDirectory = "containsDirectory";
    	   }
    	   
    	fileGridViewAdapter.toggleSelection(position);
    	fileListViewAdapter.toggleSelection(position);
    	updateOnListItemCheck();
    }
	   
	private List<CFFile> cfFiles = new ArrayList<CFFile>();
	
	   public void callPreview(final CFFile cffile2) {
       	if(cffile2.getSharePassword() != null && !cffile2.getSharePassword().equalsIgnoreCase("NOT_REQUIRED")) {
       		final Dialog dialog = new Dialog(mActivity);

                dialog.setContentView(R.layout.dialog_newfolder_enter);
                dialog.setTitle("Enter Password");
                dialog.findViewById(R.id.dialog_icon).setVisibility(View.GONE);
                final FormEditText passWordEditText = (FormEditText) dialog.findViewById(R.id.dialog_newFolderEditText);
                passWordEditText.setHint("Enter Password");
                passWordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                

               
                passWordEditText
						.addValidator(new SameTextValidation(
								"Please enter correct password",cffile2.getSharePassword()));
                  Button dialogCancel = (Button) dialog
                           .findViewById(R.id.dialog_2button_cancel);
                   Button dialogOk = (Button) dialog
                           .findViewById(R.id.dialog_2button_ok);
                           

                   dialogCancel.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           dialog.dismiss();
                       }
                   });
                   
                   dialogOk.setOnClickListener(new View.OnClickListener() {                 
                       @Override
                       public void onClick(View v) {
                    	   passWordEditText.getText().toString();
                    		   
                           if (passWordEditText.testValidity()) {
                               dialog.dismiss();
                               
                              
                       	if(FileUtil.isImageFile(cffile2.getObjectName())) {
                       		prepareImageFilePreview(cffile2, "IMAGE_FILE");
                       	} else if(FileUtil.isTextFile(cffile2.getObjectName())) {
                       		prepareImageFilePreview(cffile2, "TEXT_FILE");
                       	} else if(FileUtil.isPDFFile(cffile2.getObjectName())) {
                       		prepareImageFilePreview(cffile2, "PDF_FILE");
                       	} else if(FileUtil.isMusicFile(cffile2.getObjectName())) {
                       		prepareImageFilePreview(cffile2, "AUDIO_FILE");
                       	} else if(FileUtil.isVideoFile(cffile2.getObjectName())) {
                       		prepareImageFilePreview(cffile2, "VIDEO_FILE");
                       	} else if(FileUtil.isMSOfficeFile(cffile2.getObjectName()) || FileUtil.isMSOfficeFileExtn(cffile2.getObjectExtn())) {
                       		if (FileUtil.isExeedsTenMB(cffile2.getObjectSize())) {
                       			Toast.makeText(mActivity, getString(R.string.preview_file_exceed), Toast.LENGTH_SHORT).show();
                       		} else {
                       			prepareImageFilePreview(cffile2, "MSOFFICE_FILE");
                       		}
                       	} else {
                       		filePreviewDialog = new FilePreviewDialog(mActivity, cffile2, cfUser, shareAccessToken, sharePassword, mActivity);
                       		filePreviewDialog.show();
                       	}
                    	   
                           }                                             
                       }
   
                   });
                dialog.show();
       	}  else {
  		if(FileUtil.isImageFile(cffile2.getObjectName())) {
       		prepareImageFilePreview(cffile2, "IMAGE_FILE");
       	} else if(FileUtil.isTextFile(cffile2.getObjectName())) {
       		prepareImageFilePreview(cffile2, "TEXT_FILE");
       	} else if(FileUtil.isPDFFile(cffile2.getObjectName())) {
       		prepareImageFilePreview(cffile2, "PDF_FILE");
       	} else if(FileUtil.isMusicFile(cffile2.getObjectName())) {
       		prepareImageFilePreview(cffile2, "AUDIO_FILE");
       	} else if(FileUtil.isVideoFile(cffile2.getObjectName())) {
       		prepareImageFilePreview(cffile2, "VIDEO_FILE");
       	} else if(FileUtil.isMSOfficeFile(cffile2.getObjectName()) || FileUtil.isMSOfficeFileExtn(cffile2.getObjectExtn())) {
       		if (FileUtil.isExeedsTenMB(cffile2.getObjectSize())) {
       			Toast.makeText(mActivity, getString(R.string.preview_file_exceed), Toast.LENGTH_SHORT).show();
       		} else {
       			prepareImageFilePreview(cffile2, "MSOFFICE_FILE");
       		}
       	} else {
       		filePreviewDialog = new FilePreviewDialog(mActivity, cffile2, cfUser, shareAccessToken, sharePassword, mActivity);
       		filePreviewDialog.show();
       	}
   }
      }
	
	
	String shareAccessToken = "";
	String sharePassword = "";
	List<CFFileShare> fileShares = null;
	private void generateFilesListForPreview() {
		
		
	}
	
	private void prepareImageFilePreview(CFFile pFile, String fileType) {
    	ArrayList<PreviewFileBean> previewFileBeans = new ArrayList<PreviewFileBean>();
    	selPreviewFileBean = null;
    	if(cfFiles != null && cfFiles.size() > 0) {
    		 Iterator<CFFile> iterator = cfFiles.iterator();
              while (iterator.hasNext()) {
            	  CFFile cfFile = iterator.next();
              	if(cfFile.isDirectory() || !((FileUtil.isImageFile(cfFile.getObjectName()) && fileType.equals("IMAGE_FILE")) || 
									 		(FileUtil.isTextFile(cfFile.getObjectName()) && fileType.equals("TEXT_FILE")) || 
									 		(FileUtil.isPDFFile(cfFile.getObjectName()) && fileType.equals("PDF_FILE")) || 
									 		(FileUtil.isMusicFile(cfFile.getObjectName()) && fileType.equals("AUDIO_FILE")) || 
									 		(FileUtil.isVideoFile(cfFile.getObjectName()) && fileType.equals("VIDEO_FILE")) || 
									 		((FileUtil.isMSOfficeFile(cfFile.getObjectName()) || FileUtil.isMSOfficeFileExtn(cfFile.getObjectExtn())) && fileType.equals("MSOFFICE_FILE")))) {
              		 continue;
              	} else {
              		// The share lookup result is not used; each preview bean takes its token from the file itself.
              		if (fileShares != null) {
              			for (CFFileShare cfFileShare : fileShares) {
              				if (cfFileShare.getFile() != null && cfFileShare.getFile().getCfFileId().equals(cfFile.getCfFileId())) {
              					CFUtil.getAccessTokenFromShareUrl(cfFileShare.getShareUrl());
              					cfFileShare.getSharePassword();
              					break;
              				}
              			}
              		}
              		
					if (isSharedByMe || isSharedByOthers) {
						String token = cfFile.getAccessToken();
						String pswd = cfFile.getSharePassword();
						if ((isInsideFolder && token == null) || TextUtils.isEmpty(token)) {

							PreviewFileBean pfb = new PreviewFileBean();
							pfb.setShareAccessToken(accestok);
							pfb.setSharePassword(cfFile.getSharePassword());

							pfb.setShareFolderID(sharedFolderId);
							pfb.setId(cfFile.getCfFileId());
							pfb.setName(cfFile.getObjectName());
							previewFileBeans.add(pfb);
							if (cfFile.getCfFileId().equalsIgnoreCase(pFile.getCfFileId())) {
								selPreviewFileBean = pfb;
							}
						} else {

							PreviewFileBean pfb = new PreviewFileBean();
							pfb.setId(cfFile.getCfFileId());
							pfb.setName(cfFile.getObjectName());
							pfb.setShareAccessToken(token);
							pfb.setSharePassword(pswd);
							previewFileBeans.add(pfb);
							if (cfFile.getCfFileId().equalsIgnoreCase(pFile.getCfFileId())) {
								selPreviewFileBean = pfb;
							}
						}
					} else {

						PreviewFileBean pfb = new PreviewFileBean();
						pfb.setShareAccessToken(cfFile.getAccessToken());
						pfb.setSharePassword(cfFile.getSharePassword());
						pfb.setId(cfFile.getCfFileId());
						pfb.setName(cfFile.getObjectName());
						previewFileBeans.add(pfb);
						if (cfFile.getCfFileId().equalsIgnoreCase(pFile.getCfFileId())) {
							selPreviewFileBean = pfb;
						}
					}

              	}
              }
    	}
    	
    	if (previewFileBeans != null && previewFileBeans.size() > 0) {
    		callPreviewActivity(fileType, previewFileBeans);	
    	}
    	
    }
	

	public void callPreviewActivity(String fileType, ArrayList<? extends Parcelable> previewFileBeans) {
		Intent i = null;
    	if (fileType.equals("TEXT_FILE")) {
    		i = new Intent(mActivity, TextPreviewActivity.class);
    	} else if (fileType.equals("PDF_FILE")) {
    		i = new Intent(mActivity, PDFPreviewActivity.class);
    	} else if (fileType.equals("MSOFFICE_FILE")) {
    		i = new Intent(mActivity, PDFPreviewActivity.class);
    		i.putExtra("isMSOfficeFile", true);
    	}else if (fileType.equals("AUDIO_FILE")) {
    		i = new Intent(mActivity, AudioPreviewActivity.class);
    	} else if (fileType.equals("VIDEO_FILE")) {
    		i = new Intent(mActivity, VideoPreviewActivity.class);
    	} else if (fileType.equals("IMAGE_FILE")) {
    		i = new Intent(mActivity, ImagePreviewActivity.class);
    	}
    	i.putExtra(PreviewFileBean.class.getName(), selPreviewFileBean);
    	i.putExtra(CFUser.class.getName(), cfUser);
    	i.putParcelableArrayListExtra("previewFileBeans", previewFileBeans);
    	mActivity.startActivity(i);
    	mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	public PreviewFileBean createpfb(CFFile cfFile , CFFile pFile, String shareAccessToken , String sharePassword) {
		PreviewFileBean pfb = new PreviewFileBean();
		pfb.setId(cfFile.getCfFileId());
		pfb.setName(cfFile.getObjectName());
		pfb.setShareAccessToken(shareAccessToken);
		pfb.setSharePassword(sharePassword);
		return pfb;
	}
   
public void showFilePreview(boolean isNext) {
		
   		int position = previewFilePosition;
   		if (isNext) {
   			position = position + 1;
   			if (position == cfFiles.size()) {
   				position = 0;
   			}
   		} else {
   			position = position - 1;
   			if (position < 0) {
   				position = cfFiles.size()-1;
   			}
   		}
   		
   		if (position != previewFilePosition) {
   			CFFile cffile2 =  cfFiles.get(position);
   			previewFilePosition = position;
   			if (cffile2.isDirectory()) {
   				showFilePreview(isNext);
   			} else {
   				boolean isSharedFile = false;
   				String shareAccessToken = "";
   				String sharePassword = "";
   				if (fileShares != null) {
         			for (CFFileShare cfFileShare : fileShares) {
         				if (cfFileShare.getFile() != null && cfFileShare.getFile().getCfFileId().equals(cffile2.getCfFileId())) {
         					isSharedFile = true;
         					shareAccessToken = CFUtil.getAccessTokenFromShareUrl(cfFileShare.getShareUrl());
         					sharePassword = cfFileShare.getSharePassword();
         					break;
         				}
         			}
         		}
   				
   				
				if(isSharedByMe || isSharedByOthers){
					isSharedFile = true;
					 shareAccessToken = cffile2.getAccessToken();
					 sharePassword = cffile2.getSharePassword();
						
					}
   				
   				
   				if (filePreviewDialog != null) {
   					filePreviewDialog.setSelectedFile(cffile2);
   					if (isSharedFile) {
   						filePreviewDialog.setShareAccessToken(shareAccessToken);
   						filePreviewDialog.setSharePassword(sharePassword);
   					}
           			filePreviewDialog.executePreview();
           		}
   				
   			}
   			
   		}
	}
}
