/*
 * Collects search criteria for a gate-record query and passes them to DoorSearchResultActivity as
 * one "&"-joined string. The criteria are a number typed by the user, a reason type picked from a
 * dialog, and start and end dates from a shared CustomDatePicker. One picker serves both date
 * rows, and the type field set just before show() decides which row the picked date goes to. An
 * optional KEY_MESSAGE extra adds a help icon that forwards the message to KaQinQuestionActivity.
 */
package com.hm.moveztian.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.ReasonsDialogListDataAdapter;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.wegits.CustomDatePicker;
import com.lornera.elementlib.common.ElementUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DoorSearchActivity extends BasicActivity {
	private LinearLayout startDateLay,outdoor_reason;
	private EditText outNo;
	private TextView reason_type;

	private CustomDatePicker customDatePicker;
	private String startDate,endDate,reasonType;
	/**
	 * Selects the target of the next picked date: 0 for the start date and 1 for the end date.
	 */
	private int type = 0;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_door_search);
		showBackWithText("首页");
		showTitle("门卫查询");
		initDatePicker();
		final String msg = getIntent().getStringExtra("KEY_MESSAGE");
		if (ElementUtil.isNotNull(msg))
			showRightImg(R.mipmap.question, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(DoorSearchActivity.this,KaQinQuestionActivity.class).putExtra("KEY_MESSAGE",msg));
				}
			});
	}
	private void initDatePicker() {
		// The picker range runs from the fixed start time parsed below to Dec 31 23:59 of ten
		// years after the current year.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		Date date =new Date();
		try{
			// If parsing failed, date would keep its initial value, the current time.
			date = format.parse("2015-01-01 00:00");
		}catch (ParseException e){
			e.printStackTrace();
		}
		String startTime = format.format(date);
		String endTime = (Calendar.getInstance().get(Calendar.YEAR) + 10) + "-12-31 23:59";
		customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				// Keeps only the part before the space, so "yyyy-MM-dd HH:mm" becomes
				// "yyyy-MM-dd". The text goes into the row's second child, which must be a
				// TextView.
				if(type == 0){
					startDate = time.split(" ")[0];
					((TextView)startDateLay.getChildAt(1)).setText(startDate);
				}else if(type == 1){
					endDate = time.split(" ")[0];
					((TextView)endDateLay.getChildAt(1)).setText(endDate);
				}
			}
		},startTime,endTime);
		customDatePicker.showSpecificTime(false);
		customDatePicker.setIsLoop(true);
	}
	/**
	 * Assigned in initData; the picker callback reads it only after a click, by which point it is
	 * set.
	 */
	private LinearLayout endDateLay;
	@Override
	protected void initData() {
		outNo = (EditText)findViewById(R.id.outNo);
		startDateLay =(LinearLayout)findViewById(R.id.startDateLay);
		outdoor_reason =(LinearLayout)findViewById(R.id.outdoor_reason);
		reason_type =(TextView)findViewById(R.id.reason_type);
		startDateLay.setOnClickListener( new View.OnClickListener() {
			Calendar c = Calendar.getInstance();
			@Override
			public void onClick(View v) {
				if (!pressTimes()){
					type = 0;
					String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
					// The picker opens at the current time, and type was set just before so the
					// result reaches the right row.
					customDatePicker.show(now);
				}
			}
		});
		endDateLay =(LinearLayout)findViewById(R.id.endDateLay);
		endDateLay.setOnClickListener(new View.OnClickListener() {
			Calendar c = Calendar.getInstance();
			@Override
			public void onClick(View v) {
				if (!pressTimes()){
					type = 1;
					String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
					customDatePicker.show(now);
				}
			}
		});
		Button searchBtn = (Button)findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check runs only when both dates are set. A plain string comparison orders
				// zero-padded yyyy-MM-dd dates correctly, so an end date earlier than the start
				// date is caught.
				if (ElementUtil.isNotNull(endDate) && ElementUtil.isNotNull(startDate) && endDate.compareTo(startDate) < 0) {
					showToastShort("结束日期应大于开始日期！");
					return;
				}
				// Unset fields are joined as the text "null"; for example, number 123 with nothing
				// else chosen gives "123&null&null&null".
				String value = outNo.getText().toString() +"&"+reasonType+"&" + startDate + "&" + endDate;
				startActivity(new Intent(DoorSearchActivity.this,DoorSearchResultActivity.class).putExtra("KEY_VALUE",value));
			}
		});
		outdoor_reason.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog=DialogUtil.showSelfDefineViewDialog(DoorSearchActivity.this, R.layout.dialog_list);
				dialog.show();
				// The list is filled after show(), looking up the listview inside the dialog's own
				// layout.
				setDialogList(dialog);
			}
		});
	}

	private void setDialogList(final Dialog dialog) {
		final ListView listView = (ListView)dialog.findViewById(R.id.listview);
		final String[] reasons =getResources().getStringArray(R.array.array);
		listView.setAdapter(new ReasonsDialogListDataAdapter(reasons));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// Entries are expected as code-label pairs: the label is displayed and the code is
				// stored in reasonType. An entry that splits into any count other than two parts
				// closes the dialog without changing the selection.
				String[] reasonData = reasons[position].split("-");
				if(reasonData.length == 2) {
					reason_type.setText(reasonData[1]);
					reasonType =reasonData[0];
				}
			}
		});
	}
}
