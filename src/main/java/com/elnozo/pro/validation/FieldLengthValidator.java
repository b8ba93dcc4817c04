/*
 * Checks that an EditText's trimmed text length stays within a limit, with an optional lower bound
 * and an optional pass for blank input. The constructors fix the bounds and build the error
 * message from the same numbers. isValid reads only those fields and isEmptyAllowed, which
 * setEmptyAllowed may change later.
 */
package com.elnozo.pro.validation;

import android.text.TextUtils;
import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;

public class FieldLengthValidator extends Validator {

    private static final String FIELD_MAX_MESSAGE = "%s length should be less than %d characters";
    private static final String FIELD_MIN_MAX_MESSAGE = "%s must be between %d - %d characters";

    private static int MAX_LENGTH = 18;

    private static String TEXT_TYPE = "Text";

    private static int MIN_LENGTH = 0;
    /**
     * Starts at 18, so the no-argument and custom-message constructors check a maximum of 18 with
     * no minimum.
     */
    private int maxLength = MAX_LENGTH;
    private int minLength = MIN_LENGTH;
    /**
     * Only the three-argument constructor sets this; without it, minLength is ignored.
     */
    private boolean isNeedToCheckMin = false;

    private boolean isEmptyAllowed = false;

    /**
     * Create a new FieldLengthValidator setting a default error message
     */
    public FieldLengthValidator() {
        super(String.format(FIELD_MAX_MESSAGE, TEXT_TYPE, MAX_LENGTH));
    }

    /**
     * Create a new FieldLengthValidator with a specific error message
     */
    public FieldLengthValidator(String _customErrorMessage) {
        super(_customErrorMessage);
    }


    public FieldLengthValidator(String type, int max) {
        super(String.format(FIELD_MAX_MESSAGE, type == null ? TEXT_TYPE : type, max));

        maxLength = max;
    }
    public FieldLengthValidator(String type, int min,int max) {
        super(String.format(FIELD_MIN_MAX_MESSAGE, type == null ? TEXT_TYPE : type,min, max));

        minLength = min;
        maxLength = max;
        isNeedToCheckMin = true;
    }

    public boolean isEmptyAllowed() {
        return isEmptyAllowed;
    }

    public void setEmptyAllowed(boolean isEmptyAllowed) {
        this.isEmptyAllowed = isEmptyAllowed;
    }

    /*
     * (non-Javadoc)
     * @see com.andreabaccega.formedittextvalidator.Validator#isValid(android.widget.EditText)
     */
    @Override
    public boolean isValid(EditText et) {
        // Lengths are counted after TextUtils trims leading and trailing whitespace, so "  abc "
        // counts as 3. With min 5 and max 10 it fails, and with max 18 alone it passes. Blank text
        // passes the max-only branch whether or not empty is allowed, since 0 never exceeds a
        // non-negative max.
        return (isEmptyAllowed && TextUtils.getTrimmedLength(et.getText()) == 0) ? true :
            (isNeedToCheckMin) ? (TextUtils.getTrimmedLength(et.getText()) >= minLength && TextUtils.getTrimmedLength(et.getText()) <= maxLength) 
                : TextUtils.getTrimmedLength(et.getText()) <= maxLength;
    }

}
