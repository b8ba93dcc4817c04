/*
 * Shows a dialog that moves a list of files into a destination folder and displays the status of
 * each move while the work runs. onCreate starts an AsyncTask. Its background step sends one move
 * request per file, collects the returned ids into the dialog's moveIds, then polls the move
 * statuses for those ids once per second. Each polling round rebuilds a shared status list and
 * hands it to the list adapter on the UI thread. When polling finds nothing left to wait for, the
 * task dismisses the dialog. Cancel only hides it, so the task keeps going.
 */
package com.elnozo.pro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnozo.main.R;
import com.elnozo.pro.NewBaseActivity;
import com.elnozo.pro.adapter.MoveStatusListViewAdapter;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFMove;
import com.elnozo.pro.model.CFMoveStatus;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MoveStatusDialog extends Dialog implements
		android.view.View.OnClickListener {

	public Context mContext;
	private TextView textView;
	private String message;
	private ListView listView;
	private CFUser cfUser;
	/**
	 * Filled by the background task and passed to every status poll, so all moves started by this
	 * dialog are tracked together.
	 */
	private List<String> moveIds = new ArrayList<String>();
	private List<CFFile> movableFiles = null;
	private CFFile destFolder = null;
	public Button cancelButton;
	/**
	 * Created lazily on the first polling round and refreshed on each later round.
	 */
	MoveStatusListViewAdapter moveAdapter;

	public MoveStatusDialog(Context mContext, CFUser cfUser, String message,
			List<CFFile> movableFiles, CFFile destFolder) {
		super(mContext);
		this.message = message;
		this.mContext = mContext;
		this.movableFiles = movableFiles;
		this.cfUser = cfUser;
		this.destFolder = destFolder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_move_status);

		textView = (TextView) findViewById(R.id.fortwobuttontextview);
		textView.setText(message);
		listView = (ListView) findViewById(R.id.listView);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);

		// doInBackground ignores its argument, so the empty string only satisfies the varargs
		// call.
		MusicTask task = new MusicTask();
		task.execute("");
	}

	private List<CFMoveStatus> loadStatuses() {
		List<CFMoveStatus> statuses = new ArrayList<CFMoveStatus>();
		for (int i = 0; i < 10; i++) {
			statuses.add(new CFMoveStatus(i + ".jpg", "NOT_PROCESSED"));
		}
		return statuses;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resendbutton:
			dismiss();
			break;

		case R.id.cancelButton:
			// hide leaves the task running, and onPostExecute later dismisses the dialog.
			hide();
			break;

		default:
			break;
		}
	}

	class MusicTask extends AsyncTask<String, Boolean, String> {

		String displayText = "Moving .......";
		boolean progressBool = true;
		List<CFMove> cfMoves = new ArrayList<CFMove>();
		/**
		 * Reused across rounds: it is cleared and refilled on the worker thread, then handed to
		 * the adapter on the UI thread.
		 */
		List<CFMoveStatus> data = new ArrayList<CFMoveStatus>();

		@Override
		protected void onPreExecute() {
			textView.setText(displayText);
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The moves are requested one after another, each call blocking until it returns,
			// before any polling starts.
			for (CFFile cfFile : movableFiles) {
				CFMove cfMove = CFProApiCall.getInstance().moveFileFolder(
						mContext, cfUser, cfFile, destFolder, false);
				cfMoves.add(cfMove);
			}
			for (CFMove cfMove : cfMoves) {
				moveIds.add(cfMove.getId());
			}

			return checkMove();

		}

		// After CFMove starts, make sure you update status until moving
		// is completed.
		private String checkMove() {
			// The only exit is the return below, so the task ends only once the statuses count as
			// finished.
			while (true) {
			Map<String, String> statuses = CFProApiCall.getInstance()
					.getMoveStatuses(mContext, cfUser, moveIds);
			// A null or empty result also ends polling, so a failed status fetch is reported to
			// the caller as "COMPLETED".
			if (statuses == null || statuses.size() <= 0
					|| isAllCompleted(statuses)) {
				return "COMPLETED";
			}
			try {
				// An interrupt is only logged and the loop carries on. The rows built below come
				// from the fetch made before this pause.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			data.clear();
			Set<Map.Entry<String, String>> set = statuses.entrySet();
			// Get an iterator
			Iterator<Map.Entry<String, String>> i = set.iterator();
			StringBuilder sb = new StringBuilder();

			while (i.hasNext()) {
				Map.Entry<String, String> pair = i
						.next();
				sb.append(pair.getKey() + " is " + pair.getValue());
				sb.append('\n');
				Log.d("@@@@@@@@@@@@@@@@@@@@@@", pair.getKey() + pair.getValue());
				// One row is added per id in the map, so the list mirrors the server's latest
				// answer rather than the original file list.
				data.add(new CFMoveStatus(pair.getKey(), pair.getValue()));
			}
			publishProgress1(sb.toString());
			// Polling repeats once per second in this loop on the worker thread.
			}
		}

		/**
		 * {DONE, IN_PROGRESS} is not all errors and contains IN_PROGRESS, so this returns false
		 * and polling continues.
		 */
		private boolean isAllCompleted(Map<String, String> statuses) {
			Collection<String> values = statuses.values();
			// Finished means either every status is ERROR, or none is NOT_PROCESSED or
			// IN_PROGRESS. For example, {ERROR, ERROR} and {ERROR, DONE} are both finished.
			return (checkIfAllErrors(values) && values.contains("ERROR"))
					|| (!values.contains("NOT_PROCESSED")
							&& !values.contains("IN_PROGRESS"));
		}

		/**
		 * Matches ignore case, and an empty collection returns true because 0 equals 0.
		 */
		private boolean checkIfAllErrors(Collection<String> values) {
			int errorCount = 0;
			for (String s : values) {
				if (s.equalsIgnoreCase("ERROR")) {
					errorCount++;
				}
			}
			return (values.size() == errorCount);
		}

		/**
		 * Casts mContext to NewBaseActivity to reach runOnUiThread, so the dialog must be built
		 * with that activity as its context.
		 */
		protected void publishProgress1(final String message) {
			((NewBaseActivity) (mContext)).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (moveAdapter == null) {
						moveAdapter = new MoveStatusListViewAdapter(mContext,
								R.layout.move_listitem, data);
						listView.setAdapter(moveAdapter);
					} else {
						moveAdapter.refreshAdapter(data);
					}
				}
			});

		}

		@Override
		protected void onPostExecute(String result) {
			// The result string is not examined: every finish, including a null status map, closes
			// the dialog.
			dismiss();
		}
	}

}
