/*
 * Shows the activity list of one workspace in a dialog with no title. onCreate inflates the layout
 * and wires the list and buttons in initUI. It then fetches the activities for the workspace's id
 * on a new thread and hands the result back to the UI thread through the hosting
 * WorkspaceActivity, so the dialog must be created with that activity as its context. An empty
 * result shows a toast and leaves the list empty; otherwise the list gets an adapter over the
 * fetched items.
 */
package com.elnozo.pro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elnozo.main.R;
import com.elnozo.pro.WorkspaceActivity;
import com.elnozo.pro.adapter.WorkspaceActivitiesEmailListViewAdapter;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.model.CFWSActivity;
import com.elnozo.pro.model.CFWorkspace;
import com.elnozo.pro.webservice.CFProApiCall;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesWorkspaceDialog extends Dialog{

	private ListView activitiesListView;

	private Button shareCancel;
	private Button shareDo;

	private List<String> listData = new ArrayList<String>();
	private CFUser cfUser = null;
	private CFWorkspace cfWorkspace = null;
	
	CFWSActivity CFWSActivity = new CFWSActivity();
	private LayoutInflater inflater;
	public Context mContext;
	
	MyShareFileClickListener myShareFileClickListener = new MyShareFileClickListener();
	public ActivitiesWorkspaceDialog(Context context) {
		super(context);
		mContext = context;
	}

	public ActivitiesWorkspaceDialog(Context context, CFWorkspace cfWorkspace,
			CFUser cfUser) {
		super(context);
		mContext = context;
		this.cfWorkspace = cfWorkspace;
		this.cfUser = cfUser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cf_workspace_activities_dialog);
		
		initUI();

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread. cfWorkspace is dereferenced here, so the dialog needs
				// the constructor that sets it.
				final List<CFWSActivity> cfWS = CFProApiCall.getInstance().getWorkspaceActivities(mContext, cfUser,
						cfWorkspace.getId());
				System.out.println("cfWSActivites = " + cfWS);
				
				((WorkspaceActivity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Views may only be touched on the UI thread, which is why the result is
						// checked inside the runOnUiThread block.
						if (cfWS.isEmpty()){
							Toast.makeText(mContext, R.string.no_activities, Toast.LENGTH_SHORT).show();
						}
						else{
							WorkspaceActivitiesEmailListViewAdapter emailListAdapter = new WorkspaceActivitiesEmailListViewAdapter(mContext, R.layout.activities_list_item, cfWS);
							activitiesListView.setAdapter(emailListAdapter);
						}
					}
				});
			}
		}).start();
	}

	private void initUI() {
		activitiesListView = (ListView)findViewById(R.id.activitiesListView);
		// Keep the parent from intercepting touches while the list is being scrolled
		activitiesListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Every event on the list asks the parent to stop intercepting touches, and the up
				// event releases that request; masking with ACTION_MASK drops the pointer index so
				// that multi-touch actions still compare correctly. Returning false lets the list
				// handle the event itself.
				if(view.getId() ==R.id.activitiesListView){
					view.getParent().requestDisallowInterceptTouchEvent(true);
					switch (motionEvent.getAction()&MotionEvent.ACTION_MASK) {
			    	case MotionEvent.ACTION_UP:
			    		view.getParent().requestDisallowInterceptTouchEvent(false);
			    		break;
					}
				}
				return false;
			}
		});
		
		shareCancel = (Button)findViewById(R.id.shareCancel);
		shareCancel.setOnClickListener(myShareFileClickListener);
		shareDo = (Button)findViewById(R.id.shareDo);
		shareDo.setOnClickListener(myShareFileClickListener);
	}
	
	private class MyShareFileClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The cancel button dismisses the dialog; other ids fall through to default.
			switch (view.getId()) {
			case R.id.shareCancel:
				dismiss();
				break;
			default:
				break;
			}
		}
	}
}
