/*
 * Collects an amount for a quick on-site payment against an item passed in as KEY_OBJECT. initData
 * shows the item's name and payee/department, and wires the right button to ReceivePtInputActivity
 * with the same item. The confirm button checks that the amount is not empty and passes
 * UtilityTool.isNum. It then opens ReceiveMoneyScanActivity with the amount text as KEY_VALUE and
 * the item. Each onResume focuses the amount field and raises the keyboard after a short delay.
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
 * 现场快速收款金额输入界面
 */
public class ReceiveInputActivity extends BasicActivity
{
    /**
     * Set in initData; onResume's delayed task uses it, so initData must have run first.
     */
    private EditText inputMoney;

    @Override
    protected void initData()
    {

        Intent intent = getIntent();

        // Declared final so the click listeners below can pass the same item on.
        final OutGoingBean.OutGoingItemBean item = (OutGoingBean.OutGoingItemBean) intent.getSerializableExtra("KEY_OBJECT");

        TextView name = (TextView) findViewById(R.id.name);
        TextView departName = (TextView) findViewById(R.id.departName);

        showTitle("现场快速收款");
        showRightBtn("普通收款", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                startActivity(new Intent(ReceiveInputActivity.this, ReceivePtInputActivity.class).putExtra("KEY_OBJECT", item));
            }
        });


        name.setText(item.getItemName());
        // Shown as "payee/department", e.g. "Li/Finance".
        departName.setText(item.getPayeeName().concat("/").concat(item.getDepartName()));

        inputMoney = (EditText) findViewById(R.id.inputMoney);
        Button confirBt = (Button) findViewById(R.id.confirBtn);
        confirBt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty amount stops here with a prompt.
                if (ElementUtil.isNull(inputMoney.getText().toString()))
                {
                    showToastShort("请输入收款金额");
                    return;
                } else if (!UtilityTool.isNum(inputMoney.getText().toString()))
                {
                    // Amounts failing isNum get a hint that at most two decimal places are
                    // allowed; nothing is opened.
                    showToastShort("请输入正确收款金额，最多保留2位有效数字");
                } else
                {
                    // The amount goes on as the entered text, not as a number.
                    startActivity(new Intent(ReceiveInputActivity.this, ReceiveMoneyScanActivity.class).putExtra("KEY_VALUE", inputMoney.getText().toString()).putExtra("KEY_OBJECT",item));
                }

            }
        });


    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_receive_input);
        showBack();


    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // 自动弹出键盘//提示用户输入数据
        new Handler().postDelayed(new Runnable()
        {
            // Runs 500 ms after each resume, on the main thread's Handler.
            public void run()
            {
                //输入框获得输入焦点
                inputMoney.requestFocus();
                //键盘弹出
                InputMethodManager imm = (InputMethodManager) inputMoney.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
                imm.showSoftInput(inputMoney, InputMethodManager.SHOW_FORCED);
            }

        }, 500);
    }
}
