/*
 * Builds a three-row home tab list for a user who is not yet authenticated. Row 0 shows the
 * logged-in user's name, avatar and a service-app grid. Rows 1 and 2 are two authentication prompt
 * cards inflated from one layout; each shows the current time and forwards its button tap to its
 * own listener. The service bean and the listeners come in through setters and are read on each
 * bind.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.SelectedServParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TabZeroListDataUnAuth2_0Adapter extends BaseAdapter {
    /**
     * These holder fields are overwritten on every getView call. The holder that belongs to a
     * given row is the one stored in its view's tag.
     */
    private TabZeroType1ViewHolder holdertype1;

    private TabZeroType2ViewHolder holdertype2;

    private TabZeroType3ViewHolder holdertype3;

    //ServiceApp接口返回值
    private SelectedServParserBean serviceAppBean;

    private View.OnClickListener ygOnclickListener;

    private View.OnClickListener wxygOnclickListener;

    private AdapterView.OnItemClickListener grideitemClickListener;

    public AdapterView.OnItemClickListener getGrideitemClickListener() {
        return grideitemClickListener;
    }

    public void setGrideitemClickListener(AdapterView.OnItemClickListener grideitemClickListener) {
        this.grideitemClickListener = grideitemClickListener;
    }

    public void setYgOnclickListener(View.OnClickListener ygOnclickListener) {
        this.ygOnclickListener = ygOnclickListener;
    }

    public SelectedServParserBean getServiceAppBean() {
        return serviceAppBean;
    }

    public void setServiceAppBean(SelectedServParserBean serviceAppBean) {
        this.serviceAppBean = serviceAppBean;
    }

    public void setWxygOnclickListener(View.OnClickListener wxygOnclickListener) {
        this.wxygOnclickListener = wxygOnclickListener;
    }

    /**
     * The row count is fixed at three. Because each position is also its own view type and
     * getViewTypeCount returns 3, the holder cast for a recycled view always matches its row.
     */
    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position == 0) {
            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.zero_person_unauth_info_item, null);

                holdertype1 = new TabZeroType1ViewHolder();
                holdertype1.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                holdertype1.headImg = (CircularImage) convertView.findViewById(R.id.headImg);
                holdertype1.gridView = (GridView) convertView.findViewById(R.id.grid);
                convertView.setTag(holdertype1);

            } else {
                holdertype1 = (TabZeroType1ViewHolder) convertView.getTag();
            }

            // The name line is the UtilityTool.getApm() string followed by the full name, or by
            // the nickname when the full name is null.
            holdertype1.nameTv.setText(UtilityTool.getApm() + (UtilityTool.getLoginParserBean().getData().getFullName() == null ?
                    UtilityTool.getLoginParserBean().getData().getNickName() : UtilityTool.getLoginParserBean().getData().getFullName()));
            // ImageLoader loads the avatar asynchronously from the URL built by UtilityTool and
            // sets it on headImg when it arrives.
            ImageLoader.getInstance().displayImage(
                    UtilityTool.getImageUrl(UtilityTool.getLoginParserBean().getData().getHeadImg()), holdertype1.headImg);
            //初始化Grid
            if (serviceAppBean != null) {
                // A new grid adapter is built from the current service bean on every bind. When
                // the bean is null, the grid keeps whatever adapter it already had.
                GridUnAuthCommonMoldelAdapter adapter = new GridUnAuthCommonMoldelAdapter(serviceAppBean);
                holdertype1.gridView.setAdapter(adapter);
                holdertype1.gridView.setOnItemClickListener(grideitemClickListener);
                UtilityTool.setGridViewHeightBasedOnApp(App.getContext(), holdertype1.gridView, adapter, 4);
            }
        } else if (position == 1) {
            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.tabzero_type2_unauth, null);

                holdertype2 = new TabZeroType2ViewHolder();
                holdertype2.time = (TextView) convertView.findViewById(R.id.time);
                holdertype2.authBtn = (TextView) convertView.findViewById(R.id.authBtn);

                convertView.setTag(holdertype2);

            } else {

                holdertype2 = (TabZeroType2ViewHolder) convertView.getTag();
            }

            // The time is read from the clock when the row is bound, so it only changes when the
            // list redraws this row.
            holdertype2.time.setText(UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "HH:mm"));
            holdertype2.authBtn.setOnClickListener(ygOnclickListener);
        } else if (position == 2) {
            if (convertView == null) {
                // Rows 1 and 2 inflate the same layout but are different view types. Row 2
                // overwrites the title and description with the outsourced staff certification
                // texts, and row 1 keeps the layout's own texts because it never receives a view
                // that row 2 has changed.
                convertView = View.inflate(App.getContext(), R.layout.tabzero_type2_unauth, null);

                holdertype3 = new TabZeroType3ViewHolder();
                holdertype3.time = (TextView) convertView.findViewById(R.id.time);
                holdertype3.ygrz = (TextView) convertView.findViewById(R.id.ygrz);
                holdertype3.des = (TextView) convertView.findViewById(R.id.des);
                holdertype3.authBtn = (TextView) convertView.findViewById(R.id.authBtn);

                convertView.setTag(holdertype3);

            } else {

                holdertype3 = (TabZeroType3ViewHolder) convertView.getTag();
            }

            holdertype3.time.setText(UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "HH:mm"));
            holdertype3.ygrz.setText("外协员工认证");
            holdertype3.des.setText("享受企业外协员工服务");

            holdertype3.authBtn.setOnClickListener(wxygOnclickListener);
        }

        return convertView;
    }

    class TabZeroType1ViewHolder {
        private TextView nameTv;
        private CircularImage headImg;
        GridView gridView;
    }

    class TabZeroType2ViewHolder {
        TextView time;
        TextView authBtn;
    }

    class TabZeroType3ViewHolder {
        TextView time;
        TextView ygrz;
        TextView des;
        TextView authBtn;
    }
}
