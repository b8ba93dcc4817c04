package com.elnozo.pro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elnozo.pro.util.FontUtil;

/**
 * Text view in the Roboto Regular face from FontUtil, whether built in code or inflated from XML.
 */
public class RobotoRegularTextView extends TextView {

	public RobotoRegularTextView(Context context) {
		super(context);
		// Set after super, so this face replaces any typeface or textStyle given in XML
		// attributes.
		setTypeface(FontUtil.getRobotoRegular(context));
	}

	public RobotoRegularTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(FontUtil.getRobotoRegular(context));
	}

	public RobotoRegularTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(FontUtil.getRobotoRegular(context));
	}
}
