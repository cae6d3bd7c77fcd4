/*
 * A ResultReceiver that pulls the "RESPONSE_RESULT" string out of the bundle when the result code
 * is 1001 and passes it to the listener given at construction. Results with any other code get no
 * special handling.
 */
package com.teldelin.parentapp.vo;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class TokenResultReceiver extends ResultReceiver {
    private OnCompletedListener mOnCompletedListener;

    public TokenResultReceiver(Handler handler, OnCompletedListener onCompletedListener) {
        super(handler);
        mOnCompletedListener = onCompletedListener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == 1001) {
            String result = resultData.getString("RESPONSE_RESULT");
            // The listener may be null, in which case the result is read but not delivered.
            if (mOnCompletedListener != null) {
                mOnCompletedListener.onCompleted(result);
            }
        }
        // Runs for every result code, after any listener call.
        super.onReceiveResult(resultCode, resultData);
    }

    public interface OnCompletedListener {
        void onCompleted(String result);
    }
}
