/*
 * Shows the location points from a server list on an AMap map and, when one is tapped, calculates
 * driving routes from the user's latest position to it and lets the user pick one. init wires the
 * map listeners, the AMapNavi singleton and the marker-click handler, draws markers from the
 * cached LocationsParserBean or requests it, and then checks the location permission before
 * setUpMap turns on the location layer. Each non-null location fix replaces startList. A marker
 * tap builds a popup, sets endList and calls showRoutes. The result arrives in
 * onCalculateRouteSuccess, which redraws the map, fills roads and routeOverlays, shows the popup
 * and applies routeIndex through changeRoute. Dismissing the popup wipes the routes and redraws
 * the markers, and EventBus events can show a single location or close the popup.
 */
package com.hm.moveztian.fragemnts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.hm.moveztian.R;
import com.hm.moveztian.activitys.MapRouteActivity;
import com.hm.moveztian.domains.EventBusCarrier;
import com.hm.moveztian.domains.LocationsParserBean;
import com.hm.moveztian.utils.AMapUtil;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the map touch listener, the my-location listener and a listener on the AMapNavi
 * singleton. Of the navigation callbacks, only onCalculateRouteSuccess(int[]) has a body; every
 * other one below is empty.
 */
public class FactoryMapFragment extends Fragment implements AMap.OnMyLocationChangeListener, AMap.OnMapTouchListener, AMapNaviListener {

    /**
     * ARGB colours for the accuracy circle set in setUpMap: a border with alpha 180 and a lighter
     * fill with alpha 100.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(100, 0, 0, 180);
    private MapView mapView;
    private  View view;
    private AMap amap;
    private ProgressDialog progDialog;
    private MyLocationStyle myLocationStyle;
    /**
     * Request code passed when the GPS dialog opens the system location-source settings.
     */
    private int GPS_REQUEST_CODE = 10;
    /**
     * Set to true when the locate button switches the location style to type 3; the next map touch
     * sets it back to false and restores type 5.
     */
    private boolean is3d = false;
    /**
     * Lets onMyLocationChange centre the camera only once, on the first fix that has extras;
     * onTouch also clears it after a locate press, so later fixes never move the camera.
     */
    private boolean isanimate  = true;
    private ImageView dw;
    private LocationsParserBean data;

    private TextView title;
    private Button navBtn;
    private TextView timer;
    private TextView distance;
    private TextView sel_path;
    private Marker mStartMarker;
    private Marker mEndMarker;
    private NaviLatLng startLatlng;
    private NaviLatLng endLatlng;
    private PopupWindow popupWindow;
    private ImageView close;
    /**
     * Marker tapped most recently; onCalculateRouteSuccess reads its AddressBean to redraw the
     * destination after the map is cleared.
     */
    private Marker pressmarker;
    private AMapNavi mAMapNavi;

    private final int ROUTE_TYPE_DRIVE = 2;

    /**
     * These four flags feed strategyConvert in showRoutes, in the order congestion,
     * avoidhightspeed, cost, hightspeed.
     */
    private boolean hightspeed;// 高速优先
    private boolean avoidhightspeed;// 避免高速
    private boolean cost;// 避免收费
    private boolean congestion;// 躲避拥堵
    /**
     * Origin list for route calculation; it holds at most the latest fix and stays empty until the
     * first non-null location arrives.
     */
    private List<NaviLatLng> startList = new ArrayList<NaviLatLng>();
    /**
     * One label per calculated route, built as time plus space plus length, in the order of the
     * routeId array; the route dialog lists them and its chosen index becomes routeIndex.
     */
    private List<String> roads = new ArrayList<>();
    /**
     * Waypoint list passed to calculateDriveRoute; it is cleared in onDestroy.
     */
    private List<NaviLatLng> wayList = new ArrayList<NaviLatLng>();
    /**
     * Destination list; setNavTipDialog clears it and adds only the tapped point.
     */
    private List<NaviLatLng> endList = new ArrayList<NaviLatLng>();

    
    /**
     * 用于显示当前路线方案.
     */
    private int routeIndex;
    /**
     * Maps a route id to its drawn overlay. A SparseArray keeps its keys sorted, so keyAt(i) walks
     * the route ids in ascending order.
     */
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<RouteOverLay>();
    private boolean chooseRouteSuccess = false;
    /**
     * Set by drawRoutes and never reset; until the first set of routes is drawn, changeRoute only
     * shows a toast.
     */
    private boolean calculateSuccess;
    /**
     * Grows by one on every multi-route selection, so the overlay picked last is drawn above
     * earlier picks (first pick 1, next 2, and so on).
     */
    private int zindex = 1;


    /**
     * Removes each overlay from the map before emptying the array; clearing the array alone would
     * leave the polylines drawn.
     */
    private void clearRoute() {
        for (int i = 0; i < routeOverlays.size(); i++) {
            RouteOverLay routeOverlay = routeOverlays.valueAt(i);
            routeOverlay.removeFromMap();
        }
        routeOverlays.clear();
    }

    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * Flattens the camera tilt to 0, draws the path without traffic colouring and stores the
     * overlay under its route id, where changeRoute looks it up.
     */
    private void drawRoutes(int routeId, AMapNaviPath path) {
        calculateSuccess = true;
        amap.moveCamera(CameraUpdateFactory.changeTilt(0f));

        RouteOverLay routeOverLay = new RouteOverLay(amap, path, getActivity());
        routeOverLay.setTrafficLine(false);
        routeOverLay.addToMap();
        routeOverlays.put(routeId, routeOverLay);
    }

    /**
     * Requests the location list with version -1. The callback may run off the UI thread, so it
     * switches to the UI thread and returns early if the fragment has no activity either before or
     * after the switch.
     */
    private void getLocations() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("version", -1);
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(params);
        requestBean.setParseClass(LocationsParserBean.class);
        ServerUtil.getLocations(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        data = (LocationsParserBean) paramObject;
                        // The bean is cached and markers are drawn only when the code equals
                        // "0000" and the list is non-empty; any other response leaves the map
                        // unchanged.
                        if ("0000".equals(data.getCode())) {
                            UtilityTool.setLocationsParserBean(data);
                            if (data != null && data.getData() != null && data.getData().getLocations() != null && data.getData().getLocations().size() > 0) {
                                UtilityTool.setLocationsParserBean(data);
                                for (LocationsParserBean.LocationsDataParserBean.AddressBean bean : data.getData().getLocations()) {
                                    getMapMarker(bean);
                                }
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Renders the popview layout with the location name into a bitmap icon and adds a marker at
     * the bean's coordinates. The AddressBean is attached with setObject so click handlers can
     * read it back. Any exception returns null, and every caller ignores the return value.
     */
    private Marker getMapMarker(LocationsParserBean.LocationsDataParserBean.AddressBean data) {
        View viewpop = LayoutInflater.from(getActivity()).inflate(R.layout.popview, mapView, false);
        TextView textView = (TextView) viewpop.findViewById(R.id.pop_title);
        textView.setText(data.getName());
        try {
            BitmapDescriptor defaultBitmap = BitmapDescriptorFactory.fromView(viewpop);
            MarkerOptions markerOption = new MarkerOptions();
            LatLng latLng = new LatLng(data.getLat(), data.getLng());

            markerOption.position(latLng);
            markerOption.icon(defaultBitmap);
            markerOption.title(data.getName());
            Marker mMarkerEnd = amap.addMarker(markerOption);
            mMarkerEnd.setObject(data);
            mMarkerEnd.setVisible(true);
            mMarkerEnd.setInfoWindowEnable(false);
            // The animation targets the marker's own position.
            TranslateAnimation translateAnimation = new TranslateAnimation(latLng);
            mMarkerEnd.setAnimation(translateAnimation);
            mMarkerEnd.startAnimation();
            return mMarkerEnd;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 自定义结束图标view
     */
    private BitmapDescriptor makeEndIcon(LocationsParserBean.LocationsDataParserBean.AddressBean data) {
        // Same inflation as getMapMarker but with no try/catch, so a failure here reaches
        // onCalculateRouteSuccess.
        View viewpop = LayoutInflater.from(getActivity()).inflate(R.layout.popview, mapView, false);
        TextView textView = (TextView) viewpop.findViewById(R.id.pop_title);
        textView.setText(data.getName());
        BitmapDescriptor defaultBitmap = BitmapDescriptorFactory.fromView(viewpop);
        return defaultBitmap;
    }


    /**
     * From API 23, setUpMap runs at once only if fine location is already granted. Otherwise the
     * request goes out with request code 0, and setUpMap waits for onRequestPermissionsResult.
     * Below API 23 the permission is granted at install, so setup runs directly.
     */
    private void quanxian() {
        //动态权限申请
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION};
            if (getActivity().checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 0);
            } else {
                //权限同意                  
                setUpMap();
            }
        } else {
            setUpMap();
        }
    }

    /**
     * Expects a dialog layout with cancel_action, OkBtn and content views. OK dismisses the dialog
     * and opens the location-source settings with GPS_REQUEST_CODE; cancel only dismisses it.
     */
    private void setDialogClick(final Dialog dialog, String msg) {
        Button cancel = (Button) dialog.findViewById(R.id.cancel_action);
        Button okbtn = (Button) dialog.findViewById(R.id.OkBtn);
        TextView content = (TextView) dialog.findViewById(R.id.content);
        okbtn.setText("去设置");
        content.setText(msg);
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, GPS_REQUEST_CODE);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 路径 弹出 popwindow
     */
    private void setNavTipDialog(View popView, Marker marker) {
             {
            // getMapMarker attached this bean through setObject.
            final LocationsParserBean.LocationsDataParserBean.AddressBean addressBean =(LocationsParserBean.LocationsDataParserBean.AddressBean)marker.getObject();
            // The popup's views are stored in fields because changeRoute, which runs later from
            // onCalculateRouteSuccess, writes the route distance and time into this popup.
            navBtn = (Button) popView.findViewById(R.id.navBtn);
            title = (TextView) popView.findViewById(R.id.title);
            timer = (TextView) popView.findViewById(R.id.timer);
            distance = (TextView) popView.findViewById(R.id.distance);
            sel_path = (TextView) popView.findViewById(R.id.sel_path);
            close = (ImageView) popView.findViewById(R.id.close);

            title.setText("前去" + addressBean.getName());
            //关闭popwindow
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            sel_path.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Lists the labels built in onCalculateRouteSuccess; the chosen index is
                    // stored as routeIndex, which changeRoute reads as a position in
                    // routeOverlays.
                    String[] routeNames = new String[roads.size()];
                    roads.toArray(routeNames);
                    new AlertDialog.Builder(getActivity())
                            .setTitle("选择您喜欢的路线")
                            .setIcon(R.mipmap.startinglogo)
                            .setItems(routeNames, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    routeIndex = which;
                                    changeRoute();

                                }
                            })
                            .create().show();
                }
            });
            navBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent carries no extras; the route choice was passed to AMapNavi
                    // earlier through selectRouteId.
                    Intent intent = new Intent(getActivity(), MapRouteActivity.class);
                    startActivity(intent);
                }
            });
        }
        // Detaches the old popup's dismiss listener first, so replacing the popup does not trigger
        // its clear-and-redraw of the map.
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(null);
            popupWindow.dismiss();
        }
        // The popup is built here but not shown; onCalculateRouteSuccess shows it once routes
        // arrive, and onCalculateRouteFailure does nothing.
        popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable( false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // clearRoute removes the route overlays, amap.clear removes the rest, including
                // the destination marker, and the location markers are then redrawn from the
                // cache. If the cache is null, the map stays empty.
                clearRoute();
                amap.clear();
                if (UtilityTool.getlocationsParserBean()!=null){
                    for (LocationsParserBean.LocationsDataParserBean.AddressBean bean :  UtilityTool.getlocationsParserBean().getData().getLocations()) {
                        getMapMarker(bean);
                    }
                }

            }
        });

        // The destination is the tapped bean's latitude and longitude; endList ends up holding
        // only this point.
        endLatlng = new NaviLatLng(( (LocationsParserBean.LocationsDataParserBean.AddressBean)marker.getObject()).getLat(), (( LocationsParserBean.LocationsDataParserBean.AddressBean)marker.getObject()).getLng());
        endList.clear();//清理
        endList.add(endLatlng);
        // Uses startList as it is; before the first location fix it is empty.
        showRoutes();
    }

    /**
     * Flag 17 selects the location-permission text, and 18 and 19 select the storage text; any
     * other flag leaves Tipdes unchanged.
     */
    private void setTipDialog(Dialog dialog, int code) {
        TextView TipContent = (TextView) dialog.findViewById(R.id.Tipdes);
        if (code == 17) {
            TipContent.setText("您的App的定位权限被拒绝，无法获取位置信息,请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，允许定位权限");
        } else if (code == 18) {
            TipContent.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限");
        } else if (code == 19) {
            TipContent.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限");
        }
    }

    /**
     * Sets the custom location icon and accuracy-circle colours and applies location type 5, which
     * onTouch also restores. It then enables the location button, the location layer and the
     * compass and hides the zoom controls. It runs only after the permission check passes.
     */
    private void setUpMap() {
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(2);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
        amap.setMyLocationStyle(myLocationStyle.myLocationType(5));
        amap.getUiSettings().setMyLocationButtonEnabled(true);
        amap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        amap.getUiSettings().setCompassEnabled(true);
        amap.getUiSettings().setZoomControlsEnabled(false);
    }

    private void showNavPopwindow(Marker pressmarker) {
        // Inflated without a parent because the view becomes PopupWindow content sized by the
        // popup's own layout params.
        View pointInfoView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_navtip, null);
        setNavTipDialog(pointInfoView, pressmarker);
    }

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // The dialog is created once and reused; each call resets its style and message before
        // showing it.
        if (progDialog == null)
            progDialog = new ProgressDialog(getActivity());
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在搜索");
        progDialog.show();
    }

    /**
     * Builds the strategy from the four preference flags with multi-route on. If strategyConvert
     * throws, strategy stays 0, which still passes the check, so calculation runs with 0. Only a
     * negative result skips calculateDriveRoute. Results arrive asynchronously in
     * onCalculateRouteSuccess(int[]).
     */
    private void showRoutes() {
        int strategy = 0;
        try {
            //最后一个参数为true时代表多路径，否则代表单路径
            strategy = mAMapNavi.strategyConvert(congestion, avoidhightspeed, cost, hightspeed, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strategy >= 0) {
            mAMapNavi.calculateDriveRoute(startList, endList, wayList, strategy);
        }


    }

    /**
     * 切换到所选的路线
     */
    public void changeRoute() {
        // Refuses with a toast until drawRoutes has run at least once.
        if (!calculateSuccess) {
            Toast.makeText(getActivity(), "请先算路", Toast.LENGTH_SHORT).show();
            return;
        }
        // With one route, that route is selected, no transparency changes, and distance and time
        // come from getNaviPath. The early return skips the restriction check at the end.
        if (routeOverlays.size() == 1) {//单路线
            chooseRouteSuccess = true;
            mAMapNavi.selectRouteId(routeOverlays.keyAt(0));
            distance.setText(AMapUtil.getFriendlyLength(mAMapNavi.getNaviPath().getAllLength()));// 设置路线距离
            timer.setText(AMapUtil.getFriendlyTime(mAMapNavi.getNaviPath().getAllTime()));//设置路线时间
            return;
        } else {//多路线
            // Keeps a stale index in range. Example: with three routes the user picks index 2; a
            // later calculation yields two routes, so index 2 is past the end and resets to 0.
            if (routeIndex >= routeOverlays.size()) {
                routeIndex = 0;
            }
            // routeIndex is a position, and keyAt turns it into the route id at that position in
            // ascending-id order.
            int key =routeOverlays.keyAt(routeIndex);
            // Dims every overlay to 0.4, then raises the chosen one to full opacity and the
            // highest z-index.
            for (int i = 0; i < routeOverlays.size(); i++) {
                int routeID = routeOverlays.keyAt(i);
                routeOverlays.get(routeID).setTransparency((float)0.4);
            }
            RouteOverLay routeOverlay = routeOverlays.get(key);
            if (routeOverlay != null) {
                routeOverlay.setTransparency((float)1);
                routeOverlay.setZindex(zindex++);
            }
            // Selecting the id in AMapNavi makes getNaviPath below return this route; distance and
            // time are read by id from getNaviPaths.
            mAMapNavi.selectRouteId(key);
            distance.setText(AMapUtil.getFriendlyLength(mAMapNavi.getNaviPaths().get(key).getAllLength()));
            timer.setText(AMapUtil.getFriendlyTime(mAMapNavi.getNaviPaths().get(key).getAllTime()));
            chooseRouteSuccess = true;
        }
        // Shows the restriction title of the selected path as a toast when it is non-empty.
        AMapRestrictionInfo info = mAMapNavi.getNaviPath().getRestrictionInfo();// 获取限行信息
        // 判断是否限行
        if (info != null && !TextUtils.isEmpty(info.getRestrictionTitle())) {
            Toast.makeText(getActivity(), info.getRestrictionTitle(), Toast.LENGTH_SHORT).show();
        }

    }


    protected void init(Bundle savedInstanceState) {
        // Forwards the saved state to the MapView before getMap is used, as the MapView lifecycle
        // expects.
        mapView.onCreate(savedInstanceState);
        // onDestroyView nulls amap, so a recreated view takes this branch again and attaches the
        // listeners to the new map.
        if (amap == null) {
            amap = mapView.getMap();
            amap.setOnMapTouchListener(this);
            amap.setOnMyLocationChangeListener(this);
            try {
                // An exception from getInstance is caught and ignored, leaving mAMapNavi null.
                mAMapNavi = AMapNavi.getInstance(getActivity().getApplication());
                mAMapNavi.addAMapNaviListener(this);
            } catch (Exception e) {

            }

            AMap.OnMarkerClickListener markerListener = new AMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    pressmarker = marker;
                    showNavPopwindow(marker);
                    // Returning false lets the map also run its default marker-click handling
                    // after the popup is built.
                    return false;
                }
            };
            //绑定Marker被点击事件
            amap.setOnMarkerClickListener(markerListener);

        }
        // Reuses the list cached by an earlier successful request; otherwise it fetches the list,
        // and getLocations draws the markers when it arrives.
        if (UtilityTool.getlocationsParserBean()!=null){
            for (LocationsParserBean.LocationsDataParserBean.AddressBean bean :  UtilityTool.getlocationsParserBean().getData().getLocations()) {
                getMapMarker(bean);
            }
        }else {
            getLocations();
        }
        // The locate button turns on the location layer. On the first press since the last map
        // touch, it switches to location type 3; onTouch reverts this.
        dw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amap.setMyLocationEnabled(true);
                if (amap != null) {
                    if (is3d == false) {
                        is3d = true;
                        amap.setMyLocationStyle(myLocationStyle.myLocationType(3));
                    }
                }
            }
        });
        // The permission check comes last, so setUpMap runs on a map whose listeners are already
        // set.
        quanxian();
    }

    /**
     * Wipes the map, the overlay array and the labels, then redraws the destination if a marker
     * was tapped. Each route in routeId order is then drawn and labelled. The popup is shown at
     * the bottom of the map, and the current routeIndex is applied. The other location markers
     * stay off the map until the popup is dismissed.
     */
    @Override
    public void onCalculateRouteSuccess(int[] routeId) {
        amap.clear();
        routeOverlays.clear();
        roads.clear();
        if (pressmarker!=null){
            //绘制终点图标
            LocationsParserBean.LocationsDataParserBean.AddressBean addressBean = (LocationsParserBean.LocationsDataParserBean.AddressBean)pressmarker.getObject();
            // The end-icon marker gets its icon first and its position afterwards. getMapMarker
            // then adds a second marker at the same spot that carries the AddressBean, so that
            // spot stays tappable.
            mEndMarker = amap.addMarker(new MarkerOptions().icon(makeEndIcon(addressBean)));
            mEndMarker.setPosition(new LatLng(addressBean.getLat(), addressBean.getLng()));
            getMapMarker((LocationsParserBean.LocationsDataParserBean.AddressBean)pressmarker.getObject());
        }
        HashMap<Integer, AMapNaviPath> paths = mAMapNavi.getNaviPaths();
        for (int i = 0; i < routeId.length; i++) {
            // routeId entries are keys into the map returned by getNaviPaths.
            AMapNaviPath path = paths.get(routeId[i]);
            String routeName = AMapUtil.getFriendlyTime(path.getAllTime())+" "+AMapUtil.getFriendlyLength(path.getAllLength());
            roads.add(routeName);
            drawRoutes(routeId[i], path);
        }
        popupWindow.showAtLocation(mapView, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
        // Applies the position from the last route choice. It starts at 0 and goes back to 0 only
        // when that position is past the last of the new routes.
        changeRoute();

    }


    /**
     * Registered here and unregistered in onDestroy, so selectTab keeps receiving events across
     * view recreation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.map_fragment, container, false);
        // The privacy consent calls run before init calls mapView.onCreate and getMap.
        MapsInitializer.updatePrivacyShow(getActivity(), true, true);
        MapsInitializer.updatePrivacyAgree(getActivity(), true);
        mapView = (MapView) view.findViewById(R.id.map);
        dw = (ImageView) view.findViewById(R.id.dw);
        init(savedInstanceState);
        return view;
    }

    /**
     * Drops the map reference and the navigation listener; the next init attaches both again to
     * the new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        amap = null;
        if (mAMapNavi != null) {
            mAMapNavi.removeAMapNaviListener(this);
        }
    }

    /**
     * Destroys the MapView, empties the point lists and overlay array, detaches the listener and
     * destroys the AMapNavi singleton, so a later init creates a new instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mapView != null) {
            mapView.onDestroy();
        }
        startList.clear();
        wayList.clear();
        endList.clear();
        routeOverlays.clear();
        mAMapNavi.removeAMapNaviListener(this);
        AMapNavi.destroy();
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void notifyParallelRoad(int index) {

    }
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }
    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
    }
    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
    }
    @Override
    public void onPlayRing(int i) {
    }
    /**
     * 显示转弯放大图
     */

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
    }
    /**
     * 隐藏转弯放大图
     */
    @Override
    public void hideModeCross() {
    }

    /**
     * 传递AMapNaviTrafficFacilityInfo数组
     *
     * @param aMapNaviTrafficFacilityInfos 高速路况电子眼数组
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
    }

    /**
     * Publishes the fix through UtilityTool.currentlocation and makes it the only route origin.
     * The extras values are read and discarded. A null location only logs.
     */
    @Override
    public void onMyLocationChange(Location currentlocation) {
        if (currentlocation != null) {
            Log.v("amap", "onMyLocationChange 定位成功， lat: " + currentlocation.getLatitude() + " lon: " + currentlocation.getLongitude());
            Bundle bundle = currentlocation.getExtras();
            UtilityTool.currentlocation = currentlocation;
            startList.clear();//清理
            startLatlng = new NaviLatLng(currentlocation.getLatitude(), currentlocation.getLongitude());
            startList.add(startLatlng);
            if (bundle != null) {
                bundle.getInt("errorCode");
                bundle.getString("errorInfo");
                // 定位类型，可能为GPS WIFI等
                bundle.getInt("locationType");
                // Centres the camera on the first fix that has extras; isanimate then stays false.
                if (isanimate){
                    isanimate = false;
                    amap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(currentlocation.getLatitude(), currentlocation.getLongitude())));
                }
            } else {
                Log.e("amap", "定位信息， bundle is null ");
            }
        } else {
            Log.e("amap", "定位失败");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Request code 0 matches quanxian. A grant runs setUpMap; a denial or empty result shows the
     * tip dialog with flag 17.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UtilityTool.Logcat("Result权限被允许" + grantResults[0]);
                    //权限被允许
                    setUpMap();
                } else {
                    //权限被拒绝
                    UtilityTool.Logcat("Result权限被拒绝");
                    onNotShowRequestPermission(17);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flag -1 shows the centred GPS dialog with a settings button; any other flag shows the tip
     * dialog, whose text setTipDialog picks by flag.
     */
    protected void onNotShowRequestPermission(int flag) {
        Dialog dialog = null;
        if (flag == -1) {//提示开启Gps
            dialog = DialogUtil.showSelfDefineViewDialogCenter(getActivity(), R.layout.reldialog);
            dialog.show();
            setDialogClick(dialog, "为了给您更精确的定位，请开启Gps");
        } else {//权限被拒绝
            dialog = DialogUtil.showSelfDefineViewDialog(getActivity(), R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog, flag);
        }
    }

    /**
     * After a locate press, any map touch restores location type 5 and turns off the first-fix
     * camera move.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        if (is3d) {
            is3d = false;
            isanimate = false;
            amap.setMyLocationStyle(myLocationStyle.myLocationType(5));
        }
    }

    /**
     * "Event_FactoryMapTab" replaces the map contents with a single marker for the carried
     * AddressBean. "Event_FactoryMapDISPOPWINDOW" closes an open popup, which runs its dismiss
     * listener and redraws all cached markers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在主线程更新ui
    public void selectTab(EventBusCarrier carrier) {
        if (carrier == null) {
            return;
        }
        if (carrier.getEventType().equals("Event_FactoryMapTab")) {
            LocationsParserBean.LocationsDataParserBean.AddressBean selAddress =  (LocationsParserBean.LocationsDataParserBean.AddressBean) carrier.getObject();
            amap.clear();
            routeOverlays.clear();
            getMapMarker(selAddress);
        } else if (carrier.getEventType().equals("Event_FactoryMapDISPOPWINDOW")) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
}
