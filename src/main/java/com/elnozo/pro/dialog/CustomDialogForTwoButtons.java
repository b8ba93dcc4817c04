/*
 * Shows a message with two buttons whose meaning depends on the payment-redirection flag. With the
 * flag set, the buttons become Proceed, which opens the payment page and keeps the dialog open,
 * and Logout, which clears the stored login and the app's current user and returns to the login
 * screen. Without the flag, the second button asks a LoginActivity host to resend the confirmation
 * email, either button closes the dialog, and a LoginActivity result class starts the login
 * screen.
 */
package com.elnozo.pro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elnozo.main.R;
import com.elnozo.pro.ElnoZoProApp;
import com.elnozo.pro.LoginActivity;
import com.elnozo.pro.webservice.CFProApiCall;

public class CustomDialogForTwoButtons extends Dialog implements
		android.view.View.OnClickListener {

	public Context mContext;
	public Button okayButton, anotherButton;
	private TextView textView;
    private String message;
    private Class resultClazz;


    private boolean isPaymantRedirectionReqd = false;

    public CustomDialogForTwoButtons(Context context, String msg, Class clazz) {
		super(context);
		this.message = msg;
		this.mContext = context;
        this.resultClazz = clazz;
	}

    /**
     * Call this before the first show(), because onCreate reads the flag to relabel the buttons;
     * the click handler reads it again on every click.
     */
    public void setIsPaymantRedirectionReqd(boolean isPaymantRedirectionReqd) {
        this.isPaymantRedirectionReqd = isPaymantRedirectionReqd;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customdialogfortwobuttons);
		textView = (TextView)findViewById(R.id.fortwobuttontextview);
		textView.setText(message);
		okayButton = (Button) findViewById(R.id.okaybutton);
		okayButton.setOnClickListener(this);
		anotherButton = (Button) findViewById(R.id.resendbutton);
		anotherButton.setOnClickListener(this);
        if (isPaymantRedirectionReqd) {
            okayButton.setText("Proceed");
            anotherButton.setText("Logout");
        }
	}

	@Override
	public void onClick(View v) {

        if (isPaymantRedirectionReqd) {
            if (v.getId() == R.id.okaybutton) {
                // The dialog is not dismissed here, so the user can still press Logout after
                // returning from the browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CFProApiCall.PAYMANT_URL));
                ((Activity)mContext).startActivity(browserIntent);
            } else if (v.getId() == R.id.resendbutton) {
                ((ElnoZoProApp) ((Activity) mContext).getApplication()).getDBHelper().deleteLoggedUser();
                ((ElnoZoProApp) ((Activity) mContext).getApplication()).getDBHelper().deleteResponseData();
                ((ElnoZoProApp) ((Activity) mContext).getApplication()).setCfUser(null);
                // The login screen is started only after the user data is cleared, and the current
                // activity is then finished so it does not stay on the back stack.
                Intent i = new Intent(((Activity) mContext), LoginActivity.class);
                ((Activity) mContext).startActivity(i);
                ((Activity) mContext).finish();
                dismiss();
            }
        } else {
            // The resend request is made only when the host is a LoginActivity; from any other
            // host this button just closes the dialog.
            if (v.getId() == R.id.resendbutton && mContext instanceof LoginActivity) {
                ((LoginActivity) mContext).resendConfirmationEmail();
            }
            dismiss();
            if( resultClazz != null && resultClazz == LoginActivity.class) {
                mContext.startActivity(new Intent(mContext, resultClazz));
            }
        }
	}
}
