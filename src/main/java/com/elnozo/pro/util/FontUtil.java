package com.elnozo.pro.util;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces read from the font files in assets/fonts. Each file is read once and the Typeface is
 * kept for the life of the process.
 * The files are copies of DejaVu fonts standing in for the named faces: Roboto-Regular.ttf is
 * DejaVu Sans, Roboto-Bold.ttf (used for medium and bold) DejaVu Sans Bold, Roboto-Italic.ttf
 * DejaVu Sans Oblique and SegoePrint.ttf DejaVu Serif Italic.
 */
public class FontUtil {

	private static final String ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";
	private static final String ROBOTO_BOLD = "fonts/Roboto-Bold.ttf";
	private static final String ROBOTO_ITALIC = "fonts/Roboto-Italic.ttf";
	private static final String SEGOE_PRINT = "fonts/SegoePrint.ttf";

	/**
	 * Keyed by asset path, so the medium and bold getters share one Typeface.
	 */
	private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public static Typeface getRobotoRegular(Context context) {
		return getTypeface(context, ROBOTO_REGULAR);
	}

	/**
	 * There is no separate medium file; medium text uses the bold face.
	 */
	public static Typeface getRobotoMedium(Context context) {
		return getTypeface(context, ROBOTO_BOLD);
	}

	public static Typeface getRobotoBold(Context context) {
		return getTypeface(context, ROBOTO_BOLD);
	}

	public static Typeface getRobotoItalic(Context context) {
		return getTypeface(context, ROBOTO_ITALIC);
	}

	public static Typeface getSegoePrint(Context context) {
		return getTypeface(context, SEGOE_PRINT);
	}

	/**
	 * Synchronized because the map is a plain HashMap. Two threads asking at once neither corrupt
	 * it nor read the file twice.
	 */
	private static synchronized Typeface getTypeface(Context context, String path) {
		Typeface typeface = typefaces.get(path);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), path);
			typefaces.put(path, typeface);
		}
		return typeface;
	}
}
