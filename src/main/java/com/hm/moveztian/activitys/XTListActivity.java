/*
 * Lists collaborative tasks in two FragmentTask pages inside a pager that cannot be swiped,
 * switched only by the two tab views in xttab. A "KEY_TEXT" extra of the form
 * "screenCapture,watermark" turns on FLAG_SECURE and the watermark when the matching value is 1.
 * The title bar gives back, a "新建" button to XTCreateActivity and, when "KEY_MESSAGE" is set, a
 * help icon. The activity registers with EventBus in onCreate and unregisters in onDestroy. In
 * between, updateUI shows the empty layout only for the "Event_XtTaskListEmptyCode" event type and
 * hides it for any other.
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
import com.hm.moveztian.fragemnts.FragmentTask;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.ViewPagerSlide;
import com.lornera.elementlib.common.ElementUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XTListActivity extends FragmentActivity {

    /**
     * Pager holding the two task pages; swiping is turned off in onCreate.
     */
    private ViewPagerSlide viewPager;
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Overlay made visible by updateUI when a list reports it is empty.
     */
    private FrameLayout empty_lay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        // The extra needs at least two comma-separated integers; for example "1,0" gives
        // screenCapture 1 and watermark 0, so FLAG_SECURE is set and no watermark is drawn.
        String secureInfoString = getIntent().getStringExtra("KEY_TEXT");
        int watermark = 0;
        int screenCapture = 0;
        if (ElementUtil.isNotNull(secureInfoString)){
            String infoStrings[] = secureInfoString.split(",");
            screenCapture = Integer.valueOf(infoStrings[0]);
            watermark = Integer.valueOf(infoStrings[1]);
        }
        // Any value other than 1, including the default 0 when the extra is absent, clears
        // FLAG_SECURE so screenshots are allowed.
        if (screenCapture==1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_xtlist);
        if (watermark==1){
            UtilityTool.showWatermarkView(this);
        }

        // These helpers look views up in the layout, so they must run after setContentView.
        showBack();
        showTitle("协同任务");
        showRightBtn("新建", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(XTListActivity.this,XTCreateActivity.class));
            }
        });

        // The help icon appears only when a message is passed, and it forwards that same message
        // to KaQinQuestionActivity.
        final String msg = getIntent().getStringExtra("KEY_MESSAGE");
        if (ElementUtil.isNotNull(msg)){
            showRightImg(R.mipmap.question, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(XTListActivity.this,KaQinQuestionActivity.class).putExtra("KEY_MESSAGE",msg));
                }
            });
        }

        viewPager = (ViewPagerSlide) findViewById(R.id.viewpager);
        empty_lay = (FrameLayout) findViewById(R.id.empty_lay);

        viewPager.setSlide(false);
        // Page 0 is built with arguments 0 and "", and page 1 with 1 and "2".
        fragmentList.add(FragmentTask.newInstance(0,""));
        fragmentList.add(FragmentTask.newInstance(1,"2"));

        MyPagerReadAdapter pagerReadAdapter = new MyPagerReadAdapter(getSupportFragmentManager(),this,fragmentList,null);
        viewPager.setAdapter(pagerReadAdapter);
        // Setting the offscreen limit to the page count keeps both fragments alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setCurrentItem(0);
        initData();
    }

    protected void initData() {
        final LinearLayout xttab = (LinearLayout) findViewById(R.id.xttab);

        // The first tab starts selected, which matches setCurrentItem(0) above.
        xttab.getChildAt(0).setSelected(true);

        xttab.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing. Otherwise the other tab
                // is cleared, this one is selected and the pager moves to page 0. xttab must have
                // at least two children.
                if (!v.isSelected()){
                    xttab.getChildAt(1).setSelected(false);
                    v.setSelected(true);
                    viewPager.setCurrentItem(0);
                }
            }
        });

        xttab.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()){
                    xttab.getChildAt(0).setSelected(false);
                    v.setSelected(true);
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching updateUI after the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the left title area and makes it close the activity.
     */
    protected void showBack(){
        LinearLayout title_left_lay = (LinearLayout) findViewById(R.id.title_left_lay);
        title_left_lay.setVisibility(View.VISIBLE);

        TextView back = (TextView) findViewById(R.id.back);
        back.setText("返回");

        title_left_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void showRightBtn(String title,View.OnClickListener onClickListener){
        TextView rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setText(title);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(onClickListener);
    }

    protected void showRightImg(int img,View.OnClickListener onClickListener){
        ImageView rightBtn = (ImageView) findViewById(R.id.rightImg);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(img);
        rightBtn.setOnClickListener(onClickListener);
    }

    protected void showTitle(String title){
        TextView textView = (TextView) findViewById(R.id.activity_title);
        textView.setText(title);
    }

    public void showToastShort(String string){
        Toast.makeText(this,string,Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(EventBusCarrier eventBusCarrier){
        // Any other event, such as "Event_TaskJoinOrnotFinishCode" posted by XTInvActivity, hides
        // the empty layout, because every EventBusCarrier posted reaches this method while the
        // activity is registered.
        if (eventBusCarrier==null) return;
        if (eventBusCarrier.getEventType().equals("Event_XtTaskListEmptyCode")){
            empty_lay.setVisibility(View.VISIBLE);
        }else {
            empty_lay.setVisibility(View.GONE);
        }
    }
}
