/*
 * Tags one or more files: the user types a tag name, which is created on the server for all file
 * ids, or, once a tag has been set for editing, renamed instead. onCreate wires an adapter over
 * tagList and starts a thread that loads the user's tag names as autocomplete suggestions. For a
 * single-file dialog (isMultiTag false) it also loads that file's existing tags. Each server call
 * runs on a new thread and posts its UI changes through runOnUiThread on the context cast to
 * NewFilesActivity, so that activity must host the dialog. isAddClicked blocks further adds until
 * the pending call's UI callback clears it.
 */
package com.elnozo.pro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.andreabaccega.formedittextvalidator.RegexpValidator;
import com.elnozo.main.R;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.adapter.TagDialogListViewAdapter;
import com.elnozo.pro.model.CFFileShare;
import com.elnozo.pro.model.CFTag;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.validation.FieldLengthValidator;
import com.elnozo.pro.webservice.CFProApiCall;
import com.elnozo.pro.widget.AutoCompleteFormEditText;

import java.util.ArrayList;
import java.util.List;

public class TagFileDialog extends Dialog {

    public Context mContext;
    private LayoutInflater inflater;
    private ImageView tagNameAdd;
    private AutoCompleteFormEditText tagNameEnter;
    private ListView tagListView;
    private Button tagOk;
    private String newNameForTag;
    /**
     * File ids the tag applies to; the single-id constructor wraps its id in a one-element list.
     */
    private List<String> fileIds = null;
    private CFUser cfUser = null;
    private CFFileShare previousShareInfo = null;
    /**
     * Shared with the adapter: getPreviousTagInfo appends to it on a worker thread, tagFile
     * inserts on the UI thread, and both hand it back through refreshAdapter.
     */
    private List<CFTag> tagList = new ArrayList<>();
    MyTagClickListener myTagClickListener = new MyTagClickListener();
    TagDialogListViewAdapter tagDialogListViewAdapter = null;
    private boolean isMultiTag = false;
    /**
     * Cleared only inside tagFile's UI-thread callbacks, so clicks are ignored until the server
     * call returns; if tagFile gets a null tag, nothing clears it.
     */
    private boolean isAddClicked = false;
    /**
     * When non-null, tagFile renames this tag instead of creating one; set by setTag and cleared
     * after a rename or by notifyDeletedTag.
     */
    private CFTag tobeEditTag = null;

    /**
     * Sets only the context and inflater; fileIds and cfUser stay null.
     */
    public TagFileDialog(Context context, LayoutInflater inflater) {
        super(context);
        this.mContext = context;
        this.inflater = inflater;
    }

    public TagFileDialog(Context context, String fileId, CFUser cfUser, boolean isMultiTag) {
        super(context);
        this.mContext = context;
        List<String> fileIds = new ArrayList<>();
        fileIds.add(fileId);
        this.fileIds = fileIds;
        this.cfUser = cfUser;
        this.isMultiTag = isMultiTag;
    }

    public TagFileDialog(Context context, List<String> fileIds, CFUser cfUser, boolean isMultiTag) {
        super(context);
        this.mContext = context;
        this.fileIds = fileIds;
        this.cfUser = cfUser;
        this.isMultiTag = isMultiTag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cf_file_tag_dialog);
        // Looks views up in the inflated layout, so it must follow setContentView.
        initUI();

        // The adapter exists before any fetch starts, so the background callbacks always have
        // something to refresh.
        tagDialogListViewAdapter = new TagDialogListViewAdapter(mContext, R.layout.list_tag_item1, tagList);
        tagDialogListViewAdapter.setCfUser(cfUser);
        tagListView.setAdapter(tagDialogListViewAdapter);

        fetchAutoCompleteTags();

        // A multi-tag dialog starts with an empty list and shows only tags created while it is
        // open.
        if (!isMultiTag) {
            getPreviousTagInfo();
        }
    }

    private void tagFile(final CFTag cfTag) {
        if (cfTag != null) {

            if (tobeEditTag == null) {
                Thread asyncThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A single createTag call covers every id in fileIds.
                        final CFTag createdTag = CFProApiCall.getInstance().createTag(mContext, cfTag.getTag(), fileIds, cfUser);
                        System.out.println("createdTag = " + createdTag);
                        ((NewFilesActivity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // createdTag may be null if the call fails, and then it is not
                                // inserted into the list.
                                if (createdTag != null)
                                    tagList.add(0, createdTag);
                                // Runs even when creation failed, so the adapter is refreshed with
                                // an unchanged list.
                                tagDialogListViewAdapter.setFileIds(fileIds);
                                tagDialogListViewAdapter.refreshAdapter(tagList);
                                tagNameEnter.setText("");
                                isAddClicked = false;
                            }
                        });
                    }
                });
                asyncThread.start();
            } else {
                Thread asyncThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The position is found on the worker thread before the update. The UI
                        // callback then renames that item in place, whether or not updateTag
                        // returned true.
                        final int pos = tagDialogListViewAdapter.getPosition(tobeEditTag);
                        boolean tagUpdated = CFProApiCall.getInstance().updateTag(mContext, tobeEditTag.getCfTagId(), cfTag.getTag(), cfUser);
                        System.out.println("tagUpdated = " + tagUpdated);
                        ((NewFilesActivity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tagDialogListViewAdapter.getItem(pos).setTag(cfTag.getTag());
                                tagDialogListViewAdapter.notifyDataSetChanged();
                                tagNameEnter.setText("");
                                tobeEditTag = null;
                                isAddClicked = false;
                            }
                        });
                    }
                });
                asyncThread.start();
            }
        }
    }

    /**
     * Validity means 1 to 256 characters drawn only from letters, digits, space, underscore, dot
     * and hyphen. Example: "Q3 report.v2" passes, while "a/b" fails on the slash.
     */
    private void addTagToList() {
        if (tagNameEnter.testValidity()) {
            if (!isAddClicked) {
                isAddClicked = true;
                CFTag tag = new CFTag();
                tag.setDate(System.currentTimeMillis());
                tag.setTag(tagNameEnter.getText().toString());
                tagFile(tag);
            }
        }
    }

    /**
     * Runs only for exactly one file id. A null result leaves the list and the adapter untouched.
     */
    private void getPreviousTagInfo() {
        if (fileIds != null && fileIds.size() > 0 && fileIds.size() == 1) {
            Thread asyncThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<CFTag> addedTagList = CFProApiCall.getInstance().getFileTags(mContext, cfUser, fileIds.get(0));
                    if (addedTagList != null) {
                        for (CFTag cfTag : addedTagList)
                            tagList.add(cfTag);
                        ((NewFilesActivity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tagDialogListViewAdapter.setFileIds(fileIds);
                                tagDialogListViewAdapter.refreshAdapter(tagList);
                            }
                        });
                    }
                }
            });
            asyncThread.start();
        }
    }

    private void initUI() {
        tagNameEnter = (AutoCompleteFormEditText) findViewById(R.id.tagNameEnter);
        // Both validators are checked by testValidity in addTagToList before any server call.
        tagNameEnter.addValidator(new FieldLengthValidator("Tag name", 1, 256));
        tagNameEnter.addValidator(new RegexpValidator("Please enter a valid tag name", "^[A-Za-z0-9 _.-]+$"));
        tagNameAdd = (ImageView) findViewById(R.id.tagNameAdd);
        tagNameAdd.setOnClickListener(myTagClickListener);
        tagListView = (ListView) findViewById(R.id.tagListView);
        tagOk = (Button) findViewById(R.id.tagOk);
        tagOk.setOnClickListener(myTagClickListener);
    }

    private class MyTagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tagNameAdd:
                    addTagToList();
                    break;
                case R.id.tagOk:
                    dismiss();
                default:
                    break;
            }
        }
    }

    /**
     * Suggestions keep the server's order; the adapter is built on the worker thread and only
     * attached on the UI thread.
     */
    private void fetchAutoCompleteTags() {
        Thread asyncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CFTag> userTags = CFProApiCall.getInstance().getAllUserTags(mContext, cfUser);
                List<String> userTagNameList = new ArrayList<>();
                // A null result from getAllUserTags leaves the suggestion list empty.
                if (userTags != null)
                    for (CFTag userTag : userTags)
                        userTagNameList.add(userTag.getTag());
                final ArrayAdapter<String> tagNameAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_dropdown_item_1line, userTagNameList);
                ((NewFilesActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tagNameEnter.setAdapter(tagNameAdapter);
                    }
                });
            }
        });
        asyncThread.start();
    }

    /**
     * tagNameEnter is assigned in initUI, so this must be called after onCreate. The next add then
     * renames cfTag instead of creating a new tag.
     */
    public void setTag(CFTag cfTag) {
        this.tobeEditTag = cfTag;
        this.tagNameEnter.setText(cfTag.getTag());
    }

    /**
     * Drops the pending edit when its id matches ignoring case, so the next add creates a tag
     * instead of renaming a deleted one.
     */
    public void notifyDeletedTag(String cfTagId) {
        if (tobeEditTag!=null && cfTagId.equalsIgnoreCase(tobeEditTag.getCfTagId()))
            tobeEditTag = null;
    }

}
