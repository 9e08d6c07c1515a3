/*
 * Lists the items of a PublicInfoBean using the same result_item row layout as the person search,
 * but fills in only the icon and the name. Rows reuse their views through a holder kept in the
 * tag, and getResult returns the bean passed to the constructor.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.PublicInfoBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchPublicListDataAdapter extends BaseAdapter {
    private SearchListViewHolder holder;
    private PublicInfoBean result;

    public SearchPublicListDataAdapter(PublicInfoBean result) {
        this.result = result;
    }

    public PublicInfoBean getResult() {
        return result;
    }

    @Override
    public int getCount() {
        // getData must be non-null here, because its size is read without a check.
        return result.getData().size();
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
            convertView = View.inflate(App.getContext(), R.layout.result_item, null);
            holder = new SearchListViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.depart = (TextView) convertView.findViewById(R.id.depart);
            convertView.setTag(holder);
        } else {
            holder = (SearchListViewHolder) convertView.getTag();
        }
        if (result.getData() != null && result.getData().size() > 0) {
            PublicInfoBean.PublicInfoDataBean bean = result.getData().get(i);
            // The icon uses the getOptions_rectanle_radius options, the same ones used for server
            // list icons.
            ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(bean.getIcon()), holder.icon, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
            holder.name.setText(bean.getName());

            // INVISIBLE hides the department line but keeps its space, so the row's layout does
            // not shift.
            holder.depart.setVisibility(View.INVISIBLE);

        }
        return convertView;
    }


    class SearchListViewHolder {
        ImageView icon;
        TextView name;
        TextView depart;
    }
}
