/*
 * Two click handlers that start a rename of a category or a tag. Each keeps the model object given
 * at construction. On click, it casts the view's context to its activity and passes that object to
 * the rename method of the activity's fragment.
 */
package com.elnozo.pro.view.listener;

import android.view.View;

import com.elnozo.pro.MyCategoryActivity;
import com.elnozo.pro.MyTagsActivity;
import com.elnozo.pro.model.CFCategory;
import com.elnozo.pro.model.CFTag;

public class RenameListener {

	public static class CategoryRenameListener implements View.OnClickListener {
		
		CFCategory cfCategory = null;
		
		public CategoryRenameListener(CFCategory cfCategory) {
			this.cfCategory = cfCategory;
		}
		
		@Override
		public void onClick(View view) {
			((MyCategoryActivity)view.getContext()).getFragment().renameCategory(cfCategory);
		}
	}
	
	public static class TagRenameListener implements View.OnClickListener {
		
		CFTag cfTag = null;
		public TagRenameListener(CFTag cfTag) {
			this.cfTag = cfTag;
		}
		
		@Override
		public void onClick(View view) {
			((MyTagsActivity)view.getContext()).getFragment().renameTag(cfTag);
		}
	}
	
	
}
