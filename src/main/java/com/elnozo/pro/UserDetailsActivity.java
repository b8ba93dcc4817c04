/*
 * Hosts the user details screen inside the base activity's side-drawer layout. onCreate takes the
 * current user from the application object, sets a single content frame and places a
 * UserDetailsFragment in it, and onPostCreate then attaches the base class's swipe gesture to that
 * frame. Touch events go both to the normal view hierarchy and to the gesture detector, and the
 * back key closes an open drawer side before leaving for the files screen.
 */
package com.elnozo.pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.actionbarsherlock.view.Menu;
import com.elnozo.main.R;
import com.elnozo.pro.fragment.UserDetailsFragment;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.view.SimpleSideDrawer;
import com.google.analytics.tracking.android.EasyTracker;

public class UserDetailsActivity extends NewBaseActivity {
    
    private String newFolderName = null;

    private CFUser cfUser = null;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The user comes from the application object; getCFUser hands this same value to callers.
        if(cfUser == null) {
            cfUser = ((ElnoZoProApp)getApplication()).getCfUser();
        }
        
        UserDetailsFragment userFragment = new UserDetailsFragment();
        
        setContentView(R.layout.content_frame);
        
        // The fragment fades in and is added to the back stack under the name "allfilesfragment".
        getSupportFragmentManager()
        .beginTransaction()
        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        .replace(R.id.content_frame, userFragment)
        .addToBackStack("allfilesfragment")
        .commit();
        
        setTitle("User");
    }
    
    public CFUser getCFUser() {
        return cfUser;
    }
    
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has set the layout, so the content frame exists when the swipe
        // gesture is attached.
        addMenuSwipeGesture(findViewById(R.id.content_frame));
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The result from the view hierarchy is discarded; the gesture detector's answer is what
        // gets returned.
        super.dispatchTouchEvent(ev);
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
    
    public SimpleSideDrawer getSlideDrawer() {
        return getSideDrawer();
    }
    
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // A drawer left open when the activity resumes has both of its sides closed.
        if(getSideDrawer().isClosed() == false) {
            getSideDrawer().closeLeftSide();
            getSideDrawer().closeRightSide();
        }
    }

    @Override
    public void onBackPressed() {
        // Each press closes at most one open side; only with both sides closed does back leave the
        // screen.
        if(getSideDrawer().isLeftSideOpened()) {
            getSideDrawer().toggleLeftDrawer();
        }
        else if(getSideDrawer().isRightSideOpened()) {
            getSideDrawer().toggleRightDrawer();
        }
        else {
            // move to home page on the back key press
            Intent i = new Intent(UserDetailsActivity.this, NewFilesActivity.class);
            i.putExtra("isRecentOnly", true);
            startActivity(i);
            // Finishing removes this activity, so going back from the files screen does not return
            // here.
            finish();
        }
    }

}
