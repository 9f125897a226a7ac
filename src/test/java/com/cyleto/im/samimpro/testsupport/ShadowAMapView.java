/*
 * getMap builds one AMap per view lazily by reflection, with an IAMap proxy whose handler is
 * Engine. Engine keeps the camera position, camera-change listener and location source as state
 * that later calls read. Dispatch is by method name only, so every overload of a name takes the
 * same case. UiSettings and markers are proxies too, and whatever their handlers don't act on
 * falls to none. setLocationSource must come before setMyLocationEnabled, or enabling has no
 * source to activate.
 */
package com.cyleto.im.samimpro.testsupport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;
import com.autonavi.amap.mapcore.interfaces.IAMap;
import com.autonavi.amap.mapcore.interfaces.IMarker;
import com.autonavi.amap.mapcore.interfaces.IUiSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * Stands in for the AMap map view's native renderer under Robolectric (test code only; the app keeps
 * the served 3dmap classes): getMap hands out a real com.amap.api.maps.AMap whose engine (IAMap) is
 * the plain map below. Camera moves take the target (or the bounds' centre, or the new zoom) of the
 * CameraUpdate they get and report it, as the engine does after drawing, on the main looper to the
 * camera-change listener and the animation callback; enabling my location with a source activates
 * it; addMarker gives a marker with the options' icons (the default marker when none); a screenshot
 * is the view drawn into a bitmap. Everything else answers nothing.
 * Tests opt in with @Config(shadows = ShadowAMapView.class).
 */
@Implements(MapView.class)
public class ShadowAMapView extends ShadowViewGroup {

    /**
     * The MapView this shadow belongs to; Engine draws it for screenshots.
     */
    @RealObject
    private MapView mapView;
    /**
     * Cached so every getMap on the view returns the same AMap, keeping listeners and camera state
     * set earlier.
     */
    private AMap map;

    @Implementation
    protected AMap getMap() {
        if (map == null) {
            try {
                // AMap's constructor taking an IAMap, made accessible so it can be called even if
                // it isn't public.
                Constructor<AMap> c = AMap.class.getDeclaredConstructor(IAMap.class);
                c.setAccessible(true);
                map = c.newInstance(proxy(IAMap.class, new Engine(mapView)));
            } catch (Exception e) {
                // Any reflection failure surfaces as an IllegalStateException from getMap.
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    /**
     * With no renderer, the lifecycle calls have nothing to start or stop.
     */
    @Implementation
    protected void onCreate(android.os.Bundle b) {
    }

    @Implementation
    protected void onResume() {
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onDestroy() {
    }

    /**
     * A proxy implementing only type, with every call sent to h.
     */
    static <T> T proxy(Class<T> type, InvocationHandler h) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, h));
    }

    /** Default answer for a call the map doesn't act on */
    static Object none(Method m) {
        // A proxy returning null for a primitive return type throws NullPointerException, so
        // primitives get zero or false; object and void returns get null.
        Class<?> r = m.getReturnType();
        if (r == boolean.class) return false;
        if (r == float.class) return 0f;
        if (r == int.class) return 0;
        if (r == long.class) return 0L;
        if (r == double.class) return 0d;
        return null;
    }

    static class Engine implements InvocationHandler {
        private final MapView view;
        private final Handler main = new Handler(Looper.getMainLooper());
        /**
         * Starts at (0, 0), zoom 10, until a camera move changes it.
         */
        private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
        private AMap.OnCameraChangeListener cameraListener;
        private LocationSource source;

        Engine(MapView view) {
            this.view = view;
        }

        @Override
        public Object invoke(Object self, Method m, Object[] a) {
            switch (m.getName()) {
                case "moveCamera":
                case "animateCamera":
                    // The plain moves carry no callback.
                    move((CameraUpdate) a[0], null);
                    return null;
                case "animateCameraWithCallback":
                    move((CameraUpdate) a[0], (AMap.CancelableCallback) a[1]);
                    return null;
                case "animateCameraWithDurationAndCallback":
                    // a[1] is the duration, which is ignored: the move takes effect at once.
                    move((CameraUpdate) a[0], (AMap.CancelableCallback) a[2]);
                    return null;
                case "getCameraPosition":
                    return camera;
                case "setOnCameraChangeListener":
                    cameraListener = (AMap.OnCameraChangeListener) a[0];
                    return null;
                case "setLocationSource":
                    source = (LocationSource) a[0];
                    return null;
                case "setMyLocationEnabled":
                    // Enabling with a source activates it with a listener that drops every
                    // location; disabling deactivates it. Without a source either call does
                    // nothing.
                    if (source != null && (Boolean) a[0]) {
                        source.activate(location -> { });
                    } else if (source != null) {
                        source.deactivate();
                    }
                    return null;
                case "getAMapUiSettings":
                    // A fresh UiSettings on each call, whose calls all answer through none.
                    return new UiSettings(proxy(IUiSettings.class, (p, mm, aa) -> none(mm)));
                case "addMarker":
                    return marker((MarkerOptions) a[0]);
                case "getMapScreenShot":
                    final AMap.OnMapScreenShotListener l = (AMap.OnMapScreenShotListener) a[0];
                    main.post(() -> {
                        // createBitmap rejects a zero size, so an unlaid-out 0×0 view gives a 1×1
                        // bitmap.
                        Bitmap shot = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                        view.draw(new Canvas(shot));
                        l.onMapScreenShot(shot);
                        // 0: drawn without map tiles (there is no renderer)
                        l.onMapScreenShot(shot, 0);
                    });
                    return null;
                default:
                    return none(m);
            }
        }

        private void move(CameraUpdate update, final AMap.CancelableCallback callback) {
            // The update's kind is chosen in order: a camera position, then bounds, then zoomTo.
            // Any other kind keeps target and zoom yet still reports a change.
            AbstractCameraUpdateMessage u = update.getCameraUpdateFactoryDelegate();
            LatLng target = camera.target;
            float zoom = camera.zoom;
            if (u.cameraPosition != null) {
                target = u.cameraPosition.target;
                // A NaN zoom in the position keeps the current zoom and moves only the target.
                zoom = Float.isNaN(u.cameraPosition.zoom) ? zoom : u.cameraPosition.zoom;
            } else if (u.bounds != null) {
                // Bounds use their centre: southwest (22.5, 113.9) and northeast (22.7, 114.1)
                // give target (22.6, 114.0), zoom unchanged.
                target = new LatLng((u.bounds.southwest.latitude + u.bounds.northeast.latitude) / 2,
                        (u.bounds.southwest.longitude + u.bounds.northeast.longitude) / 2);
            } else if (u.nowType == AbstractCameraUpdateMessage.Type.zoomTo) {
                zoom = u.zoom;
            }
            // Tilt and bearing are always reset to 0.
            final CameraPosition now = new CameraPosition(target, zoom, 0, 0);
            // Stored at once, so getCameraPosition shows the new target before the listeners hear
            // of it.
            camera = now;
            // The listener and callback run on a later main looper pass, after the caller has
            // returned, and both see the same position.
            main.post(() -> {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(now);
                    cameraListener.onCameraChangeFinish(now);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            });
        }

        private Marker marker(MarkerOptions options) {
            // A copy of the options' icons, with the default marker when there are none.
            final ArrayList<BitmapDescriptor> icons = new ArrayList<>(options.getIcons());
            if (icons.isEmpty()) {
                icons.add(BitmapDescriptorFactory.defaultMarker());
            }
            return new Marker(proxy(IMarker.class, (p, m, a) -> {
                // getIcons returns a copy, so callers can't change the marker's list.
                if ("getIcons".equals(m.getName())) return new ArrayList<>(icons);
                // A non-null setIcon replaces every icon with that one; a null one is ignored.
                if ("setIcon".equals(m.getName()) && a[0] != null) {
                    icons.clear();
                    icons.add((BitmapDescriptor) a[0]);
                }
                return none(m);
            }));
        }
    }
}
