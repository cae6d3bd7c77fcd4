/*
 * Bridges events between the app and an analytics connector that arrives later through a Deferred.
 * Until the connector arrives, handler registrations are queued and logged events go to an initial
 * sink. When it arrives, onConnectorAvailable registers an OriginRoutingListener, moves the queued
 * handlers into a dispatcher and swaps both volatile fields under the object lock. The objects
 * returned by getEventListener and getListenerRegistrar read those fields on each call, so callers
 * that took them early still reach the swapped targets.
 */
package app.analytics;

import com.teldelin.parentapp.util.DebugLog;

import events.AnalyticsEventLogger;
import events.ConnectorEventLogger;
import events.EventHandlerDispatcher;
import events.TimedEventLogger;
import events.UnavailableEventLogger;

import handlers.EventHandler;
import handlers.HandlerRegistry;
import handlers.InitialHandlerRegistry;

import deferred.Deferred;
import deferred.Provider;

import connector.AnalyticsConnector;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AnalyticsBridge {
    /**
     * Handlers added before the connector is available, copied into the dispatcher when it
     * arrives; guarded by this.
     */
    private final List<EventHandler> pendingListeners;
    private final Deferred analyticsConnector;
    /**
     * Volatile so that a read outside the lock sees the dispatcher once it is swapped in; it is
     * written only under synchronized(this).
     */
    private volatile HandlerRegistry connectorListener;
    /**
     * Read without a lock by forwardEvent; volatile makes the swap visible to other threads.
     */
    private volatile AnalyticsEventLogger eventSink;

    public AnalyticsBridge(Deferred connector) {
        this(connector, new InitialHandlerRegistry(), new UnavailableEventLogger());
    }

    public AnalyticsBridge(Deferred connector, HandlerRegistry initialListener, AnalyticsEventLogger initialSink) {
        analyticsConnector = connector;
        connectorListener = initialListener;
        pendingListeners = new ArrayList<>();
        eventSink = initialSink;
        subscribeToConnector();
    }

    private void subscribeToConnector() {
        // Subscribing from the constructor means each instance starts waiting for the connector as
        // soon as it is built.
        analyticsConnector.whenAvailable(result -> onConnectorAvailable(result));
    }

    private void onConnectorAvailable(Provider brokerHandle) {
        DebugLog.debug("AnalyticsConnector now available.");
        AnalyticsConnector analytics = (AnalyticsConnector) brokerHandle.get();

        ConnectorEventLogger analyticsEventBackend = new ConnectorEventLogger(analytics);

        // Create a routing listener that dispatches by the "_o" value in the event params
        OriginRoutingListener routingListener = new OriginRoutingListener();

        // The router is registered before its targets are set, so an event arriving in between
        // reaches dispatch with a null target and is dropped.
        AnalyticsConnector.Handle crashHandle = registerCrashlyticsListener(analytics, routingListener);

        if (crashHandle != null) {
            DebugLog.debug("Registered Firebase Analytics listener.");
            EventHandlerDispatcher compositeListener = new EventHandlerDispatcher();

            // Events routed with the "clx" origin go to this logger, which wraps the
            // connector-backed logger with a 500 ms setting; it also becomes the sink that
            // forwardEvent uses.
            TimedEventLogger crashlyticsEventBackend = new TimedEventLogger(analyticsEventBackend, 500, TimeUnit.MILLISECONDS);

            // addListener takes the same lock, so a handler added during the swap is either
            // already in pendingListeners and copied here, or is registered directly on the
            // dispatcher afterwards; none is lost.
            synchronized (this) {
                for (EventHandler pending : pendingListeners) {
                    compositeListener.register(pending);
                }

                routingListener.setDefaultListener(compositeListener);
                routingListener.setCrashlyticsListener(crashlyticsEventBackend);

                connectorListener = compositeListener;
                eventSink = crashlyticsEventBackend;
            }
        } else {
            // On failure both fields keep their initial values, so handlers keep queuing and
            // events keep going to the initial sink.
            DebugLog.warn("Could not register Firebase Analytics listener; a listener is already registered.");
        }
    }

    /**
     * Returns null only when both the "clx" and the "crash" registrations return null.
     */
    private static AnalyticsConnector.Handle registerCrashlyticsListener(AnalyticsConnector analytics, OriginRoutingListener routingListener) {
        // Try with Crashlytics origin first
        AnalyticsConnector.Handle handle = analytics.registerListener("clx", routingListener);
        if (handle != null) {
            return handle;
        }

        DebugLog.debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");

        // Fall back to the "crash" origin
        handle = analytics.registerListener("crash", routingListener);
        if (handle != null) {
            DebugLog.warn("A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.");
        }

        return handle;
    }

    public AnalyticsEventLogger getEventListener() {
        // The lambda reads eventSink on every call rather than capturing it, so events logged
        // after the swap reach the new sink.
        return (eventName, params) -> forwardEvent(eventName, params);
    }

    private void forwardEvent(String eventName, Bundle params) {
        eventSink.logEvent(eventName, params);
    }

    public HandlerRegistry getListenerRegistrar() {
        return listener -> addListener(listener);
    }

    private void addListener(EventHandler listener) {
        synchronized (this) {
            // Only the initial registry is replaced when the connector arrives, so this test tells
            // whether the handler must still be queued for the later copy.
            if (connectorListener instanceof InitialHandlerRegistry) {
                pendingListeners.add(listener);
            }

            connectorListener.register(listener);
        }
    }
}
