/*
 * Builds the rows of a home tab list: three fixed rows, plus a fourth when the logged-in user's
 * auth state is 10. Row 0 holds a service-app grid and a system-message block with three counters.
 * Row 1 holds a to-do list, and row 2 holds a list of the latest articles. Beans and click
 * listeners are passed in through setters and read on every getView call, so new values appear
 * only after the list redraws. Rows 1 and 2 compare item times with values saved in shared
 * preferences, and the count of newer items drives their highlight indicators.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.LatestArticleParserBean;
import com.hm.moveztian.domains.SelectedServParserBean;
import com.hm.moveztian.domains.TodoParserBean;
import com.hm.moveztian.domains.XtMainNumsBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;

public class TabZeroListDataAdapter extends BaseAdapter {

    /**
     * These holders are shared fields that are reassigned on every getView call, so after a layout
     * pass each one points at the row of that type bound last. The row's own holder always lives
     * in its view's tag.
     */
    private TabZeroType1ViewHolder holdertype1;
    private TabZeroType2ViewHolder holdertype2;
    private TabZeroType3ViewHolder holdertype3;
    private TabZeroAuthViewHolder holderauth;
    /**
     * The inner adapters are rebuilt from the current bean each time their row is bound, so these
     * fields only hold the most recent instance.
     */
    private TabZeroWarningDataAdapter adapter;
    private TabZeroPublicDataAdapter padapter;
    private GridCommonMoldelAdapter gridadapter;

    //最新资讯
    private LatestArticleParserBean latestArticleParserBean;

    private View.OnClickListener moreOnClickListener;

    /**
     * Holds the to-do data for row 1. That row iterates its data list directly, so this must be
     * set before row 1 is drawn.
     */
    private TodoParserBean todobean;

    /**
     * Holds the counters shown in the row 0 system block. When it is null, the text views keep
     * whatever text the recycled or freshly inflated view already had.
     */
    private XtMainNumsBean xtMainNumsBean;

    /**
     * Holds the service apps that fill the row 0 grid; it also decides whether the system block is
     * shown.
     */
    private SelectedServParserBean serviceAppBean;

    private AdapterView.OnItemClickListener griditemClickListener;

    private AdapterView.OnItemClickListener todoClickListener;

    private AdapterView.OnItemClickListener publicitemClickListener;

    private View.OnClickListener XTOnclickListener;
    private View.OnClickListener DBOnclickListener;

    public LatestArticleParserBean getLatestArticleParserBean() {
        return latestArticleParserBean;
    }

    public void setLatestArticleParserBean(LatestArticleParserBean latestArticleParserBean) {
        this.latestArticleParserBean = latestArticleParserBean;
    }

    public void setMoreOnClickListener(View.OnClickListener moreOnClickListener) {
        this.moreOnClickListener = moreOnClickListener;
    }

    public void setPublicitemClickListener(AdapterView.OnItemClickListener publicitemClickListener) {
        this.publicitemClickListener = publicitemClickListener;
    }

    public void setDBOnclickListener(View.OnClickListener DBOnclickListener) {
        this.DBOnclickListener = DBOnclickListener;
    }

    public void setGriditemClickListener(AdapterView.OnItemClickListener griditemClickListener) {
        this.griditemClickListener = griditemClickListener;
    }

    public TodoParserBean getTodobean() {
        return todobean;
    }

    public void setTodobean(TodoParserBean todobean) {
        this.todobean = todobean;
    }

    public void setXTOnclickListener(View.OnClickListener XTOnclickListener) {
        this.XTOnclickListener = XTOnclickListener;
    }

    public void setXtMainNumsBean(XtMainNumsBean xtMainNumsBean) {
        this.xtMainNumsBean = xtMainNumsBean;
    }

    public void setServiceAppBean(SelectedServParserBean serviceAppBean) {
        this.serviceAppBean = serviceAppBean;
    }

    public void setTodoItemClickListener(AdapterView.OnItemClickListener todoClickListener) {
        this.todoClickListener = todoClickListener;
    }

    @Override
    public int getCount() {
        // An auth state of 10 adds position 3, the auth row. Any other value keeps the list at
        // three rows.
        if (UtilityTool.getLoginParserBean().getData().getAuthState() == 10) {
            return 4;
        }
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

    /**
     * Each position is its own view type. The ListView therefore only passes back a convertView
     * inflated for the same position, and the tag casts below match that row's holder class.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * ListView requires every value from getItemViewType to be below this count. Four covers
     * positions 0 to 3 when getCount returns 4.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position == 0) {
            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.tabzero_type1, null);

                holdertype1 = new TabZeroType1ViewHolder();

                holdertype1.gridView = (GridView) convertView.findViewById(R.id.grid);
                holdertype1.xitonglay = (LinearLayout) convertView.findViewById(R.id.xitonglay);
                holdertype1.xtname = (TextView) convertView.findViewById(R.id.xtname);
                holdertype1.jxz_tv = (TextView) convertView.findViewById(R.id.jxz_tv);
                holdertype1.yyq_tv = (TextView) convertView.findViewById(R.id.yyq_tv);
                holdertype1.xxs_tv = (TextView) convertView.findViewById(R.id.xxs_tv);

                // Storing the holder in the view's tag lets later binds of a recycled view skip
                // the findViewById lookups.
                convertView.setTag(holdertype1);

            } else {
                holdertype1 = (TabZeroType1ViewHolder) convertView.getTag();
            }

            //初始化Grid
            if (serviceAppBean != null) {
                // A new grid adapter is created on every bind from the current service bean, and
                // UtilityTool then sizes the grid from that adapter.
                gridadapter = new GridCommonMoldelAdapter(serviceAppBean);
                holdertype1.gridView.setAdapter(gridadapter);
                holdertype1.gridView.setOnItemClickListener(griditemClickListener);
                UtilityTool.setGridViewHeightBasedOnApp(App.getContext(), holdertype1.gridView, gridadapter, 4);
            }
            //初始化系统消息
            boolean isHaveSystemMsg = false;
            holdertype1.xitonglay.setOnClickListener(XTOnclickListener);
            if (xtMainNumsBean != null && xtMainNumsBean.getData() != null) {
                // The counts are turned into strings, so setText shows the number rather than
                // treating it as a resource id.
                holdertype1.jxz_tv.setText("" + xtMainNumsBean.getData().getJxz());
                holdertype1.yyq_tv.setText("" + xtMainNumsBean.getData().getYyq());
                holdertype1.xxs_tv.setText("" + xtMainNumsBean.getData().getXxs());

                if (xtMainNumsBean.getData().getJxz() > 0) {
                    isHaveSystemMsg = true;
                }
            }

            // The system block is shown when the app with interface id 41 is present, or when there are ongoing messages
            boolean isHaveSystemApp = false;
            if (serviceAppBean != null) {
                for (SelectedServParserBean.SelectedServDataParserBean bean : serviceAppBean.getData()) {
                    if (bean.getInterfaceId() == 41) {
                        isHaveSystemApp = true;
                        break;
                    }
                }
            }
            // The block and its title share one visibility. For example, with no interface-id 41
            // app and a jxz of 0 both are gone, while a jxz of 2 shows both.
            if (isHaveSystemApp || isHaveSystemMsg) {
                holdertype1.xitonglay.setVisibility(View.VISIBLE);
                holdertype1.xtname.setVisibility(View.VISIBLE);
            } else {
                holdertype1.xitonglay.setVisibility(View.GONE);
                holdertype1.xtname.setVisibility(View.GONE);
            }
        } else if (position == 1) {

            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.tabzero_type2, null);

                holdertype2 = new TabZeroType2ViewHolder();

                holdertype2.listView = (ListView) convertView.findViewById(R.id.listview);
                holdertype2.nowarningtip = (TextView) convertView.findViewById(R.id.nowarningtip);
                holdertype2.moretip = (TextView) convertView.findViewById(R.id.moretip);
                holdertype2.moretvtip = (TextView) convertView.findViewById(R.id.moretvtip);
                holdertype2.arrow = (TextView) convertView.findViewById(R.id.arrow);
                holdertype2.morelay = (LinearLayout) convertView.findViewById(R.id.morelay);

                convertView.setTag(holdertype2);

            } else {
                holdertype2 = (TabZeroType2ViewHolder) convertView.getTag();
            }

            // Built from the current to-do bean on every bind, so a new bean from setTodobean is
            // shown at the next redraw.
            adapter = new TabZeroWarningDataAdapter(todobean);

            holdertype2.listView.setAdapter(adapter);
            holdertype2.listView.setOnItemClickListener(todoClickListener);

            // The last seen to-do time is stored as a string under DBLatestTime. The default of 0
            // makes every parsed item time count as new until a value is saved.
            long DBStoredLatestTime = Long.parseLong(ElementUtil.getStringFromMainSP(App.getContext(), "DBLatestTime", "0"));

            int LatestTimeNums = 0;

            // Counts the items whose ts, parsed with the yyyy-MM-dd HH:mm:ss pattern, is later
            // than the stored time.
            for (TodoParserBean.TodoParserDataItemBean bean : todobean.getData()) {

                long beanlongtime = UtilityTool.getDefineTimeLong(bean.getTs(), "yyyy-MM-dd HH:mm:ss");
                if (beanlongtime > DBStoredLatestTime) {
                    LatestTimeNums++;
                }
            }

            // With no items, the placeholder text replaces the list, the more text turns grey and
            // morelay is disabled. A disabled view does not perform clicks, so the listener set
            // below stays silent.
            if (todobean.getData().size() == 0) {
                holdertype2.listView.setVisibility(View.GONE);
                holdertype2.nowarningtip.setVisibility(View.VISIBLE);
                holdertype2.moretip.setBackgroundResource(R.drawable.circlegrayimage);
                holdertype2.moretvtip.setTextColor(App.getContext().getResources().getColor(R.color.text_enablegray));
                holdertype2.morelay.setEnabled(false);
                holdertype2.arrow.setSelected(false);
            } else {
                holdertype2.listView.setVisibility(View.VISIBLE);
                holdertype2.nowarningtip.setVisibility(View.GONE);

                // The indicator uses circleimage only when there are more than five new items. Six
                // items newer than the stored time switch it, while five keep circlegrayimage.
                if (LatestTimeNums > 5) {
                    holdertype2.moretip.setBackgroundResource(R.drawable.circleimage);
                } else {
                    holdertype2.moretip.setBackgroundResource(R.drawable.circlegrayimage);
                }

                holdertype2.moretvtip.setTextColor(App.getContext().getResources().getColor(R.color.title_selected));
                holdertype2.morelay.setEnabled(true);
                holdertype2.arrow.setSelected(true);
            }

            // The height is set after the adapter and visibility changes, so it matches the list
            // as just bound.
            UtilityTool.setListViewHeightBasedOnChildren(App.getContext(), holdertype2.listView, adapter);

            holdertype2.morelay.setOnClickListener(DBOnclickListener);
        } else if (position == 2) {

            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.tabzero_type3, null);

                holdertype3 = new TabZeroType3ViewHolder();

                holdertype3.listView = (ListView) convertView.findViewById(R.id.listview);
                holdertype3.morepublic = (TextView) convertView.findViewById(R.id.morepublic);
                holdertype3.morelay = (FrameLayout) convertView.findViewById(R.id.morelay);
                holdertype3.nowarningtip = (TextView) convertView.findViewById(R.id.nowarningtip);
                holdertype3.icon = (ImageView) convertView.findViewById(R.id.icon);
                holdertype3.nums = (TextView) convertView.findViewById(R.id.nums);
                holdertype3.arrow = (TextView) convertView.findViewById(R.id.arrow);

                convertView.setTag(holdertype3);

            } else {
                holdertype3 = (TabZeroType3ViewHolder) convertView.getTag();
            }

            // TabZeroPublicDataAdapter limits itself to three rows, so this list never shows more
            // than three articles.
            padapter = new TabZeroPublicDataAdapter(latestArticleParserBean);

            holdertype3.listView.setAdapter(padapter);
            holdertype3.listView.setOnItemClickListener(publicitemClickListener);

            UtilityTool.setListViewHeightBasedOnChildren(App.getContext(), holdertype3.listView, padapter);

            holdertype3.morelay.setOnClickListener(moreOnClickListener);
            //判断最新资讯

            long PublicStoredLatestTime = Long.parseLong(ElementUtil.getStringFromMainSP(App.getContext(), "LatestTime", "0"));
            // Articles whose publishTime is later than the LatestTime value in shared preferences
            // count as new. With the default of 0, all of them count.
            int LatestPublicNums = 0;
            for (LatestArticleParserBean.LatestArticleParserItemBean bean : latestArticleParserBean.getData()) {

                if (bean.getPublishTime() > PublicStoredLatestTime) {
                    LatestPublicNums++;
                }
            }

            // The badge counts only new articles beyond the three list rows. For example, five new
            // articles show 2, and three or fewer hide the badge.
            if(LatestPublicNums>3){
                holdertype3.nums.setText(String.valueOf(LatestPublicNums-3));
                holdertype3.nums.setVisibility(View.VISIBLE);
            }else{
                holdertype3.nums.setVisibility(View.GONE);
            }

            // padapter.getCount() is 0 when the bean, its data or the list is empty. That switches
            // the row to the placeholder, the moredisable icon and a disabled more link.
            if (padapter.getCount() == 0) {
                holdertype3.listView.setVisibility(View.GONE);
                holdertype3.nowarningtip.setVisibility(View.VISIBLE);
                holdertype3.icon.setImageResource(R.mipmap.moredisable);
                holdertype3.morepublic.setTextColor(App.getContext().getResources().getColor(R.color.text_enablegray));
                holdertype3.morelay.setEnabled(false);
                holdertype3.arrow.setSelected(false);
            } else {
                holdertype3.listView.setVisibility(View.VISIBLE);
                holdertype3.nowarningtip.setVisibility(View.GONE);

                holdertype3.morepublic.setTextColor(App.getContext().getResources().getColor(R.color.title_selected));
                holdertype3.morelay.setEnabled(true);
                holdertype3.arrow.setSelected(true);
                holdertype3.icon.setImageResource(R.mipmap.moreenable);
            }

        } else if (position == 3) {

            // Reached only when getCount returns 4. No data is bound here, so the inflated layout
            // shows as it is.
            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.tabone_type2_auth, null);

                holderauth = new TabZeroAuthViewHolder();

                convertView.setTag(holderauth);

            } else {
                holderauth = (TabZeroAuthViewHolder) convertView.getTag();
            }
        }

        return convertView;
    }

    /**
     * Holds the views for row 0: the service grid, plus the system block with its title and three
     * counter texts.
     */
    class TabZeroType1ViewHolder {
        GridView gridView;
        LinearLayout xitonglay;
        TextView xtname;
        TextView jxz_tv;
        TextView yyq_tv;
        TextView xxs_tv;
    }

    class TabZeroType2ViewHolder {
        ListView listView;
        TextView nowarningtip;
        TextView moretip;
        LinearLayout morelay;
        TextView moretvtip;
        TextView arrow;
    }

    class TabZeroType3ViewHolder {
        ListView listView;
        TextView morepublic;
        FrameLayout morelay;
        TextView nowarningtip;
        ImageView icon;
        TextView nums;
        TextView arrow;

        TextView name, content, date;
    }

    class TabZeroAuthViewHolder {
        TextView sign;
        ImageView icon;
        TextView date;
    }
}
