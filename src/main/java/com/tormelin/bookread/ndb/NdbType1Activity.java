package com.tormelin.bookread.ndb;

/**
 * The screen of an NDB novel (type 1). Like the magazine screen it can't read the format, says so
 * and closes; the notes list starts the text reader for result 1100 when it runs inside it.
 */
public class NdbType1Activity extends MagazineDispatchActivity {

	/**
	 * Only the activity type differs; opening still ends in the inherited toast and close.
	 */
	@Override
	public ActivityType getActivityType() {
		return ActivityType.ndbtype1;
	}
}
