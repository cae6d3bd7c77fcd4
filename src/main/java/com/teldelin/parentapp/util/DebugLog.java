package com.teldelin.parentapp.util;

/**
 * Every method is empty, so calls through this class produce no output. DebugLogger is the variant
 * that actually logs.
 */
public abstract class DebugLog {

	public static final void debug(final String tag,final String msg) {
	}

	public static final void verbose(final String tag,final String msg) {
    }

	public static final void info(final String tag,final String msg) {
    }

	public static final void error(final String tag,final String msg, final Throwable th) {
    }
}
