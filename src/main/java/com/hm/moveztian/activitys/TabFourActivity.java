/*
 * Shows the signed-in user's profile card and six entry rows, each opening another screen. The
 * card is filled in onResume rather than initView, rereading the login data each time, so edits
 * made on the profile screen appear on return. With no login data, the card keeps its layout
 * defaults. Back is passed to whichever main screen currently has an instance, trying MainActivity
 * first. All rows go through one click handler, and pressTimes can swallow a click before any
 * screen opens.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * “我的”标签页：显示登录用户的头像、名字和账号，进入姓名和头像、账户设置、手势密码、关于、意见反馈
 */
public class TabFourActivity extends BasicActivity implements View.OnClickListener {
    private ImageView headImg;
    private TextView name;
    private TextView account;

    @Override
    protected void back() {
        // 返回交给所在的主界面
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().back();
        } else if (HandDeviceMainActivity.getInstance() != null) {
            // When neither main screen has an instance, back does nothing at all.
            HandDeviceMainActivity.getInstance().back();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.screens_activity_tab_four);
        showTitle("我的");
        headImg = (ImageView) findViewById(R.id.screens_head_img);
        name = (TextView) findViewById(R.id.screens_name);
        account = (TextView) findViewById(R.id.screens_account);
        // All six rows share this activity as their listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.screens_row_profile).setOnClickListener(this);
        findViewById(R.id.screens_row_account).setOnClickListener(this);
        findViewById(R.id.screens_row_gesture).setOnClickListener(this);
        findViewById(R.id.screens_row_advice).setOnClickListener(this);
        findViewById(R.id.screens_row_crash).setOnClickListener(this);
        findViewById(R.id.screens_row_about).setOnClickListener(this);
    }

    /**
     * Empty because all data is bound in onResume.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 姓名和头像修改后写回了登录信息，回到本页时重新显示
        LoginParserBean loginParserBean = UtilityTool.getLoginParserBean();
        if (loginParserBean != null && loginParserBean.getData() != null) {
            LoginParserBean.LoginDataParserBean data = loginParserBean.getData();
            // When ElementUtil.isNotNull rejects the nickname, the full name is shown instead.
            name.setText(ElementUtil.isNotNull(data.getNickName()) ? data.getNickName() : data.getFullName());
            account.setText("账号：" + data.getAccount());
            ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(data.getHeadImg()), headImg,
                    LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
        }
    }

    @Override
    public void onClick(View v) {
        if (pressTimes()) {
            return;
        }
        switch (v.getId()) {
            case R.id.screens_row_profile:
                startActivity(new Intent(this, UpdateImgAndNickNameActivity.class));
                break;
            case R.id.screens_row_account:
                startActivity(new Intent(this, AccountSettingActivity.class));
                break;
            case R.id.screens_row_gesture:
                startActivity(new Intent(this, GestureServeOpenAndOrActivity.class));
                break;
            case R.id.screens_row_advice:
                // KEY_FLAG -1：意见反馈
                startActivity(new Intent(this, AdviceBackActivity.class).putExtra("KEY_FLAG", -1));
                break;
            // The crash row opens the same screen as the advice row; only KEY_FLAG tells the two
            // apart.
            case R.id.screens_row_crash:
                // KEY_FLAG 0：查看最近异常
                startActivity(new Intent(this, AdviceBackActivity.class).putExtra("KEY_FLAG", 0));
                break;
            case R.id.screens_row_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            default:
                break;
        }
    }
}
