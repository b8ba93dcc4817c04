/*
 * A dialog that collects recipient emails, each with an access level, plus an expiry in days, an
 * optional password and a public flag, then sends one share request for the chosen file ids
 * through CFProApiCall. For a single file it first fetches the existing share on a worker thread,
 * rebuilds the email list from it and switches the confirm button to "Update", so confirming edits
 * that share instead of creating a new one. Every network call runs on a new Thread and posts its
 * result back through runOnUiThread on the context cast to NewFilesActivity, so any other context
 * type makes that cast throw.
 */
package com.elnozo.pro.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.adapter.ShareEmailListViewAdapter;
import com.elnozo.pro.bean.ShareEmailBean;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShareFileDialog extends Dialog {
	public Context mContext;
	private FormEditText shareEmailEnter;
	private ImageView shareEmailAdd;
	private ListView shareEmailListView;
	private CheckBox sharePublicCheckBox;
	private Button shareExpiryButton;
	private Button sharePasswordButton;
	private Button shareCancel;
	private Button shareDo;
	/**
	 * Ids of the files being shared; null only with the inflater constructor, in which case no
	 * previous share is fetched and the edit path uses fileIds.get(0).
	 */
	private List<String> fileIds = null;
	private CFUser cfUser = null;
	private ListView lv = null;
	/**
	 * Set on the fetch worker thread in getPreviousShareInfo; when non-null, adding an email also
	 * calls the server at once, and shareFiles edits the existing share instead of creating one.
	 */
	private CFFileShare previousShareInfo = null;
	/**
	 * Backing list handed to each adapter; shareFiles replaces it with the adapter's current data
	 * so that changes made in the list are included.
	 */
	private List<ShareEmailBean> shareEmails = new ArrayList<ShareEmailBean>();
	MyShareFileClickListener myShareFileClickListener = new MyShareFileClickListener(); 
	ShareEmailListViewAdapter shareEmailListViewAdapter = null;
	/**
	 * 24 * 60 * 60 * 1000 milliseconds, used to turn the date picker's time difference into whole
	 * days.
	 */
	private static final long MILLIS_FOR_DAY = 86400000L;
	/**
	 * Sent as the share's day count, and added to today's day-of-month to set the picker's
	 * starting date.
	 */
	private int shareExpiryDays = 30;
	/**
	 * Stays null until the password dialog's OK is pressed; an empty field then stores "" rather
	 * than null.
	 */
	private String sharePassword = null;
	private LayoutInflater inflater;
	private boolean isMultiShare = false;
	
	/**
	 * Leaves fileIds and cfUser null, so the adapter is built with nulls and getPreviousShareInfo
	 * returns without doing anything.
	 */
	public ShareFileDialog(Context context, LayoutInflater inflater) {
		super(context);
		mContext = context;
		this.inflater = inflater;
	}
	
	/**
	 * Wraps the single id in a list, so the rest of the dialog handles only lists.
	 */
	public ShareFileDialog(Context context, String id, CFUser cfUser, boolean isMultiShare) {
		super(context);
		mContext = context;
		List<String> fileIds = new ArrayList<String>();
		fileIds.add(id);
		this.fileIds = fileIds;
		this.cfUser = cfUser;
		this.isMultiShare = isMultiShare;
	}
	
	public ShareFileDialog(Context context, List<String> fileIds, CFUser cfUser, boolean isMultiShare) {
		super(context);
		mContext = context;
		this.fileIds = fileIds;
		this.cfUser = cfUser;
		this.isMultiShare = isMultiShare;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cf_file_share_dialog);
		initUI();
		shareEmailListViewAdapter = new ShareEmailListViewAdapter(
				mContext, R.layout.list_share_email_item, shareEmails, fileIds, cfUser);
		shareEmailListView.setAdapter(shareEmailListViewAdapter);
		// One id is always treated as a single share, even if the caller passed true, so the
		// previous share is loaded and the singular toast is used.
		if(fileIds != null && fileIds.size() == 1)
			isMultiShare = false;
		if(!isMultiShare)
		getPreviousShareInfo();
	}
	
	/**
	 * Blocks repeated taps on the add icon; it is cleared only after addEmailToList has actually
	 * inserted an email.
	 */
	private boolean isAddClicked = false;
	/**
	 * Sends the single new email to the server for the current files; the "collaborator added"
	 * toast appears whatever the call returns.
	 */
	private void addCollabartorToFile(final String shareUserEmail) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				List<CFFileShare> shares = CFProApiCall.getInstance().manageCollbaratorForShare(mContext, cfUser, fileIds, shareUserEmail, null, true);
				System.out.println("shares = "+shares);
				((NewFilesActivity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getContext(), R.string.collaborator_added, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		thread.start();
	}
	
	private void shareFiles() {
		// Takes the adapter's live list, so emails added or changed since onCreate are counted;
		// with an empty list nothing is sent and the dialog stays open.
		shareEmails = shareEmailListViewAdapter.getData();
		if(shareEmails != null && shareEmails.size() > 0)
		{
			// Built on the UI thread before the worker starts, so the worker only reads this
			// finished object.
			final CFFileShare tobeShareFile = buildToBeShareObject();
			if(sharePublicCheckBox.isChecked()) {
				tobeShareFile.setStatus("PUBLIC");
			} else {
				tobeShareFile.setStatus("SHARED");
			}
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// An existing share was found for a single file, so only fileIds.get(0) is
					// updated with the new permissions.
					if(previousShareInfo != null)
					{
						CFFileShare share = CFProApiCall.getInstance().editShareFilePermissions(mContext, cfUser, fileIds.get(0), tobeShareFile);
						System.out.println("shares = "+share);
					}
					else
					{
						List<CFFileShare> shares = CFProApiCall.getInstance().shareMultipleFiles(mContext, cfUser, fileIds, tobeShareFile);
						System.out.println("shares = "+shares);
					}
					((NewFilesActivity)mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(isMultiShare)
								Toast.makeText(getContext(), R.string.files_shared_sucessfully, Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(getContext(), R.string.file_shared_sucessfully, Toast.LENGTH_SHORT).show();
							// The dialog closes after the toast whichever branch ran and whatever
							// the call returned.
							dismiss();
						}
					});
				}
			});
			thread.start();
		}
	}
	
	private CFFileShare buildToBeShareObject() {
		CFFileShare cfFileShare = new CFFileShare();
		// Every share is sent with this fixed view limit.
		cfFileShare.setMaxViewCount(10000L);
		cfFileShare.setShareDays(shareExpiryDays);
		cfFileShare.setSharePassword(sharePassword);
		// Whether or not a new CFFileShare starts with these lists, each one ends up present and
		// empty before the adapter's emails are copied in.
		if(cfFileShare.getReadEmails() == null) {
			cfFileShare.setReadEmails(new ArrayList<String>());
		} else {
			cfFileShare.getReadEmails().clear();
		}
		
		if(cfFileShare.getEditEmails() == null) {
			cfFileShare.setEditEmails(new ArrayList<String>());
		} else {
			cfFileShare.getEditEmails().clear();
		}
		
		if(cfFileShare.getCoOwnerEmails() == null) {
			cfFileShare.setCoOwnerEmails(new ArrayList<String>());
		} else {
			cfFileShare.getCoOwnerEmails().clear();
		}
				
		// The adapter splits its entries by share type; each email goes into the list that matches
		// its type.
		for(String eachEmail : shareEmailListViewAdapter.readEmails()) {
			cfFileShare.getReadEmails().add(eachEmail);
		}
		for(String eachEmail : shareEmailListViewAdapter.editEmails()) {
			cfFileShare.getEditEmails().add(eachEmail);
		}
		for(String eachEmail : shareEmailListViewAdapter.coOwnerEmails()) {
			cfFileShare.getCoOwnerEmails().add(eachEmail);
		}
		
		return cfFileShare;
	}
	
	private void showSharePasswordDialog () {
		final Dialog dialog = new Dialog(mContext);
		dialog.setContentView(R.layout.dialog_newfolder_enter);
		dialog.setTitle("Set Password");
		dialog.findViewById(R.id.dialog_icon).setVisibility(View.GONE);
		final EditText passWordEditText = (EditText) dialog.findViewById(R.id.dialog_newFolderEditText);
		passWordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// A password set earlier is shown, masked, for editing; otherwise only a hint is shown.
		if(TextUtils.isEmpty(sharePassword))
			passWordEditText.setHint("Enter Password");
		else
			passWordEditText.setText(sharePassword);
		Button dialogCancel = (Button) dialog.findViewById(R.id.dialog_2button_cancel);
		Button dialogOk = (Button) dialog.findViewById(R.id.dialog_2button_ok);
		
		dialogCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialogOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sharePassword = passWordEditText.getText().toString();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private DatePickerDialog.OnDateSetListener datePickerListener 
		= new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			Calendar currentDate = Calendar.getInstance();					
			Calendar shareDate = Calendar.getInstance();					
			// The chosen date keeps the current hour, minute and second, so the difference is
			// close to whole days; picking the date five days ahead gives 5 * 86400000 /
			// MILLIS_FOR_DAY = 5, and a past date gives a negative count.
			shareDate.set(selectedYear, selectedMonth, selectedDay, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), currentDate.get(Calendar.SECOND));
			shareExpiryDays = (int) ((shareDate.getTimeInMillis()-currentDate.getTimeInMillis())/MILLIS_FOR_DAY);
		}
	};
	
	private void showExpiryDialog() {
		Calendar c = Calendar.getInstance(); 
		// The picker opens on the current expiry, for example today's day plus the default 30.
		DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, datePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) + shareExpiryDays);
		datePickerDialog.show();
	}
	
	private void addEmailToList() {
		// A blank field adds nothing; otherwise the email is lowercased and inserted at the top of
		// the list with "View" access.
		if(!TextUtils.isEmpty(shareEmailEnter.getText().toString())) {
			ShareEmailBean shareEmailBean = new ShareEmailBean();
			shareEmailBean.setCreationDate(System.currentTimeMillis());
			shareEmailBean.setEmailId(shareEmailEnter.getText().toString().toLowerCase());
			shareEmailBean.setShareType("View");
			shareEmailListViewAdapter.insert(shareEmailBean, 0);
			shareEmailEnter.setText("");
			isAddClicked = false;
		}
	}
	
	/**
	 * Returns false for null; otherwise the whole sequence must match Android's EMAIL_ADDRESS
	 * pattern.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null)
			return false;
		else
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
	
	private class MyShareFileClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shareEmailAdd:
				// The field must pass its own validation, and isAddClicked stays true until the
				// email has been added, which stops duplicate adds from repeated taps.
				if(shareEmailEnter.testValidity() && !isAddClicked) {
					isAddClicked = true;
					if(previousShareInfo == null)
					{
						addEmailToList();
					}
					else
					{
						// With an existing share the server is told first, on a worker thread, and
						// the local list is updated straight away without waiting for that call.
						addCollabartorToFile(shareEmailEnter.getText().toString().toLowerCase());
						addEmailToList();
					}
				}
				break;
				
			case R.id.shareExpiryButton:
				showExpiryDialog();
				break;
				
			case R.id.sharePasswordButton:
				showSharePasswordDialog();
				break;
				
			case R.id.shareCancel:
				dismiss();
				break;

			case R.id.shareDo:
				// With no emails in the list, the field must pass validation and its email is
				// added to the list before shareFiles runs.
				if(shareEmailListViewAdapter.isEmpty()) {
					if(shareEmailEnter.testValidity()) {
						addEmailToList();
						shareFiles();
					}
				} else {
					shareFiles();
				}
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * Only a single file has its previous share fetched; with several files the dialog always
	 * creates a new share.
	 */
	private void getPreviousShareInfo() {
		if(fileIds != null && fileIds.size() > 0) {
			if(fileIds.size() == 1) {
				Thread thread = new Thread (new Runnable() {
					@Override
					public void run() {
						// This field is written on the worker thread and then read only inside the
						// posted UI runnable.
						previousShareInfo = CFProApiCall.getInstance().getShareInfo(mContext, cfUser, fileIds.get(0));
						((NewFilesActivity)mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								buildShareEmailBeans();
								// The adapter is rebuilt on the UI thread right after
								// buildShareEmailBeans has filled shareEmails on the UI thread.
								// Emails added before this point are dropped, because the new
								// adapter is built from shareEmails and not from the old adapter's
								// data.
								shareEmailListViewAdapter = new ShareEmailListViewAdapter(
										mContext, R.layout.list_share_email_item, shareEmails, fileIds, cfUser);
								shareEmailListView.setAdapter(shareEmailListViewAdapter);
								// A null result leaves the checkbox and the "Share" label as they
								// were, so shareFiles will create a new share.
								if(previousShareInfo != null) {
									if(!TextUtils.isEmpty(previousShareInfo.getStatus()) && previousShareInfo.getStatus().equalsIgnoreCase("PUBLIC")) {
										sharePublicCheckBox.setChecked(true);
									}
									shareDo.setText("Update");
								}
							}
						});
					}
				});
				thread.start();
			}
		}
	}
	
	/**
	 * Appends to shareEmails without clearing it, in the order View, Edit, then Co-Owner, and
	 * gives every entry the share's creation and modified dates.
	 */
	private void buildShareEmailBeans() {
		if(previousShareInfo != null) {
			long createdDate = previousShareInfo.getCreationDate();
			long modifiedDate = previousShareInfo.getModifiedDate();
			if(previousShareInfo.getReadEmails() != null && previousShareInfo.getReadEmails().size() > 0) {
				for(String emailId : previousShareInfo.getReadEmails()) {
					ShareEmailBean shareEmailBean = new ShareEmailBean();
					shareEmailBean.setCreationDate(createdDate);
					shareEmailBean.setModifiedDate(modifiedDate);
					shareEmailBean.setEmailId(emailId);
					shareEmailBean.setShareType("View");
					shareEmails.add(shareEmailBean);
				}
			}
			
			if(previousShareInfo.getEditEmails() != null && previousShareInfo.getEditEmails().size() > 0) {
				for(String emailId : previousShareInfo.getEditEmails()) {
					ShareEmailBean shareEmailBean = new ShareEmailBean();
					shareEmailBean.setCreationDate(createdDate);
					shareEmailBean.setModifiedDate(modifiedDate);
					shareEmailBean.setEmailId(emailId);
					shareEmailBean.setShareType("Edit");
					shareEmails.add(shareEmailBean);
				}
			}
			
			if(previousShareInfo.getCoOwnerEmails() != null && previousShareInfo.getCoOwnerEmails().size() > 0) {
				for(String emailId : previousShareInfo.getCoOwnerEmails()) {
					ShareEmailBean shareEmailBean = new ShareEmailBean();
					shareEmailBean.setCreationDate(createdDate);
					shareEmailBean.setModifiedDate(modifiedDate);
					shareEmailBean.setEmailId(emailId);
					shareEmailBean.setShareType("Co-Owner");
					shareEmails.add(shareEmailBean);
				}
			}
		}
	}
	
	
	/**
	 * Must run after setContentView; the email list gets no click listener here, and the public
	 * checkbox is only read when sharing.
	 */
	private void initUI() {
		shareEmailEnter = (FormEditText) findViewById(R.id.shareEmailEnter);
		shareEmailAdd = (ImageView) findViewById(R.id.shareEmailAdd);
		shareEmailAdd.setOnClickListener(myShareFileClickListener);
		shareEmailListView = (ListView) findViewById(R.id.shareEmailListView);
		sharePublicCheckBox = (CheckBox) findViewById(R.id.sharePublicCheckBox);
		shareExpiryButton = (Button) findViewById(R.id.shareExpiryButton);
		shareExpiryButton.setOnClickListener(myShareFileClickListener);
		sharePasswordButton = (Button) findViewById(R.id.sharePasswordButton);
		sharePasswordButton.setOnClickListener(myShareFileClickListener);
		shareCancel = (Button) findViewById(R.id.shareCancel);
		shareCancel.setOnClickListener(myShareFileClickListener);
		shareDo = (Button) findViewById(R.id.shareDo);
		shareDo.setOnClickListener(myShareFileClickListener);
	}
	
}
