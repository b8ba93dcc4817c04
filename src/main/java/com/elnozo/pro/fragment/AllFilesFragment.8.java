package com.elnozo.pro.fragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.MenuItem;
import com.elnozo.main.R;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.adapter.FileGridViewAdapter;
import com.elnozo.pro.adapter.FileListViewAdapter;
import com.elnozo.pro.dialog.FileCategoryDialog;
import com.elnozo.pro.dialog.FileMoveDialog;
import com.elnozo.pro.dialog.TagFileDialog;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.notification.DownloadFileNotifierTask;
import com.elnozo.pro.util.AdapterUtil;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.validation.SameTextValidation;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class AllFilesFragment extends SherlockFragment {

	private FragmentActivity mActivity = null;

	public CFWorkspace selectedWorkspace;

	private List<CFCloud> cfClouds = new ArrayList<CFCloud>();

	FileGridViewAdapter fileGridViewAdapter = null;

	FileListViewAdapter fileListViewAdapter = null;
	private CFUser cfUser = null;

	public CFCloud selectedCloud = null;

	public static boolean isInsideFolder = false;

	public static String sharedFolderId;
	public static String accestok;

	private static CFFile sharedFoldertop = null;

	public boolean isSharedByOthers = false;
	AlertDialog.Builder alertDialog = null;
	Dialog dialog1;
	private DownloadFileNotifierTask downloadTask = null;
	String encodedstring;

	public final class AnActionModeOfEpicProportions implements ActionMode.Callback {

		@Override
		public boolean onActionItemClicked(ActionMode mode,
				MenuItem item) {
			if (item.getTitle().toString().equalsIgnoreCase("Delete")) {

				if (CFUtil.isInternetAvailable(mActivity)) {

					List<String> selectedFileIds = AdapterUtil
							.getSelectedFileIds(
									fileGridViewAdapter.getSelectedIds(),
									fileGridViewAdapter.getData());

					if (selectedWorkspace != null
							&& !isWorkspaceCoowner()) {
						Toast.makeText(mActivity,
								"You are not authorized to delete",
								Toast.LENGTH_SHORT).show();
					} else if (selectedCloud != null
							&& selectedCloud.getCloudName().contains("Orange")) {
						if (selectedFileIds != null) {
							// the third "/"-separated segment holds a Base64-encoded folder path
							encodedstring = selectedFileIds.toString();
							String array[] = encodedstring.split("[//]");
							String ui = array[0];
							String nup = array[1];

							if (array.length > 1) {
								byte[] data1 = Base64.decode(array[2],
										Base64.DEFAULT);
								String text1 = null;
								try {
									text1 = new String(data1, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								array = text1.split("[//]");
								String string = array[0];

								if (string
										.equalsIgnoreCase("mes dossiers partenaires")) {
									if (CFProApiCall.isDev) {
										if (array.length > 1) {
											if (array[1]
													.equalsIgnoreCase("ElnoZo Dev")) {
												if (array.length > 2) {
													new DeleteConfirm(mActivity)
															.show();
												} else {
													Toast.makeText(
															mActivity,
															R.string.cannot_delete_Orange,
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												Toast.makeText(
														mActivity,
														R.string.cannot_delete_Orange,
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(mActivity,
													R.string.cannot_delete_root_Orange,
													Toast.LENGTH_SHORT).show();
										}
									} else if (!CFProApiCall.isDev) {
										if (array.length > 1) {
											if (array[1].equals("ElnoZo")) {
												if (array.length > 2) {
													new DeleteConfirm(mActivity)
															.show();
												} else {
													Toast.makeText(
															mActivity,
															"File/Folder Delete is allowed only on ElnoZo location",
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												Toast.makeText(
														mActivity,
														"File/Folder Delete is allowed only on ElnoZo location",
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(mActivity,
													R.string.cannot_delete_root_Orange,
													Toast.LENGTH_SHORT).show();
										}
									}
								} else {
									if (array.length > 1) {
										Toast.makeText(mActivity,
												R.string.cannot_delete_Orange,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(mActivity,
												R.string.cannot_delete_root_Orange,
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								Toast.makeText(mActivity,
										R.string.cannot_delete_root_Orange,
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(mActivity,
									R.string.cannot_delete_root_Orange,
									Toast.LENGTH_SHORT).show();
						}

					} else if (isSharedByOthers) {

						if (isInsideFolder) {

							Toast.makeText(mActivity,
									"You are not authorized to delete",
									Toast.LENGTH_SHORT).show();
						} else {

							new DeleteConfirm(mActivity).show();

						}
					} else {
						if (selectedFileIds != null
								&& checkForOrangeFilesPermission(selectedFileIds)) {
							Toast.makeText(
									mActivity,
									"Selected file 's/folder's  Contain Access Restricted Permission",
									Toast.LENGTH_SHORT).show();
						} else {
							new DeleteConfirm(mActivity).show();
						}
					}
				} else {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									mActivity,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();

						}
					});

				}

			} else if (item.getTitle().toString()
					.equalsIgnoreCase("Download")) {
				if (CFUtil.isInternetAvailable(mActivity)) {
					List<String> selectedFileIds = AdapterUtil
							.getSelectedFileIds(
									fileGridViewAdapter.getSelectedIds(),
									fileGridViewAdapter.getData());
					List<Integer> tobeDownloadedIndexes = AdapterUtil
							.getSelectedFileIndexes(
									fileGridViewAdapter.getSelectedIds(),
									fileGridViewAdapter.getData(), true);

					int protectedFileCount = 0;
					if (isSharedByOthers) {
						for (Integer index : tobeDownloadedIndexes) {
							CFFile dFile = fileGridViewAdapter.getData().get(
									index);
							if (dFile != null && !dFile.isDirectory()
									&& !TextUtils.isEmpty(dFile.getSharePassword())
									&& !"NOT_REQUIRED".equalsIgnoreCase(dFile.getSharePassword())) {
								protectedFileCount++;
							}
						}
					}
					if (protectedFileCount > 0 && tobeDownloadedIndexes.size() > 1) {
						Toast.makeText(mActivity,
							    	getString(R.string.single_protected_files), Toast.LENGTH_SHORT).show();
						
					} else if (protectedFileCount == 1 && tobeDownloadedIndexes.size() == 1) {
						final CFFile dFile = fileGridViewAdapter.getData().get(tobeDownloadedIndexes.get(0));
						final Dialog dialog = new Dialog(mActivity);
						dialog.setContentView(R.layout.dialog_newfolder_enter);

						// set the custom dialog components - text, image
						// and button
						dialog.setTitle("Enter Password");
						dialog.findViewById(R.id.dialog_icon).setVisibility(View.GONE);
						
						final FormEditText passWordEditText = (FormEditText) dialog.findViewById(R.id.dialog_newFolderEditText);
						passWordEditText.setHint("Password");
						passWordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
						passWordEditText.addValidator(new SameTextValidation(getString(R.string.incorect_password), dFile.getSharePassword()));
						
						Button dialogCancel = (Button) dialog.findViewById(R.id.dialog_2button_cancel);
						Button dialogOk = (Button) dialog.findViewById(R.id.dialog_2button_ok);
						// if button is clicked, close the custom
						// dialog
						dialogCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						dialogOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(passWordEditText.testValidity()){
									dialog.dismiss();
									
									downloadTask = new DownloadFileNotifierTask(mActivity, dFile.getObjectName(), cfUser, dFile.getAccessToken(), dFile.getSharePassword());

									downloadTask.execute(new String[] {
							    				dFile.getCfFileId(), dFile.getObjectName(),
							    				dFile.getObjectExtn(),
						    				String.valueOf(dFile.getObjectSize()) });
								
									mode.finish();
								}
							}
						});
						dialog.show();
						
						
					} else {
						if (isDirectorySelected(selectedFileIds)) {
							alertDialog
									.setMessage("Cannot download folders, please deselect folders");
							alertDialog
									.setPositiveButton(
											"Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
							alertDialog.show();
						} else {
							if (selectedFileIds != null
									&& selectedFileIds.size() == 0) {
								alertDialog
										.setMessage(getString(R.string.select_files));
								alertDialog
										.setPositiveButton(
												"Cancel",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
								alertDialog.show();
							} else {
								for (Integer index : tobeDownloadedIndexes) {
									final CFFile dFile = fileGridViewAdapter
											.getData().get(index);
									if (isSharedByOthers) {

										new Thread(new Runnable() {
											CFFileShare cfFileShare;
											@Override
											public void run() {
												cfFileShare = com.elnozo.pro.webservice.CFProApiCall.getInstance().getShareInfo(
																mActivity,
																cfUser,
																dFile.getCfFileId());
												Log.d("dasfasd", ""+cfFileShare);
												if(cfFileShare != null && (cfFileShare.getMaxViewCount().longValue() == cfFileShare.getViewCount())) {
													((NewFilesActivity)mActivity).runOnUiThread(new Runnable() {
														
														@Override
														public void run() {
															Toast.makeText(mActivity, "your download count may have been exceeded for this shared file", 0).show();
															
														}
													});
														
														
												} else {
													if (dFile != null
															&& !dFile
																	.isDirectory()) {
														if (!isSharedByOthers
																&& selectedWorkspace == null) {
															downloadTask = new DownloadFileNotifierTask(
																	mActivity,
																	dFile.getObjectName(),
																	cfUser);
														} else {
															if (isInsideFolder) {
																downloadTask = new DownloadFileNotifierTask(
																		mActivity,
																		dFile.getObjectName(),
																		cfUser,
																		accestok,
																		dFile.getSharePassword(),
																		sharedFolderId);
															} else {
																downloadTask = new DownloadFileNotifierTask(
																		mActivity,
																		dFile.getObjectName(),
																		cfUser,
																		dFile.getAccessToken(), dFile.getSharePassword());
															}
														}

														downloadTask
																.execute(new String[] {
																		dFile.getCfFileId(),
																		dFile.getObjectName(),
																		dFile.getObjectExtn(),
																		String.valueOf(dFile
																				.getObjectSize()) });
													}
												}
											}
										}).start();
										
										
									} else {
										if (dFile != null
												&& !dFile.isDirectory()) {
											if (!isSharedByOthers
													&& selectedWorkspace == null) {
												downloadTask = new DownloadFileNotifierTask(
														mActivity, dFile.getObjectName(),
														cfUser);
											} else {
												if (isInsideFolder) {
													downloadTask = new DownloadFileNotifierTask(
															mActivity,
															dFile.getObjectName(),
															cfUser,
															accestok,
															dFile.getSharePassword(),
															sharedFolderId);
												} else {
													downloadTask = new DownloadFileNotifierTask(
															mActivity,
															dFile.getObjectName(),
															cfUser,
															dFile.getAccessToken(), dFile.getSharePassword());
												}
											}

											downloadTask
													.execute(new String[] {
															dFile.getCfFileId(),
															dFile.getObjectName(),
															dFile.getObjectExtn(),
															String.valueOf(dFile
																	.getObjectSize()) });
										}
									}
								}
								mode.finish();
							}

						}

					}

					return true;
				} else {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									mActivity,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();

						}
					});

				}

			} else if (item.getTitle().toString()
					.equalsIgnoreCase("Make Available Offline")) {

				if (CFUtil.isInternetAvailable(mActivity)) {
					List<String> selectedFileIds = AdapterUtil
							.getSelectedFileIds(
									fileGridViewAdapter.getSelectedIds(),
									fileGridViewAdapter.getData());
					List<Integer> tobeDownloadedIndexes = AdapterUtil
							.getSelectedFileIndexes(
									fileGridViewAdapter.getSelectedIds(),
									fileGridViewAdapter.getData(), true);
					

					int protectedFileCount = 0;
					if (isSharedByOthers) {
						for (Integer index : tobeDownloadedIndexes) {
							CFFile dFile = fileGridViewAdapter.getData().get(
									index);
							if (dFile != null && !dFile.isDirectory()
									&& !TextUtils.isEmpty(dFile.getSharePassword())
									&& !"NOT_REQUIRED".equalsIgnoreCase(dFile.getSharePassword())) {
								protectedFileCount++;
							}
						}
					}
					if (protectedFileCount > 0 && tobeDownloadedIndexes.size() > 1) {
						Toast.makeText(mActivity,
							    	getString(R.string.single_protected_files), Toast.LENGTH_SHORT).show();
						
					} else if (protectedFileCount == 1 && tobeDownloadedIndexes.size() == 1) {
						final CFFile dFile = fileGridViewAdapter.getData().get(tobeDownloadedIndexes.get(0));
						final Dialog dialog1 = new Dialog(mActivity);
						dialog1.setContentView(R.layout.dialog_newfolder_enter);

						// set the custom dialog components - text, image
						// and button
						dialog1.setTitle("Enter Password");
						dialog1.findViewById(R.id.dialog_icon).setVisibility(View.GONE);
						
						final FormEditText passWordEditText = (FormEditText) dialog1.findViewById(R.id.dialog_newFolderEditText);
						passWordEditText.setHint("Password");
						passWordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
						passWordEditText.addValidator(new SameTextValidation(getString(R.string.incorect_password), dFile.getSharePassword()));
						
						Button dialogCancel = (Button) dialog1.findViewById(R.id.dialog_2button_cancel);
						Button dialogOk = (Button) dialog1.findViewById(R.id.dialog_2button_ok);
						// if button is clicked, close the custom
						// dialog
						dialogCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
							}
						});

						dialogOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(passWordEditText.testValidity()){
									dialog1.dismiss();
									
									downloadTask = new DownloadFileNotifierTask(mActivity, dFile.getObjectName(), cfUser, dFile.getAccessToken(), dFile.getSharePassword());

									downloadTask.execute(new String[] {
					        				dFile.getCfFileId(), dFile.getObjectName(),
					        				dFile.getObjectExtn(),
            				String.valueOf(dFile.getObjectSize()) });
									downloadTask.setOffline(true);
									mode.finish();
								}
							}
						});
						dialog1.show();
						
						
					} else{
						if (isDirectorySelected(selectedFileIds)) {
							alertDialog
									.setMessage("Cannot download folders, please deselect folders");
							alertDialog
									.setPositiveButton(
											"Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
							alertDialog.show();
						} else {
							if (selectedFileIds != null
									&& selectedFileIds.size() == 0) {
								alertDialog
										.setMessage(getString(R.string.select_files));
								alertDialog
										.setPositiveButton(
												"Cancel",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
								alertDialog.show();
							} else {
								for (Integer index : tobeDownloadedIndexes) {
									CFFile dFile = fileGridViewAdapter.getData()
											.get(index);
									if (dFile != null && !dFile.isDirectory()) {
										if (!isSharedByOthers
												&& selectedWorkspace == null) {
											downloadTask = new DownloadFileNotifierTask(
													mActivity, dFile.getObjectName(),
													cfUser);
											downloadTask.setOffline(true);
										} else {
											downloadTask = new DownloadFileNotifierTask(
													mActivity, dFile.getObjectName(),
													cfUser,
													dFile.getAccessToken(), dFile.getSharePassword());
											downloadTask.setOffline(true);

										}
										downloadTask.execute(new String[] {
														dFile.getCfFileId(),
														dFile.getObjectName(),
														dFile.getObjectExtn(),
														String.valueOf(dFile
																.getObjectSize()) });
									}
								}
								mode.finish();
							}
						}

					}

					return true;
				} else {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									mActivity,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();

						}
					});

				}

			} else if (item.getTitle().toString().equalsIgnoreCase("Move")) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						final List<CFCloud> cfClouds = CFProApiCall.getInstance()
								.getAllClouds(mActivity, cfUser);
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
					if (CFUtil.isInternetAvailable(mActivity)) {
					
						List<Integer> tobeDownloadedIndexes = AdapterUtil
								.getSelectedFileIndexes(
										fileGridViewAdapter.getSelectedIds(),
										fileGridViewAdapter.getData(), false);

						List<CFFile> movableFiles = new ArrayList<CFFile>();
						for (Integer index : tobeDownloadedIndexes) {
							movableFiles.add(fileGridViewAdapter.getData().get(
									index));
						}
						mode.finish();
						new FileMoveDialog(mActivity, cfClouds, cfUser,
								movableFiles).show();

					}
				}
						});
				}
                    }).start();

			} else if (item.getTitle().toString().equalsIgnoreCase("Share")) {
				if (CFUtil.isInternetAvailable(mActivity)) {
					final List<String> selectedFileIds = AdapterUtil
							.getSelectedFileIds(
									fileGridViewAdapter.getSelectedIds(),
									fileGridViewAdapter.getData());

					if (selectedFileIds != null && !selectedFileIds.isEmpty()) {
						getCFFileFromListFromGrid(selectedFileIds
								.get(0));
					}
					boolean showDownload = AdapterUtil.showDownloadCount(fileGridViewAdapter.getSelectedIds(), fileGridViewAdapter.getData());
					if (isSharedByOthers == true && isInsideFolder == true) {

						if (sharedFoldertop != null) {
							StringBuilder messageBuilder = new StringBuilder("You have only view permission for");
							if (selectedFileIds.size() > 1) {
								messageBuilder.append(" these shared files");
							} else {
								messageBuilder.append(" this shared file");
							}
							alertDialog.setMessage(messageBuilder.toString());
							alertDialog
									.setPositiveButton(
											"Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													mode.finish();
												}
											});
							alertDialog.show();
						}
					} else if ((isSharedByOthers && hasOnlyViewPermission(selectedFileIds))
							|| (selectedWorkspace != null && !isWorkspaceCoowner())
							|| (isSharedByOthers && hasEditPermission(selectedFileIds))) {
						StringBuilder messageBuilder = new StringBuilder("You have only view permission for ");
						if (selectedFileIds.size() > 1) {
							messageBuilder.append(" these shared files");
						} else {
							messageBuilder.append(" this shared file");
						}
						alertDialog.setMessage(messageBuilder.toString());
						alertDialog.setPositiveButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										mode.finish();
									}
								});
						alertDialog.show();
					} else if (selectedFileIds != null
							&& selectedFileIds.size() == 0) {
						alertDialog
								.setMessage(getString(R.string.select_files));
						alertDialog
								.setPositiveButton(
										"Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
						alertDialog.show();
					} else {
						if (isSharedByOthers && verifySharedPermissions(selectedFileIds)) {
							mode.finish();
							StringBuilder messageBuilder = new StringBuilder("You have only view permission for");
							messageBuilder.append(" these shared files");
							alertDialog.setMessage(messageBuilder.toString());
							alertDialog.setPositiveButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											mode.finish();
										}
									});
							alertDialog.show();
						} else if (selectedCloud != null
								&& selectedCloud.getCloudName().contains(
										"Orange")) {
							if (selectedFileIds != null) {
								encodedstring = selectedFileIds.toString();
								String array[] = encodedstring.split("[//]");
								String ui = array[0];
								String nup = array[1];

								if (array.length > 1) {
									byte[] data1 = Base64.decode(array[2],
											Base64.DEFAULT);
									String text1 = null;
									try {
										text1 = new String(data1, "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}

									array = text1.split("[//]");
									String string = array[0];

									if (string
											.equalsIgnoreCase("mes dossiers partenaires")) {
										if (CFProApiCall.isDev) {
											if (array.length > 1) {
												if (array[1]
														.equalsIgnoreCase("ElnoZo Dev")) {
													if (array.length > 2) {

														mode.finish();

														CollaboratorsShareFragment.getEmailIds().clear();
														CollaboratorsShareFragment.readEmails.clear();
														CollaboratorsShareFragment.editEmails.clear();
														CollaboratorsShareFragment.coOwnerEmails.clear();
														CollaboratorsShareFragment.newCollabs.clear();
														FragmentTransaction localFragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
														final ShareFragment localSingleFileFragment = new ShareFragment();
														Bundle localBundle = new Bundle();
														localBundle.putStringArrayList("fileIds", (ArrayList<String>) selectedFileIds);
														localBundle.putBoolean("showDownload", showDownload);
														if (selectedWorkspace != null) {
								    						localBundle.putParcelable(CFWorkspace.class.getName(), selectedWorkspace);
								    					}
														localSingleFileFragment.setArguments(localBundle);
														localFragmentTransaction.replace(R.id.content_frame, localSingleFileFragment);
														localFragmentTransaction.addToBackStack("singlefilefragment");
														localFragmentTransaction.commit();

													} else {
														Toast.makeText(mActivity,
																R.string.cannot_share_Orange,
																Toast.LENGTH_SHORT)
																.show();
													}
												} else {
													Toast.makeText(mActivity,
															R.string.cannot_share_Orange,
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												Toast.makeText(
														mActivity,
														R.string.cannot_share_root_Orange,
														Toast.LENGTH_SHORT)
														.show();
											}
										} else if (!CFProApiCall.isDev) {
											if (array.length > 1) {
												if (array[1]
														.equals("ElnoZo")) {
													if (array.length > 2) {
														mode.finish();

														CollaboratorsShareFragment.getEmailIds().clear();
														CollaboratorsShareFragment.readEmails.clear();
														CollaboratorsShareFragment.editEmails.clear();
														CollaboratorsShareFragment.coOwnerEmails.clear();
														CollaboratorsShareFragment.newCollabs.clear();
														FragmentTransaction localFragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
														final ShareFragment localSingleFileFragment = new ShareFragment();
														Bundle localBundle = new Bundle();
														localBundle.putStringArrayList("fileIds", (ArrayList<String>) selectedFileIds);
														localBundle.putBoolean("showDownload", showDownload);
														if (selectedWorkspace != null) {
								    						localBundle.putParcelable(CFWorkspace.class.getName(), selectedWorkspace);
								    					}
														localSingleFileFragment.setArguments(localBundle);
														localFragmentTransaction.replace(R.id.content_frame, localSingleFileFragment);
														localFragmentTransaction.addToBackStack("singlefilefragment");
														localFragmentTransaction.commit();
													} else {
														Toast.makeText(
																mActivity,
																"File/Folder Share is allowed only on ElnoZo location",
																Toast.LENGTH_SHORT)
																.show();
													}
												} else {
													Toast.makeText(
															mActivity,
															"File/Folder Share is allowed only on ElnoZo location",
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												Toast.makeText(
														mActivity,
														R.string.cannot_share_root_Orange,
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(mActivity,
													R.string.cannot_share_Orange,
													Toast.LENGTH_SHORT).show();
										}
									} else {
										if (array.length > 1) {
											Toast.makeText(mActivity,
													R.string.cannot_share_Orange,
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													mActivity,
													R.string.cannot_share_root_Orange,
													Toast.LENGTH_SHORT).show();
										}
									}
								} else {
									Toast.makeText(mActivity,
											R.string.cannot_share_root_Orange,
											Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(mActivity,
										R.string.cannot_share_root_Orange,
										Toast.LENGTH_SHORT).show();
							}

						} else {
							if (selectedFileIds != null
									&& checkForOrangeFilesPermission(selectedFileIds)) {
								Toast.makeText(
										mActivity,
										"Selected file 's/folder's  Contain Access Restricted Permission",
										Toast.LENGTH_SHORT).show();
							} else{
								
								mode.finish();
								
								CollaboratorsShareFragment.getEmailIds().clear();
								CollaboratorsShareFragment.readEmails.clear();
								CollaboratorsShareFragment.editEmails.clear();
								CollaboratorsShareFragment.coOwnerEmails.clear();
								CollaboratorsShareFragment.newCollabs.clear();
							FragmentTransaction localFragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
							final ShareFragment localSingleFileFragment = new ShareFragment();
							Bundle localBundle = new Bundle();
							localBundle.putStringArrayList("fileIds", (ArrayList<String>) selectedFileIds);
							localBundle.putBoolean("showDownload", showDownload);
							if (selectedWorkspace != null) {
								localBundle.putParcelable(CFWorkspace.class.getName(), selectedWorkspace);
							}
							localSingleFileFragment.setArguments(localBundle);
							localFragmentTransaction.replace(R.id.content_frame, localSingleFileFragment);
							localFragmentTransaction.addToBackStack("singlefilefragment");
							localFragmentTransaction.commit();
							}
						}
					}

				} else {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									mActivity,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();

						}
					});

				}

			} else if (item.getTitle().toString().equalsIgnoreCase("Tag")) {
				if (CFUtil.isInternetAvailable(mActivity)) {

					List<String> selectedFileIds = AdapterUtil
							.getSelectedFileIds(
									fileGridViewAdapter.getSelectedIds(),
									fileGridViewAdapter.getData());
					if (selectedWorkspace != null && isWorkspaceCoowner()) {
						new TagFileDialog(mActivity, selectedFileIds, cfUser,
								true).show();
						mode.finish();
					} else if ((isSharedByOthers && !hasCoOwnerPermission(selectedFileIds))
							|| (selectedWorkspace != null)) {
						StringBuilder messageBuilder = new StringBuilder("You don't have Coowner permission for ");
						if (selectedFileIds.size() > 1) {
							messageBuilder.append("these shared files");
						} else {
							messageBuilder.append("this shared file");
						}
						alertDialog.setMessage(messageBuilder.toString());
						alertDialog.setPositiveButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						alertDialog.show();
					} else {
						new TagFileDialog(mActivity, selectedFileIds, cfUser,
								true).show();
						mode.finish();
					}
				} else {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									mActivity,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();

						}
					});

				}

			} else if (item.getTitle().toString()
					.equalsIgnoreCase("Category")) {
				if (CFUtil.isInternetAvailable(mActivity)) {
					if (selectedWorkspace != null) {
						Toast.makeText(mActivity,
								"We cannot assign category to workspace files ",
								Toast.LENGTH_SHORT).show();
					} else if (selectedCloud != null
							&& selectedCloud.getCloudName().contains("Orange")) {
						List<String> selectedFileIds = AdapterUtil
								.getSelectedFileIds(
										fileGridViewAdapter.getSelectedIds(),
										fileGridViewAdapter.getData());
						if (selectedFileIds != null) {
							encodedstring = selectedFileIds.toString();
							String array[] = encodedstring.split("[//]");
							String ui = array[0];
							String nup = array[1];

							if (array.length > 1) {
								byte[] data1 = Base64.decode(array[2],
										Base64.DEFAULT);
								String text1 = null;
								try {
									text1 = new String(data1, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								array = text1.split("[//]");
								String string = array[0];

								if (string
										.equalsIgnoreCase("mes dossiers partenaires")) {
									if (CFProApiCall.isDev) {
										if (array.length > 1) {
											if (array[1]
													.equalsIgnoreCase("Elnozo Dev")) {
												if (array.length > 2) {
													if (isDirectorySelected(selectedFileIds)) {
														alertDialog
																.setMessage(getString(R.string.category_not_folder));
														alertDialog
																.setPositiveButton(
																		"Cancel",
																		new DialogInterface.OnClickListener() {
																			public void onClick(
																					DialogInterface dialog,
																					int which) {
																				dialog.dismiss();
																			}
																		});
														alertDialog.show();
													} else {
														new FileCategoryDialog(
																mActivity,
																selectedFileIds,
																cfUser, true)
																.show();
														mode.finish();
													}
												} else {
													Toast.makeText(
															mActivity,
															R.string.cannot_category_Orange,
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												Toast.makeText(
														mActivity,
														R.string.cannot_category_Orange,
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(
													mActivity,
													R.string.cannot_category_root_Orange,
													Toast.LENGTH_SHORT).show();
										}
									} else if (!CFProApiCall.isDev) {
										if (array.length > 1) {
											if (array[1].equals("ElnoZo")) {
												if (array.length > 2) {
													if (isDirectorySelected(selectedFileIds)) {
														alertDialog
																.setMessage(getString(R.string.category_not_folder));
														alertDialog
																.setPositiveButton(
																		"Cancel",
																		new DialogInterface.OnClickListener() {
																			public void onClick(
																					DialogInterface dialog,
																					int which) {
																				dialog.dismiss();
																			}
																		});
														alertDialog.show();
													} else {
														new FileCategoryDialog(
																mActivity,
																selectedFileIds,
																cfUser, true)
																.show();
														mode.finish();
														
													}
												}

												else {
													Toast.makeText(
															mActivity,
															"Assigning File/Folder to Category allowed only on ElnoZo location",
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												Toast.makeText(
														mActivity,
														"Assigning File/Folder to Category allowed only on ElnoZo location",
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(
													mActivity,
													R.string.cannot_category_root_Orange,
													Toast.LENGTH_SHORT).show();
										}
									}
								} else {
									if (array.length > 1) {
										Toast.makeText(
												mActivity,
												R.string.cannot_category_Orange,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(
												mActivity,
												R.string.cannot_category_root_Orange,
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								Toast.makeText(mActivity,
										R.string.cannot_category_root_Orange,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mActivity,
									R.string.cannot_category_root_Orange,
									Toast.LENGTH_SHORT).show();
						}

					} else if (!isSharedByOthers) {

						List<String> selectedFileIds = AdapterUtil
								.getSelectedFileIds(
										fileGridViewAdapter.getSelectedIds(),
										fileGridViewAdapter.getData());

						if (isDirectorySelected(selectedFileIds)) {

							alertDialog
									.setMessage(getString(R.string.category_not_folder));
							alertDialog
									.setPositiveButton(
											"Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
							alertDialog.show();

						} else {
							if (selectedFileIds != null
									&& checkForOrangeFilesPermission(selectedFileIds)) {
								Toast.makeText(
										mActivity,
										"Selected file's/folder's  Contain Access Restricted Permission",
										Toast.LENGTH_SHORT).show();
							} else {
								new FileCategoryDialog(mActivity,
										selectedFileIds, cfUser, true).show();
								mode.finish();
							}
						}
					} else {
						Toast.makeText(
								mActivity,
								getString(R.string.category_not_shared_files),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									mActivity,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();

						}
					});

				}

			} else if (item.getTitle().toString()
					.equalsIgnoreCase("Rename")) {
				if (CFUtil.isInternetAvailable(mActivity)) {
					if (selectedWorkspace != null) {
						Toast.makeText(mActivity,
								getString(R.string.cannot_rename_workspace_files),
								Toast.LENGTH_SHORT).show();
					} else if (selectedCloud != null
							&& selectedCloud.getCloudName().contains("Orange")) {
						Toast.makeText(mActivity,
								R.string.cannot_folder_rename_Orange,
								Toast.LENGTH_SHORT).show();
					} else {
						List<String> selectedFileIds = AdapterUtil
								.getSelectedFileIds(
										fileGridViewAdapter.getSelectedIds(),
										fileGridViewAdapter.getData());
						if (selectedFileIds != null
								&& selectedFileIds.size() > 0
								&& selectedFileIds.size() == 1) {
							CFFile tobeRenamedFile = getCFFileFromListFromGrid(selectedFileIds
									.get(0));
							if (CFUtil.isObjectStorage(tobeRenamedFile.getCloudName())) {
								Toast.makeText(
										mActivity,
										getString(R.string.file_rename_objectstorage),
										Toast.LENGTH_SHORT).show();
							} else if (isSharedByOthers) {
								if (sharedFoldertop != null) {
									Toast.makeText(
											mActivity,
											"You have only view permission for this shared file",
											Toast.LENGTH_SHORT).show();
								} else {
									if (hasOnlyViewPermission(selectedFileIds)) {
										Toast.makeText(
												mActivity,
												getString(R.string.cannot_rename_with_view_permission),
												Toast.LENGTH_SHORT).show();
									} else {
										openRenameDialog(tobeRenamedFile,
												fileGridViewAdapter
														.getPosition(tobeRenamedFile),
												null);
									}
								}
							} else {
								if (selectedFileIds != null
										&& checkForOrangeFilesPermission(selectedFileIds)) {
									Toast.makeText(
											mActivity,
											"Selected file's/folder's  Contain Access Restricted Permission",
											Toast.LENGTH_SHORT).show();
								} else {
									openRenameDialog(tobeRenamedFile,
											fileGridViewAdapter
													.getPosition(tobeRenamedFile),
											null);
								}
							}
						} else if (selectedFileIds.size() > 1) {
							Toast.makeText(mActivity,
									getString(R.string.file_rename_one),
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									mActivity,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();

						}
					});

				}

			} else if (item.getTitle().toString()
					.equalsIgnoreCase(" Add to Workspace")) {
				if (CFUtil.isInternetAvailable(mActivity)) {
					List<String> selectedFileIds1 = AdapterUtil
							.getSelectedFileIds(
									fileGridViewAdapter.getSelectedIds(),
									fileGridViewAdapter.getData());

					if (isDirectorySelected(selectedFileIds1)) {
						alertDialog
								.setMessage(getString(R.string.cannot_folder_workspace));
						alertDialog.setPositiveButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						alertDialog.show();
					} else {
						if (selectedWorkspace != null || isSharedByOthers) {
							if (selectedWorkspace != null) {
								Toast.makeText(mActivity,
										"Cannot perform action in a workspace",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mActivity,
										"Cannot perform action with shared files",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							List<String> selectedFileIds = AdapterUtil
									.getSelectedFileIdsFilesOnly(fileGridViewAdapter
											.getSelectedIds(), fileGridViewAdapter
											.getData());
							if (selectedFileIds != null
									&& selectedFileIds.size() > 0) {
								addToWorkspace(selectedFileIds);

							} else {
								Toast.makeText(mActivity,
										"Please select files only",
										Toast.LENGTH_SHORT).show();
							}
						}
						mode.finish();
					}
				} else {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									mActivity,
									"Connection problem.Please check your internet connection and try again.",
									Toast.LENGTH_SHORT).show();

						}
					});

				}
			} else if (item.getTitle().toString()
					.equalsIgnoreCase("Select All")) {
				fileGridViewAdapter.selectAll();
				fileListViewAdapter.selectAll();
				item.setTitle("DeSelect All");
				updateOnListItemCheck();
			} else if (item.getTitle().toString()
					.equalsIgnoreCase("DeSelect All")) {
				fileGridViewAdapter.deselectAll();
				fileListViewAdapter.deselectAll();
				item.setTitle("Select All");
				updateOnListItemCheck();
				mode.finish();
			} else {
				Toast.makeText(mActivity, "Got click: " + item,
						Toast.LENGTH_SHORT).show();
				mode.finish();
			}
			return true;
		}
	}

}
