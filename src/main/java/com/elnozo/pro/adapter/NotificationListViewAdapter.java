/*
 * Shows CFNotification items as rows with a description, the event type, a read marker and a
 * delete button. getView inflates a row once, keeps its views in a RecordHolder tag, and on each
 * bind sets the texts, picks the marker image from the read flag and attaches a delete listener
 * for that row's item. Deletion is passed by id to a static method on MyNotificationFragment1.
 * refreshAdapter swaps in a new list and redraws.
 */
package com.elnozo.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnozo.main.R;
import com.elnozo.pro.fragment.MyNotificationFragment1;
import com.elnozo.pro.model.CFNotification;
import com.elnozo.pro.view.RobotoItalicTextView;
import com.elnozo.pro.view.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.List;

public class NotificationListViewAdapter extends ArrayAdapter<CFNotification> {
	List<CFNotification> data = new ArrayList<CFNotification>();
	int layoutResourceId;
	Context context;
	
	
	public NotificationListViewAdapter(Context context, int layoutResourceId,List<CFNotification> data1) {
		super(context, layoutResourceId,data1);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data1;
		
	}

	public List<CFNotification> getData() {
		return data;
	}
	public void refreshAdapter(List<CFNotification> items) {
		// Replacing data does not change the list held by the superclass, so getCount reads the
		// size of data instead.
		this.data = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RecordHolder holder = null;

		if (row == null) {
			// The inflater comes from the context cast to Activity, so any other context type
			// throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.txtTitle = (RobotoMediumTextView) row
					.findViewById(R.id.list_item_textview);
			holder.txtUpdated = (RobotoItalicTextView) row
					.findViewById(R.id.list_item_updated);
			holder.imageItem = (ImageView) row
					.findViewById(R.id.list_item_img);
			holder.list_item_delete=(ImageView) row.findViewById(R.id.list_item_delete);
			holder.list_item_rename=(ImageView) row.findViewById(R.id.list_item_rename);
			holder.deleteIcon = (LinearLayout) row
					.findViewById(R.id.list_item_deleteLinearlayout);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}
	   final CFNotification item = data.get(position);
		holder.txtTitle.setText(item.getDescription());
		holder.txtUpdated.setText(item.getEventType());
		
		// Read items get the plain circle and unread items the green one. Both branches set an
		// image because rows are recycled.
		if(item.isGetRead())
		{
			holder.list_item_rename.setImageResource(R.drawable.roundcircle);
		}
		else
		{
		holder.list_item_rename.setImageResource(R.drawable.roundcirclegreen);
		}
		
		

		// The listener is set on every bind so it captures this row's item, not the item the
		// recycled row showed before.
		holder.list_item_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyNotificationFragment1.deleteNotification(item.getId());
			}
		});
		
	    return row;
		
	}

	

	// FILE FORMATS....
	
	private int getItemIconResourceId(String filename) {
		// The whole argument is compared, not its ending, so only a string that is exactly an
		// extension such as ".PDF" matches (ignoring case). "report.pdf" falls through to the
		// generic icon, and a null argument throws NullPointerException.
		String extension = filename;
		if (extension.equalsIgnoreCase(".png"))
			return R.drawable.icon_file_png;
		else if (extension.equalsIgnoreCase(".ai"))
			return R.drawable.icon_file_ai;
		else if (extension.equalsIgnoreCase(".avi"))
			return R.drawable.icon_file_avi;
		else if (extension.equalsIgnoreCase(".csv"))
			return R.drawable.icon_file_csv;
		else if (extension.equalsIgnoreCase(".dll"))
			return R.drawable.icon_file_dll;
		else if (extension.equalsIgnoreCase(".dmg"))
			return R.drawable.icon_file_dmg;
		else if (extension.equalsIgnoreCase(".exe"))
			return R.drawable.icon_file_exe;
		else if (extension.equalsIgnoreCase(".flv"))
			return R.drawable.icon_file_flv;
		else if (extension.equalsIgnoreCase(".gif"))
			return R.drawable.icon_file_gif;
		else if (extension.equalsIgnoreCase(".jpg")
				|| extension.equalsIgnoreCase(".jpeg"))
			return R.drawable.icon_file_jpg;
		else if (extension.equalsIgnoreCase(".mov"))
			return R.drawable.icon_file_mov;
		else if (extension.equalsIgnoreCase(".mpg")
				|| extension.equalsIgnoreCase(".mpeg"))
			return R.drawable.icon_file_mpg;
		else if (extension.equalsIgnoreCase(".pdf"))
			return R.drawable.icon_file_pdf;
		else if (extension.equalsIgnoreCase(".ppt")
				|| extension.equalsIgnoreCase(".pptx"))
			return R.drawable.icon_file_ppt;
		else if (extension.equalsIgnoreCase(".psd"))
			return R.drawable.icon_file_psd;
		else if (extension.equalsIgnoreCase(".wma"))
			return R.drawable.icon_file_wma;
		else if (extension.equalsIgnoreCase(".doc")
				|| extension.equalsIgnoreCase(".docx"))
			return R.drawable.icon_file_word;
		else if (extension.equalsIgnoreCase(".xls")
				|| extension.equalsIgnoreCase(".xlsx"))
			return R.drawable.icon_file_xl;

		// Anything not in the list above gets the generic file icon.
		return R.drawable.icon_file;
	}
	
	
	/**
	 * Counts '.' characters by checking each char in turn; for example, "a.b.c" gives 2. A null
	 * argument throws NullPointerException.
	 */
	public int dotcharcount(String s) {
	    int counter = 0;
	    for (int i = 0; i < s.length(); i++) {
	        if (s.charAt(i) == '.') {
	            counter++;
	        }
	    }
	    return counter;
	}
   
	/**
	 * Caches a row's child views and is stored as its tag, so lookups happen once per inflated
	 * row.
	 */
	static class RecordHolder {
		ImageView imageItem,list_item_delete,list_item_rename;
		RobotoMediumTextView txtTitle;
		RobotoItalicTextView txtUpdated;
		LinearLayout deleteIcon;
		
	}

}
