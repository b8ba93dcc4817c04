/*
 * Shows a plain text message with a single button; pressing it closes the dialog, opens the
 * account-adding screen and finishes the screen that opened it. The context must be an Activity
 * for the finish call to succeed.
 */
package com.elnozo.pro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elnozo.main.R;
import com.elnozo.pro.AddAccountsActivity;

public class CustomDialogForNoClouds extends Dialog implements
        android.view.View.OnClickListener {

    public Context mContext;
    public Button okayButton;
    private String message;
    private Class resultClazz;
    private TextView textView;
    private String findClass = null;

    public CustomDialogForNoClouds(Context context, String msg, Class clazz) {
        super(context);
        this.message = msg;
        this.mContext = context;
        this.resultClazz = clazz;
    }

    /**
     * This constructor stores the extra string in findClass and does not store the class argument,
     * so resultClazz stays null.
     */
    public CustomDialogForNoClouds(Context context, String msg, Class clazz, String cls) {
        super(context);
        this.message = msg;
        this.mContext = context;
        this.findClass = cls;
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

        // The isAddAccount extra is set to true on the intent, and the caller is finished right
        // after, which removes it from the back stack.
        Intent i = new Intent(mContext,AddAccountsActivity.class);
        i.putExtra("isAddAccount", true);
        mContext.startActivity(i);
        ((Activity)mContext).finish();
    }
}
