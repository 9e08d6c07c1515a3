/*
 * Lays out a two-row recharge screen: row 0 holds a grid of amounts to pick, and row 1 holds the
 * payment method choice and a pay button. The amount selection is kept in this adapter's
 * c_position and currentview fields rather than in the grid. Each amount click is also forwarded
 * to a listener set through setGridItemClickListener. The grid built for row 0 is stored so
 * callers can reach it through getModelgrid, and the two payment options act as a pair where
 * selecting one clears the other.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.SelectedServParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;

public class ReChargeDataAdapter extends BaseAdapter {
    private ReChargeOneViewHolder holder;
    private ReChargeTwoViewHolder holder2;
    private View currentview = null;
    //选择充值金额
    private int c_position = -1;
    private SelectedServParserBean selectedServParserBean;

    private GridView modelgrid;

    public GridView getModelgrid() {
        return modelgrid;
    }

    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    public int getCount() {
        // The count is fixed at two rows, one for each step.
        return 2;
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The position doubles as the view type. This works because there are exactly two
        // positions and getViewTypeCount returns 2.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (getItemViewType(i) == 0) {
            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.re_charge_step1, null);
                holder = new ReChargeOneViewHolder();
                holder.gridView = (GridView) convertView.findViewById(R.id.grid);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                convertView.setTag(holder);
            } else {
                holder = (ReChargeOneViewHolder) convertView.getTag();
            }

            // Each bind of row 0 builds a fresh GridRechargeAdapter and click listener, while the
            // click state lives in this adapter's fields.
            final GridRechargeAdapter adapter = new GridRechargeAdapter();
            holder.gridView.setAdapter(adapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The previous view is unselected only when a different amount is picked, so
                    // tapping the same one again keeps it selected. For example, picking position
                    // 2 and then 0 clears the view at 2, selects 0 and sets c_position to 0.
                    if (currentview != null) {
                        if (c_position != position) {
                            currentview.setSelected(false);
                        }
                    }
                    view.setSelected(true);
                    c_position = position;
                    currentview = view;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(adapterView, view, position, l);
                    }

                }
            });

            // Stores the grid bound last, so getModelgrid returns the grid that is currently on
            // screen.
            setModelgrid(holder.gridView);

            // Sets the grid's height from its children through UtilityTool, with 3 passed as the
            // last argument.
            UtilityTool.setGridViewHeightBasedOnChildrenEmo(App.getContext(), holder.gridView, adapter, 3);

        } else if (getItemViewType(i) == 1) {
            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.re_charge_step2, null);
                holder2 = new ReChargeTwoViewHolder();
                holder2.alipay = (LinearLayout) convertView.findViewById(R.id.alipay);
                holder2.wxinpay = (LinearLayout) convertView.findViewById(R.id.wxinpay);
                holder2.payBtn = (Button) convertView.findViewById(R.id.payBtn);
                convertView.setTag(holder2);
            } else {
                holder2 = (ReChargeTwoViewHolder) convertView.getTag();
            }

            // These listeners read the holder2 field when they are clicked. Only one row has this
            // type, so that field holds this same row's holder.
            holder2.alipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setSelected(true);
                    holder2.wxinpay.setSelected(false);
                }
            });
            holder2.wxinpay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setSelected(true);
                    holder2.alipay.setSelected(false);
                }
            });
            holder2.payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        return convertView;
    }

    /**
     * The listener is called on each amount click, after the adapter has updated its own
     * selection.
     */
    public void setGridItemClickListener(AdapterView.OnItemClickListener listener) {
        //充值金额点击事件监听器
        this.itemClickListener = listener;
    }

    public void setModelgrid(GridView modelgrid) {
        this.modelgrid = modelgrid;
    }

    public void setSelectedServParserBean(SelectedServParserBean selectedServParserBean) {
        this.selectedServParserBean = selectedServParserBean;
    }

    class ReChargeOneViewHolder {
        GridView gridView;
        TextView money;
    }

    class ReChargeTwoViewHolder {
        LinearLayout alipay;
        LinearLayout wxinpay;
        Button payBtn;
    }
}
