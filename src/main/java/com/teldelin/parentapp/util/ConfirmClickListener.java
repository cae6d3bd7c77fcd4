/*
 * Handles the confirm button of the dialog that UpdateBrowserClickListener builds, reading the
 * fragment, result and phone id from that listener.
 */
package com.teldelin.parentapp.util;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final UpdateBrowserClickListener outer;

    ConfirmClickListener(UpdateBrowserClickListener updateBrowserClickListener) {
        outer = updateBrowserClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A result code of 3 sets the result's application to control pattern 1, saves it and
        // sends an app control update, which receives the completion listener. Any other code
        // skips saving and sending and only calls the completion listener.
        if (outer.result.getResult() == 3) {
            // Re-set pattern and send update.
            outer.result.getChromeApplication().setControlPattern(1);
            AppControlHelper.saveAppControlApplication(outer.fragment.getActivity(),
                    outer.result.getChromeApplication());
            ParentAppHelper.sendAppControlUpdate(outer.fragment, outer.phoneId,
                    outer.result.getOnCompletedListener());
        } else {
            // The completion listener is optional; without one the else branch does nothing.
            if (outer.result.getOnCompletedListener() != null) {
                outer.result.getOnCompletedListener().onCompleted();
            }
        }
    }
}
