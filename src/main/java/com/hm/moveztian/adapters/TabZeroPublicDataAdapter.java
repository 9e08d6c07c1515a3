/*
 * Lists up to three of the latest articles for the home tab, showing each one's image, publisher
 * name, title and a date label. getCount and getView both read the same bean, so every position
 * asked for lies within its data list. The date label shows the time of day for an article
 * published today and month/day for any other day.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.LatestArticleParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TabZeroPublicDataAdapter extends BaseAdapter{

    private LatestArticleParserBean latestArticleParserBean;

    public TabZeroPublicDataAdapter(LatestArticleParserBean latestArticleParserBean) {
        this.latestArticleParserBean = latestArticleParserBean;
    }

    public void setLatestArticleParserBean(LatestArticleParserBean latestArticleParserBean) {
        this.latestArticleParserBean = latestArticleParserBean;
    }

    @Override
    public int getCount() {
        // Returns the list size capped at three; for example, seven articles give 3 and two give
        // 2. A null bean or null data gives 0.
        if (null != latestArticleParserBean&&latestArticleParserBean.getData()!=null) {

            if (latestArticleParserBean.getData().size()>3) {
                return 3;
            }else{
                return latestArticleParserBean.getData().size();
            }
        }else{
            return 0;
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

    /**
     * This is a single holder field reassigned on each getView call. Each row's own holder stays
     * in its view's tag.
     */
    private TabZeroPublicViewHolder holder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
     if(convertView==null){
         convertView= View.inflate(App.getContext(), R.layout.tabzeroserve_listitem,null);

         holder=new TabZeroPublicViewHolder();
         holder.icon=(ImageView)convertView.findViewById(R.id.icon);
         holder.name=(TextView)convertView.findViewById(R.id.name);
         holder.content=(TextView)convertView.findViewById(R.id.content);
         holder.date=(TextView)convertView.findViewById(R.id.date);

         convertView.setTag(holder);
     }else{

         holder=(TabZeroPublicViewHolder)convertView.getTag();
     }

        if (null != latestArticleParserBean&&latestArticleParserBean.getData()!=null) {

            // getView is only called for positions below getCount, which never exceeds the list
            // size, so this get stays in range.
            LatestArticleParserBean.LatestArticleParserItemBean latestArticleParserItemBean = latestArticleParserBean.getData().get(position);

            /* 加载图片
             * */
            ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(latestArticleParserItemBean.getImg()), holder.icon, LoadLocalImageUtil.getInstance().getOptionsnormal());

            holder.content.setText(latestArticleParserItemBean.getTitle());


            holder.name.setText(latestArticleParserItemBean.getPaName());

           /*
           * 日期格式化
           * */
            String publishdayTime = UtilityTool.getDefineDayDateString(latestArticleParserItemBean.getPublishTime(), "yyyy-MM-dd");
            String todayTime = UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-MM-dd");
            long yestodayLong=System.currentTimeMillis()-24*60*60*1000l;
            String yestodayTime=UtilityTool.getDefineDayDateString(yestodayLong,"yyyy-MM-dd");
            String tiTime=UtilityTool.getDefineDayDateString(latestArticleParserItemBean.getPublishTime(),"HH:mm");
            // Comparing yyyy-MM-dd strings tests for the same calendar day. An article published
            // today at 09:30 shows 09:30, while one published on the fourth of March shows 03/04.
            if (publishdayTime.equals(todayTime)) {
                holder.date.setText(tiTime);
            } else {
                String publishdayTime2 = UtilityTool.getDefineDayDateString(latestArticleParserItemBean.getPublishTime(), "MM/dd");
                holder.date.setText(publishdayTime2);
            }


        }
       return convertView;
    }

    class TabZeroPublicViewHolder{

        ImageView icon;
        TextView name;
        TextView content;
        TextView date;
        TextView msgNums;

    }
}
