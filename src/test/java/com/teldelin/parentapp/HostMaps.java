package com.teldelin.parentapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.internal.maps.zzl;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzca;
import com.google.android.gms.maps.internal.zzf;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's map renderer for tests (robolectric.properties): on a phone the maps library loads Google's renderer
 * from the Play services app (zzca), which the host lacks. This renderer draws nothing: a map fragment gets a plain
 * view and its map, which keeps the markers, the camera and its listener, and tells the listener of each camera
 * move; the projection is the camera's region of the view (Web Mercator).
 */
@Implements(zzca.class)
public class HostMaps {

    /** The renderer, as the library loads it. */
    @Implementation
    protected static zzf zza(Context context, MapsInitializer.Renderer renderer) {
        return delegate(zzf.class, new Renderer());
    }

    /** The map a map fragment's view (or a view holding one) shows, or null. */
    static HostMap shownIn(View view) {
        if (view.getTag() instanceof HostMap) {
            return (HostMap) view.getTag();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            HostMap map = shownIn(((ViewGroup) view).getChildAt(i));
            if (map != null) {
                return map;
            }
        }
        return null;
    }

    /**
     * A delegate interface, answered by impl's public method of the same name and parameters; a call impl has no
     * method for and that answers nothing (lifecycle, settings the renderer has no part in) does nothing.
     */
    static <T> T delegate(final Class<T> type, final Object impl) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            try {
                return impl.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(impl, args);
            } catch (NoSuchMethodException e) {
                if (method.getReturnType() == void.class) {
                    return null;
                }
                throw new UnsupportedOperationException(type.getName() + "." + method.getName());
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }));
    }

    /** The library's creator: zze camera updates, zzf a map fragment, zzj bitmaps (none drawn), zzd the renderer kind. */
    public static class Renderer {
        public ICameraUpdateFactoryDelegate zze() {
            return delegate(ICameraUpdateFactoryDelegate.class, new CameraUpdates());
        }

        public IMapFragmentDelegate zzf(IObjectWrapper activity) {
            return delegate(IMapFragmentDelegate.class, new MapFragment());
        }

        public zzi zzj() {
            return delegate(zzi.class, new Object());
        }

        public int zzd() {
            return 1; // the legacy renderer
        }
    }

    public static class CameraUpdates {
        public IObjectWrapper newLatLngZoom(LatLng target, float zoom) {
            return ObjectWrapper.wrap(CameraPosition.fromLatLngZoom(target, zoom));
        }
    }

    public static class MapFragment {
        private final HostMap map = new HostMap();

        public IObjectWrapper onCreateView(IObjectWrapper inflater, IObjectWrapper container, Bundle state) {
            map.view = new View(((LayoutInflater) ObjectWrapper.unwrap(inflater)).getContext());
            map.view.setTag(map);
            return ObjectWrapper.wrap(map.view);
        }

        /** The map is handed over once ready, on the main thread. */
        public void getMapAsync(final zzar callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    callback.zzb(delegate(IGoogleMapDelegate.class, map));
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /** A map: its markers and camera (other settings, such as the map type, are taken and left). */
    public static class HostMap {
        View view;
        zzn cameraListener;
        CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
        final List<Marker> markers = new ArrayList<>();

        public void setOnCameraChangeListener(zzn listener) {
            cameraListener = listener;
        }

        public void clear() {
            markers.clear();
        }

        public zzx addMarker(final MarkerOptions options) {
            zzx marker = delegate(zzx.class, new Object() {
                public LatLng zzi() { // the position
                    return options.getPosition();
                }
            });
            markers.add(new Marker(marker));
            return marker;
        }

        public zzl addCircle(final CircleOptions options) {
            return delegate(zzl.class, new Object() {
                public double zzd() { // the radius
                    return options.getRadius();
                }
            });
        }

        public void moveCamera(IObjectWrapper update) throws RemoteException {
            camera = (CameraPosition) ObjectWrapper.unwrap(update);
            if (cameraListener != null) {
                cameraListener.zzb(camera);
            }
        }

        public IProjectionDelegate getProjection() {
            return delegate(IProjectionDelegate.class, this);
        }

        /** The camera's region of the view: 256 dp hold the world's width at zoom 0. */
        public VisibleRegion getVisibleRegion() {
            float density = view.getResources().getDisplayMetrics().density;
            double world = 256 * Math.pow(2, camera.zoom);
            double halfWidth = Math.min(179.999, view.getWidth() / density / 2 / world * 360);
            double lat = Math.toRadians(camera.target.latitude);
            double y = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world;
            double halfHeight = view.getHeight() / density / 2;
            LatLng southWest = new LatLng(latitude(y + halfHeight, world), camera.target.longitude - halfWidth);
            LatLng northEast = new LatLng(latitude(y - halfHeight, world), camera.target.longitude + halfWidth);
            return new VisibleRegion(southWest, new LatLng(southWest.latitude, northEast.longitude),
                    new LatLng(northEast.latitude, southWest.longitude), northEast, new LatLngBounds(southWest, northEast));
        }

        private static double latitude(double y, double world) {
            return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        }
    }
}
