/*
 * Fails an EditText whose text matches a reference sequence given at construction.
 * TextUtils.equals compares characters, not identity or type, so an Editable and a String with the
 * same content count as equal.
 */
package com.elnozo.pro.validation;

import android.text.TextUtils;
import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;

public class NotSameTextValidation extends Validator {

    private CharSequence firstText;

    /**
     * Create a new NotSameTextValidation with a specific error message
     */
    public NotSameTextValidation(String _customErrorMessage) {
        super(_customErrorMessage);
    }

    public NotSameTextValidation(String _customErrorMessage, CharSequence firstText) {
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
        // any non-null text passes.
        return !TextUtils.equals(et.getText(), firstText);
    }

}
