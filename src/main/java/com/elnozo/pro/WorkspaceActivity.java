/*
 * Hosts the workspace screen. onCreate puts a new WorkspaceFragment into the content frame with a
 * fade animation, and onPostCreate attaches the menu swipe gesture to that same frame. Every touch
 * goes through normal dispatch first and then to the gesture detector. Analytics tracking starts
 * and stops with the activity. The Back key acts on whichever fragment fills the frame: the root
 * workspace fragment leaves for NewFilesActivity, while the create, single-workspace and
 * collaborators fragments first close an open drawer side and otherwise pop the back stack.
 */
package com.elnozo.pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.actionbarsherlock.view.Menu;
import com.elnozo.main.R;
import com.elnozo.pro.fragment.CollaboratorsWorksapceFragment;
import com.elnozo.pro.fragment.SingleWorkspaceFragment;
import com.elnozo.pro.fragment.WSCreateFragment;
import com.elnozo.pro.fragment.WorkspaceFragment;
import com.elnozo.pro.model.CFCategory;
import com.elnozo.pro.view.SimpleSideDrawer;
import com.google.analytics.tracking.android.EasyTracker;

public class WorkspaceActivity extends NewBaseActivity {
    private WorkspaceFragment workspaceFragment = null;

    public WorkspaceFragment getFragment() {
        return workspaceFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workspaceFragment = new WorkspaceFragment();
        setContentView(R.layout.content_frame);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).replace(R.id.content_frame, workspaceFragment).commit();
        setTitle("Workspace");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        addMenuSwipeGesture(findViewById(R.id.content_frame));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        // The superclass result is dropped. Children still receive the event, but the handled flag
        // reported upward is the gesture detector's.
        return getGestureDetector().onTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Which side is open is not checked, so both sides are closed whenever the drawer is not
        // fully closed.
        if (!getSideDrawer().isClosed()) {
            getSideDrawer().closeLeftSide();
            getSideDrawer().closeRightSide();
        }
    }

    public SimpleSideDrawer getSlideDrawer() {
        return getSideDrawer();
    }

    public void gotoCategoryFiles(CFCategory cfCategory) {
        Intent i = new Intent(this, NewFilesActivity.class);
        // The category is keyed by its class name, so the files screen must read it with the same
        // key. putExtra only compiles here because CFCategory is Parcelable or Serializable.
        i.putExtra(CFCategory.class.getName(), cfCategory);
        startActivity(i);
        // Finishing removes this activity from the task, so Back on the files screen does not
        // return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // At the root fragment, Back opens the files screen limited to recent files instead of
        // walking the back stack.
        if (fragment instanceof WorkspaceFragment) {
            Intent i = new Intent(this, NewFilesActivity.class);
            i.putExtra("isRecentOnly", true);
            startActivity(i);
            finish();
        } else if (fragment instanceof WSCreateFragment || fragment instanceof SingleWorkspaceFragment || fragment instanceof CollaboratorsWorksapceFragment) {
            // An open drawer side is closed first, so one Back press never both closes a drawer
            // and leaves the fragment. Any fragment type not listed leaves Back with no effect.
            if (getSideDrawer().isLeftSideOpened()) {
                getSideDrawer().toggleLeftDrawer();
            } else if (getSideDrawer().isRightSideOpened()) {
                getSideDrawer().toggleRightDrawer();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }
}
