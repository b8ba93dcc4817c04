/*
 * A TextView whose three constructors each apply the typeface from FontUtil.getSegoePrint. The
 * font is set whether the view is built in code or inflated from XML, with or without a default
 * style.
 */
package com.elnozo.pro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elnozo.pro.util.FontUtil;

/**
 * Text view widget for Segoe print
 */
@SuppressWarnings("UnusedDeclaration")
public class SegoePrintTextView extends TextView {

    private Context c;

    public SegoePrintTextView(Context c) {
        super(c);
        this.c = c;
        setTypeface(FontUtil.getSegoePrint(c));
    }

    public SegoePrintTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Assigned first because the next line passes c to FontUtil.
        this.c = context;
        setTypeface(FontUtil.getSegoePrint(c));
    }

    public SegoePrintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.c = context;
        setTypeface(FontUtil.getSegoePrint(c));
    }
}
