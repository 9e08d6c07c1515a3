/*
 * Shows a full-screen AMap navigation view and starts GPS navigation as soon as the activity is
 * created. onCreate configures the view's layout, the enlarged-crossing displays and their screen
 * positions. It then takes the shared AMapNavi instance, registers this activity as its listener
 * and enables the built-in voice.
 */
package com.hm.moveztian.activitys;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.NaviType;
import com.hm.moveztian.R;

/**
 * 导航界面
 */
public class MapRouteActivity extends BaseNavActivity implements
        AMapNaviListener {

    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise the window
        // feature cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_map_route);
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        // The navi view receives the saved state here, before its listener and options are set.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        AMapNaviViewOptions mapNaviViewOptions = mAMapNaviView.getViewOptions();
        //设置导航界面布局是否显示
        mapNaviViewOptions.setLayoutVisible(true);
        //设置导航模式下道路放大图是否显示
        mapNaviViewOptions.setModeCrossDisplayShow(true);
        //设置真实导航道路放大图是否显示
        mapNaviViewOptions.setRealCrossDisplayShow(true);
        //设置路口放大图在竖屏和横屏下的显示位置
        mapNaviViewOptions.setCrossLocation(
                new Rect(0, 30, 260, 300), new Rect(60, 10, 320, 200));
        // Applies the adjusted options; the two rectangles are the crossing-view bounds, the first
        // for portrait and the second for landscape.
        mAMapNaviView.setViewOptions(mapNaviViewOptions);
        // Any exception while getting the navigator or starting navigation is logged and shown in
        // a toast, and the activity stays open without navigation.
        try {
            mAMapNavi = AMapNavi.getInstance(this.getApplicationContext());
            mAMapNavi.addAMapNaviListener(this);
            mAMapNavi.setUseInnerVoice(true);

            //开始GPS导航
            mAMapNavi.startNavi(NaviType.GPS);

        } catch (Exception e) {
            Log.e("MapRouteActivity", "start navigation failed", e);
            Toast.makeText(this, "导航启动失败", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        super.onCalculateRouteSuccess(ids);
    }
}
