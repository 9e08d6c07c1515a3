/*
 * Holds a two-page pager, with the map fragment at index 0 and the address list at index 1.
 * Swiping is turned off, and the right title button switches pages, its label naming the page it
 * will show next. showmap records which page is current. Switching to the list posts an EventBus
 * event, and an incoming Event_FactoryMapTab event returns to the map. The activity is registered
 * with EventBus in onCreate and unregistered in onDestroy. Intent extras decide screenshot
 * blocking, a watermark and an optional help icon, and the title-bar helpers look up views in this
 * activity's own layout.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.MyPagerReadAdapter;
import com.hm.moveztian.domains.EventBusCarrier;
import com.hm.moveztian.fragemnts.AdressListFragment;
import com.hm.moveztian.fragemnts.FactoryMapFragment;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.ViewPagerSlide;
import com.lornera.elementlib.common.ElementUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 厂区地图界面，可在地图和地点列表之间切换
 */

public class FactoryMapActivity extends FragmentActivity {

    private ViewPagerSlide viewPager;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private FrameLayout empty_lay;
    /**
     * True while the map page is shown; it decides what the next click on the right button does.
     */
    private boolean showmap=true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // KEY_TEXT holds two comma-separated integers, with the secure flag first and the
        // watermark flag second. For example, "1,0" sets FLAG_SECURE and shows no watermark. A
        // missing value leaves both at 0. Fewer than two parts or non-numeric parts throw, since
        // neither split nor valueOf is guarded.
        String moduleType=getIntent().getStringExtra("KEY_TEXT");
        int fwatermark=0,fSecure=0;
        if(ElementUtil.isNotNull(moduleType)){
            String[] types=moduleType.split(",");
            fSecure=Integer.valueOf(types[0]);  //0 禁止截屏
            fwatermark=Integer.valueOf(types[1]);  //1 显示水印
        }
        if (
                fSecure == 1) {
            // FLAG_SECURE is added only when the first number is 1. It keeps the window out of
            // screenshots and non-secure displays.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The layout must be set before the watermark, title-bar helpers and pager look up their
        // views.
        setContentView(R.layout.activity_map_main);
        if(fwatermark==1)
            UtilityTool.showWatermarkView(this);
        showBack();
        showTitle("厂区地图");
        // The button starts as "地点" with the map shown. Each click flips showmap, the label and
        // the pager page together.
        showRightBtn("地点", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView humanBtnView= (TextView)v;
                 if(showmap){
                     showmap=false;
                     humanBtnView.setText("地图");
                     viewPager.setCurrentItem(1);
                     // The event is posted only when moving to the list, not when going back to
                     // the map.
                     EventBus.getDefault().post(new EventBusCarrier("Event_FactoryMapDISPOPWINDOW",""));
                }else{
                     showmap=true;
                     humanBtnView.setText("地点");
                     viewPager.setCurrentItem(0);

                 }
            }
        });
        String msg = getIntent().getStringExtra("KEY_MESSAGE");
        // The help icon appears only when KEY_MESSAGE is non-empty, and the same message is
        // forwarded to the help screen.
        if (ElementUtil.isNotNull(msg)) {
            showRightImg(R.mipmap.question, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(FactoryMapActivity.this, KaQinQuestionActivity.class).putExtra("KEY_MESSAGE", msg));
                }
            });
        }
        viewPager =  findViewById(R.id.viewpager);
        empty_lay =  findViewById(R.id.empty_lay);
        viewPager.setSlide(false);
        FactoryMapFragment factoryMapFragment=new FactoryMapFragment();
        fragmentList.add(factoryMapFragment);
        AdressListFragment adressListFragment=AdressListFragment.newInstance(1,"2");
        fragmentList.add(adressListFragment);
        // The order of fragmentList fixes the page indices used by setCurrentItem: 0 is the map
        // and 1 is the list.
        MyPagerReadAdapter pagerAdapter = new MyPagerReadAdapter(getSupportFragmentManager(), this, fragmentList, null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
       //保持viewpager在内存中不销毁
        viewPager.setCurrentItem(0);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs on the main thread. A null event is ignored, and only Event_FactoryMapTab resets
     * showmap, the page and the button label, so all three stay in step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectTab(EventBusCarrier event) {
        if (event == null) {
            return;
        }
        if (event.getEventType().equals("Event_FactoryMapTab")) {
            viewPager.setCurrentItem(0);
            showmap=true;
            // This is the same view showRightBtn configured, so the label matches the click
            // handler's state again.
            TextView humanBtnView= (TextView)findViewById(R.id.rightBtn);
            humanBtnView.setText("地点");
        }
    }
    /**
     * This and the helpers below need the layout to contain these title-bar view ids, since each
     * helper finds its view directly.
     */
    protected void showBack() {
        LinearLayout backBtn = (LinearLayout) findViewById(R.id.title_left_lay);
        backBtn.setVisibility(View.VISIBLE);
       ((TextView) findViewById(R.id.back)).setText("返回");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public void showToastShort(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    /**
     * The text, visibility and listener are all set on each call, so a later call replaces the
     * earlier handler.
     */
    protected void showRightBtn(String string, View.OnClickListener onClickListener) {
        final TextView rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setText(string);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(onClickListener);
    }
    protected void showRightImg(int imgResId, View.OnClickListener onClickListener) {
        final ImageView rightImg = (ImageView) findViewById(R.id.rightImg);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(imgResId);
        rightImg.setOnClickListener(onClickListener);
    }
    protected void showTitle(String title) {
        ((TextView) findViewById(R.id.activity_title)).setText(title);
    }
}
