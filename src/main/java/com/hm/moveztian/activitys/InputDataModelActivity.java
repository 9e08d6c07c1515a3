/*
 * Turns a contract template into a filled-in image. initView reads the KEY_NAME extra to pick one
 * of two template containers, binds the template's views inside it, and wires the date and
 * work-place pickers, where the place choice rewrites the template's contact block and seal image.
 * Save runs the storage-permission step, which leads to makeLiscence either at once or from
 * onRequestPermissionsResult. makeLiscence checks the inputs, copies them into the chosen
 * template, draws that container into a bitmap held in UtilityTool.listencebitmap, and opens
 * WordHtmlFullActivity. onDestroy recycles that shared bitmap.
 */
package com.hm.moveztian.activitys;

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

/**
 * 用来模板合同实体化
 */

public class InputDataModelActivity extends BasicActivity {

    private Button makeit;
    private CustomDatePicker customDatePicker;
    private TextView date;
    private EditText name;
    private EditText years;
    private EditText trysmouths;
    private EditText gzgw;
    private EditText xcdy;
    private TextView gzdd;
    private TextView tv12, tv13, tv14, tv15, tvdate;
    private ImageView zhangIcon;

    private RelativeLayout collegelay, societylay;
    //名字
    private TextView society_name;
    private TextView society_years;
    private TextView society_months;
    private TextView society_date;
    private TextView society_gzgw;
    private TextView society_xcdy;
    private TextView society_gzdd;


    private static final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/doc";
    private static final String newPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/doc/";

    /**
     * Picks which template container is filled and rendered; set once in initView and read again
     * in makeLiscence, so both places agree on the layout.
     */
    private boolean iscollege = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_input_data_model);
        String key_name = getIntent().getStringExtra("KEY_NAME");
        societylay = findViewById(R.id.societylay);
        collegelay = findViewById(R.id.collegelay);
        showTitle(key_name);
        // A missing KEY_NAME extra leaves key_name null, and startsWith then throws
        // NullPointerException; any name without the "社会" prefix selects the college template.
        if (key_name.startsWith("社会")) {
            iscollege = false;
        } else {
            iscollege = true;
        }

        // The template views below are looked up inside the chosen container, so their ids resolve
        // to that template's copies, while the input fields further down are found from the
        // activity root.
        View view = iscollege ? collegelay : societylay;

        society_name = view.findViewById(R.id.society_name);
        society_years = view.findViewById(R.id.society_years);
        society_months = view.findViewById(R.id.society_months);
        society_date = view.findViewById(R.id.society_date);
        society_gzgw = view.findViewById(R.id.society_gzgw);
        society_xcdy = view.findViewById(R.id.society_xcdy);
        society_gzdd = view.findViewById(R.id.society_gzdd);


        showBack();
        makeit = findViewById(R.id.makeit);

        name = findViewById(R.id.name);
        years = findViewById(R.id.years);
        trysmouths = findViewById(R.id.trysmouths);
        date = findViewById(R.id.date);
        gzgw = findViewById(R.id.gzgw);
        xcdy = findViewById(R.id.xcdy);
        gzdd = findViewById(R.id.gzdd);

        tv12 = view.findViewById(R.id.tv12);
        tv13 = view.findViewById(R.id.tv13);
        tv14 = view.findViewById(R.id.tv14);
        tv15 = view.findViewById(R.id.tv15);
        tvdate = view.findViewById(R.id.tvdate);
        zhangIcon = view.findViewById(R.id.zhangIcon);

        // customDatePicker is created in initDatePicker, so this click relies on that having run;
        // the picker opens at the current minute.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
                customDatePicker.show(now);
            }
        });

        gzdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index chosen in the dialog maps onto this array: 0, 1 and 2 match the switch
                // cases by value, whatever order the cases are written in.
                final String[] items = new String[]{"常州", "南通", "淮安"};
                new AlertDialog.Builder(InputDataModelActivity.this)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                gzdd.setText(items[which]);
                                switch (which) {
                                    case 2://淮安
                                        // replaceAll treats "XX" as a regex and the second
                                        // argument as a replacement string, so a '$' or '\' in the
                                        // inserted text would be read as a special character; the
                                        // current values contain neither.
                                        String mTxContentHa = "五．公司联系方式\n公司通讯地址：XX".replaceAll("XX", "江苏省淮安市示例路3号");
                                        tv12.setText(mTxContentHa);
                                        String phoneHa = "联系电话：XX".replaceAll("XX", "0517-00000000");
                                        tv13.setText(phoneHa);
                                        String emailHa = "邮箱：XX".replaceAll("XX", "hr-ha@mail.example");
                                        tv14.setText(emailHa);
                                        String linkManHa = "联系人：XX".replaceAll("XX", "王五");
                                        tv15.setText(linkManHa);
                                        // The signing line is the company name plus today's date
                                        // in the yyyy年MM月dd日 pattern, fixed at the moment of
                                        // selection, not at render time.
                                        tvdate.setText("示例集团（淮安）新材料有限公司\n" + UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy年MM月dd日"));
                                        zhangIcon.setImageResource(R.mipmap.ha);
                                        break;
                                    case 0://常州
                                        String mTxContent = "五．公司联系方式\n公司通讯地址：XX".replaceAll("XX", "江苏省常州市示例路1号");
                                        tv12.setText(mTxContent);
                                        String phone = "联系电话：XX".replaceAll("XX", "0519-00000000");
                                        tv13.setText(phone);
                                        String email = "邮箱：XX".replaceAll("XX", "hr-cz@mail.example");
                                        tv14.setText(email);
                                        String linkMan = "联系人：XX".replaceAll("XX", "张三");
                                        tv15.setText(linkMan);
                                        tvdate.setText("示例集团有限公司\n" + UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy年MM月dd日"));
                                        zhangIcon.setImageResource(R.mipmap.noticezhang);
                                        break;
                                    case 1://南通
                                        String mTxContentNT = "五．公司联系方式\n公司通讯地址：XX".replaceAll("XX", "江苏省南通市示例路2号报名点");
                                        tv12.setText(mTxContentNT);
                                        String phoneNT = "联系电话：XX".replaceAll("XX", "0513-00000001、00000002");
                                        tv13.setText(phoneNT);
                                        String emailNT = "邮箱：XX".replaceAll("XX", "hr-nt@mail.example");
                                        tv14.setText(emailNT);
                                        String linkManNT = "联系人：XX".replaceAll("XX", "李四");
                                        tv15.setText(linkManNT);
                                        tvdate.setText("示例集团（南通）有限公司\n" + UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy年MM月dd日"));
                                        zhangIcon.setImageResource(R.mipmap.nticon);
                                        break;
                                }

                            }
                        }).setTitle("请选择工作地点").show();
            }
        });

    }


    @Override
    protected void initData() {
        // Builds the date picker once here, which the date field's click handler later uses.
        initDatePicker();

    }


    /**
     * Entry point for generation; it always goes through the permission step, which decides when
     * makeLiscence runs.
     */
    public void Save(View view) {
        quanxian();

    }


    private void initDatePicker() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());

        // The upper limit is two 365-day years ahead: 2*365*24*3600 is 63,072,000 and stays within
        // int, and the final 1000L makes the product a long of 63,072,000,000 ms, so it cannot
        // overflow.
        String defineDayDateString = UtilityTool.getDefineDayDateString(System.currentTimeMillis() + 2 * 365 * 24 * 3600 * 1000L, "yyyy-MM-dd HH:mm");

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picker returns a "yyyy-MM-dd HH:mm" string; keeping the part before the
                // first space stores only the yyyy-MM-dd date.
                date.setText(time.split(" ")[0]);
            }
        }, now, defineDayDateString);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(true);
    }

    /**
     * WRITE is the only code passed to requestPermissions; READ is used only to choose the tip
     * dialog for a denied read grant.
     */
    private static final int REQUEST_CODE_STORAGE_WRITE = 17;
    private static final int REQUEST_CODE_STORAGE_READ = 18;

    private void makeLiscence() {

        // Each check returns at the first field it flags, so the user sees one toast at a time, in
        // form order from name to work place.
        if (ElementUtil.isNull(name.getText().toString())) {
            showToastShort("请输入入职姓名");
            return;
        }

        if (ElementUtil.isNull(years.getText().toString())) {
            showToastShort("请输入合同期限");
            return;
        }
        if (ElementUtil.isNull(trysmouths.getText().toString())) {
            showToastShort("请输入试用期限");
            return;
        }
        if (ElementUtil.isNull(date.getText().toString())) {
            showToastShort("请输入入职日期");
            return;
        }
        if (ElementUtil.isNull(gzgw.getText().toString())) {
            showToastShort("请输入工作岗位");
            return;
        }
        if (ElementUtil.isNull(xcdy.getText().toString())) {
            showToastShort("请输入薪酬待遇");
            return;
        }
        // gzdd is not editable; only a choice in the work-place dialog fills it.
        if (ElementUtil.isNull(gzdd.getText().toString())) {
            showToastShort("请输入工作地点");
            return;
        }

        // &#12288; is the ideographic space. It pads the name on both sides inside the underline.
        society_name.setText(Html.fromHtml("<u>&#12288;" + name.getText().toString() + "&#12288;</u>先生/女士"));
        // The remaining inputs are copied as plain text into the template views found inside the
        // chosen container.
        society_years.setText(years.getText().toString());
        society_months.setText(trysmouths.getText().toString());
        society_date.setText(date.getText().toString());
        society_gzgw.setText(gzgw.getText().toString());
        society_xcdy.setText(xcdy.getText().toString());
        society_gzdd.setText(gzdd.getText().toString());

        RelativeLayout view = iscollege ? collegelay : societylay;
        // The rendered template is handed to the next screen through this static field, not
        // through the Intent; the bitmap stays alive until onDestroy recycles it.
        UtilityTool.listencebitmap = viewConversionBitmap(view);
        startActivity(new Intent(this, WordHtmlFullActivity.class));

    }


    private void quanxian() {
        // Before API 23, storage permissions come with installation, so generation goes ahead
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android" +
                    ".permission.READ_EXTERNAL_STORAGE"};
            // The request is made only when neither permission is granted; if either one is
            // granted, generation starts at once.
            if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(permissions[1]) != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                requestPermissions(permissions, REQUEST_CODE_STORAGE_WRITE);
            } else {
                makeLiscence();
            }
        } else {
            makeLiscence();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null and isRecycled checks let this run when nothing was rendered or the bitmap was
        // already recycled; the static field still points at the recycled bitmap afterwards.
        if (null != UtilityTool.listencebitmap && !UtilityTool.listencebitmap.isRecycled()) {
            UtilityTool.listencebitmap.recycle();
        }
    }

    @Override
    protected void onNotShowRequestPermission(int _permissionCode) {
        super.onNotShowRequestPermission(_permissionCode);
        // Both branches show the same tip layout; the code only controls which text setTipDialog
        // writes into it.
        if (_permissionCode == REQUEST_CODE_STORAGE_WRITE) {
            Dialog dialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog, REQUEST_CODE_STORAGE_WRITE);
        } else if (_permissionCode == REQUEST_CODE_STORAGE_READ) {
            Dialog dialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog, REQUEST_CODE_STORAGE_READ);
        }
    }

    @Override
    public void onRequestPermissionsResult(int _permissionCode, @NonNull String[] _permissions, @NonNull int[] _grantResults) {
        super.onRequestPermissionsResult(_permissionCode, _permissions, _grantResults);

        if (_permissionCode == REQUEST_CODE_STORAGE_WRITE) {

            // Index 0 holds the write result, matching the order of the permissions array in
            // quanxian; only this result can start generation.
            if (_grantResults.length > 0 && _grantResults[INT_FLAG] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("写Result权限被允许" + _grantResults[INT_FLAG]);
                makeLiscence();

            } else {
                UtilityTool.Logcat("写Result权限被拒绝");
                onNotShowRequestPermission(REQUEST_CODE_STORAGE_WRITE);
            }

            // The read result at index 1 is only logged or answered with a tip dialog, so a denied
            // read after a granted write can open a dialog after generation has begun.
            if (_grantResults.length > 0 && _grantResults[INT_R_ID] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("读Result权限被允许" + _grantResults[INT_R_ID]);
            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(REQUEST_CODE_STORAGE_READ);
            }
        }

    }

    /**
     * Fills the Tipdes text in a dialog that has already been shown; both codes currently produce
     * the same message.
     */
    private void setTipDialog(Dialog _dialog, int _checkId) {
        TextView tv = _dialog.findViewById(R.id.Tipdes);
        if (_checkId == REQUEST_CODE_STORAGE_WRITE) {
            tv.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限");
        } else if (_checkId == REQUEST_CODE_STORAGE_READ) {
            tv.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限");
        }
    }

    /**
     * Positions in the permissions array and the grant results: 0 is write and 1 is read.
     */
    private static final int INT_FLAG = 0;
    private static final int INT_R_ID = INT_FLAG + 1;

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size; the view must already be
     * measured, because a width or height of 0 makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    public Bitmap viewConversionBitmap(View view) {
        int w = view.getWidth();
        int h = view.getHeight();

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);

        // Filling with white first keeps transparent parts of the layout from staying transparent
        // in the image.
        c.drawColor(Color.WHITE);

        // Lays the view out at the origin with its current size before drawing it onto the canvas.
        view.layout(0, 0, w, h);
        view.draw(c);

        return bmp;
    }


}
