/*
 * Shows a title-less dialog whose message is rendered from HTML, and closes it when the okay
 * button is tapped.
 */
package com.elnozo.pro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elnozo.main.R;

public class FileUploadStatusDialog extends Dialog implements android.view.View.OnClickListener {
	
	private TextView textView;
	
	private String message;
	
	public Button okayButton;
	
	public Button openBrowser;
	
	public Context mContext = null;

	public FileUploadStatusDialog(Context context,String message) {
		super(context);
		this.message = message;
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_upload_status_dialog);
		
		textView = (TextView) findViewById(R.id.fortwobuttontextview);
		
		// Html.fromHtml parses tags and entities, so a message containing < or & may not show
		// literally.
		textView.setText(Html.fromHtml(message));	
		
		okayButton = (Button) findViewById(R.id.okaybutton);
		okayButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {		
		dismiss();		
	}

	
}
