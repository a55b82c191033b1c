/*
 * Accepts an activity for BookShelfHandler's lookup only when it is a BookShelfActivity;
 * instanceof alone already rejects null.
 */
package com.tormelin.home;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ActivityStack;

class ShelfHandlerFilter implements ActivityStack.ActivityFilter {
   final BookShelfHandler parent;

   ShelfHandlerFilter(BookShelfHandler parent) {
      this.parent = parent;
   }

   @Override
   public boolean accept(BaseActivity activity) {
      return activity != null && activity instanceof BookShelfActivity;
   }
}
