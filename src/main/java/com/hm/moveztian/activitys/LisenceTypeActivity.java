/*
 * Lists two offer-letter templates and opens the matching form screen when one is tapped. NAMES
 * and SCREENS are parallel arrays, and the tapped position indexes both, so they must keep the
 * same length and order. A help icon in the title bar appears only when the caller passed
 * KEY_MESSAGE, and it opens the question screen with that text.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hm.moveztian.R;
import com.lornera.elementlib.common.ElementUtil;

/**
 * 录用通知书模板列表（服务42）：选中后进入对应的填写界面，模板名以 KEY_NAME 传入
 * （以“社会”开头的是社会招聘模板，其余是校园招聘模板）
 */
public class LisenceTypeActivity extends BasicActivity {
    /**
     * These strings are shown in the list as they stand and are also passed on as KEY_NAME.
     * Renaming one therefore changes what the form screen receives, including the prefix it
     * checks.
     */
    private static final String[] NAMES = {"社会招聘录用通知书", "校园招聘录用通知书"};
    private static final Class<?>[] SCREENS = {InputDataModelActivity.class, InputDataModelCollegeActivity.class};

    @Override
    protected void initView() {
        setContentView(R.layout.screens_activity_lisence_type);
        showTitle("录用通知书");
        showBackWithText("企业服务");
        // Declared final so the anonymous click listener below can read it.
        final String msg = getIntent().getStringExtra("KEY_MESSAGE");
        if (ElementUtil.isNotNull(msg)) {
            showRightImg(R.mipmap.question, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(LisenceTypeActivity.this, KaQinQuestionActivity.class).putExtra("KEY_MESSAGE", msg));
                }
            });
        }
    }

    @Override
    protected void initData() {
        ListView listview = (ListView) findViewById(R.id.screens_listview);
        listview.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, NAMES));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 水印、截屏设置随模板界面传下去
                startActivity(new Intent(LisenceTypeActivity.this, SCREENS[position])
                        .putExtra("KEY_NAME", NAMES[position])
                        .putExtra("KEY_TEXT", getIntent().getStringExtra("KEY_TEXT")));
            }
        });
    }
}
