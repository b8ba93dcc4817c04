/*
 * Shortens strings longer than maxCharacters to exactly that length by keeping a prefix and a
 * suffix joined by "...".
 */
package com.elnozo.pro.util;

public class StringUtil {
	private final static String ELLIPSE = "...";
	
	public static String stringReducor(String input, int maxCharacters, int charactersAfterEllipse) {
		if (input != null && input.length() > maxCharacters) {
			StringBuilder reducedString = new StringBuilder();

			// Prefix length is max minus suffix minus the three dots. For example, "abcdefghij"
			// with 8 and 2 gives "abc...ij".
			String stringPre = input.substring(0, maxCharacters
					- charactersAfterEllipse - 3);

			reducedString.append(stringPre);
			reducedString.append(ELLIPSE)
					.append(input.substring(input.length()
							- charactersAfterEllipse));

			input = reducedString.toString();
		}
		return input;
	}
	
	public static String stringReducor(String input, int maxCharacters) {
		int charactersAfterEllipse = maxCharacters/2;
		return stringReducor(input, maxCharacters, charactersAfterEllipse);
	}
}
