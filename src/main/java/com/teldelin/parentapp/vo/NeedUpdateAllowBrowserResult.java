/*
 * Carries the outcome of a browser-update check: an int result, the two KidsApplication records it
 * concerns, and an optional completion listener. The constructor fills only the result and the two
 * applications. This class never invokes the listener; a caller gets it with
 * getOnCompletedListener and calls onCompleted itself.
 */
package com.teldelin.parentapp.vo;

/**
 * Contains Mmg Browser and chrome update data
 */
public class NeedUpdateAllowBrowserResult {
	private KidsApplication chromeApplication;
	private KidsApplication mmgBrowserApplication;
	/**
	 * The constructor does not set this field, so it stays null until setOnCompletedListener is
	 * called, and callers must check for null before using it.
	 */
	private OnCompletedListener onCompletedListener;
	private int result;

	/**
	 * The application arguments run mmgBrowser then chrome. Both are KidsApplication, so swapping
	 * them at a call site compiles without complaint.
	 */
	public NeedUpdateAllowBrowserResult(int result, KidsApplication mmgBrowserApplication, KidsApplication chromeApplication) {
		this.result = result;
		this.mmgBrowserApplication = mmgBrowserApplication;
		this.chromeApplication = chromeApplication;
	}

	public KidsApplication getChromeApplication() {
		return chromeApplication;
	}

	public KidsApplication getMmgBrowserApplication() {
		return mmgBrowserApplication;
	}

	public OnCompletedListener getOnCompletedListener() {
		return onCompletedListener;
	}

	public int getResult() {
		return result;
	}

	public void setChromeApplication(KidsApplication chromeApplication) {
		this.chromeApplication = chromeApplication;
	}

	public void setMmgBrowserApplication(KidsApplication mmgBrowserApplication) {
		this.mmgBrowserApplication = mmgBrowserApplication;
	}

	public void setOnCompletedListener(OnCompletedListener onCompletedListener) {
		this.onCompletedListener = onCompletedListener;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * As a member of a class, this interface is implicitly static, so implementers need no outer
	 * instance. onCompleted takes no arguments and carries no result.
	 */
	public interface OnCompletedListener {
		public void onCompleted();
	}

}
