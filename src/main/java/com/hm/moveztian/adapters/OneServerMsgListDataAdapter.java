/*
 * Shows the articles in a PublicArticleBean in two row layouts: one with a picture, title, summary
 * and time, and one without the picture. getItemViewType picks the layout for each item from
 * whether its image is null. getViewTypeCount tells the list there are two kinds, so recycled rows
 * are handed back only to rows of the same kind. Each layout keeps its child views in a
 * PublicMsgViewHolder stored as the row's tag, and the two holder fields only hold the holder
 * bound last for each kind.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.PublicArticleBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OneServerMsgListDataAdapter extends BaseAdapter {
    private PublicMsgViewHolder holderWithImg;
    private PublicMsgViewHolder holdeNoImg;

    private PublicArticleBean data;

    public OneServerMsgListDataAdapter(PublicArticleBean data) {
        this.data = data;
    }

    public PublicArticleBean getData() {
        return data;
    }

    @Override
    public int getCount() {
        // A missing list gives zero rows.
        if (data.getData() == null) {
            return 0;
        }
        return data.getData().size();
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
        // Must cover every value that getItemViewType returns, which here are 0 and 1.
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        // 有图片的条目为类型0，无图片的为类型1
        if (data.getData().get(position).getImg() == null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (getItemViewType(i) == 0) {
            // The list recycles rows only within the same type, so the tag read back here is a
            // holder built in this branch with its img set.
            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.oneservermsgwithimg_item, null);
                holderWithImg = new PublicMsgViewHolder();
                holderWithImg.img = (ImageView) convertView.findViewById(R.id.img);
                holderWithImg.title = (TextView) convertView.findViewById(R.id.title);
                holderWithImg.content = (TextView) convertView.findViewById(R.id.content);
                holderWithImg.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holderWithImg);
            } else {
                holderWithImg = (PublicMsgViewHolder) convertView.getTag();
            }
            PublicArticleBean.PublicArticleDataBean bean = data.getData().get(i);
            // The picture loads through the shared ImageLoader with the normal display options.
            ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(bean.getImg()), holderWithImg.img, LoadLocalImageUtil.getInstance().getOptionsnormal());
            holderWithImg.title.setText(bean.getTitle());
            holderWithImg.content.setText(bean.getSummary());

            // The publish time is shown as month/day hours:minutes.
            holderWithImg.time.setText(UtilityTool.getDefineDayDateString(bean.getPublishTime(), "MM/dd HH:mm"));
        } else if (getItemViewType(i) == 1) {
            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.oneservermsgwithoutimg_item, null);
                // This holder leaves img null, because the no-image layout never receives a
                // picture.
                holdeNoImg = new PublicMsgViewHolder();

                holdeNoImg.title = (TextView) convertView.findViewById(R.id.title);
                holdeNoImg.content = (TextView) convertView.findViewById(R.id.content);
                holdeNoImg.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holdeNoImg);
            } else {
                holdeNoImg = (PublicMsgViewHolder) convertView.getTag();
            }

            PublicArticleBean.PublicArticleDataBean bean = data.getData().get(i);
            holdeNoImg.title.setText(bean.getTitle());
            holdeNoImg.content.setText(bean.getSummary());
            holdeNoImg.time.setText(UtilityTool.getDefineDayDateString(bean.getPublishTime(), "MM/dd HH:mm"));
        }
        return convertView;
    }


    class PublicMsgViewHolder {
        private ImageView img;
        private TextView title;
        private TextView content;
        private TextView time;
    }
}
