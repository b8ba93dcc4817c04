package com.elnozo.pro.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's validating EditText: the form-edittext library's FormEditText (addValidator,
 * testValidity, getEditTextValidator), inflated from the app's layouts under this name.
 */
public class FormEditText extends com.andreabaccega.widget.FormEditText {

	public FormEditText(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this constructor; it must stay public with this signature.
	 */
	public FormEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
