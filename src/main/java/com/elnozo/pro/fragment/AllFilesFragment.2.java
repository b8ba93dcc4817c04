package com.elnozo.pro.fragment;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.elnozo.main.R;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.dialog.CustomDialogForNoClouds;
import com.elnozo.pro.dialog.NewFolderDialog;
import com.elnozo.pro.dialog.UploadFilePickerDialog;
import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.util.CFUtil;
import com.elnozo.pro.util.FontUtil;
import com.elnozo.pro.webservice.CFProApiCall;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class AllFilesFragment extends SherlockFragment {
    /**
     * This counter is static, so it is shared across all instances of the fragment. Refresh sets
     * it back to zero.
     */
    public static int myCounter = 0;
    String encodedstring;
    private FragmentActivity mActivity = null;
    private View actionIconView;
    private View createFolderView;
    private View uploadFile;
    private View notificationView;
    private View refresh;
    private RadioGroup mainRadioGroup;
    private AutoCompleteTextView search_input;
    TextView noticount;
    private List<CFCloud> cfClouds = new ArrayList<CFCloud>();
    private CFFile parentFile = null;
    private CFUser cfUser = null;
    public CFCloud selectedCloud = null;
    public CFWorkspace selectedWorkspace;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This assumes the host activity is a NewFilesActivity whose action bar has a custom view.
        // The views below are looked up in that custom view, and their click listeners are
        // replaced each time the menu is created.
        View actionBarCustomView = ((NewFilesActivity) mActivity).getSupportActionBar().getCustomView();

        actionIconView = actionBarCustomView.findViewById(R.id.actionIcon);
        actionIconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 // The sort options are hidden before the drawer toggles so that they do not stay
                 // open over it. The other action handlers do the same.
                 if (mainRadioGroup != null
                        && mainRadioGroup.getVisibility() == View.VISIBLE) {
                    mainRadioGroup.setVisibility(View.GONE);
                }
                ((NewFilesActivity) mActivity).getSlideDrawer().toggleLeftDrawer();
            }
        });
        createFolderView = actionBarCustomView.findViewById(R.id.createFolder);
        createFolderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cfClouds != null && cfClouds.size() > 0) {
                    // The parent folder is read at click time here, unlike the upload listener,
                    // which keeps the value from when it was created.
                    CFFile selectedfile = ((AllFilesFragment)AllFilesFragment.this).getParentFile();
                    if (mainRadioGroup != null
                            && mainRadioGroup.getVisibility() == View.VISIBLE) {
                        mainRadioGroup.setVisibility(View.GONE);
                    }
                    if (CFUtil.isInternetAvailable(mActivity)) {
                        // contains() is case-sensitive, so only cloud names that include "Orange"
                        // with this exact casing take the restricted path. Every other cloud, and
                        // a null selectedCloud, falls through to the general branch.
                        if ((selectedCloud != null) && (selectedCloud.getCloudName().contains("Orange"))) {
                            if (selectedfile != null) {
                                encodedstring = selectedfile.getCfFileId();
                                // The character class "[//]" matches one slash, so an id like
                                // "a/b/c" splits into ["a", "b", "c"], and "a//b" yields an empty
                                // middle entry. The first entry is taken as the cloud id, the
                                // second as the path, and the third is expected to hold Base64
                                // text.
                                String[] details = encodedstring.split("[//]");
                                String scloudId = details[0];
                                String sfilepath = details[1];
                                if (details.length > 1) {
                                    // Only the third slash-separated segment is Base64-decoded,
                                    // and the result is read as UTF-8 and split on slashes in the
                                    // same way.
                                    byte[] data = Base64.decode(details[2], Base64.DEFAULT);
                                    String decodedtext = null;
                                    try {
                                        decodedtext = new String(data, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    // The first decoded segment must match the partner folder
                                    // name, ignoring case, before folder creation is considered.
                                    // The second segment then decides whether it is allowed.
                                    String[] array = decodedtext.split("[//]");
                                    if (array[0].equalsIgnoreCase("mes dossiers partenaires")) {
                                        // The dev and non-dev builds check different location
                                        // names. The dev check ignores case, while the non-dev
                                        // check uses equals, so it is case-sensitive.
                                        if (CFProApiCall.isDev) {
                                            if ((array.length > 1)
                                                    && (array[1].equalsIgnoreCase("Elnozo Dev"))) {
                                                NewFolderDialog newFolderDialog = new NewFolderDialog(
                                                        mActivity, parentFile, cfUser, selectedCloud);
                                                newFolderDialog.show();
                                            } else {
                                                Toast.makeText(mActivity, R.string.cannot_folder_create_Orange, Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (!CFProApiCall.isDev) {
                                            if ((array.length > 1)
                                                    && (array[1].equals("ElnoZo"))) {
                                                NewFolderDialog newFolderDialog = new NewFolderDialog(
                                                        mActivity, parentFile, cfUser, selectedCloud);
                                                newFolderDialog.show();
                                            } else {
                                                Toast.makeText(mActivity,"Folder Creation is allowed only on ElnoZo location",Toast.LENGTH_SHORT).show();}
                                        } else {
                                            Toast.makeText(mActivity, R.string.cannot_folder_create_Orange, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (CFProApiCall.isDev) {
                                            Toast.makeText(mActivity, R.string.cannot_folder_create_Orange, Toast.LENGTH_SHORT).show();
                                        } else if (!CFProApiCall.isDev) {
                                            Toast.makeText(mActivity, "Folder Creation is allowed only on ElnoZo location", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(mActivity, R.string.cannot_foldercreate_Orange, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mActivity, R.string.cannot_foldercreate_Orange, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (selectedfile != null) {
                                // Site entries cannot hold new folders. Any other type, or no
                                // parent at all (the root), opens the new-folder dialog.
                                if (selectedfile.getType().equalsIgnoreCase("SITE")) {
                                    Toast.makeText(mActivity, "You cannot upload to sites", Toast.LENGTH_SHORT).show();
                                } else {
                                    NewFolderDialog newFolderDialog = new NewFolderDialog(mActivity, parentFile, cfUser, selectedCloud);
                                    newFolderDialog.show();
                                }
                            } else {
                                NewFolderDialog newFolderDialog = new NewFolderDialog(
                                        mActivity, parentFile, cfUser, selectedCloud);
                                newFolderDialog.show();
                            }

                        }
                    }
                    else {
                        // Click handlers already run on the UI thread, so runOnUiThread executes
                        // this toast immediately rather than queueing it.
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(mActivity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // With no clouds added, the user is sent to the add-accounts dialog instead of
                    // any folder action. The tag identifies this fragment to that dialog.
                    CustomDialogForNoClouds dialog = new CustomDialogForNoClouds(
                            mActivity, getString(R.string.alertaddaccounts), null, "allfilesfragment");
                    dialog.show();
                }
            }
        });
        noticount = (TextView) actionBarCustomView.findViewById(R.id.noticount);
        notificationView = actionBarCustomView.findViewById(R.id.action_notificatio);
        notificationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(CFUtil.isInternetAvailable(mActivity)) {
                FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                MyNotificationFragment1 myNotificationsFragment = new MyNotificationFragment1();

                // The four animations are enter, exit, pop-enter and pop-exit. The last two play
                // when the back stack entry added below is popped.
                transaction.setCustomAnimations(R.anim.slide_in_right,
                        R.anim.slide_out_left, R.anim.slide_in_left,
                        R.anim.slide_out_right);
                // replace() removes this fragment from content_frame. addToBackStack lets Back
                // bring it back.
                transaction.replace(R.id.content_frame,
                        myNotificationsFragment);
                transaction.addToBackStack("notificationfragment");
                transaction.commit();
                }
                else {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };
        });
        uploadFile = actionBarCustomView.findViewById(R.id.uploadFile);
        uploadFile.setOnClickListener(new View.OnClickListener() {

            private NotificationManager mNotificationManager;
            // Parent folder as it was when the listener was created
            CFFile selectedfile = AllFilesFragment.this.getParentFile();

            @Override
            public void onClick(View v) {
                if (cfClouds != null && cfClouds.size() > 0) {
                    if(CFUtil.isInternetAvailable(mActivity)) {
                        if (mainRadioGroup != null
                                && mainRadioGroup.getVisibility() == View.VISIBLE) {
                            mainRadioGroup.setVisibility(View.GONE);
                        }
                        // The site check runs before the Orange check, so a site parent is refused
                        // on every cloud, Orange included.
                        if (selectedfile != null && selectedfile.getType().equalsIgnoreCase("SITE")) {
                            Toast.makeText(mActivity,"You cannot upload to sites",Toast.LENGTH_SHORT).show();
                        } else if ((selectedCloud != null) && (selectedCloud.getCloudName().contains("Orange"))) {
                            if (selectedfile != null) {
                                encodedstring = selectedfile.getCfFileId();
                                // The id is parsed the same way as in the create-folder handler:
                                // split on single slashes, with the third segment Base64-decoded.
                                String[] details = encodedstring.split("[//]");
                                String scloudId = details[0];
                                String sfilepath = details[1];
                                if (details.length > 1) {
                                    byte[] data = Base64.decode(details[2], Base64.DEFAULT);
                                    String decodedtext = null;
                                    try {
                                        decodedtext = new String(data, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                    String[] array = decodedtext.split("[//]");
                                    if (array[0].equalsIgnoreCase("mes dossiers partenaires")) {
                                        if (CFProApiCall.isDev) {
                                            if ((array.length > 1) && (array[1].equalsIgnoreCase("Elnozo Dev"))) {
                                                UploadFilePickerDialog newFolderDialog = new UploadFilePickerDialog(mActivity, selectedCloud, parentFile, cfUser);
                                                newFolderDialog.show();
                                            } else {
                                                Toast.makeText(mActivity, R.string.cannot_upload_file_Orange, Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (!CFProApiCall.isDev) {
                                            if ((array.length > 1) && (array[1].equals("ElnoZo"))) {
                                                UploadFilePickerDialog newFolderDialog = new UploadFilePickerDialog(mActivity, selectedCloud, parentFile, cfUser);
                                                newFolderDialog.show();
                                            } else {
                                                Toast.makeText(mActivity,"File/Folder Upload  allowed only on ElnoZo location",Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(mActivity, R.string.cannot_upload_file_Orange, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (CFProApiCall.isDev) {
                                            Toast.makeText(mActivity, R.string.cannot_upload_file_Orange, Toast.LENGTH_SHORT).show();
                                        } else if (!CFProApiCall.isDev) {
                                            Toast.makeText(mActivity, "File/Folder Upload  allowed only on ElnoZo location", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(mActivity,R.string.cannot_uploadfile_Orange,Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mActivity,R.string.cannot_uploadfile_Orange,Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            UploadFilePickerDialog newFolderDialog = new UploadFilePickerDialog(
                                    mActivity, selectedCloud, parentFile, cfUser);
                            // The workspace id is passed only on the general upload path. The
                            // Orange path opens the picker without it.
                            if (selectedWorkspace != null) {
                                newFolderDialog.setWorkspaceId(selectedWorkspace.getId());
                            }
                            // The dismiss listener has an empty body, so closing the picker
                            // triggers no refresh.
                            newFolderDialog
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                        }
                                    });
                            newFolderDialog.show();
                        }
                    }
                    else {
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(mActivity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } else {
                    CustomDialogForNoClouds dialog = new CustomDialogForNoClouds(
                            mActivity, getString(R.string.alertaddaccountsforupload), null, "allfilesfragment");
                    dialog.show();
                }
            }
        });
        View sortimageView = actionBarCustomView.findViewById(R.id.sortimageView_ll);
        sortimageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(CFUtil.isInternetAvailable(mActivity)) {
                    // This toggles the sort options. Unlike the other handlers, it does not check
                    // mainRadioGroup for null.
                    if (mainRadioGroup.getVisibility() == View.GONE)
                        mainRadioGroup.setVisibility(View.VISIBLE);
                    else
                        mainRadioGroup.setVisibility(View.GONE);
                }
                else {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        refresh = actionBarCustomView.findViewById(R.id.refresh);

        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The static counter is reset on every tap, including when there is no connection.
                myCounter = 0;
                if (CFUtil.isInternetAvailable(mActivity)) {
                    if (mainRadioGroup != null
                            && mainRadioGroup.getVisibility() == View.VISIBLE) {
                        mainRadioGroup.setVisibility(View.GONE);
                    }
                    // The rotation runs from 360 to 0 degrees, which turns the icon
                    // counterclockwise about its own centre. Each turn takes 1500 ms and repeats
                    // until the animation is replaced.
                    RotateAnimation anim = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setDuration(1500);
                    refresh.startAnimation(anim);
                    // Syncing runs off the main thread so that the network calls do not block the
                    // UI. Views must still be touched only on the UI thread, which is why the
                    // animation is reset through runOnUiThread.
                    Thread thread = new Thread(new Runnable() {


                        @Override
                        public void run() {
                            if (selectedCloud != null) {
                                // For a single cloud, callStatus runs after syncCloudFiles
                                // returns, on this same background thread. Without a selected
                                // cloud, every file is synced and callStatus is skipped.
                                CFProApiCall.getInstance().syncCloudFiles(mActivity, cfUser, selectedCloud.getCfCloudId());
                                callStatus(selectedCloud.getCfCloudId());
                            } else {
                                CFProApiCall.getInstance().syncFiles(mActivity, cfUser);
                            }
                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // This runs only after the sync calls return, so the icon
                                    // keeps spinning for the whole sync.
                                    refresh.setAnimation(null);
                                }
                            });
                        }
                    });
                    thread.start();
                }
                else {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
        final ImageButton searchView = (ImageButton) actionBarCustomView.findViewById(R.id.action_search);
        search_input = (AutoCompleteTextView) actionBarCustomView.findViewById(R.id.search_input);
        final LinearLayout search_input_ll = (LinearLayout) actionBarCustomView.findViewById(R.id.search_input_ll);
        search_input.setTypeface(FontUtil.getRobotoRegular(mActivity));
        final LinearLayout refresh_ll = (LinearLayout) actionBarCustomView.findViewById(R.id.refresh_ll);
        final LinearLayout createFolder_ll = (LinearLayout) actionBarCustomView.findViewById(R.id.createFolder_ll);
        final LinearLayout uploadFile_ll = (LinearLayout) actionBarCustomView.findViewById(R.id.uploadFile_ll);
        searchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CFUtil.isInternetAvailable(mActivity)) {
                    if (mainRadioGroup != null
                            && mainRadioGroup.getVisibility() == View.VISIBLE) {
                        mainRadioGroup.setVisibility(View.GONE);
                    }

                    // The first tap shows the search box and hides the folder, upload and refresh
                    // buttons to make room. A second tap closes the box and restores them.
                    if (search_input.getVisibility() == View.GONE) {
                        createFolder_ll.setVisibility(View.GONE);
                        uploadFile_ll.setVisibility(View.GONE);
                        refresh_ll.setVisibility(View.GONE);
                        search_input.setVisibility(View.VISIBLE);
                        search_input_ll.setVisibility(View.VISIBLE);
                        search_input.requestFocus();
                    } else {
                        // A search is sent only when the box holds text. Either way, the box is
                        // cleared and hidden.
                        if (!TextUtils.isEmpty(search_input.getText().toString())) {
                            fetchSearchFileResults(search_input.getText().toString());
                            search_input_ll.setVisibility(View.GONE);
                            search_input.setVisibility(View.GONE);
                            // setText("") also fires afterTextChanged, so clearing the box
                            // triggers an autocomplete request with an empty string.
                            search_input.setText("");
                            createFolder_ll.setVisibility(View.VISIBLE);
                            uploadFile_ll.setVisibility(View.VISIBLE);
                            refresh_ll.setVisibility(View.VISIBLE);
                        } else {
                            search_input_ll.setVisibility(View.GONE);
                            search_input.setVisibility(View.GONE);
                            search_input.setText("");
                            createFolder_ll.setVisibility(View.VISIBLE);
                            uploadFile_ll.setVisibility(View.VISIBLE);
                            refresh_ll.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "Connection problem.Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        search_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("text changed = " + s.toString());
                // This runs on every edit, so each keystroke starts a new autocomplete request.
                fetchAutoCompleteSpotlightSearch(s.toString());
            }
        });
    }
}
