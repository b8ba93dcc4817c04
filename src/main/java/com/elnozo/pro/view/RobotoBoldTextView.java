package com.elnozo.pro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elnozo.pro.util.FontUtil;

/**
 * Text view in the Roboto Bold face from FontUtil, whether built in code or inflated from XML.
 */
public class RobotoBoldTextView extends TextView {

	public RobotoBoldTextView(Context context) {
		super(context);
		// Set after super, so this face replaces any typeface given in XML. FontUtil reads the
		// file only once.
		setTypeface(FontUtil.getRobotoBold(context));
	}

	public RobotoBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(FontUtil.getRobotoBold(context));
	}

	public RobotoBoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(FontUtil.getRobotoBold(context));
	}
}
