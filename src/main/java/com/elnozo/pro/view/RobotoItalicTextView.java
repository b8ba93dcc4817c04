package com.elnozo.pro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elnozo.pro.util.FontUtil;

/**
 * Text view in the Roboto Italic face from FontUtil, whether built in code or inflated from XML.
 */
public class RobotoItalicTextView extends TextView {

	public RobotoItalicTextView(Context context) {
		super(context);
		// Set after super, so this face replaces any typeface or textStyle given in XML
		// attributes.
		setTypeface(FontUtil.getRobotoItalic(context));
	}

	public RobotoItalicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(FontUtil.getRobotoItalic(context));
	}

	public RobotoItalicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(FontUtil.getRobotoItalic(context));
	}
}
