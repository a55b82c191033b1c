package com.tormelin.host;

/**
 * The app's start runs on: ApplicationInit.onCreate starts InitThread, which opens the book database and
 * restores the saved login last (none saved: no user). A test that signs a user in first waits for it, as a
 * reader on a device signs in once the app is up.
 */
public final class AppStart {

	private AppStart() {
	}

	public static void awaitInit() throws InterruptedException {
		// Only live threads are listed, so an init that has already ended is not waited for.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Compared by class, so only an instance of that thread class is joined, whatever the
			// thread's name.
			if ("com.tormelin.InitThread".equals(thread.getClass().getName())) {
				thread.join();
			}
		}
	}
}
