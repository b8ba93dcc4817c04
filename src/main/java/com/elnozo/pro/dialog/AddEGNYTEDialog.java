/*
 * Shows a title-less sign-in form with username and password fields. The close icon and the cancel
 * button dismiss it, and the sign-in button calls openEngyniteOAuth.
 */
package com.elnozo.pro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnozo.main.R;
import com.elnozo.pro.widget.FormEditText;

public class AddEGNYTEDialog extends Dialog implements View.OnClickListener {

	private FormEditText username_edit;
	private FormEditText password_edit;
	private TextView textView;
	private ImageView closeImageView;

	public Button okayButton;
	public Button anotherButton;

	private Context mContext;

	/**
	 * Only stores the context. Views are looked up in onCreate, so the view fields stay null until
	 * the dialog is first shown.
	 */
	public AddEGNYTEDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_cloud_egnyte);
		
		username_edit = (FormEditText) findViewById(R.id.username_edit);
		password_edit = (FormEditText) findViewById(R.id.password_edit);
		closeImageView = (ImageView) findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(this);

		okayButton = (Button) findViewById(R.id.signinbutton);
		okayButton.setOnClickListener(this);
		anotherButton = (Button) findViewById(R.id.cancelbutton);
		anotherButton.setOnClickListener(this);
	}

	// Sign-in is not implemented; the button does nothing.
	private void openEngyniteOAuth() {

	}

	@Override
	public void onClick(View v) {
		// The close icon and the cancel button take the same path: both only dismiss the dialog.
		switch (v.getId()) {
		case R.id.closeImageView:
			dismiss();
			break;
		case R.id.cancelbutton:
			dismiss();
			break;
		case R.id.signinbutton:
			openEngyniteOAuth();
			break;
		default:
			break;
		}
	}
}
