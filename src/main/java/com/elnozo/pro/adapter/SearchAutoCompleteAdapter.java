package com.elnozo.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.elnozo.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions of the search box. The server has already matched them to the typed text, so the
 * filter lets every suggestion through instead of ArrayAdapter's prefix match.
 */
public class SearchAutoCompleteAdapter extends ArrayAdapter<String> {

	int layoutResourceId;
	Context context;
	List<String> data = new ArrayList<String>();
	private Filter filter;

	public SearchAutoCompleteAdapter(Context context, int layoutResourceId, List<String> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	/**
	 * Count and items are read from data, not from ArrayAdapter's own copy. The suggestions
	 * therefore appear exactly as the server returned them.
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
		return data.get(position);
	}

	@Override
	public Filter getFilter() {
		// Made here, on the UI thread: a Filter needs a Looper, and the adapter is built on a worker.
		if (filter == null) {
			filter = new SuggestionFilter();
		}
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RecordHolder holder = null;
		if (row == null) {
			// The context must be an Activity, because the inflater is taken from it.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.suggestion = (TextView) row.findViewById(R.id.search_ac_text);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}
		// The text is set on every call because a recycled row still shows its last suggestion.
		holder.suggestion.setText(data.get(position));
		return row;
	}

	private class SuggestionFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// The constraint is ignored. The results always hold the whole list, even when it is
			// empty.
			FilterResults results = new FilterResults();
			results.values = data;
			results.count = data.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Only a redraw is needed. The adapter reads data directly, so results.values is never
			// consulted.
			notifyDataSetChanged();
		}
	}

	static class RecordHolder {
		TextView suggestion;
	}
}
