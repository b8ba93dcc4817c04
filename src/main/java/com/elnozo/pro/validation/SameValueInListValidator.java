/*
 * Rejects input that is already in a list of strings, matching the field's lowercased text exactly
 * against the entries.
 */
package com.elnozo.pro.validation;

import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;

import java.util.List;

public class SameValueInListValidator extends Validator {

    private final List<String> stringList;

    /**
     * Create a new SameValueInListValidator with a specific error message
     */
    public SameValueInListValidator(List<String> stringList, String errorMessage) {
        super(errorMessage);
        this.stringList = stringList;
    }

    /*
     * (non-Javadoc)
     * @see com.andreabaccega.formedittextvalidator.Validator#isValid(android.widget.EditText)
     */
    @Override
    public boolean isValid(EditText editText) {
    	// A null or empty list accepts everything. contains uses equals, so entries must be stored
    	// in lowercase to match. The text is not trimmed, so "work " differs from "work".
    	if(stringList != null && stringList.size() > 0) {
    		if(stringList.contains(editText.getText().toString().toLowerCase())) {
    			return false;
    		} else {
    			return true;
    		}
    	}
        return true;
    }

}
