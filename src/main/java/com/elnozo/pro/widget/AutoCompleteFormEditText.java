package com.elnozo.pro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.andreabaccega.widget.FormAutoCompleteTextView;

/**
 * The app's validating AutoCompleteTextView: the form-edittext library's FormAutoCompleteTextView
 * (addValidator, testValidity), inflated from the app's layouts under this name.
 */
public class AutoCompleteFormEditText extends FormAutoCompleteTextView {

	public AutoCompleteFormEditText(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this constructor, so it must stay public with this signature.
	 */
	public AutoCompleteFormEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoCompleteFormEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
