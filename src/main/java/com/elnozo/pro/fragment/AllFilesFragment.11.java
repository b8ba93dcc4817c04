package com.elnozo.pro.fragment;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.andreabaccega.formedittextvalidator.RegexpValidator;
import com.elnozo.main.R;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.validation.FieldLengthValidator;
import com.elnozo.pro.validation.NotSameTextValidation;
import com.elnozo.pro.view.RobotoRegularTextView;
import com.elnozo.pro.widget.FormEditText;

public class AllFilesFragment extends SherlockFragment  {
	private CFFile selectedFile;
	private String newNameForFile;
	private int lengthtofocus;
	public static String sharedFolderId;

	
	private class RenameDialog extends Dialog{
		private ImageView dialog_icon;
		private FormEditText editText;
		Button dialog_2button_cancel,dialog_2button_ok;
		/**
		 * This sharedFolderId hides the outer static field of the same name inside the dialog.
		 */
		private String newName,oldName,sharedFolderId;
		RenameDialogButtonClickListener buttonClickListener = new RenameDialogButtonClickListener();				
		public RenameDialog(Context context) {
			super(context);
		}
		public RenameDialog(Context context,String oldName,String sharedFolderId){
			super(context);
			this.oldName = oldName;
			this.sharedFolderId = sharedFolderId;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_newfolder_enter);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			dialog_icon = (ImageView)findViewById(R.id.dialog_icon);
			dialog_icon.setImageResource(R.drawable.icon_rename_blue);
			editText = (FormEditText)findViewById(R.id.dialog_newFolderEditText);							
			// selectedFile must be set before the dialog is shown, since onCreate reads it
			// throughout; the name must be 1 to 256 characters.
			editText.addValidator(selectedFile.isDirectory() ? new FieldLengthValidator("Folder name",1,256) : new FieldLengthValidator("File name",1,256));
			editText.addValidator(new NotSameTextValidation("Please enter different name", oldName));
			// Only letters, digits, space, underscore, dot and hyphen are accepted, so any other
			// character fails validation.
			editText.addValidator(selectedFile.isDirectory() ? new RegexpValidator("Please enter a valid folder name","^[A-Za-z0-9 _.-]+$") : new RegexpValidator("Please enter a valid file name","^[A-Za-z0-9 _.-]+$"));
			editText.setHint(selectedFile.isDirectory() ? getString(R.string.enter_folder_name) : "Enter New File Name");
			// oldName must be non-null here and below, so only the two-argument constructor suits
			// this dialog.
			editText.setText(oldName);
			RobotoRegularTextView title = (RobotoRegularTextView)findViewById(R.id.title);
			title.setVisibility(View.VISIBLE);
			title.setText(selectedFile.isDirectory() ? "Rename Folder" : "Rename File");
			View tlv = (View)findViewById(R.id.titleLine);
			tlv.setVisibility(View.VISIBLE);			
			// select the name without its extension when the field gets focus
			 lengthtofocus = oldName.lastIndexOf('.');
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {					
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						// lastIndexOf gives -1 with no dot and 0 for a leading dot, and both
						// select the whole name; for "report.pdf" it is 6, selecting "report".
						if(lengthtofocus > 0)
						((EditText)(v)).setSelection(0, lengthtofocus);
						else
							((EditText)(v)).selectAll();
					}
				}
			});
			// The focus listener is registered first so this request already applies the
			// selection.
			editText.requestFocus();
			dialog_2button_cancel = (Button)findViewById(R.id.dialog_2button_cancel);
			dialog_2button_ok = (Button)findViewById(R.id.dialog_2button_ok);
			dialog_2button_cancel.setOnClickListener(buttonClickListener);
			dialog_2button_ok.setOnClickListener(buttonClickListener);
		}
		private class RenameDialogButtonClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				
				switch(v.getId()){
				case R.id.dialog_2button_ok:
					// newNameForFile is set only when every validator passes; otherwise the dialog
					// stays open and the field keeps its value.
					if(editText.testValidity()){
						newNameForFile = editText.getText().toString();
						dismiss();
					}
					break;
				case R.id.dialog_2button_cancel:
					// Cancel leaves newNameForFile unchanged.
					dismiss();
					break;
				}
			}
		}
	
	}
	
	
}
