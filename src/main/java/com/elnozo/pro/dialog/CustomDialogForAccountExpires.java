/*
 * Shows an HTML-formatted message in a title-less dialog with two buttons. One, labelled Cancel,
 * just closes the dialog; the other closes it and opens the payment page in a browser. The context
 * passed in must be an Activity, because the browser intent is started through a cast to Activity.
 */
package com.elnozo.pro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elnozo.main.R;
import com.elnozo.pro.webservice.CFProApiCall;

public class CustomDialogForAccountExpires extends Dialog implements
		android.view.View.OnClickListener {

    public Context mContext;
    public Button okayButton,openBrowser;
    private String message;
    private Class resultClazz;
    private TextView textView;

    private boolean isPaymantRedirectionReqd = false;

    public CustomDialogForAccountExpires(Context context, String msg, Class clazz) {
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
        setContentView(R.layout.singletextfielddialogaccountexpires);
        textView = (TextView) findViewById(R.id.fortwobuttontextview);
        // The message is parsed as HTML, so tags in it are rendered rather than shown as literal
        // text.
        textView.setText(Html.fromHtml(message));
        okayButton = (Button) findViewById(R.id.okaybutton);
        // The layout's label for this button is replaced with Cancel each time the dialog is
        // created.
        okayButton.setText("Cancel");
        okayButton.setOnClickListener(this);
        openBrowser = (Button) findViewById(R.id.openBrowser);
        openBrowser.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Dismissing before the branch closes the dialog for both buttons; the browser button then
        // fires an ACTION_VIEW intent for the payment URL.
        dismiss();
        if (v.getId() == R.id.okaybutton) {
            //do nothing
        } else if(v.getId() == R.id.openBrowser){
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CFProApiCall.PAYMANT_URL));
            ((Activity)mContext).startActivity(browserIntent);
        }

    }
}
