/*
 * Lists the consumption records of a meal card from a MealCardConsListBean, with one row per
 * detail entry showing its time and amount. Rows reuse their views through a OneCardViewHolder
 * kept in the row's tag.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.MealCardConsListBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;

public class OneCardDataAdapter extends BaseAdapter {
    private OneCardViewHolder holder;
    private MealCardConsListBean result;

    public OneCardDataAdapter(MealCardConsListBean result) {
        this.result = result;
    }


    @Override
    public int getCount() {
        // A missing data object and a missing details list both give zero rows.
        if (result.getData() == null) {
            return 0;
        }
        if (result.getData().getDetails() == null) {
            return 0;
        }
        return result.getData().getDetails().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(App.getContext(), R.layout.one_card_item, null);
            holder = new OneCardViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            convertView.setTag(holder);
        } else {
            holder = (OneCardViewHolder) convertView.getTag();
        }

        // These checks repeat the ones in getCount, so a row is filled only when the details list
        // exists and is non-empty. Index i stays inside that list because getCount returned its
        // size.
        if (result != null) {
            if (result.getData() != null) {
                if (result.getData().getDetails() != null && result.getData().getDetails().size() > 0) {
                    // The record time is shown as month/day followed by the full clock time with
                    // seconds.
                    holder.date.setText(UtilityTool.getDefineDayDateString(result.getData().getDetails().get(i).getT_Date(), "MM/dd HH:mm:ss"));
                    holder.money.setText(result.getData().getDetails().get(i).getT_Money());
                }
            }

        }
        return convertView;
    }

    class OneCardViewHolder {
        TextView date;
        TextView money;
    }
}
