package com.tormelin.common;

import android.os.SystemClock;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps a listener so that a second click within a second of the last one is dropped: a
 * double tap opens one screen.
 */
public class ClickProxy<T> {

	private static final long INTERVAL = 1000L;

	private long lastClick;

	/** @return a listener of the same interfaces as {@code target} that passes on one click a second */
	@SuppressWarnings("unchecked")
	public T wrap(final T target) {
		// Only the interfaces the target's own class declares are proxied; those of its
		// superclasses are not.
		return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(),
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// Only void methods named "on..." are throttled, and all of them share one
						// lastClick. Other methods pass straight through.
						if (method.getName().startsWith("on") && method.getReturnType() == void.class) {
							long now = SystemClock.uptimeMillis();
							// 0 means no click yet, so the first click always passes.
							if (lastClick != 0 && now - lastClick < INTERVAL) {
								return null;
							}
							lastClick = now;
						}
						try {
							return method.invoke(target, args);
						} catch (InvocationTargetException e) {
							// Rethrows the listener's own exception, not the reflection wrapper.
							throw e.getCause();
						}
					}
				});
	}
}
