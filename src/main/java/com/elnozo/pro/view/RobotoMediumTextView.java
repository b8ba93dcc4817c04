package com.elnozo.pro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elnozo.pro.util.FontUtil;

/**
 * Text view in the Roboto Medium face from FontUtil, whether built in code or inflated from XML.
 */
public class RobotoMediumTextView extends TextView {

	public RobotoMediumTextView(Context context) {
		super(context);
		// Set after super, so this face, which is the bold file, replaces any typeface given in
		// XML.
		setTypeface(FontUtil.getRobotoMedium(context));
	}

	public RobotoMediumTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(FontUtil.getRobotoMedium(context));
	}

	public RobotoMediumTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(FontUtil.getRobotoMedium(context));
	}
}
