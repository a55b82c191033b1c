package com.tormelin.home;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ActivityStack;

class ShelfActivityFilterAlt implements ActivityStack.ActivityFilter {
   final Changdu owner;

   ShelfActivityFilterAlt(Changdu owner) {
      this.owner = owner;
   }

   @Override
   public boolean accept(BaseActivity activity) {
      return activity != null && activity instanceof BookShelfActivity;
   }
}
