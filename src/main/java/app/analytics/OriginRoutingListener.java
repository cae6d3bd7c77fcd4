/*
 * Receives connector messages, takes the event name and parameters out of the extras bundle, and
 * forwards each event to one of two receivers chosen by the "_o" parameter. The receivers are set
 * after construction, and events arriving before then are dropped.
 */
package app.analytics;

import com.teldelin.parentapp.util.DebugLog;

import events.AnalyticsEventReceiver;

import android.os.Bundle;

import java.util.Locale;

import connector.AnalyticsConnector;

class OriginRoutingListener implements AnalyticsConnector.Listener {

    private AnalyticsEventReceiver defaultListener;

    private AnalyticsEventReceiver crashlyticsListener;

    @Override
    public void onMessage(int messageId, Bundle extras) {
        DebugLog.verbose(
                String.format(Locale.US,
                        "Analytics listener received message. ID: %d, Extras: %s",
                        messageId, extras));

        // Messages without extras, or without a "name" entry, are ignored.
        if (extras == null) {
            return;
        }

        String eventName = extras.getString("name");

        if (eventName != null) {
            Bundle eventParams = extras.getBundle("params");

            // A missing params bundle is replaced by an empty one, so routing and receivers never
            // see null params.
            if (eventParams == null) {
                eventParams = new Bundle();
            }

            routeEvent(eventName, eventParams);
        }
    }

    private void routeEvent(String eventName, Bundle eventParams) {
        // For example, params with "_o" equal to "clx" go to crashlyticsListener, while any other
        // value or no "_o" at all goes to defaultListener.
        AnalyticsEventReceiver target = "clx".equals(eventParams.getString("_o"))
                ? crashlyticsListener
                : defaultListener;

        dispatch(target, eventName, eventParams);
    }

    private static void dispatch(AnalyticsEventReceiver listener, String eventName, Bundle eventParams) {
        if (listener == null) {
            return;
        }

        listener.onEvent(eventName, eventParams);
    }

    void setDefaultListener(AnalyticsEventReceiver listener) {
        defaultListener = listener;
    }

    void setCrashlyticsListener(AnalyticsEventReceiver listener) {
        crashlyticsListener = listener;
    }
}
