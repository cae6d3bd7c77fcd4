package com.teldelin.parentapp.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells its listener once the page has been scrolled to the bottom, so a dialog
 * can hold its confirm button until the whole text was shown.
 */
public class EulaWebView extends WebView {

    public interface OnBottomReachedListener {
        void onBottomReached();
    }

    private OnBottomReachedListener onBottomReachedListener;

    public EulaWebView(Context context) {
        super(context);
    }

    public EulaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EulaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        this.onBottomReachedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The content height is in CSS pixels; scale it to view pixels before comparing.
        float contentHeight = getContentHeight() * getResources().getDisplayMetrics().density;
        if (onBottomReachedListener != null && t + getHeight() >= contentHeight - 1) {
            onBottomReachedListener.onBottomReached();
        }
    }
}
