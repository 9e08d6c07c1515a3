/*
 * Shows the search results in a SearchResultListParserBean as rows with a header image, a full
 * name and a department name. Rows reuse their views through a SearchListViewHolder kept in the
 * tag, and images arrive through the shared ImageLoader. getResult hands back the bean the adapter
 * was built with.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.SearchResultListParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchListDataAdapter extends BaseAdapter {
    private SearchListViewHolder holder;
    private SearchResultListParserBean result;

    public SearchListDataAdapter(SearchResultListParserBean result) {
        this.result = result;
    }

    public SearchResultListParserBean getResult() {
        return result;
    }

    @Override
    public int getCount() {
        // Unlike getView, this reads the list without a null check, so getData must be non-null
        // whenever the list asks for its count.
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
        // Index i stays inside the list because getCount returned its size.
        if (result.getData() != null && result.getData().size() > 0) {
            SearchResultListParserBean.SearchResultListItemParserBean bean = result.getData().get(i);
            // The header image uses the getOptions_header_radius display options from
            // LoadLocalImageUtil.
            ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(bean.getHeadImg()), holder.icon, LoadLocalImageUtil.getInstance().getOptions_header_radius());
            holder.name.setText(bean.getFullName());
            // A result without a department clears the text, so a recycled row does not keep the
            // previous person's department.
            if (bean.getDept() != null) {
                holder.depart.setText(bean.getDept().getName());
            } else {
                holder.depart.setText("");
            }
        }
        return convertView;
    }


    class SearchListViewHolder {
        ImageView icon;
        TextView name;
        TextView depart;
    }
}
