/*
 * Builds a home tab list of one or two rows. Row 0 is a header holding today's date with weekday,
 * an advertising pager, a grid of service modules and a scrolling announcement strip. Row 1 is an
 * extra inflated layout added only when the logged-in user's auth state is 10. The position itself
 * is the view type. setSelectedServParserBean must be called before row 0 is bound, and the grid
 * click listener before binding, because getView reads both when it fills the header.
 */
package com.hm.moveztian.adapters;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hm.moveztian.R;
import com.hm.moveztian.activitys.ServerMsgListActivity;
import com.hm.moveztian.domains.IdxImgsParserBean;
import com.hm.moveztian.domains.LatestArticleParserBean;
import com.hm.moveztian.domains.SelectedServParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.LimitScrollerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TabOneListDataAdapter extends BaseAdapter {
    /**
     * Must be set before row 0 is bound; getView reads its images, modules and articles without a
     * null check.
     */
    private SelectedServParserBean selectedServParserBean;

    private String[] imgurl = {"http://www.campus.example/phpcms/templates/default/de/pic/back1.jpg"};


    private View.OnClickListener serverMsgClickListener;


    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * The grid from the latest row-0 bind, exposed through getModelgrid.
     */
    private GridView modelgrid;



    @Override
    public int getViewTypeCount() {
        // Two types, one per possible position.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The position can serve as the type because getCount never exceeds 2.
        return position;
    }

    @Override
    public int getCount() {
        // Re-read on every count: auth state 10 gives the header plus the auth row, and any other
        // value gives the header alone.
        if (UtilityTool.getLoginParserBean().getData().getAuthState() == 10) {
            return 2;
        } else {
            return 1;
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.tabone_type1, null);
                holder = new TabOneViewHolder();
                holder.viewPager = (ViewPager) convertView.findViewById(R.id.Ad_pager);
                holder.gridView = (GridView) convertView.findViewById(R.id.grid);
                holder.servermsglay = (LimitScrollerView) convertView.findViewById(R.id.limitScroll);
                holder.date = (TextView) convertView.findViewById(R.id.todaydate);
                convertView.setTag(holder);
            } else {
                holder = (TabOneViewHolder) convertView.getTag();
            }
            //设置时间
            String dateNow = UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-MM-dd ");
            holder.date.setText(dateNow + UtilityTool.getWeek(dateNow));
            //设置图片
            ImageView[] iViews = null;
            // Pager pages are rebuilt on every bind: one ImageView per ad image, tagged with its
            // index. Two images get two views each, so the three pages the wrapping pager keeps
            // never share a view.
            int size = selectedServParserBean.getAdiImgs().size();
            if (size > 0) {
                iViews = new ImageView[size == 2 ? 4 : size];
                for (int i = 0; i < iViews.length; i++) {
                    ImageView iv = new ImageView(App.getContext());
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iViews[i] = iv;
                    // The tag maps a view back to its image: with size 2, views 0..3 get tags
                    // 0,1,0,1 and load images 0,1,0,1.
                    iv.setTag(i % size);
                    ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(selectedServParserBean.getAdiImgs().get(i % size).getImg()), iv, LoadLocalImageUtil.getInstance().getOptionsnormal());
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            } else {
                // With no ad images, one placeholder view shows the bundled ad1 image, tagged 0.
                iViews = new ImageView[1];
                ImageView iv = new ImageView(App.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iViews[0] = iv;
                iv.setTag(0);
                iv.setImageResource(R.mipmap.ad1);
            }
            // A new pager adapter replaces the previous pages on each bind of row 0.
            MyPagerAdapter mPagerAdapter = new MyPagerAdapter(App.getContext(), iViews);
            holder.viewPager.setAdapter(mPagerAdapter);
            //设置模块
            GridMoldelAdapter adapter = new GridMoldelAdapter();
            adapter.setData(selectedServParserBean);
            holder.gridView.setAdapter(adapter);
            holder.gridView.setOnItemClickListener(itemClickListener);
            // Records this grid so getModelgrid returns the one on screen.
            setModelgrid(holder.gridView);
            UtilityTool.setGridViewHeightBasedOnApp(App.getContext(), holder.gridView, adapter, 4);
            // Hidden by default on every bind because the row view is reused; it is shown again
            // only when there are articles.
            holder.servermsglay.setVisibility(View.GONE);
            //设置公告信息
            if (selectedServParserBean.getArticles().size() > 0) {
                // Creating this adapter starts the strip scrolling, before its data is set.
                MyLimitScrollAdapter myLimitScrollAdapter = new MyLimitScrollAdapter(holder.servermsglay);
                myLimitScrollAdapter.setDatas(selectedServParserBean.getArticles());
                holder.servermsglay.setDataAdapter(myLimitScrollAdapter);
                holder.servermsglay.setVisibility(View.VISIBLE);
            }
            // With exactly one article, cancel() is posted 200 ms later on a Handler tied to the
            // calling thread's looper, after the scroll already started above.
            if (selectedServParserBean.getArticles().size() == 1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.servermsglay.cancel();
                    }
                }, 200);
            }
            //设置公告信息点击事件
            holder.servermsglay.setOnItemClickListener(new LimitScrollerView.OnItemClickListener() {
                @Override
                public void onItemClick(Object data) {
                    // Starting an activity from the application context rather than an Activity
                    // requires FLAG_ACTIVITY_NEW_TASK; the tapped item's data is not passed on.
                    App.getContext().startActivity(new Intent(App.getContext(), ServerMsgListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        } else if (getItemViewType(position) == 1) {
            if (convertView == null) {
                // The auth row is only inflated and tagged; no child views are looked up or
                // filled.
                convertView = View.inflate(App.getContext(), R.layout.tabone_type2_auth, null);
                holderauth = new TabOneAuthViewHolder();
                convertView.setTag(holderauth);
            } else {
                holderauth = (TabOneAuthViewHolder) convertView.getTag();
            }
        }
        return convertView;
    }

    public void setServerMsgClickListener(View.OnClickListener serverMsgClickListener) {
        this.serverMsgClickListener = serverMsgClickListener;
    }

    /**
     * Takes effect at the next bind of row 0, where it is attached to the grid.
     */
    public void setGridItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SelectedServParserBean getSelectedServParserBean() {
        return selectedServParserBean;
    }

    /**
     * New data shows only once row 0 is bound again.
     */
    public void setSelectedServParserBean(SelectedServParserBean selectedServParserBean) {
        this.selectedServParserBean = selectedServParserBean;
    }

    /*
    * 显示广告
    * 显示模块
    * 显示广播信息
    * */
    private TabOneViewHolder holder;

    /**
     * Holder for the auth row; it is assigned in getView but none of its fields are set.
     */
    private TabOneAuthViewHolder holderauth;

    public GridView getModelgrid() {
        return modelgrid;
    }

    public void setModelgrid(GridView modelgrid) {
        this.modelgrid = modelgrid;
    }

    /**
     * Views of the header row, found once per inflated row.
     */
    class TabOneViewHolder {
        TextView date;
        ViewPager viewPager;
        GridView gridView;
        LimitScrollerView servermsglay;
    }

    class TabOneAuthViewHolder {
        TextView date;
        ImageView icon;
        TextView sign;
    }

    /**
     * 滚动栏信息的适配器
     *
     */
    class MyLimitScrollAdapter implements LimitScrollerView.LimitScrollAdapter {

        /**
         * Kept as the view this adapter scrolls; scrolling starts on it in the constructor.
         */
        private LimitScrollerView limitScroll;
        private List<LatestArticleParserBean.LatestArticleParserItemBean> datas;

        public MyLimitScrollAdapter(LimitScrollerView limitScroll) {
            this.limitScroll = limitScroll;
            limitScroll.startScroll();
        }

        @Override
        public int getCount() {
            // Zero rows until setDatas is called with a non-null list.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public View getView(int position) {

            // 1.填充布局
            View view = LayoutInflater.from(App.getContext()).inflate(R.layout.limit_scroller_item, null, false);

            // 2.设置数据
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
            TextView msgContent = (TextView) view.findViewById(R.id.msgcontent);
            // The tag holds the item from datas, but the shown text and icon come from
            // selectedServParserBean.getArticles() at the same position, which in getView is the
            // same list passed to setDatas.
            if (datas.size() > 0) {
                view.setTag(datas.get(position));
                ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(selectedServParserBean.getArticles().get(position).getPaIcon()), iv_icon);
                msgContent.setText(selectedServParserBean.getArticles().get(position).getSummary());
                tv_text.setText(selectedServParserBean.getArticles().get(position).getPaName());
            }
            return view;
        }


        /**
         * Holds the list by reference; getCount and getView read it directly.
         */
        public void setDatas(List<LatestArticleParserBean.LatestArticleParserItemBean> datas) {
            this.datas = datas;
        }
    }
}
