package billing;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

/**
 * Brings the security provider up to date through Play services before billing and server calls
 * are made. MainActivity calls initialize on create and startAsync again after the Play services
 * error dialog (request code 1) was answered. The outcome is reported to the DialogResultListener:
 * onProviderInstalled, or onProviderInstallFailed with the Play services error code and the
 * recovery intent, if any.
 */
public class BillingManager {

    /**
     * The host's callbacks. MainActivity names it DialogResultListener; the other names it went by
     * (BillingListener, Listener) are this one.
     */
    public interface DialogResultListener extends ProviderInstaller.ProviderInstallListener {
    }

    private BillingManager() {
    }

    /**
     * Installs the provider on the calling thread and reports the result to the listener.
     */
    public static void initialize(Context context, DialogResultListener listener) {
        if (context == null) {
            return;
        }
        try {
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException e) {
            if (listener != null) {
                listener.onProviderInstallFailed(e.getConnectionStatusCode(), e.getIntent());
            }
            return;
        } catch (GooglePlayServicesNotAvailableException e) {
            if (listener != null) {
                listener.onProviderInstallFailed(e.errorCode, null);
            }
            return;
        }
        if (listener != null) {
            listener.onProviderInstalled();
        }
    }

    /**
     * Installs the provider in the background; Play services calls the listener on the main
     * thread when done.
     */
    public static void startAsync(Context context, DialogResultListener listener) {
        if (context == null) {
            return;
        }
        ProviderInstaller.installIfNeededAsync(context, listener);
    }
}
