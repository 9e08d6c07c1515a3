/*
 * Lists the services that can be switched on for gestures, one row per entry, each with its icon,
 * name and an on/off image. Whether a row shows as on comes from a string saved in main shared
 * preferences under a key ending in the logged-in account, which holds each enabled interfaceId
 * wrapped in "&". The on/off image's tag carries the row's wrapped id, and its clicks go to a
 * listener supplied by the caller.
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
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GestureModelsDataAdapter extends BaseAdapter {
    private GestureModelsViewHolder holder;
    /**手势业务的所有权限集合*/
    private SelectedServParserBean selectedAbleServParserBean;
    /**
     * Attached to every row's status image on each bind.
     */
    private View.OnClickListener statusOnclickListener;

    public GestureModelsDataAdapter() {

    }

    @Override
    public int getCount() {
        // Requires the bean to be set first through setSelectedAbleServParserBean.
        return selectedAbleServParserBean.getData().size();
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
        if (convertView==null){
            convertView=View.inflate(App.getContext(),R.layout.models_gesture_status_item,null);
            holder=new GestureModelsViewHolder();
            holder.icon=(ImageView)convertView.findViewById(R.id.icon);
            holder.title=(TextView) convertView.findViewById(R.id.title);
            holder.status=(ImageView)convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        }else{
            holder=(GestureModelsViewHolder)convertView.getTag();
        }
        /**
         * 开关图片控件的tag存放interfaceId，点击事件中去获取和存储。
         * */
        if(selectedAbleServParserBean.getData().size()>0){
            ImageLoader.getInstance().displayImage(
                    UtilityTool.getImageUrl(selectedAbleServParserBean.getData().get(position).getEnterpriseServ().getIcon()), holder.icon);
            holder.title.setText(selectedAbleServParserBean.getData().get(position).getEnterpriseServ().getName());
            /**判断每个是否有过开启状态，把所有打开的都保存在一个字符串中了*/
            String tagtemp = selectedAbleServParserBean.getData().get(position).getInterfaceId()+"";
            // Wrapping the id in "&" on both sides makes the contains() check below match whole
            // ids only. For example, a saved "&12&&3&" holds no "&2&", though a bare "2" would
            // match inside "12".
            holder.status.setTag("&"+tagtemp+"&");
            // The saved string is read again for each bound row, so a change saved by the click
            // listener shows once the row is redrawn.
            String saved=ElementUtil.getStringFromMainSP(App.getContext(),"SP_MAIN_GESTURE_Service".concat(UtilityTool.getLoginParserBean().getData().getAccount()));
            if(ElementUtil.isNotNull(saved)&&saved.contains("&"+tagtemp+"&")){
                // The open image marks an id found in the saved string, and any other row gets the
                // closed image, so a reused row never keeps its old state.
                holder.status.setImageResource(R.mipmap.opentol);
            }else {
                holder.status.setImageResource(R.mipmap.closetol);
            }
        }
        holder.status.setOnClickListener(statusOnclickListener);

        return convertView;
    }

    public void setSelectedAbleServParserBean(SelectedServParserBean selectedAbleServParserBean) {
        this.selectedAbleServParserBean=selectedAbleServParserBean;
    }

    public void setStatusOnclickListener(View.OnClickListener statusOnclickListener) {
        this.statusOnclickListener=statusOnclickListener;
    }

    class GestureModelsViewHolder{
        ImageView icon,status;
        TextView title;
    }
}
