/*
 * Fills each row with one CFWSActivity: its description, the user's email and its time formatted
 * from milliseconds by DateUtil. Rows are recycled through a RecordHolder tag, and every bind also
 * sets the row's background, so the stripes stay right whatever row the list view hands back.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elnozo.main.R;
import com.elnozo.pro.model.CFWSActivity;
import com.elnozo.pro.util.DateUtil;
import com.elnozo.pro.view.RobotoItalicTextView;
import com.elnozo.pro.view.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a workspace's activity report: what was done, by whom and when.
 */
public class WorkspaceActivitiesEmailListViewAdapter extends ArrayAdapter<CFWSActivity> {

	/**
	 * Must be an Activity, because getView casts it to get the layout inflater.
	 */
	Context context;
	/**
	 * Layout for each row; it must hold activity_name, activity_by and activity_time.
	 */
	int layoutResourceId;
	List<CFWSActivity> data = new ArrayList<CFWSActivity>();

	public WorkspaceActivitiesEmailListViewAdapter(Context context, int layoutResourceId, List<CFWSActivity> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RecordHolder holder = null;
		// No recycled row, so one is inflated and its three text views are found once.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.activityName = (RobotoMediumTextView) row.findViewById(R.id.activity_name);
			holder.activityBy = (RobotoItalicTextView) row.findViewById(R.id.activity_by);
			holder.activityTime = (RobotoItalicTextView) row.findViewById(R.id.activity_time);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		CFWSActivity item = data.get(position);
		holder.activityName.setText(item.getDescription());
		holder.activityBy.setText(item.getUserEmail());
		// getTime is read as epoch milliseconds and turned into display text by
		// DateUtil.getDateFromMillis.
		holder.activityTime.setText(DateUtil.getDateFromMillis(item.getTime()));

		// Even positions light grey, odd positions white, as in the comment and tag dialogs.
		row.setBackgroundColor(position % 2 == 0 ? Color.parseColor("#F2F2F2") : Color.parseColor("#FFFFFF"));

		// Colour is set on every bind, since a row first shown at position 3 (white) may come back
		// at position 4 and must turn grey.
		return row;
	}

	/**
	 * One holder per inflated row; the two italic views share a single field declaration.
	 */
	static class RecordHolder {
		RobotoMediumTextView activityName;
		RobotoItalicTextView activityBy, activityTime;
	}
}
