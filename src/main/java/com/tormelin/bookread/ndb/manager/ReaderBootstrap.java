package com.tormelin.bookread.ndb.manager;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDatabase;

/**
 * Prepares the book database once; calls are serialized by the class lock.
 */
public class ReaderBootstrap {
	public static synchronized void initReader(){
		// Opening the database creates and upgrades it; any failure is logged.
		try{
			BookDatabase.getInstance().getDatabase();
		}catch(Exception e){
			Logger.e(e);
		}
	}
}
