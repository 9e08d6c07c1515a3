/*
 * Drives a form that fills in one of two onboarding-notice templates and renders the chosen
 * template as a picture. initView reads the screen title to pick the template, either "society" or
 * "college". It binds that template's text views, and the pickers for date, job, penalty standard
 * and work place write into both the form and the template. The save action runs the
 * storage-permission check, then makeLiscence, which checks the form and copies its values into
 * the template. makeLiscence then draws the template into UtilityTool.listencebitmap before
 * starting WordHtmlFullActivity, and onDestroy recycles that shared bitmap.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.CustomDatePicker;
import com.lornera.elementlib.common.ElementUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InputDataModelCollegeActivity extends BasicActivity {
    /**
     * These views, and the other template views below, are looked up inside whichever template
     * layout initView selected, so they belong to that layout only.
     */
    private TextView society_name, tv12, tv13, tv14;
    private TextView tv15;
    private TextView society_date;
    private ImageView zhangIcon;
    private TextView gzdd;
    private RelativeLayout collegelay, societylay;
    private TextView jxjsy, jxky, jxbz, wyjbz;
    private TextView job;
    /**
     * name, xzdy, job, date, wyjbz and gzdd are the form's input views; makeLiscence requires all
     * six to be non-empty.
     */
    private EditText name;
    private EditText xzdy;
    private TextView date;
    private TextView tvdate;
    private Button makeit;
    private TextView moneys_tv, bddd_tv, wyjcontent_tv, colleage_gzdd;

    private CustomDatePicker customDatePicker;
    private static final String newPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/doc/";


    private static final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/doc";
    /**
     * Set once in initView from the title: false when the title starts with "社会", true otherwise;
     * it picks which template is bound and later rendered.
     */
    private boolean iscollege = false;
    /**
     * Index of the last penalty-standard choice, 0 to 2, matching the items in the wyjbz dialog.
     */
    private int wyjIndex = 0;

    //日期时间选择器
    private void initDatePicker() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        // The picker's upper bound is now plus 2*365*24*60*60*1000L = 63,072,000,000 ms (730
        // days). The trailing L makes the last multiplication long, and the int product before it,
        // 63,072,000, still fits.
        String end = UtilityTool.getDefineDayDateString(System.currentTimeMillis() + 2 * 365 * 24 * 60 * 60 * 1000L, "yyyy-MM-dd HH:mm");
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picker returns "yyyy-MM-dd HH:mm", so split[0] is the date part; it is
                // parsed back to millis and reformatted as "yyyy年MM月dd日" for display.
                String[] split = time.split(" ");
                String defineDayDateLength = UtilityTool.getDefineDayDateString(UtilityTool.getDefineTimeLong(split[0], "yyyy-MM-dd"), "yyyy年MM月dd日");
                date.setText(defineDayDateLength);
            }
        }, now, end);
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动
    }

    /**
     * Checks the form fields in a fixed order and stops at the first empty one with its own toast,
     * so at most one message appears per tap.
     */
    private void makeLiscence() {
        if (ElementUtil.isNull(name.getText().toString())) {
            showToastShort("请输入入职姓名");
            return;
        }
        if (ElementUtil.isNull(job.getText().toString())) {
            showToastShort("请选择工作岗位");
            return;
        }
        if (ElementUtil.isNull(xzdy.getText().toString())) {
            showToastShort("请输入薪资待遇");
            return;
        }
        if (ElementUtil.isNull(date.getText().toString())) {
            showToastShort("请输入入职日期");
            return;
        }
        if (ElementUtil.isNull(wyjbz.getText().toString())) {
            showToastShort("请选择违约金标准");
            return;
        }
        if (ElementUtil.isNull(gzdd.getText().toString())) {
            showToastShort("请选择工作地点");
            return;
        }
        // The name is wrapped in full-width spaces inside <u> so Html.fromHtml draws an underline
        // with padding around it, followed by the salutation.
        society_name.setText(Html.fromHtml("<u>　" + name.getText().toString() + "　</u>先生/女士"));
        society_date.setText(date.getText().toString());
        moneys_tv.setText(xzdy.getText().toString());
        bddd_tv.setText("，至" + gzdd.getText().toString() + "指定报到地点。");
        // The work place picked from the dialog is a bare city name, so the province prefix and
        // "市" suffix are added here.
        colleage_gzdd.setText("江苏省" + gzdd.getText().toString() + "市");
        // The template must already be laid out on screen, because viewConversionBitmap uses its
        // current width and height. The result goes into a static field so the next activity can
        // be started without passing the bitmap in the Intent.
        UtilityTool.listencebitmap = viewConversionBitmap(iscollege ? collegelay : societylay);
        startActivity(new Intent(this, WordHtmlFullActivity.class));


    }

    /**
     * Click handler referenced by name, taking the View parameter a layout onClick attribute
     * requires; it only starts the permission check.
     */
    public void Save(View view) {
        quanxian();
    }

    /**
     * Below Android M, permissions are granted at install time, so the notice is built directly.
     * From M on, request code 17 ties this request to onRequestPermissionsResult.
     */
    private void quanxian() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writepermission = 17;
            String writestr = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            String readstr = Manifest.permission.READ_EXTERNAL_STORAGE;
            int readresult = checkSelfPermission(writestr);
            int writeresult = checkSelfPermission(readstr);
            // The request is made only when both checks fail. If either one is granted, the else
            // branch builds the notice right away.
            if ((readresult != PackageManager.PERMISSION_GRANTED) && (writeresult != PackageManager.PERMISSION_GRANTED)) {
                String[] mPermissionList = new String[2];
                // Write is placed at index 0 and read at index 1. onRequestPermissionsResult
                // relies on that order when it reads grantResults[0] and grantResults[1].
                mPermissionList[0] = writestr;
                mPermissionList[1] = readstr;
                requestPermissions(mPermissionList, writepermission);
                return;
            } else {
                //权限已有 直接做事情
                makeLiscence();
            }
        } else {
            makeLiscence();
            //做事情 直接能做
        }
    }

    /**
     * Fills the tip dialog's description view; codes 17 and 18 get the same text, and any other
     * code leaves the layout's text untouched.
     */
    private void setTipDialog(Dialog dialog, final int requestCode) {
        TextView desTextView = dialog.findViewById(R.id.Tipdes);
        if (requestCode == 17) {
            desTextView.setText("请前往——设置>>更多应用>>已下载>>示例应用>>权限管理，开启App的读写手机存储权限");
        } else if (requestCode == 18) {
            desTextView.setText("请前往——设置>>更多应用>>已下载>>示例应用>>权限管理，开启App的读写手机存储权限");
        }

    }

    @Override
    protected void initData() {
        // Creates the date picker that the date field's click listener shows, so it has to exist
        // before that field is tapped.
        initDatePicker();
    }

    @Override
    protected void initView() {
        // setContentView must come first so the findViewById calls below can find the views.
        setContentView(R.layout.activity_input_data_model_college);
        String title = getIntent().getStringExtra("KEY_NAME");

        societylay = findViewById(R.id.societylay);
        collegelay = findViewById(R.id.collegelay);
        showTitle(title);
        // Any title not starting with "社会" selects the college template.
        if (title.startsWith("社会")) {
            iscollege = false;
        } else {
            iscollege = true;
        }
        // Looking template views up under childview lets both layouts reuse the same IDs; each
        // lookup returns the view in the selected layout only.
        View childview = iscollege ? collegelay : societylay;

        society_name = childview.findViewById(R.id.society_name);
        jxjsy = childview.findViewById(R.id.jxjsy);
        jxky = childview.findViewById(R.id.jxky);
        jxbz = childview.findViewById(R.id.jxbz);
        moneys_tv = childview.findViewById(R.id.moneys_tv);
        society_date = childview.findViewById(R.id.society_date);
        tvdate = childview.findViewById(R.id.tvdate);
        wyjcontent_tv = childview.findViewById(R.id.tv11);
        bddd_tv = childview.findViewById(R.id.bddd_tv);
        colleage_gzdd = childview.findViewById(R.id.colleage_gzdd);
        tv12 = childview.findViewById(R.id.tv12);
        tv13 = childview.findViewById(R.id.tv13);
        tv14 = childview.findViewById(R.id.tv14);
        tv15 = childview.findViewById(R.id.tv15);
        zhangIcon = childview.findViewById(R.id.zhangIcon);
        showBack();
        makeit = findViewById(R.id.makeit);
        // Form inputs live outside both templates, so they are looked up on the whole activity.
        name = findViewById(R.id.name);

        job = findViewById(R.id.job);
        xzdy = findViewById(R.id.moneys);
        date = findViewById(R.id.date);
        wyjbz = findViewById(R.id.wyjbz);
        gzdd = findViewById(R.id.gzdd);

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
                // The picker always opens at the current time, not at a date picked earlier.
                customDatePicker.show(now);
            }
        });


        job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择岗位状态
                final String[] items = {"见习技术员", "见习科员", "见习班长"};
                AlertDialog.Builder builder = new AlertDialog.Builder(InputDataModelCollegeActivity.this)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击事件
                                job.setText(items[which]);
                                // Marks exactly one of the three job views in the template as
                                // selected, matching the chosen index (0, 1, or anything else for
                                // the third).
                                if (which == 0) {
                                    jxjsy.setSelected(true);
                                    jxky.setSelected(false);
                                    jxbz.setSelected(false);
                                } else if (which == 1) {
                                    jxjsy.setSelected(false);
                                    jxky.setSelected(true);
                                    jxbz.setSelected(false);
                                } else {
                                    jxjsy.setSelected(false);
                                    jxky.setSelected(false);
                                    jxbz.setSelected(true);
                                }
                            }
                        })
                        .setTitle("请选择工作岗位");
                builder.show();

            }
        });
        wyjbz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择违约金标准
                final String[] items = {"本科--3000元", "硕士研究生--5000元", "博士研究生--8000元"};
                AlertDialog.Builder builder = new AlertDialog.Builder(InputDataModelCollegeActivity.this)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击事件
                                wyjbz.setText(items[which]);
                                wyjIndex = which;
                                // This default sentence is shown only if the index falls outside 0
                                // to 2, which the three-item list does not produce.
                                String text = "　　如您接受本通知后，未在本通知确定的日期内报到，您将承担违约金2000。";
                                switch (wyjIndex) {
                                    case 0:
                                        text = "　　如您接受本通知后，未在本通知确定的日期内报到，您将承担违约金2000。";
                                        // replaceAll treats "2000" as a regex, which here matches
                                        // only the literal digits. Choice 0 therefore yields
                                        // "…违约金3000元（大写：叁仟元）。", and choices 1 and 2 give the 5000
                                        // and 8000 forms.
                                        text = text.replaceAll("2000", "3000元（大写：叁仟元）");
                                        break;
                                    case 1:
                                        text = "　　如您接受本通知后，未在本通知确定的日期内报到，您将承担违约金2000。";
                                        text = text.replaceAll("2000", "5000元（大写：伍仟元）");
                                        break;
                                    case 2:
                                        text = "　　如您接受本通知后，未在本通知确定的日期内报到，您将承担违约金2000。";
                                        text = text.replaceAll("2000", "8000元（大写：捌仟元）");
                                        break;
                                }
                                // Html.fromHtml is applied even though the text has no tags; the
                                // leading full-width spaces act as the paragraph indent.
                                wyjcontent_tv.setText(Html.fromHtml(text));
                            }
                        })
                        .setTitle("请选择违约金标准");
                builder.show();

            }
        });
        gzdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择工作地点
                final String[] items = {"常州", "南通", "淮安"};
                AlertDialog.Builder builder = new AlertDialog.Builder(InputDataModelCollegeActivity.this)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击事件
                                gzdd.setText(items[which]);
                                // Each work place fills the same template slots: the address
                                // heading in tv12, phone in tv13, email in tv14 and contact in
                                // tv15. It also sets the signing company with today's date in
                                // tvdate and the seal image in zhangIcon.
                                switch (which) {
                                    case 0:
                                        String text = "五．公司联系方式\n公司通讯地址：XX";
                                        text = text.replaceAll("XX", "示例市示例区示例大道1号");
                                        tv12.setText(text);
                                        String ss = "联系电话：XX";
                                        ss = ss.replaceAll("XX", "0000-00000001");
                                        tv13.setText(ss);
                                        ss = "邮箱：XX";
                                        ss = ss.replaceAll("XX", "hr1@company.example");
                                        tv14.setText(ss);
                                        ss = "联系人：XX";
                                        ss = ss.replaceAll("XX", "张三");
                                        tv15.setText(ss);
                                        // The signing date is the moment the place is chosen,
                                        // formatted "yyyy年MM月dd日", not the entry date picked in
                                        // the form.
                                        tvdate.setText("示例实业总公司" + "\n"
                                                + UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy年MM月dd日"));
                                        zhangIcon.setImageResource(R.mipmap.noticezhang);
                                        break;
                                    case 1:
                                        String text1 = "五．公司联系方式\n公司通讯地址：XX";
                                        text1 = text1.replaceAll("XX", "示例市示例区示例大道2号");
                                        tv12.setText(text1);
                                        String ss1 = "联系电话：XX";
                                        ss1 = ss1.replaceAll("XX", "0000-00000002、00000003");
                                        tv13.setText(ss1);
                                        ss1 = "邮箱：XX";
                                        ss1 = ss1.replaceAll("XX", "hr2@company.example");
                                        tv14.setText(ss1);
                                        ss1 = "联系人：XX";
                                        ss1 = ss1.replaceAll("XX", "王五");
                                        tv15.setText(ss1);
                                        tvdate.setText("示例实业二分公司" + "\n"
                                                + UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy年MM月dd日"));
                                        zhangIcon.setImageResource(R.mipmap.nticon);
                                        break;
                                    case 2:
                                        String text3 = "五．公司联系方式\n公司通讯地址：XX";
                                        text3 = text3.replaceAll("XX", "示例市示例区示例大道3号");
                                        tv12.setText(text3);
                                        String ss3 = "联系电话：XX";
                                        ss3 = ss3.replaceAll("XX", "0000-00000004");
                                        tv13.setText(ss3);
                                        ss3 = "邮箱：XX";
                                        ss3 = ss3.replaceAll("XX", "hr3@company.example");
                                        tv14.setText(ss3);
                                        ss3 = "联系人：XX";
                                        ss3 = ss3.replaceAll("XX", "赵六");
                                        tv15.setText(ss3);
                                        tvdate.setText("示例实业三分公司" + "\n"
                                                + UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy年MM月dd日"));
                                        zhangIcon.setImageResource(R.mipmap.ha);
                                        break;
                                }

                            }
                        })
                        .setTitle("请选择工作地点");
                builder.show();

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is shared through a static field, so it is recycled only if one exists and
        // has not been recycled yet.
        if (UtilityTool.listencebitmap != null && !UtilityTool.listencebitmap.isRecycled()) {
            UtilityTool.listencebitmap.recycle();
        }
    }

    @Override
    protected void onNotShowRequestPermission(int requestCode) {
        super.onNotShowRequestPermission(requestCode);
        // Both request codes show the same tip dialog; setTipDialog fills its description after
        // the dialog has been shown.
        if (requestCode == 17) {
            Dialog dialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog, requestCode);
        } else if (requestCode == 18) {
            Dialog dialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog, requestCode);

        }
    }


    //动态权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 17 is handled; results for any other code are passed to the superclass
        // and otherwise ignored.
        if (requestCode == 17) {
            //写
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("写Result权限被允许" + grantResults[0]);
                makeLiscence();
            } else {
                UtilityTool.Logcat("写Result权限被拒绝");
                onNotShowRequestPermission(17);
            }
            //读
            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("读Result权限被允许" + grantResults[1]);
            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onNotShowRequestPermission(18);
                }
            }
        }
    }

    //将view转为图片
    public Bitmap viewConversionBitmap(View v) {
        // The view must already have a non-zero measured size, since Bitmap.createBitmap rejects a
        // zero width or height.
        int w = v.getWidth();
        int h = v.getHeight();
        //缓存
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */

        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

}
