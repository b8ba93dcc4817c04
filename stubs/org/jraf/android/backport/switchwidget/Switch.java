/*
 * Stand-in for the Switch of the android-switch-backport library, which no package registry
 * serves. The backport brought the Switch widget to Android versions before 4.0; the app's
 * minimum is 4.0 (API 14), so this is simply the platform's android.widget.Switch under the
 * backport's name, with the constructors layout inflation needs. The backport's own XML
 * attributes are not supported.
 */
package org.jraf.android.backport.switchwidget;

import android.content.Context;
import android.util.AttributeSet;

public class Switch extends android.widget.Switch {

	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
