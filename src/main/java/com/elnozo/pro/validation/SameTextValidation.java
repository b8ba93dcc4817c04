/*
 * Passes an EditText only when its text matches, character for character, a reference sequence
 * given at construction, compared by content through TextUtils.equals.
 */
package com.elnozo.pro.validation;

import android.text.TextUtils;
import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;

public class SameTextValidation extends Validator {

    private CharSequence firstText;

    /**
     * Create a new SameTextValidation with a specific error message
     */
    public SameTextValidation(String _customErrorMessage) {
        super(_customErrorMessage);
    }

    public SameTextValidation(String _customErrorMessage, CharSequence firstText) {
        super(_customErrorMessage);

        this.firstText = firstText;
    }

    /*
     * (non-Javadoc)
     * @see com.andreabaccega.formedittextvalidator.Validator#isValid(android.widget.EditText)
     */
    @Override
    public boolean isValid(EditText et) {
        // firstText is read as it is at call time. If the one-argument constructor left it null,
        // any non-null text fails.
        return TextUtils.equals(et.getText(), firstText);
    }

}
