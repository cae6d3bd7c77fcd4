/*
 * Provides logging entry points whose bodies are all empty, so every call does nothing and writes
 * no output, whatever tag, message, format, argument or throwable is passed. Callers' arguments
 * are still evaluated before the call, so string concatenation in a call still runs.
 */
package com.teldelin.parentapp.util;

public abstract class DebugLog {

	public static final void debug(final String tag,final String msg) {
	}

	public static final void verbose(final String tag,final String msg) {
    }

	public static final void info(final String tag,final String msg) {
    }

	public static final void error(final String tag,final String msg, final Throwable th) {
    }

	public static final void d(final String tag,final String msg) {
    }

	public static final void log(final String tag,final String msg) {
    }

	public static final void debug(final String msg) {
	}

	/**
	 * The format and argument are ignored; no formatting takes place.
	 */
	public static final void debug(final String format,final Object arg) {
	}

	public static final void info(final String msg) {
	}

	public static final void info(final String format,final Object arg) {
	}

	public static final void log(final String msg) {
	}

	public static final void log(final String format,final Object arg) {
	}

	public static final void verbose(final String msg) {
	}

	public static final void warn(final String msg) {
	}
}
