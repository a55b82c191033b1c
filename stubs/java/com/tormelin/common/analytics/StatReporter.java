// Stand-in for the maker's usage statistics (StatReporter: a count of each reader action, by its
// number), a service that is not rebuilt: it records nothing.
package com.tormelin.common.analytics;

public class StatReporter {

	public static void report(int action, int value) {
	}
}
