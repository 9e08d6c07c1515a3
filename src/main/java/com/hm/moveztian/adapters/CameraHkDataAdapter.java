/*
 * Lists camera tree items, one row each, showing the camera name or, when that is null, the
 * resource name, with the arrow hidden and the icon layout shown. The constructor keeps the list
 * by reference. getCount reads its size directly, so the list must not be null. getItem returns
 * the item at a position, and getItemId returns the position itself.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.HkTreeBean;
import com.hm.moveztian.utils.App;

import java.util.List;

public class CameraHkDataAdapter extends BaseAdapter {

    private List<HkTreeBean.HkTreeMsgBean.HkTreeMsgDataBean.HkTreeMsgDataItem> result;


    private AreaViewHolder holder;

    public CameraHkDataAdapter(List<HkTreeBean.HkTreeMsgBean.HkTreeMsgDataBean.HkTreeMsgDataItem> data) {
        this.result = data;

    }

    class AreaViewHolder {
        TextView name;
        ImageView arrow;
        FrameLayout iconlay;
    }

    @Override
    public int getCount() {

        return result.size();
    }

    @Override
    public Object getItem(int position) {

        return result.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 每条item对应一个ViewHolder对象
            convertView = View.inflate(App.getContext(), R.layout.camera_area_item, null);
            holder = new AreaViewHolder();
            holder.iconlay = (FrameLayout)convertView.findViewById(R.id.iconlay);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (AreaViewHolder) convertView.getTag();
        }
        // When the list is empty, binding is skipped and a recycled row keeps its earlier text.
        if (result != null && result.size() > 0) {
            HkTreeBean.HkTreeMsgBean.HkTreeMsgDataBean.HkTreeMsgDataItem deviceItem = result.get(position);
            holder.name.setText(deviceItem.getCameraName()==null?deviceItem.getResourceName():deviceItem.getCameraName());
            // Visibility is set on every bind, so each row shows the icon layout and no arrow,
            // whatever state the recycled view had.
            holder.arrow.setVisibility(View.GONE);
            holder.iconlay.setVisibility(View.VISIBLE);
        }





        return convertView;
    }
}
