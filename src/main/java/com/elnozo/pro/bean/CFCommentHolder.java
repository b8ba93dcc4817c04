/*
 * Wraps one CFComment array in a private field that has no getter or setter.
 */
package com.elnozo.pro.bean;

import com.elnozo.pro.model.CFComment;

public class CFCommentHolder {

	private CFComment[] cfCommentArray;

}
