/*
 * Robolectric tests for the app's field validators: each case puts sample text into a real
 * EditText and asserts whether a validator accepts it. They cover length limits with trimming,
 * exact and differing text matches, and the rejection of values already in a list.
 */
package com.elnozo.pro.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidatorsTest {

	/**
	 * Builds the EditText on Robolectric's application context, so the validators read text
	 * through the same widget the app uses; this needs the runner declared above.
	 */
	private static EditText field(String text) {
		EditText editText = new EditText(RuntimeEnvironment.getApplication());
		editText.setText(text);
		return editText;
	}

	@Test
	public void lengthIsTrimmedAndBoundsAreInclusive() {
		FieldLengthValidator max = new FieldLengthValidator("Name", 5);
		// With two spaces on each side the raw text is nine characters, so passing at a maximum of
		// five depends on trimming it to "abcde".
		assertTrue(max.isValid(field("  abcde  ")));
		assertFalse(max.isValid(field("abcdef")));
		FieldLengthValidator range = new FieldLengthValidator("Name", 3, 5);
		assertFalse(range.isValid(field("ab")));
		assertTrue(range.isValid(field("abc")));
		// The no-argument constructor is expected to accept 18 characters and reject 19, so its
		// default maximum is 18.
		assertTrue(new FieldLengthValidator().isValid(field("eighteen-chars-abc")));
		assertFalse(new FieldLengthValidator().isValid(field("nineteen-chars-abcd")));
	}

	@Test
	public void sameAndNotSameText() {
		assertTrue(new SameTextValidation("differ", "secret").isValid(field("secret")));
		// Only the letter case differs here, so this comparison is expected to be case-sensitive,
		// unlike the list check below.
		assertFalse(new SameTextValidation("differ", "secret").isValid(field("Secret")));
		assertTrue(new NotSameTextValidation("owner", "me@mail.example").isValid(field("you@mail.example")));
		assertFalse(new NotSameTextValidation("owner", "me@mail.example").isValid(field("me@mail.example")));
	}

	@Test
	public void valueAlreadyInListIsRejectedCaseInsensitively() {
		SameValueInListValidator validator = new SameValueInListValidator(Arrays.asList("work", "home"), "exists");
		assertFalse(validator.isValid(field("Work")));
		assertTrue(validator.isValid(field("travel")));
		// Neither an empty list nor a null list yields a match, so both are expected to accept any
		// value.
		assertTrue(new SameValueInListValidator(Collections.<String>emptyList(), "exists").isValid(field("work")));
		assertTrue(new SameValueInListValidator(null, "exists").isValid(field("work")));
	}
}
