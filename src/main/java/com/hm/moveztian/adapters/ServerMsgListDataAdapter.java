/*
 * Shows an article stream as list rows in two layouts: items whose image field is non-null get the
 * layout with a large picture, and all others get a text-only layout. getItemViewType picks the
 * layout from the item, and getView inflates a new row or reuses the recycled one. It takes the
 * cached view holder from the row's tag and fills it with the publisher icon, name, title, summary
 * and formatted publish time. Both holder fields are overwritten on every getView call, so they
 * only refer to the row bound most recently.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.ArticleStreamParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.RatioImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ServerMsgListDataAdapter extends BaseAdapter {

    private ArticleStreamParserBean data;

    private PublicMsgViewHolder holderWithImg;

    public ServerMsgListDataAdapter(ArticleStreamParserBean data) {
        this.data = data;
    }

    @Override
    public int getViewTypeCount() {
        // Two row types, matching the 0 and 1 from getItemViewType; ListView recycles views per
        // type, so a row with an image is only handed a recycled row of the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        ArticleStreamParserBean.ArticleStreamParserItemBean itemdata = data.getData().get(position);
        // Only a null image selects the text-only type 1; any non-null value selects type 0, even
        // if nothing can be loaded from it.
        if (itemdata.getImg() == null) {
            type = 1;
        } else {
            type = 0;
        }
        return type;
    }

    @Override
    public int getCount() {
        // A null item list reports zero rows, so the list never calls getItemViewType or getView,
        // which read the list without a null check.
        return data.getData() == null ? 0 : data.getData().size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed through the adapter; callers reach the data through getData()
        // instead.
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
                // Views are found once per new row and cached in its tag, so reused rows skip
                // findViewById.
                convertView = View.inflate(App.getContext(), R.layout.servermsgwithimg_item, null);
                holderWithImg = new PublicMsgViewHolder();
                holderWithImg.icon = (ImageView) convertView.findViewById(R.id.icon);
                holderWithImg.img = (RatioImageView) convertView.findViewById(R.id.img);
                holderWithImg.pName = (TextView) convertView.findViewById(R.id.publicName);
                holderWithImg.title = (TextView) convertView.findViewById(R.id.title);
                holderWithImg.content = (TextView) convertView.findViewById(R.id.content);
                holderWithImg.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holderWithImg);
            } else {
                // A recycled view here came from a type-0 row, so its tag holds a holder whose img
                // field is set.
                holderWithImg = (PublicMsgViewHolder) convertView.getTag();
            }

            ArticleStreamParserBean.ArticleStreamParserItemBean itemdata = data.getData().get(position);
            // The icon and the large image are loaded with different display option sets from
            // LoadLocalImageUtil, after UtilityTool turns the stored path into a URL.
            ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(itemdata.getPaIcon()), holderWithImg.icon, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
            ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(itemdata.getImg()), holderWithImg.img, LoadLocalImageUtil.getInstance().getOptionsnormal());
            holderWithImg.pName.setText(itemdata.getPaName());
            holderWithImg.title.setText(itemdata.getTitle());
            holderWithImg.content.setText(itemdata.getSummary());
            // The publish time is shown with the pattern month/day hour:minute, with no year or
            // seconds.
            holderWithImg.time.setText(UtilityTool.getDefineDayDateString(itemdata.getPublishTime(), "MM/dd HH:mm"));
        } else if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.servermsgwithoutimg_item, null);
                // The text-only layout has no image view, so this holder's img stays null and is
                // never used.
                holdeNoImg = new PublicMsgViewHolder();
                holdeNoImg.icon = (ImageView) convertView.findViewById(R.id.icon);
                holdeNoImg.pName = (TextView) convertView.findViewById(R.id.publicName);
                holdeNoImg.title = (TextView) convertView.findViewById(R.id.title);
                holdeNoImg.content = (TextView) convertView.findViewById(R.id.content);
                holdeNoImg.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holdeNoImg);
            } else {
                holdeNoImg = (PublicMsgViewHolder) convertView.getTag();
            }
            ArticleStreamParserBean.ArticleStreamParserItemBean itemdata = data.getData().get(position);
            ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(itemdata.getPaIcon()), holdeNoImg.icon, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
            holdeNoImg.pName.setText(itemdata.getPaName());
            holdeNoImg.title.setText(itemdata.getTitle());
            holdeNoImg.content.setText(itemdata.getSummary());
            holdeNoImg.time.setText(UtilityTool.getDefineDayDateString(itemdata.getPublishTime(), "MM/dd HH:mm"));
        }
        return convertView;
    }

    /**
     * Returns the same bean the adapter reads, so changes to its list show after the list is told
     * to refresh.
     */
    public ArticleStreamParserBean getData() {
        return data;
    }

    private PublicMsgViewHolder holdeNoImg;

    /**
     * Caches the row's child views; its fields are read and written directly from getView.
     */
    class PublicMsgViewHolder {
        private ImageView icon;
        private RatioImageView img;
        private TextView pName;
        private TextView title;
        private TextView content;
        private TextView time;
    }
}
