/*
 * Asks for a folder name and, on Create, hands it to the NewFilesActivity that opened the dialog.
 * In plain mode it requests a normal folder creation; in move/copy mode it passes the stored
 * parent file and cloud id as well. Nothing is created when the host is not a NewFilesActivity or
 * the name is empty.
 */
package com.elnozo.pro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.elnozo.main.R;
import com.elnozo.pro.NewFilesActivity;
import com.elnozo.pro.model.CFFile;

/**
 * A Custom dialog for creating a new folder
 */
public class CustomDialog_NewFolder  extends Dialog implements
android.view.View.OnClickListener {

	public Context mContext;
	public Button okayButton, anotherButton;

	private boolean inMoveorCopy = false;
	private CFFile cfFile = null;
	private String cloudId;
	private String message;
	private Class resultClazz;

	private EditText folderNameEditText;

	/**
	 * This constructor leaves move/copy mode off, with no parent file or cloud id, so Create takes
	 * the plain folder path.
	 */
	public CustomDialog_NewFolder(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public CustomDialog_NewFolder(Context context, CFFile cfFile, String cloudId, boolean inMoveorCopy) {
		super(context);
		this.mContext = context;
		this.inMoveorCopy = inMoveorCopy;
		this.cfFile = cfFile;
		this.cloudId = cloudId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customdalog_newfolder);
		folderNameEditText = (EditText) findViewById(R.id.folderNameEditText);
		okayButton = (Button) findViewById(R.id.createButton);
		okayButton.setOnClickListener(this);
		anotherButton = (Button) findViewById(R.id.cancelButton);
		anotherButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Both buttons close the dialog first; Cancel does nothing more.
		dismiss();
		if (v.getId() == R.id.createButton) {
			// An empty name matches neither branch, so nothing is created and no message is shown.
			if (!TextUtils.isEmpty(folderNameEditText.getText().toString()) && (mContext instanceof NewFilesActivity)&& !inMoveorCopy) {
				((NewFilesActivity) mContext).createFolder(folderNameEditText.getText().toString());
			}else if(!TextUtils.isEmpty(folderNameEditText.getText().toString()) && (mContext instanceof NewFilesActivity ) && inMoveorCopy){
				((NewFilesActivity) mContext).createFolderInMoveDialog(folderNameEditText.getText().toString(),cfFile,cloudId);
			}
		}
	}
	
}
