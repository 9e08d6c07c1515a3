/*
 * Renders a list of months, each row holding a GridView of days built by GridDayAdapter from the
 * calendar result, the appointment date and the selected day. A tap in any grid is checked against
 * fullness, range, the user's birthday, the existing appointment and the current selection. An
 * accepted tap highlights the tapped cell, restores the previously highlighted cell and reports
 * the month and day object to the registered GridItemOnItemListener. The last highlighted view and
 * the selected day string are shared by all month rows, so only one day in the whole list stays
 * highlighted. setItemClickListener must be called before the first accepted tap.
 */
package com.hm.moveztian.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.CakeCalendarParser;
import com.hm.moveztian.listeners.GridItemOnItemListener;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;

public class CakeDaysListDataAdapter extends BaseAdapter {

    private CakeCalendarParser result;

    private CakeDaysViewHolder holder;

    /**
     * The day cell highlighted last, in any month grid. It stays null until the first accepted
     * tap.
     */
    private View lasestview = null;
    private GridItemOnItemListener itemClickListener;
    private GridView modelgrid;
    /**
     * Update-date text of the selected day. It is passed into each GridDayAdapter built afterwards
     * and compared on every tap, so tapping the current selection again does nothing.
     */
    private String selday;

    public CakeDaysListDataAdapter(CakeCalendarParser result) {
        this.result = result;
    }

    class CakeDaysViewHolder {
        TextView date;
        GridView gridView;
    }

    @Override
    public int getCount() {
        // Returns zero when the month list is null. result and result.getData() must themselves be
        // non-null here.
        if (result.getData().getData() != null) {
            return result.getData().getData().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }


    public CakeCalendarParser getResult() {
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 每条item对应一个ViewHolder对象
            convertView = View.inflate(App.getContext(), R.layout.calendar_item, null);
            holder = new CakeDaysViewHolder();
            holder.gridView = (GridView) convertView.findViewById(R.id.grid);
            holder.date =  convertView.findViewById(R.id.todaydate);
            convertView.setTag(holder);
        } else {
            holder = (CakeDaysViewHolder) convertView.getTag();
        }

        if (result.getData().getData().size()>0){
            // A new GridDayAdapter is built on every bind, so a recycled row always shows the
            // month at this position with the latest selday.
            final GridDayAdapter adapter = new GridDayAdapter(result.getData().getData().get(position),result.getData().getAppointDate(),selday);

            holder.date.setText(result.getData().getData().get(position).getDate()+"月");
            holder.gridView.setAdapter(adapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                    CakeCalendarParser.CakeCalendarDataParser.CakeDay dayitem = (CakeCalendarParser.CakeCalendarDataParser.CakeDay) adapter.getItem(arg2);
                    // This local shadows the field of the same name, which the checks below reach
                    // through CakeDaysListDataAdapter.this.
                    String selday = "";
                    if (dayitem != null) {
                        selday =  dayitem.getAppointment_date_update();
                    }
                    // The birthday is reduced to its MM-dd text, so the contains check matches it
                    // inside a day string of any year.
                    String daybirth = UtilityTool.getDefineDayDateString(UtilityTool.getLoginParserBean().getData().getBirthday(),"MM-dd");
                    String apptime  = result.getData().getAppointDate();

                    // 只有未满、在范围内且不是生日、已预约日或当前选中日的日期才可选中
                        if (null != dayitem) {
                            if (!dayitem.isFull() && dayitem.isRange()
                                    && !selday.contains(daybirth)
                                    && !selday.equals(apptime)
                                    && !selday.equals(CakeDaysListDataAdapter.this.selday)) {
                                TextView nametext = (TextView) view.findViewById(R.id.name);
                                nametext.setBackgroundColor(App.getContext().getResources().getColor(R.color.dayselected));
                                nametext.setTextColor(Color.WHITE);
                                itemClickListener.processData(CakeDaysListDataAdapter.this.result.getData().getData().get(position).getDate(),adapter.getItem(arg2));

                                // On the first tap there is no earlier cell to reset. After that,
                                // the earlier cell gets its white background and common text
                                // colour back before the new view is remembered.
                                if (lasestview == null) {
                                    lasestview = view;
                                } else {
                                    TextView lastetext = (TextView) lasestview.findViewById(R.id.name);
                                    lastetext.setBackgroundColor(App.getContext().getResources().getColor(R.color.colorWhite));
                                    lastetext.setTextColor(App.getContext().getResources().getColor(R.color.commoncolor));
                                    lasestview = view;
                                }

                                // Stored after the listener is told, so the next tap is compared
                                // against this day.
                                CakeDaysListDataAdapter.this.selday = selday;
                            }
                        }
                }
            });


            UtilityTool.setGridViewHeightBasedOnChildren(App.getContext(),holder.gridView, adapter,7);
        }




        return (convertView);
    }

    public void setItemClickListener(GridItemOnItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setResult(CakeCalendarParser result) {
        this.result = result;
    }
}
