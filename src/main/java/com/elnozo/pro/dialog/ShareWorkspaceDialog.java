/*
 * Shows the email addresses a workspace is shared with, each with a share type, and lets the user
 * add addresses and then submit the resulting permission lists. onCreate builds one ShareEmailBean
 * per address from the workspace's read, edit and co-owner lists and hands them to
 * WorkspaceShareEmailListViewAdapter, which holds the working list from then on. Each address the
 * user adds is sent to the server at once on its own thread and inserted at the top of the list as
 * "View". The submit button rewrites the workspace's three email lists from the adapter and sends
 * the whole workspace in one call. Server results come back through runOnUiThread on the context
 * cast to WorkspaceActivity, so the dialog must be opened from that activity.
 */
package com.elnozo.pro.dialog;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.WorkspaceActivity;
import com.elnozo.pro.adapter.WorkspaceShareEmailListViewAdapter;
import com.elnozo.pro.bean.ShareEmailBean;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.validation.NotSameTextValidation;
import com.elnozo.pro.validation.SameValueInListValidator;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

import java.util.ArrayList;
import java.util.List;

public class ShareWorkspaceDialog extends Dialog {

    public Context mContext;
    private LayoutInflater inflater;
    private ImageView shareEmailAdd;
    private FormEditText shareEmailEnter;
    private ListView shareEmailListView;
    private Button shareCancel, shareDo;
    private CFUser cfUser = null;
    private ListView lv = null;
    /**
     * Starts as the beans built in onCreate; shareFiles later reassigns it to the adapter's
     * current data.
     */
    private List<ShareEmailBean> shareEmails = new ArrayList<ShareEmailBean>();
    private CFWorkspace cfWorkspace = null;
    MyShareFileClickListener myShareFileClickListener = new MyShareFileClickListener();
    WorkspaceShareEmailListViewAdapter shareEmailListViewAdapter = null;
    /**
     * Replaced in resetValidators, so the duplicate check covers addresses added after the dialog
     * opened.
     */
    private SameValueInListValidator sameValueInListValidator;
    /**
     * Blocks a second add while one is being processed; set by the click listener just before
     * addEmailToList, which clears it on every path out.
     */
    private boolean isAddClicked = false;

    /**
     * Sets only the context and inflater; cfWorkspace and cfUser stay null.
     */
    public ShareWorkspaceDialog(Context context, LayoutInflater inflater) {
        super(context);
        this.mContext = context;
        this.inflater = inflater;
    }

    /**
     * Both the workspace and the user are read throughout the dialog, including inside onCreate.
     */
    public ShareWorkspaceDialog(Context context, CFWorkspace cfWorkspace, CFUser cfUser) {
        super(context);
        this.mContext = context;
        this.cfWorkspace = cfWorkspace;
        this.cfUser = cfUser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cf_workspace_share_dialog);
        // initUI looks views up in the inflated layout, so it has to follow setContentView.
        initUI();
        ((InputMethodManager)
                getContext().
                        getSystemService(Service.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // Beans are built before the adapter exists, so the adapter starts with the current
        // shares.
        buildShareEmailBeans();
        shareEmailListViewAdapter = new WorkspaceShareEmailListViewAdapter(mContext, R.layout.list_share_email_item, shareEmails, cfWorkspace, cfUser);
        shareEmailListView.setAdapter(shareEmailListViewAdapter);

        // The first validator rejects an address already in the list; the second rejects the
        // user's own primary email.
        sameValueInListValidator = new SameValueInListValidator(getEmailIds(shareEmails), mContext.getString(R.string.email_already_added));
        shareEmailEnter.addValidator(sameValueInListValidator);
        shareEmailEnter.addValidator(new NotSameTextValidation(mContext.getString(R.string.already_ur_owner), cfUser.getPrimaryEmail()));
    }

    /**
     * Returns a new list of each bean's email id in list order; an empty input gives an empty
     * list.
     */
    private List<String> getEmailIds(List<ShareEmailBean> shareEmailBeans) {
        List<String> emailIds = new ArrayList<String>();
        for (ShareEmailBean shareEmailBean : shareEmailBeans)
            emailIds.add(shareEmailBean.getEmailId());
        return emailIds;
    }

    /**
     * Adds one collaborator on the server straight away, independently of the submit button. The
     * returned workspace is only printed, and the toast is shown whatever the call returned.
     */
    private void addCollabartorToFile(final String shareUserEmail) {
        Thread asyncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                CFWorkspace cfWS = CFProApiCall.getInstance().manageCollbaratorForWorkspaceShare(
                        mContext, cfUser, cfWorkspace.getId(), shareUserEmail, null, true);
                System.out.println("cfWS = " + cfWS);
                ((WorkspaceActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShareWorkspaceDialog.this.getContext(), R.string.collaborator_added, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        asyncThread.start();
    }

    /**
     * Nothing happens when the adapter's data is null or empty, so the dialog stays open in that
     * case.
     */
    private void shareFiles() {
        shareEmails = shareEmailListViewAdapter.getData();

        if (shareEmails != null && shareEmails.size() > 0) {

            // Built on the UI thread before the worker starts, so the adapter is read only here
            // and not from the background thread.
            final CFWorkspace tempWorkspace = buildToBeShareObject();

            Thread asyncThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A null result is treated as a failed update, and the dialog then stays open.
                    final CFWorkspace tempWorkspaceEdited = CFProApiCall.getInstance().modifySharedUsersforWorkspace(mContext, cfUser, tempWorkspace);
                    System.out.println("tempWorkspaceEdited = " + tempWorkspaceEdited);
                    ((WorkspaceActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tempWorkspaceEdited == null) {
                                Toast.makeText(ShareWorkspaceDialog.this.getContext(), "Workspace could not be updated", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(ShareWorkspaceDialog.this.getContext(), "Workspace has been successfully updated", Toast.LENGTH_SHORT).show();
                            // Dismissed only after the server call returns a saved workspace.
                            dismiss();
                        }
                    });

                }
            });
            asyncThread.start();

        }
    }

    /**
     * Returns the dialog's own cfWorkspace object, changed in place. Each permission list is
     * created if null or emptied otherwise, then refilled from the adapter's readEmails,
     * editEmails and coOwnerEmails.
     */
    private CFWorkspace buildToBeShareObject() {
        CFWorkspace tempCFWorkspace = this.cfWorkspace;

        if (tempCFWorkspace.getReadEmails() == null) {
            tempCFWorkspace.setReadEmails(new ArrayList<String>());
        } else
            tempCFWorkspace.getReadEmails().clear();

        if (tempCFWorkspace.getEditEmails() == null) {
            tempCFWorkspace.setEditEmails(new ArrayList<String>());
        } else
            tempCFWorkspace.getEditEmails().clear();

        if (tempCFWorkspace.getCoOwnerEmails() == null) {
            tempCFWorkspace.setCoOwnerEmails(new ArrayList<String>());
        } else
            tempCFWorkspace.getCoOwnerEmails().clear();

        // Because the lists were emptied first, addresses removed from the adapter are dropped
        // instead of being kept beside the new ones.
        List<String> tempEmailPermissionList = shareEmailListViewAdapter.readEmails();
        for (String eachEmail : tempEmailPermissionList) {
            tempCFWorkspace.getReadEmails().add(eachEmail);
        }
        tempEmailPermissionList = shareEmailListViewAdapter.editEmails();
        for (String eachEmail : tempEmailPermissionList) {
            tempCFWorkspace.getEditEmails().add(eachEmail);
        }
        tempEmailPermissionList = shareEmailListViewAdapter.coOwnerEmails();
        for (String eachEmail : tempEmailPermissionList) {
            tempCFWorkspace.getCoOwnerEmails().add(eachEmail);
        }

        return tempCFWorkspace;
    }

    private void addEmailToList() {
        if (!TextUtils.isEmpty(shareEmailEnter.getText().toString()) && shareEmailEnter.getText().toString().indexOf(',') == -1) {
            ShareEmailBean shareEmailBean = new ShareEmailBean();
            shareEmailBean.setCreationDate(System.currentTimeMillis());
            // The server call starts before the bean is inserted into the list.
            addCollabartorToFile(shareEmailEnter.getText().toString().toLowerCase());
            shareEmailBean.setEmailId(shareEmailEnter.getText().toString().toLowerCase());
            shareEmailBean.setShareType("View");
            shareEmailListViewAdapter.insert(shareEmailBean, 0);
            shareEmailEnter.setText("");
            isAddClicked = false;
            // Rebuilds the duplicate check so it now includes the address just added.
            resetValidators();
        } else if (!TextUtils.isEmpty(shareEmailEnter.getText().toString())) {
            String[] shareEmailArray = shareEmailEnter.getText().toString().split(",");
            if (shareEmailArray != null && shareEmailArray.length > 0) {
                // The field is cleared before the loop. If every part is skipped, resetValidators
                // never runs.
                shareEmailEnter.setText("");
                for (String eachEmail : shareEmailArray) {
                    eachEmail = eachEmail.trim();
                    if (!eachEmail.equalsIgnoreCase(cfUser.getPrimaryEmail())) {
                        // The list's addresses are read again for each part, after earlier parts
                        // have already been inserted.
                        if (!getEmailIds(shareEmailListViewAdapter.getData()).contains(eachEmail.toLowerCase())) {
                            ShareEmailBean shareEmailBean = new ShareEmailBean();
                            shareEmailBean.setCreationDate(System.currentTimeMillis());
                            addCollabartorToFile(eachEmail.toLowerCase());
                            shareEmailBean.setEmailId(eachEmail.toLowerCase());
                            shareEmailBean.setShareType("View");
                            shareEmailListViewAdapter.insert(shareEmailBean, 0);
                            shareEmailEnter.setText("");
                            isAddClicked = false;
                            resetValidators();
                        }
                    }
                }
            }
        }
        // Cleared even when no part was added, so the add button works again.
        isAddClicked = false;
    }

    /**
     * Rebuilds both validators. The duplicate check gets a fresh list of the adapter's addresses,
     * because the one built in onCreate is a separate list that holds only the addresses present
     * at that time.
     */
    public void resetValidators() {
        shareEmailEnter.getEditTextValidator().resetValidators(mContext);
        sameValueInListValidator = new SameValueInListValidator(getEmailIds(shareEmailListViewAdapter.getData()), mContext.getString(R.string.email_already_added));
        shareEmailEnter.addValidator(sameValueInListValidator);
        shareEmailEnter.addValidator(new NotSameTextValidation(mContext.getString(R.string.already_ur_owner), cfUser.getPrimaryEmail()));
    }

    /**
     * Null gives false; otherwise the whole sequence must match Android's email pattern, since
     * matches() rejects partial matches.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Adds one bean per address, taking the read list first, then the edit list, then the co-owner
     * list, with share types "View", "Edit" and "Co-Owner". Each bean takes the workspace's
     * creation and modification dates. A null workspace or a null list adds nothing, and a second
     * call would append duplicates to shareEmails.
     */
    private void buildShareEmailBeans() {
        if (cfWorkspace != null) {
            long createdDate = cfWorkspace.getCreationDate();
            long modifiedDate = cfWorkspace.getModifiedDate();
            if (cfWorkspace.getReadEmails() != null && cfWorkspace.getReadEmails().size() > 0) {
                for (String emailId : cfWorkspace.getReadEmails()) {
                    ShareEmailBean shareEmailBean = new ShareEmailBean();
                    shareEmailBean.setCreationDate(createdDate);
                    shareEmailBean.setModifiedDate(modifiedDate);
                    shareEmailBean.setEmailId(emailId);
                    shareEmailBean.setShareType("View");
                    shareEmails.add(shareEmailBean);
                }
            }
            if (cfWorkspace.getEditEmails() != null && cfWorkspace.getEditEmails().size() > 0) {
                for (String emailId : cfWorkspace.getEditEmails()) {
                    ShareEmailBean shareEmailBean = new ShareEmailBean();
                    shareEmailBean.setCreationDate(createdDate);
                    shareEmailBean.setModifiedDate(modifiedDate);
                    shareEmailBean.setEmailId(emailId);
                    shareEmailBean.setShareType("Edit");
                    shareEmails.add(shareEmailBean);
                }
            }
            if (cfWorkspace.getCoOwnerEmails() != null && cfWorkspace.getCoOwnerEmails().size() > 0) {
                for (String emailId : cfWorkspace.getCoOwnerEmails()) {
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
     * The add icon and both buttons share one listener, which branches on the view id.
     */
    private void initUI() {
        shareEmailEnter = (FormEditText) findViewById(R.id.shareEmailEnter);
        shareEmailAdd = (ImageView) findViewById(R.id.shareEmailAdd);
        shareEmailAdd.setOnClickListener(myShareFileClickListener);
        shareEmailListView = (ListView) findViewById(R.id.shareEmailListView);
        shareCancel = (Button) findViewById(R.id.shareCancel);
        shareCancel.setOnClickListener(myShareFileClickListener);
        shareDo = (Button) findViewById(R.id.shareDo);
        shareDo.setOnClickListener(myShareFileClickListener);
    }

    private class MyShareFileClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shareEmailAdd:
                    // Adds only when the field passes both validators and no add is already
                    // running.
                    if (shareEmailEnter.testValidity()) {
                        if (!isAddClicked) {
                            isAddClicked = true;
                            addEmailToList();
                        }
                    }
                    break;
                case R.id.shareCancel:
                    dismiss();
                    break;
                case R.id.shareDo:
                    // With entries already in the list, submit skips field validation. With an
                    // empty list the field is validated, but shareFiles still does nothing unless
                    // the adapter has data.
                    if (shareEmailListViewAdapter.isEmpty()) {
                        if (shareEmailEnter.testValidity())
                            shareFiles();
                    } else
                        shareFiles();
                default:
                    break;
            }
        }
    }


}
