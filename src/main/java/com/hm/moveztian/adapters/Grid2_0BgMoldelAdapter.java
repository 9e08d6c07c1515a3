/*
 * Fills a grid with one cell per entry of getBgServerArray(). Each cell shows the service's icon,
 * loaded from its URL with rounded-rectangle options, and the service's name. A null bean gives an
 * empty grid, and setData swaps in a new bean that getView reads from next time.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.SelectedServParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Grid2_0BgMoldelAdapter extends BaseAdapter {
    private SelectedServParserBean data;
    private GridViewHolder holder;
    private String[] models={"厂区地图","一卡通","考勤查询","门卫查询","更多"};
    private boolean moreclick=false;

    public Grid2_0BgMoldelAdapter(SelectedServParserBean data) {
        this.data=data;
    }

    @Override
    public int getCount() {
        // A null bean gives zero cells, so the grid can be attached before any data arrives.
        if(data==null){
            return 0;
        }else{
            return data.getBgServerArray().size();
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
        if (convertView == null) {
            convertView = View.inflate(App.getContext(), R.layout.grid_item, null);
            holder=new GridViewHolder();
            holder.imagemodel=(ImageView)convertView.findViewById(R.id.image);
            holder.name=(TextView)convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }else{
            holder=(GridViewHolder)convertView.getTag();
        }
        // 清除复用视图上的旧图片
        holder.imagemodel.setImageDrawable(null);
        // The launcher icon is shown as a placeholder while the remote icon loads.
        holder.imagemodel.setImageResource(R.mipmap.ic_launcher);
        ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(data.getBgServerArray().get(position).getEnterpriseServ().getIcon()), holder.imagemodel,
                LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
        // Both the icon URL and the name come from the same entry's getEnterpriseServ().
        holder.name.setText(data.getBgServerArray().get(position).getEnterpriseServ().getName());
        return convertView;
    }

    public SelectedServParserBean getData() {
        return data;
    }

    /**
     * This does not notify the grid, so callers need notifyDataSetChanged for the new data to
     * appear.
     */
    public void setData(SelectedServParserBean data) {
        this.data=data;
    }

    class GridViewHolder{
        ImageView imagemodel;
        TextView name;

    }
}
