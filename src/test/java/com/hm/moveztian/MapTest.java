package com.hm.moveztian;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.hm.moveztian.activitys.AFactoryActivity;
import com.hm.moveztian.activitys.FactoryMapActivity;
import com.hm.moveztian.activitys.MainActivity;
import com.hm.moveztian.activitys.MapRouteActivity;
import com.hm.moveztian.activitys.ServerDBListActivity;
import com.hm.moveztian.activitys.StartingActivity;
import com.hm.moveztian.domains.LocationsParserBean.LocationsDataParserBean.AddressBean;
import com.hm.moveztian.domains.UpdateMapParserBean;
import com.hm.moveztian.fragemnts.AdressListFragment;
import com.hm.moveztian.fragemnts.FactoryMapFragment;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.utils.UtilityTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Factory map, from the launcher: the sites from the server, a site picked from the list and routed to; the site plan from the PDF the app downloads. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        UtilityTool.setLocationsParserBean(null);
        UtilityTool.setMapParserBean(null);
        UtilityTool.currentlocation = null;
    }

    /** The launcher's splash, signed in, opens the main screen after its second. */
    private MainActivity launch() {
        Screens.open(new Intent(app, StartingActivity.class));
        Screens.settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Screens.open(next);
    }

    private static View row(ListView list, int row) {
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }

    private static List<String> names(AdapterView<?> view) {
        List<String> out = new ArrayList<>();
        ListAdapter a = (ListAdapter) view.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View name = a.getView(i, null, view).findViewById(R.id.name);
            if (name instanceof TextView) {
                out.add(((TextView) name).getText().toString());
            }
        }
        return out;
    }

    /** Taps the item of a list or grid whose view `id` shows `name`; false when it is not there (yet). */
    private static boolean tap(AdapterView<?> view, int id, String name) {
        ListAdapter a = (ListAdapter) view.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View cell = a.getView(i, null, view);
            if (cell.findViewById(id) instanceof TextView && name.equals(((TextView) cell.findViewById(id)).getText().toString())) {
                view.performItemClick(cell, i, i);
                return true;
            }
        }
        return false;
    }

    /**
     * What the map SDK holds of a given type (markers, listeners): its native map cannot draw or
     * hit-test here, so the test finds what a touch would hit in the SDK's own Java objects.
     */
    private static <T> List<T> onMap(AMap amap, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(ReflectionHelpers.getField(amap, "mapDelegate"), type, found, new IdentityHashMap<>(), 0);
        return found;
    }

    private static <T> void collect(Object o, Class<T> type, List<T> found, Map<Object, Object> seen, int depth) {
        if (o == null || depth > 8 || seen.put(o, o) != null) {
            return;
        }
        if (type.isInstance(o)) {
            found.add(type.cast(o));
        } else if (o instanceof Map) {
            collect(((Map<?, ?>) o).values(), type, found, seen, depth);
        } else if (o instanceof Object[]) {
            collect(Arrays.asList((Object[]) o), type, found, seen, depth);
        } else if (o instanceof Collection) {
            for (Object e : (Collection<?>) o) {
                collect(e, type, found, seen, depth + 1);
            }
        } else if (o.getClass().getName().startsWith("com.amap.") || o.getClass().getName().startsWith("com.autonavi.")) {
            for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
                        try {
                            f.setAccessible(true);
                            collect(f.get(o), type, found, seen, depth + 1);
                        } catch (ReflectiveOperationException | RuntimeException e) {
                            // a field the SDK keeps out of reach
                        }
                    }
                }
            }
        }
    }

    @Test
    public void siteFromTheListIsRoutedToOnTheMap() {
        SignedIn.as("13800000001");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = launch();
        main.findViewById(R.id.main_tab_line).performClick();
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        ListView services = tab.findViewById(R.id.listview);
        Screens.await(() -> UtilityTool.getlocationsParserBean() != null && services.getAdapter() != null
                && services.getAdapter().getCount() > 0 && names(row(services, 0).findViewById(R.id.grid)).contains("厂区地图"));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the main screen started on its own
        }
        assertTrue(tap(row(services, 0).findViewById(R.id.grid), R.id.name, "厂区地图"));
        FactoryMapActivity map = Screens.open(shadowOf(app).getNextStartedActivity());

        FactoryMapFragment mapPage = (FactoryMapFragment) map.getSupportFragmentManager().getFragments().get(0);
        Location fix = new Location("gps"); // the map SDK's location layer reports a fix
        fix.setLatitude(31.8140);
        fix.setLongitude(119.9720);
        mapPage.onMyLocationChange(fix);

        TextView switcher = map.findViewById(R.id.rightBtn);
        switcher.performClick();
        assertEquals("地图", switcher.getText().toString());
        AdressListFragment listPage = (AdressListFragment) map.getSupportFragmentManager().getFragments().get(1);
        ListView sites = listPage.getView().findViewById(R.id.listview);
        assertEquals(3, sites.getAdapter().getCount());
        assertTrue(tap(sites, R.id.addrname, "一号厂房"));
        Screens.settle();
        assertEquals("地点", switcher.getText().toString());

        // the map now holds the picked site's marker alone (beside the location layer's), at its coordinates
        AMap amap = ReflectionHelpers.getField(mapPage, "amap");
        List<Marker> markers = onMap(amap, Marker.class);
        markers.removeIf(m -> !(m.getObject() instanceof AddressBean));
        assertEquals(1, markers.size());
        Marker site = markers.get(0);
        assertEquals(31.8178, site.getPosition().latitude, 1e-9);
        assertEquals(119.9786, site.getPosition().longitude, 1e-9);
        assertEquals("一号厂房", ((AddressBean) site.getObject()).getName());

        // a tap on it asks the navigation SDK for a drive route from the fix there: the route
        // popup shows its length (about 754 m between the two points) and time
        onMap(amap, AMap.OnMarkerClickListener.class).get(0).onMarkerClick(site);
        Screens.settle();
        PopupWindow popup = ReflectionHelpers.getField(mapPage, "popupWindow");
        assertTrue(popup.isShowing());
        assertEquals("前去一号厂房", ((TextView) popup.getContentView().findViewById(R.id.title)).getText().toString());
        assertEquals("754米", ((TextView) popup.getContentView().findViewById(R.id.distance)).getText().toString());
        assertEquals("1分钟", ((TextView) popup.getContentView().findViewById(R.id.timer)).getText().toString());
        popup.getContentView().findViewById(R.id.navBtn).performClick();
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(MapRouteActivity.class.getName(), route.getComponent().getClassName());
        MapRouteActivity routeScreen = Screens.open(route);
        assertNotNull(ReflectionHelpers.getField(routeScreen, "mAMapNavi"));
    }

    @Test
    public void mapPdfIsDownloadedAndOpensAsTheSitePlan() throws Exception {
        SignedIn.as("13800000002");
        // the platform's download provider, which the app checks is on before it downloads
        shadowOf(app.getPackageManager()).addPackage("com.android.providers.downloads");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = launch();
        // the map list is stored and the four permissions are asked for; once granted, each map
        // PDF is downloaded into Downloads under the map's name
        Screens.permissionsAsked(main);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        main.onRequestPermissionsResult(17, asked, new int[asked.length]);
        UpdateMapParserBean.UpdateMapItemParserBean plan = UtilityTool.getMapParserBean().getData().get(0);
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), plan.getName() + ".pdf");
        byte[] served = StandInServer.start().store.file(plan.getUrl());
        Screens.await(() -> pdf.length() == served.length);

        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        Screens.await(() -> ((TextView) row(tab.findViewById(R.id.listview), 0).findViewById(R.id.serviceDbTv)).getText().toString().equals("2\n服务待办"));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the main screen started on its own
        }
        row(tab.findViewById(R.id.listview), 0).findViewById(R.id.serviceDbTv).performClick();
        ServerDBListActivity todos = Screens.open(shadowOf(app).getNextStartedActivity());
        ListView list = todos.findViewById(R.id.listview);
        Screens.await(() -> tap(list, R.id.name, "厂区地图已更新，请查看"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AFactoryActivity.class.getName(), next.getComponent().getClassName());

        AFactoryActivity screen = Screens.open(next);
        assertEquals("厂区地图", ((TextView) screen.findViewById(R.id.activity_title)).getText().toString());
        // the PDF's first page is rendered off the UI thread (the host's renderer stand-in) and laid
        // on the map: the loading dialog closes without the unreadable-plan toast
        Screens.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals("读取图片失败", ShadowToast.getTextOfLatestToast());
    }
}
