/*
 * Shows a plain text message in a title-less dialog built from the singletextfielddialogecm
 * layout, with one button that closes it and triggers nothing else.
 */
package com.elnozo.pro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elnozo.main.R;

public class CustomDialogForSingleTextViewECM extends Dialog implements
		android.view.View.OnClickListener {

    public Context mContext;
    public Button okayButton;
    private String message;
    private Class resultClazz;
    private TextView textView;

    private boolean isPaymantRedirectionReqd = false;

    /**
     * The context need not be an Activity here, since no intent is started from it.
     */
    public CustomDialogForSingleTextViewECM(Context context, String msg, Class clazz) {
        super(context);
        this.message = msg;
        this.mContext = context;
        this.resultClazz = clazz;
    }

    public void setIsPaymantRedirectionReqd(boolean isPaymantRedirectionReqd) {
        this.isPaymantRedirectionReqd = isPaymantRedirectionReqd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.singletextfielddialogecm);
        textView = (TextView)findViewById(R.id.forlogintextdilaog);
        // The message is set as plain text, so any markup in it appears literally.
        textView.setText(message);
        okayButton = (Button) findViewById(R.id.forloginbuttonpage);
        okayButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Dismissing is the whole click action, whichever view was clicked.
        dismiss();
    }
}
