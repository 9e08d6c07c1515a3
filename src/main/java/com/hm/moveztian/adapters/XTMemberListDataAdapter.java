/*
 * Lists the actors of one task, each with a head image, name, state label and delete icon, plus a
 * re-invite text that appears only for state 3. The delete and re-invite listeners are single
 * View.OnClickListener instances shared by all rows. Each row's actor is stored in the tag of the
 * tapped view, so a listener can tell which actor was acted on. setList picks the task whose
 * actors are shown.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.TaskListBean;
import com.hm.moveztian.domains.TaskListBean.TaskDataBean.TaskActorBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class XTMemberListDataAdapter extends BaseAdapter {

    private TaskListBean.TaskDataBean taskBean;

    private OnClickListener delListener;

    private OnClickListener reqListener;
    
    private XTListViewHolder holder;
    

    @Override
    public int getCount() {
        if (taskBean != null){
        	// Once a task is set, its actor list is assumed non-null.
        	return taskBean.getActors().size();
        }else {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = View.inflate(App.getContext(), R.layout.xt_member_item, null);
            holder = new XTListViewHolder();
            holder.headimg = (ImageView) convertView.findViewById(R.id.icon);
            holder.del = (ImageView) convertView.findViewById(R.id.del);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
            holder.request_again = (TextView) convertView.findViewById(R.id.request_again);
            convertView.setTag(holder);
        }else {
            holder = (XTListViewHolder) convertView.getTag();
        }

      
       if (taskBean != null) {
    	   TaskActorBean user  = taskBean.getActors().get(position);
    			   
    	   ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(user.getHeadImg()), holder.headimg, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());

		   holder.name.setText(user.getFullName());
		   // The re-invite view is hidden and its tag cleared on every bind, so a recycled row
		   // cannot carry a stale actor; only state 3 restores both.
		   holder.request_again.setVisibility(View.GONE);
		   holder.request_again.setTag(null);
		   // State 1 clears the label; a state outside -1 to 3 leaves the text from the view's
		   // previous use.
		   switch (user.getState()) {
			case -1:
				holder.state_tv.setText("未发送");
				break;
			case 0:
				holder.state_tv.setText("已删除");
				break;
			case 1:
				holder.state_tv.setText("");
				break;
			case 2:
				holder.state_tv.setText("等待接受");
				break;
			case 3:
				holder.state_tv.setText("未接受，");
				holder.request_again.setTag(user);
				holder.request_again.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		   

		   // The delete icon's tag is refreshed on every bind so the shared delListener gets this
		   // row's actor.
		   holder.del.setTag(user);
		   holder.del.setOnClickListener(delListener);
		   // Attached even when hidden; a null listener leaves the view with no click handler.
		   holder.request_again.setOnClickListener(reqListener);
		   
	}
      
        return convertView;
    }


    class XTListViewHolder{

        ImageView headimg;
        TextView name;
        TextView state_tv;
        ImageView del;
        TextView request_again;
    }

    

    
    

    public void setList(TaskListBean.TaskDataBean taskBean) {
        this.taskBean = taskBean;
    }

	public void setDelListener(OnClickListener delListener) {
		this.delListener = delListener;
	}

	public void setReqListener(OnClickListener reqListener) {
		this.reqListener = reqListener;
	}

    
    
}
