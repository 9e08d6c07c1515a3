/*
 * Stand-in for AMap's drive route service (an outside server that AMapNavi asks for routes), as a
 * Robolectric shadow on the test class path. calculateDriveRoute answers the listeners on the main
 * looper with one route from the first start to the first end: its length the distance between
 * the two points, its time that length at 36 km/h. getNaviPaths, selectRouteId and getNaviPath
 * serve it. With no start or end no route is calculated.
 */
package com.amap.api.navi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@Implements(AMapNavi.class)
public class ShadowAMapNavi {

    private static final int ROUTE_ID = 12;

    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private AMapNaviPath selected;

    @Implementation
    protected void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
    }

    @Implementation
    protected void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    @Implementation
    protected boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from.isEmpty() || to.isEmpty()) {
            return false;
        }
        NaviLatLng start = from.get(0);
        NaviLatLng end = to.get(0);
        float[] meters = new float[1];
        Location.distanceBetween(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude(), meters);
        AMapNaviPath path = new AMapNaviPath();
        ReflectionHelpers.setField(path, "allLength", Math.round(meters[0]));
        ReflectionHelpers.setField(path, "allTime", Math.round(meters[0] / 10)); // 36 km/h = 10 m/s
        ReflectionHelpers.setField(path, "startPoi", start);
        ReflectionHelpers.setField(path, "endPoi", end);
        ReflectionHelpers.setField(path, "list", Arrays.asList(start, end));
        ReflectionHelpers.setField(path, "mSteps", new ArrayList<>());
        paths.clear();
        paths.put(ROUTE_ID, path);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onCalculateRouteSuccess(new int[] {ROUTE_ID});
            }
        });
        return true;
    }

    @Implementation
    protected HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    @Implementation
    protected boolean selectRouteId(int id) {
        selected = paths.get(id);
        return selected != null;
    }

    @Implementation
    protected AMapNaviPath getNaviPath() {
        return selected;
    }
}
