/*
 * Collects the amount, payer name, phone and remark for an item received as "KEY_OBJECT", checks
 * them when confirm is pressed, and forwards to ReceiveMoneyScanActivity. The item object itself
 * is given the payer details and type 1. The amount travels separately as the "KEY_VALUE" string.
 * On every resume, focus moves to the amount field and the keyboard is forced open after a delay.
 */
package com.hm.moveztian.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.OutGoingBean;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;

/**
 * 现场普通输入订单信息
 */
public class ReceivePtInputActivity extends BasicActivity {
    /**
     * These are assigned in initData and read later by the confirm handler and the delayed focus
     * task.
     */
    private EditText inputMoney, inputName, inputTel, inputRemark;

    @Override
    protected void initData() {
        // Expects an item under "KEY_OBJECT"; if the extra is missing, the first getter call below
        // fails.
        final OutGoingBean.OutGoingItemBean outGoingItemBean = (OutGoingBean.OutGoingItemBean) getIntent().getSerializableExtra("KEY_OBJECT");
        TextView title = (TextView) findViewById(R.id.name);
        TextView departName = (TextView) findViewById(R.id.departName);
        showTitle("现场普通收款");
        title.setText(outGoingItemBean.getItemName());
        departName.setText(outGoingItemBean.getPayeeName().concat("/").concat(outGoingItemBean.getDepartName()));
        inputMoney = (EditText) findViewById(R.id.inputMoney);
        inputName = (EditText) findViewById(R.id.inputName);
        inputTel = (EditText) findViewById(R.id.inputTel);
        inputRemark = (EditText) findViewById(R.id.inputRemark);
        Button confirBtn=(Button)findViewById(R.id.confirBtn);
        confirBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order: empty amount, amount format via isNum, empty name, then
                // phone format. The first failure shows a toast and stops; the remark is never
                // checked.
                if (ElementUtil.isNull(inputMoney.getText().toString())) {
                    showToastShort("请输入收款金额");
                    return;
                }
                if (!UtilityTool.isNum(inputMoney.getText().toString())){
                    showToastShort("请输入正确收款金额，最多保留2位有效数字");
                    return;
                }
                if (ElementUtil.isNull(inputName.getText().toString())) {
                    // The toast reuses the name field's hint text as its message.
                    showToastShort(inputName.getHint().toString());
                    return;
                }

                if (!ElementUtil.isMobileNO(inputTel.getText().toString())) {
                    showToastShort("请输入正确的手机号");
                    return;
                }

                // The same item instance is updated and sent on, so the next screen gets the payer
                // details together with the original item fields.
                outGoingItemBean.setPayerName(inputName.getText().toString());//付款人
                outGoingItemBean.setPhone(inputTel.getText().toString());
                outGoingItemBean.setRemark(inputRemark.getText().toString());
                outGoingItemBean.setType(1);
                startActivity(new Intent(ReceivePtInputActivity.this, ReceiveMoneyScanActivity.class).putExtra("KEY_VALUE",inputMoney.getText().toString()).putExtra("KEY_OBJECT",outGoingItemBean));
            }
        });

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_receive_ptinput);
        showBack();
        // Labelled as quick collection, the right button simply calls back() to leave this screen.
        showRightBtn("快速收款", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The 500 ms delay lets the window settle before focus and the keyboard are requested.
        // Each resume schedules a new task.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMoney.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) inputMoney.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputMoney, InputMethodManager.SHOW_FORCED);


            }
        }, 500);
    }
    @Override
    protected void showRightBtn(String name, View.OnClickListener listener) {
        TextView textView = (TextView) findViewById(R.id.rightBtn);
        textView.setText(name);
        textView.setTextColor(getResources().getColor(R.color.colorbuttonSelectedColor));
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(listener);
    }
}
