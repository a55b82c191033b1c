package com.tormelin.bookread.ndb.manager;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDatabase;
import com.tormelin.database.DatabaseHelper;

/**
 * Prepares the book database once; calls are serialized by the class lock.
 */
public class ReaderBootstrap {
	public static synchronized void initReader(){
		// Create, upgrade and populate run in this order; any failure is logged and stops the rest
		// silently.
		try{
			DatabaseHelper db=BookDatabase.getHelper();
			db.create();
			db.upgrade();
			db.populate();
		}catch(Exception e){
			Logger.error(e);
		}
	}
}
