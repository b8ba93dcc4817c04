/*
 * Shows a plain text message with one button and can trigger two follow-ups once it is closed. If
 * payment redirection was turned on through the setter, it opens the payment page in a browser. If
 * LoginActivity was passed as the result class, it moves to the login screen. The two checks are
 * independent, so both can happen on one click, and the context must be an Activity.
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
import com.elnozo.pro.LoginActivity;
import com.elnozo.pro.webservice.CFProApiCall;

public class CustomDialogForSingleTextView extends Dialog implements
		android.view.View.OnClickListener {

    public Context mContext;
    public Button okayButton;
    private String message;
    private Class resultClazz;
    private TextView textView;

    private boolean isPaymantRedirectionReqd = false;

    public CustomDialogForSingleTextView(Context context, String msg, Class clazz) {
        super(context);
        this.message = msg;
        this.mContext = context;
        this.resultClazz = clazz;
    }

    /**
     * The flag is read at click time, so it may be set at any point before the user presses the
     * button.
     */
    public void setIsPaymantRedirectionReqd(boolean isPaymantRedirectionReqd) {
        this.isPaymantRedirectionReqd = isPaymantRedirectionReqd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.singletextfielddialog);
        textView = (TextView)findViewById(R.id.forlogintextdilaog);
        textView.setText(message);
        okayButton = (Button) findViewById(R.id.forloginbuttonpage);
        okayButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        dismiss();
        if (isPaymantRedirectionReqd) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CFProApiCall.PAYMANT_URL));
            ((Activity)mContext).startActivity(browserIntent);
        }
        // Starting LoginActivity is followed by finishing the current activity, so the user cannot
        // go back to it; any other result class is ignored.
        if( resultClazz != null && resultClazz == LoginActivity.class) {
            mContext.startActivity(new Intent(mContext, resultClazz));
            ((Activity)mContext).finish();
        }

    }
}
