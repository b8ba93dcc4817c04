/*
 * Screen for choosing which email addresses a file, or several files, is shared with, and for
 * passing the result back through static fields before popping itself off the back stack.
 * onCreateView gathers the file ids and the signed-in user, and onActivityCreated wires the views,
 * a ShareListViewAdapter over the static shareEmailslist, and the input validators. Done turns the
 * typed text, one address or a comma-separated batch, into "View" entries in the adapter; when an
 * existing share is being edited it also records them in newCollabs. The static lists and
 * firstTimeNotes outlive each fragment instance, so whatever reads them depends on
 * backToShareMainPage having refilled them first.
 */
package com.elnozo.pro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.adapter.ShareListViewAdapter;
import com.elnozo.pro.bean.ShareEmailBean;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.FontUtil;
import com.elnozo.pro.validation.NotSameTextValidation;
import com.elnozo.pro.validation.SameValueInListValidator;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.FormEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CollaboratorsShareFragment extends BaseFragment {

    private FragmentActivity mActivity = null;
    /**
     * Share info passed in the arguments; non-null means an existing share is being edited, which
     * changes how Done and Cancel treat the notes.
     */
    private CFFileShare previousShareInfo = null;

    private Button cancelButton, doneButton;
    private ImageView shareEmailAdd;
    private LinearLayout notes_all_ll;
    private ListView shareEmailListView;

    private FormEditText shareEmailEnter;
    private EditText notesEditText;
    private List<ShareEmailBean> shareEmails = new ArrayList<ShareEmailBean>();
    public static CFFile selectedFile;
    private List<String> fileIds = new ArrayList<String>();
    /**
     * Static, so these lists stay reachable after this fragment is popped; backToShareMainPage and
     * breakupEmailShareBean fill them by share type.
     */
    public static List<String> readEmails = new ArrayList<String>();
    public static List<String> editEmails = new ArrayList<String>();
    public static List<String> coOwnerEmails = new ArrayList<String>();
    /**
     * Addresses entered while previousShareInfo is set, collected by addNewCollab; never cleared
     * in this class, so entries build up across visits.
     */
    public static List<ShareEmailBean> newCollabs = new ArrayList<ShareEmailBean>();
    /**
     * Notes typed on a first-time share, kept statically so initUI can put them back into the
     * notes field the next time the screen opens.
     */
    public static String firstTimeNotes = null;
    MyShareFileClickListener myShareFileClickListener = new MyShareFileClickListener();
    private ShareListViewAdapter shareEmailListViewAdapter = null;
    private LayoutInflater inflater;
    public Context mContext;
    private boolean isMultiShare = false;
    private SameValueInListValidator sameValueInListValidator = null;

    private static List<String> emailsIds = new ArrayList<String>();
    /**
     * Shared list handed to the adapter in onActivityCreated and read or replaced by the static
     * accessors below.
     */
    private static List<ShareEmailBean> shareEmailslist = new ArrayList<ShareEmailBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        setHasOptionsMenu(true);
        this.inflater = inflater;
        ((NewFilesActivity) mActivity).getSupportActionBar().setDisplayOptions(22);
        ((NewFilesActivity) mActivity).getSupportActionBar().setIcon(android.R.color.transparent);
        ((NewFilesActivity) mActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cfUser = ((ElnoZoProApp) mActivity.getApplication()).getCfUser();
        this.cfUser = cfUser;
        List<String> multiFileIds = new ArrayList<String>();

        if (getArguments() != null) {
            // The static selectedFile is overwritten on every creation, including with null when
            // the arguments lack it, which sends the flow to the multi-file branch.
            this.selectedFile = (CFFile) getArguments().getParcelable(CFFile.class.getName());
            this.previousShareInfo = (CFFileShare) getArguments().getParcelable(CFFileShare.class.getName());
            multiFileIds = getArguments().getStringArrayList("fileIds");
        }
        // A single file contributes its own id; otherwise fileIds takes every id from the
        // "fileIds" argument, so one screen can share several files at once.
        if (selectedFile != null) {
            fileIds.add(selectedFile.getCfFileId());
        } else {
            fileIds.addAll(multiFileIds);
        }
        return inflater.inflate(R.layout.cf_file_collaborator_add, null);
    }
    public CFUser getUser(){
        return cfUser;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up through mActivity.findViewById, which finds them only once the view
        // returned by onCreateView is attached to the activity, so initUI has to run here rather
        // than in onCreateView.
        super.onActivityCreated(savedInstanceState);
        initUI();
        shareEmailListViewAdapter = new ShareListViewAdapter(mActivity, R.layout.list_share_email_item, shareEmailslist, fileIds, cfUser, previousShareInfo);
        shareEmailListView.setAdapter(shareEmailListViewAdapter);

        // The duplicate validator gets a lowercased snapshot of the current addresses, not a live
        // view, so resetValidators rebuilds it whenever entries change.
        sameValueInListValidator = new SameValueInListValidator(getEmailIds(shareEmailslist), getString(R.string.email_already_added));
        shareEmailEnter.addValidator(sameValueInListValidator);

        shareEmailEnter.addValidator(new NotSameTextValidation(getString(R.string.already_ur_owner), cfUser.getPrimaryEmail()));
    }

    /**
     * Builds a new list of lowercased addresses in the default locale, for case-insensitive
     * duplicate checks; an empty input gives an empty list.
     */
    private List<String> getEmailIds(List<ShareEmailBean> shareEmailBeans) {
        List<String> emailIds = new ArrayList<String>();
        for (ShareEmailBean shareEmailBean : shareEmailBeans)
            emailIds.add(shareEmailBean.getEmailId().toLowerCase());
        return emailIds;
    }

    /**
     * Drops the remembered notes only when an existing share is being edited, the same rule that
     * Cancel applies.
     */
    private void clearAllCollabs() {
        if (previousShareInfo != null) {
            this.firstTimeNotes = null;
        }
    }

    /**
     * Clears the four static lists before refilling them from the adapter, so repeated visits do
     * not append duplicates, then pops the back stack to return to the previous screen.
     */
    private void backToShareMainPage() {
        getEmailIds().clear();
        readEmails.clear();
        editEmails.clear();
        coOwnerEmails.clear();
        getEmailIds().addAll(shareEmailListViewAdapter.getShareEmailBeans());
        readEmails.addAll(shareEmailListViewAdapter.readEmails());
        editEmails.addAll(shareEmailListViewAdapter.editEmails());
        coOwnerEmails.addAll(shareEmailListViewAdapter.coOwnerEmails());
        mActivity.getSupportFragmentManager().popBackStack();
    }

    /**
     * Sorts each bean in the shared list into readEmails, editEmails or coOwnerEmails by its share
     * type, ignoring case; other types are skipped. The lists are not cleared first, so a second
     * call appends the same addresses again.
     */
    public static void breakupEmailShareBean() {
        for (ShareEmailBean bean : getEmailIds()) {
            if (bean.getShareType().equalsIgnoreCase("View")) {
                readEmails.add(bean.getEmailId());
            } else if (bean.getShareType().equalsIgnoreCase("Edit")) {
                editEmails.add(bean.getEmailId());
            } else if (bean.getShareType().equalsIgnoreCase("Co-Owner")) {
                coOwnerEmails.add(bean.getEmailId());
            }
        }
    }

    private void initUI() {
        shareEmailEnter = (FormEditText) mActivity.findViewById(R.id.shareEmailEnter);
        notesEditText = (EditText) mActivity.findViewById(R.id.notesEditText);
        shareEmailAdd = (ImageView) mActivity.findViewById(R.id.shareEmailAdd);
        shareEmailAdd.setOnClickListener(myShareFileClickListener);
        shareEmailListView = (ListView) mActivity.findViewById(R.id.shareEmailListView);
        shareEmailEnter.setTypeface(FontUtil.getRobotoMedium(mActivity));
        shareEmailEnter.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        notesEditText.setTypeface(FontUtil.getRobotoMedium(mActivity));
        notesEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        cancelButton = (Button) mActivity.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(myShareFileClickListener);
        doneButton = (Button) mActivity.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(myShareFileClickListener);
        notes_all_ll = (LinearLayout) mActivity.findViewById(R.id.notes_all_ll);

        // Let the notes field scroll on its own while it is being touched
        notesEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (v.getId() == R.id.notesEditText) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        // Restores saved notes unless they are empty or equal, ignoring case, to "NOT_REQUIRED".
        if (!TextUtils.isEmpty(firstTimeNotes) && !firstTimeNotes.equalsIgnoreCase("NOT_REQUIRED")) {
            notesEditText.setText(firstTimeNotes);
        }

        // Same parent-interception hold for the list of addresses, from ACTION_DOWN to ACTION_UP;
        // the event is passed to the list's own onTouchEvent and consumed by returning true.
        shareEmailListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                v.onTouchEvent(event);
                return true;
            }
        });
    }

    public static List<String> getEmailId() {
        return emailsIds;
    }

    public static List<ShareEmailBean> getEmailIds() {
        return shareEmailslist;
    }

    /**
     * Replaces the shared list reference; an adapter created in a later onActivityCreated receives
     * whatever list is set here.
     */
    public static void setEmailIds(List<ShareEmailBean> list) {
        CollaboratorsShareFragment.shareEmailslist = list;
    }

    private void addEmailToList(String message) {
        if (!TextUtils.isEmpty(shareEmailEnter.getText().toString()) && shareEmailEnter.getText().toString().indexOf(',') == -1) {
            ShareEmailBean shareEmailBean = new ShareEmailBean();
            shareEmailBean.setCreationDate(System.currentTimeMillis());
            shareEmailBean.setEmailId(shareEmailEnter.getText().toString().toLowerCase(Locale.US));
            shareEmailBean.setShareType("View");
            shareEmailBean.setNotes(message);
            shareEmailListViewAdapter.insertSharedBean(shareEmailBean);
            shareEmailEnter.setText("");
            // The new address must now count as a duplicate, so the validators are rebuilt from
            // the adapter's updated data.
            resetValidators();
        } else if (!TextUtils.isEmpty(shareEmailEnter.getText().toString())) {
            String[] shareEmailArray = shareEmailEnter.getText().toString().split(",");
            if (shareEmailArray != null && shareEmailArray.length > 0) {
                shareEmailEnter.setText("");
                for (String eachEmail : shareEmailArray) {
                    eachEmail = eachEmail.trim();
                    if (!eachEmail.equalsIgnoreCase(cfUser.getPrimaryEmail()) && !getEmailIds(shareEmailListViewAdapter.getData()).contains(eachEmail.toLowerCase(Locale.US))) {
                        ShareEmailBean shareEmailBean = new ShareEmailBean();
                        shareEmailBean.setCreationDate(System.currentTimeMillis());
                        shareEmailBean.setEmailId(eachEmail.toLowerCase(Locale.US));
                        shareEmailBean.setShareType("View");
                        shareEmailBean.setNotes(message);
                        shareEmailListViewAdapter.insertSharedBean(shareEmailBean);
                        resetValidators();
                    }
                }
            }
        }
        notesEditText.setText("");
    }

    /**
     * Drops the existing validators and attaches fresh ones: a duplicate check over the adapter's
     * current addresses and the check against the user's own primary email.
     */
    public void resetValidators() {
        shareEmailEnter.getEditTextValidator().resetValidators(mActivity);
        sameValueInListValidator = new SameValueInListValidator(getEmailIds(shareEmailListViewAdapter.getData()), getString(R.string.email_already_added));
        shareEmailEnter.addValidator(sameValueInListValidator);
        shareEmailEnter.addValidator(new NotSameTextValidation(getString(R.string.already_ur_owner), cfUser.getPrimaryEmail()));
    }

    /**
     * Mirrors addEmailToList but stores the beans in newCollabs, sets no creation date, skips the
     * owner check and leaves the field text alone. It must run before addEmailToList, which clears
     * the field and inserts these addresses, after which the duplicate filter here would drop them
     * all.
     */
    private void addNewCollab(String message) {
        if (!TextUtils.isEmpty(shareEmailEnter.getText().toString()) && shareEmailEnter.getText().toString().indexOf(',') == -1) {
            ShareEmailBean shareEmailBean = new ShareEmailBean();
            shareEmailBean.setEmailId(shareEmailEnter.getText().toString().toLowerCase(Locale.US));
            shareEmailBean.setShareType("View");
            shareEmailBean.setNotes(message);
            newCollabs.add(shareEmailBean);
        } else if (!TextUtils.isEmpty(shareEmailEnter.getText().toString())) {
            String[] shareEmailArray = shareEmailEnter.getText().toString().split(",");
            if (shareEmailArray != null && shareEmailArray.length > 0) {
                for (String eachEmail : shareEmailArray) {
                    eachEmail = eachEmail.trim();
                    if (!getEmailIds(shareEmailListViewAdapter.getData()).contains(eachEmail.toLowerCase(Locale.US))) {
                        ShareEmailBean shareEmailBean = new ShareEmailBean();
                        shareEmailBean.setEmailId(eachEmail.toLowerCase(Locale.US));
                        shareEmailBean.setShareType("View");
                        shareEmailBean.setNotes(message);
                        newCollabs.add(shareEmailBean);
                    }
                }
            }
        }
    }


    /**
     * Calls the share API once per address, passing true where removeCollabaratorToFile passes
     * false. Each call runs on its own background thread, and the toast is posted back to the UI
     * thread. The single-address branch sends shareUserEmail rather than the field text.
     */
    private void  addCollabartorToFile(final String shareUserEmail, final String notes) {
        if (!TextUtils.isEmpty(shareEmailEnter.getText().toString()) && shareEmailEnter.getText().toString().indexOf(',') == -1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<CFFileShare> shares = CFProApiCall.getInstance().manageCollbaratorForShare(mActivity, cfUser, fileIds, shareUserEmail, null, notes, true);
                    System.out.println("shares = " + shares);
                    ((NewFilesActivity) mActivity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, R.string.collaborator_added, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).start();
        } else if (!TextUtils.isEmpty(shareEmailEnter.getText().toString())) {
            String[] shareEmailArray = shareEmailEnter.getText().toString().split(",");
            if (shareEmailArray != null && shareEmailArray.length > 0) {
                for (String eachEmailEntered : shareEmailArray) {
                    final String eachEmail = eachEmailEntered.trim();
                    // Comma-separated addresses already in the adapter are skipped, so only new
                    // ones trigger an API call.
                    if (!getEmailIds(shareEmailListViewAdapter.getData()).contains(eachEmail.toLowerCase())) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<CFFileShare> shares = CFProApiCall.getInstance().manageCollbaratorForShare(mActivity, cfUser, fileIds, eachEmail.toLowerCase(), null, notes, true);
                                System.out.println("shares = " + shares);
                                ((NewFilesActivity) mActivity).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mActivity, R.string.collaborator_added, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }).start();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard that the address field may have opened, using that field's
        // window token.
        InputMethodManager im = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(shareEmailEnter.getWindowToken(), 0);
    }

    private class MyShareFileClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.doneButton:
                    // && binds tighter than ||, so Done proceeds either when the list already has
                    // entries and the field is blank, or when the field passes its validators. A
                    // non-empty field therefore always has to pass testValidity().
                    if (!shareEmailListViewAdapter.isEmpty() && TextUtils.isEmpty(shareEmailEnter.getText()) || shareEmailEnter.testValidity()) {
                        // On a first-time share the raw notes are kept in firstTimeNotes. When
                        // editing, the notes are turned into HTML line breaks and the new
                        // addresses are also collected in newCollabs.
                        if (previousShareInfo == null) {
                            firstTimeNotes = notesEditText.getText().toString();
                            addEmailToList(firstTimeNotes);
                        } else {
                            // "Hi\nThanks" becomes "Hi<br />Thanks<br />"; every newline turns
                            // into a break, and one more break is always appended.
                            String msg = notesEditText.getText().toString().replaceAll("\\n", "<br />").concat("<br />");
                            addNewCollab(msg);
                            addEmailToList(msg);
                        }
                        backToShareMainPage();
                    }
                    break;
                // Cancel still runs backToShareMainPage, so entries already in the adapter are
                // copied into the static lists; only the typed text and, when editing, the saved
                // notes are dropped.
                case R.id.cancelButton:
                    shareEmailEnter.setText("");
                    if (previousShareInfo != null) {
                        firstTimeNotes = null;
                    }
                    backToShareMainPage();
                    break;
                case R.id.cancelNotesButton:
                    shareEmailEnter.setText("");
                    break;
            }
        }
    }

    /**
     * Sends the removal on a background thread, passing false and the bean's share type. Back on
     * the UI thread it shows the toast, removes the bean from the adapter and rebuilds the
     * validators, so the duplicate check is based on the adapter's remaining data. The removal and
     * toast follow whatever the API call returned.
     */
    public void removeCollabaratorToFile(final ShareEmailBean item) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<CFFileShare> shares = CFProApiCall.getInstance().manageCollbaratorForShare(mActivity, cfUser, fileIds, item.getEmailId(), item.getShareType(), false);
                System.out.println("shares = " + shares);
                ((NewFilesActivity) mActivity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, R.string.collaborator_removed, Toast.LENGTH_SHORT).show();
                        shareEmailListViewAdapter.removeSharedBean(item);
                        resetValidators();
                    }
                });
            }
        }).start();
    }

    /**
     * Linear search of the adapter's beans comparing addresses while ignoring case; returns the
     * first match, or null when none matches or the list is empty.
     */
    private ShareEmailBean getShareEmailBean(ShareEmailBean item) {
        List<ShareEmailBean> shareEmailBeans = shareEmailListViewAdapter.getShareEmailBeans();
        ShareEmailBean shareEmailBean = null;
        for (Iterator<ShareEmailBean> iterator = shareEmailBeans.iterator(); iterator.hasNext(); ) {
            shareEmailBean = iterator.next();
            if (item.getEmailId().equalsIgnoreCase(shareEmailBean.getEmailId())) {
                return shareEmailBean;
            }
        }
        return null;
    }
}
