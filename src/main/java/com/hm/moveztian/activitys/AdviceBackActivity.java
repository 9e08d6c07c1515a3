/*
 * Shows a text form whose title and submit message depend on the KEY_FLAG int extra. An absent
 * extra (-1) means feedback, 0 shows the last stored crash text, and any other value means a
 * report.
 */
package com.hm.moveztian.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hm.moveztian.R;
import com.lornera.elementlib.common.ElementUtil;

public class AdviceBackActivity extends BasicActivity{

	@Override
	protected void initView() {
		setContentView(R.layout.activity_advice_back);
	}

	@Override
	protected void initData() {
		showBack();
		
		final int flag = getIntent().getIntExtra("KEY_FLAG",-1);
		if(flag==-1){
			showTitle("意见反馈");
		} else if(flag==0){
			showTitle("查看最近异常");
			
			// The crash text comes from the main shared preferences under SP_MAIN_CRASH. The
			// editor is stretched to fill its parent so that a long trace has room.
			String crashMsg = ElementUtil.getStringFromMainSP(this, "SP_MAIN_CRASH");
			EditText ed = (EditText) findViewById(R.id.advice_ed);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ed.setLayoutParams(lp);
			ed.setText(crashMsg);
		} else {
			showTitle("正义举报");
		}
		
		showRightBtn("提交",new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Submit reads nothing from the editor. Flags 0 and -1 share the feedback toast,
				// every other flag gets the report toast, and back() then closes the screen.
				if(flag==0||flag==-1){
					showToastShort("提交成功，感谢您的宝贵意见！");
				} else {//正义举报
					showToastShort("感谢您的正义检举，我们会在3个工作日内核实,并予以处理！");
				}
				back();
			}
			
		});
	}
}
