/*
 * Shows each sheet of a spreadsheet file as a page in a pager, with a horizontally scrolling row
 * of tab views above it. onCreate binds the views and calls initData. initData parses the
 * "KEY_JSON" extra into an ExcelParserBean and builds one FragmentPage and one title per sheet. It
 * finds the index of the chosen sheet, builds the tabs and, 100 ms later, clicks that tab and
 * scrolls the row to it. The selected tab is held in currentview, and its tag is its sheet index,
 * which tab clicks compare and pass to the pager. With an empty sheet list it shows a toast and
 * finishes.
 */
package com.hm.moveztian.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.hm.moveztian.R;
import com.hm.moveztian.adapters.MyPagerReadAdapter;
import com.hm.moveztian.domains.ExcelParserBean;
import com.hm.moveztian.fragemnts.FragmentPage;
import com.hm.moveztian.wegits.ViewPagerSlide;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线读取文件
 */
public class FileReadOnlineActivity extends FragmentActivity {

    private ViewPagerSlide viewPager;
    /**
     * Holds the tab views in sheet order, so child index i is sheet i; getTablayoutOffsetWidth and
     * recomputeTlOffset1 depend on this.
     */
    private LinearLayout sheettab;
    private HorizontalScrollView scrollView;
    private List<String> list_Title;
    private List<Fragment> fragmentList;
    /**
     * The tab currently marked selected, set by initTablay and replaced on each click; its tag
     * holds its sheet index.
     */
    private View currentview;

    // 该函数返回tablayout中Item项的width宽度.以int类型
    private int getTablayoutOffsetWidth(int position) {
        // Sums the measured widths of the tabs before position to get the x offset of that tab's
        // left edge; e.g. tabs 120 and 80 wide give 200 for position 2, and any position below 1
        // gives 0. Measured widths come from a layout pass, so the caller runs this after a delay.
        int Tlwidth = 0;
        if (position < 1) {
            return Tlwidth;
        }
        // 循环tablayout中的tab项,最终计算出width距离
        for (int i = 0; i < position; i++) {
            Tlwidth += sheettab.getChildAt(i).getMeasuredWidth();
        }

        return Tlwidth;
    }

    /**
     * Inflates one tab per title, tags it with its index, and marks only the tab at currentIndex
     * as selected and current. Its click listener moves the selection and the pager page to the
     * clicked tab.
     */
    private void initTablay(int currentIndex) {
        for (int i = 0; i < list_Title.size(); i++) {
            View view = View.inflate(this, R.layout.tabitem, null);
            TextView tabNameTv = (TextView) view.findViewById(R.id.tab_text);
            tabNameTv.setText(list_Title.get(i));
            view.setSelected(false);
            view.setTag(i);

            if (i == currentIndex) {
                currentview = view;
                view.setTag(i);
                currentview.setSelected(true);
            }
            sheettab.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tags are compared as strings, so clicking the tab that is already selected
                    // does nothing.
                    if (!view.getTag().toString().equals(currentview.getTag().toString())){
                        currentview.setSelected(false);
                        currentview = view;
                        currentview.setSelected(true);
                        viewPager.setCurrentItem(Integer.valueOf(view.getTag().toString()));
                    }
                }
            });
        }
    }

    // 选中指定标签并将标签栏滚动到该标签的位置
    private void recomputeTlOffset1(final int position) {
        // performClick runs the tab's own listener, which selects it and sets the pager page. The
        // scroll is posted to run after work already queued on the tab row.
        sheettab.getChildAt(position).performClick();
        final int width = getTablayoutOffsetWidth(position);
        sheettab.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(width, 0);
            }
        });
    }

    protected void initData() {
        String dataJson = getIntent().getStringExtra("KEY_JSON");
        ExcelParserBean bean = new Gson().fromJson(dataJson,ExcelParserBean.class);
        showTitle(bean.getFileName());
        fragmentList = new ArrayList<>();
        list_Title = new ArrayList<>();
        int chooseIndex = 0;

        // An empty sheet list takes the else branch, which shows a toast and closes the activity.
        if (bean.getFileList().size()>0){
            for (int i = 0; i < bean.getFileList().size(); i++) {
                // If no sheet name matches, chooseIndex stays 0. If names repeat, the last match
                // wins; e.g. sheets A, B, C with C chosen give 2.
                if(bean.getChooseSheetName().equals(bean.getFileList().get(i).getSheetName())){
                    chooseIndex = i;
                }
                // Each page gets its index, the file path and its sheet name; the title list is
                // filled in the same order, so page i and tab i match.
                Fragment fragment = FragmentPage.newInstance(i,bean.getFilePathName(),bean.getFileList().get(i).getSheetName());
                fragmentList.add(fragment);
                list_Title.add(bean.getFileList().get(i).getSheetName());
            }

            MyPagerReadAdapter adapter = new MyPagerReadAdapter(getSupportFragmentManager(), FileReadOnlineActivity.this,
                    fragmentList, list_Title);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int i) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            viewPager.setAdapter(adapter);
            // The offscreen limit is set to the chosen index, so pages up to that distance stay
            // attached; ViewPager raises values below 1 to 1.
            viewPager.setOffscreenPageLimit(chooseIndex);// 设定窗口数

            // Tabs are built before setCurrentItem so currentview already points at the chosen tab
            // when the page changes.
            initTablay(chooseIndex);
            viewPager.setCurrentItem(chooseIndex);
            // A final copy is needed because chooseIndex is reassigned in the loop and cannot be
            // captured by the anonymous Runnable.
            final int initialIndex = chooseIndex;
            // The 100 ms delay gives the new tabs time to be measured before their widths are
            // summed for the scroll offset.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recomputeTlOffset1(initialIndex);
                }
            }, 100);
        }else{
            Toast.makeText(this,"没有查看权限",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.readonline);
        showBack();
        sheettab = (LinearLayout) findViewById(R.id.sheettab);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);

        viewPager = (ViewPagerSlide) findViewById(R.id.viewpager);
        viewPager.setSlide(false);
        // initData runs after the pager, tab row and scroll view are bound because it uses all
        // three.
        initData();
    }

    /**
     * Shows the left title area, labels it, and makes a tap on it close the activity.
     */
    protected void showBack(){
        LinearLayout leftlay = (LinearLayout) findViewById(R.id.title_left_lay);
        leftlay.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.back)).setText("返回");
        leftlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void showTitle(String title){
        ((TextView)findViewById(R.id.activity_title)).setText(title);
    }
}
