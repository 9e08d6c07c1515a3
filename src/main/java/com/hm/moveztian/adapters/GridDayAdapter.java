/*
 * Lays out one month as a calendar grid of seven-column rows, with blank cells before the first
 * day and after the last to fill the rows. The weekday of the month's first day, from
 * UtilityTool.getWeekDay, sets the number of leading blanks used alike by getCount, getItem and
 * getView. Each day cell shows its two-digit number or a label and is coloured by its full and
 * range flags. The selected date and the birthdate get highlighted backgrounds.
 */
package com.hm.moveztian.adapters;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.CakeCalendarParser;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;

import java.text.DecimalFormat;

public class GridDayAdapter extends BaseAdapter {

	private GridViewHolder holder;
	private CakeCalendarParser.CakeCalendarDataParser data;
	/**
	 * Compared against the month date joined by a hyphen to the two-digit day, so both must use
	 * that form to match.
	 */
	private String birthdate,seldate;

	private DecimalFormat df = new DecimalFormat("##");

	public GridDayAdapter(CakeCalendarParser.CakeCalendarDataParser data, String birthdate,String seldate) {
		this.data = data;
		this.birthdate = birthdate;
		this.seldate = seldate;
	}

	@Override
	public int getCount() {
		if (data.getDay().size() > 0) {
			int week = UtilityTool.getWeekDay(data.getDate().concat("月01日"));
			// Six rows when blanks plus days exceed 35: e.g. week 7 with 31 days gives 6+31=37, so
			// 42 cells. Week 3 with 31 days gives 2+31=33, which is over 28, so 35 cells.
			if (week - 1 + data.getDay().size() > 35) {
				return 42;
			}
			if (week - 1 + data.getDay().size() <= 28) {
				return 28;
			}
			return 35;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Maps a cell to its day: with week 3 there are two leading blanks, so position 2 returns
		// day index 0, while positions 0 and 1 and any cell past the last day return null.
		int week = UtilityTool.getWeekDay(data.getDate().concat("月01日"));
		if (position < week - 1 + data.getDay().size() && position - week + 1 >= 0) {
			return data.getDay().get(position - week + 1);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(App.getContext(), R.layout.grid_day_item, null);
			holder = new GridViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			// The layout's original background is saved once per inflated view as constant state,
			// so every bind can restore a fresh copy.
			Drawable bg = holder.name.getBackground();
			holder.background = bg == null ? null : bg.getConstantState();
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		// Every cell gets 1px left and top padding; the last column adds right padding and the
		// last row adds bottom padding, forming grid lines. With 35 cells, position 6 gets right,
		// positions 28 to 33 bottom and 34 both, since the row check keeps 34 out of the first
		// branch.
		if (position%7 == 6 && position/7 < getCount()/7 - 1) {// right
			convertView.setPadding(1, 1, 1, 0);
		} else if (position/7 == getCount()/7 - 1 && position < getCount() - 1) {// down
			convertView.setPadding(1, 1, 0, 1);
		} else if (position == getCount() - 1) {// down,right
			convertView.setPadding(1, 1, 1, 1);
		} else {
			convertView.setPadding(1, 1, 0, 0);
		}

		int week = UtilityTool.getWeekDay(data.getDate().concat("月01日"));
		// Restores the original background, undoing any selected or birthdate colour a recycled
		// cell may still carry.
		holder.name.setBackgroundDrawable(holder.background == null ? null : holder.background.newDrawable());
		if (data.getDay().size() > 0) {
			if (position < week - 1) {
				holder.name.setText("");
			} else if (position < week - 1 + data.getDay().size()) {
				// Two-digit day, such as 05, used both as display text and to build the date
				// strings compared with seldate and birthdate below.
				String day = String.format("%02d", data.getDay().get(position - week + 1).getDay());
				holder.name.setText(day);
				// A full day shows its label in place of the number, so the range colours apply
				// only to days that are not full.
				if(data.getDay().get(position - week + 1).isFull()){
					holder.name.setText("满");
					holder.name.setTextColor(App.getContext().getResources().getColor(R.color.colorWelcomOrange));
				}else{
					if(data.getDay().get(position - week + 1).isRange()){
						holder.name.setTextColor(App.getContext().getResources().getColor(R.color.commoncolor));
					}else{
						holder.name.setTextColor(App.getContext().getResources().getColor(R.color.colorline));
					}
				}
				// The selected date overrides the colours set above with a highlight background
				// and white text; a birthdate match after it can replace that background again.
				if (data.getDate().concat("-").concat(day).equals(seldate)) {
					holder.name.setBackgroundColor(App.getContext().getResources().getColor(R.color.dayselected));
					holder.name.setTextColor(Color.WHITE);
				}
				if (data.getDate().concat("-").concat(day).equals(birthdate)) {
					holder.name.setBackgroundColor(App.getContext().getResources().getColor(R.color.colorPageColor));
				}
				
				// Runs last, so the birthday label replaces the number or the full label on any
				// day whose date string contains the login user's birthday formatted as MM-dd.
				long birth = UtilityTool.getLoginParserBean().getData().getBirthday();
				String tmp = UtilityTool.getDefineDayDateString(birth, "MM-dd");
				if (data.getDate().concat("-").concat(day).contains(tmp)) {
					holder.name.setText("生日");
				}
			} else {
				holder.name.setText("");
			}
		}
		return convertView;
	}

	class GridViewHolder {
		TextView name;
		Drawable.ConstantState background;
	}
}
