/*
 * Lists event messages from an HdmsgParserBean; each row has an image, content text, a start–end
 * time range and a state label. getView reuses rows through the holder stored in the view tag and
 * binds the item at the given position. It then maps the state code to a label and a colour. The
 * bean is fixed at construction, and getData gives callers access to it.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.HdmsgParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.RatioImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HdMsgListDataAdapter extends BaseAdapter {
	private HdmsgParserBean data;
	public HdMsgListDataAdapter(HdmsgParserBean data) {
		super();
		this.data = data;
	}
	
	@Override
	public int getCount() {
		// A bean whose list is null shows no rows; the bean itself must be non-null.
		if(data.getData()==null)
		return 0;
		else
		{
			return data.getData().size();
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
	
	public HdmsgParserBean getData() {
		return data;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null)
		{
			view = View.inflate(App.getContext(),R.layout.hdmsgwithimg_item, null);
			holderWithImg = new PublicMsgViewHolder();
			holderWithImg.img = (RatioImageView) view.findViewById(R.id.img);
			holderWithImg.content = (TextView)view.findViewById(R.id.content);
			holderWithImg.time = (TextView) view.findViewById(R.id.hdtime);
			holderWithImg.state = (TextView) view.findViewById(R.id.state);
			view.setTag(holderWithImg);
		}else
		{
			holderWithImg = (PublicMsgViewHolder) view.getTag();
		}
		HdmsgParserBean.HdmsgParserItemBean item = data.getData().get(position);
		ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(item.getImg()), holderWithImg.img,LoadLocalImageUtil.getInstance().getOptionsnormal());
        holderWithImg.content.setText(item.getContent());
        // Example: a start of "09:00" and an end of "10:00" give "09:00 — 10:00".
        holderWithImg.time.setText(item.getStartTime()+" — "+item.getEndTime());
        String state = item.getState();
        // The codes "0", "1" and "2" map to 未开始, 进行中 and 已完成, each with its own colour resource;
        // any other code leaves the label unchanged.
        switch (state) {
		case "0":
			   holderWithImg.state.setText("未开始");
			   holderWithImg.state.setTextColor(App.getContext().getResources().getColor(R.color.unstart));
			break;
		case "1":
			holderWithImg.state.setText("进行中");
			holderWithImg.state.setTextColor(App.getContext().getResources().getColor(R.color.starting));
			break;
		case "2":
			holderWithImg.state.setTextColor(App.getContext().getResources().getColor(R.color.end));
			holderWithImg.state.setText("已完成");
		break;
		default:
			break;
		}
		return view;
	}
	class PublicMsgViewHolder {
		private ImageView icon;
		private RatioImageView img;
		private TextView state;
		private TextView title;
		private TextView time;
		private TextView content;
	}
	private PublicMsgViewHolder holdeNoImg;
	/**
	 * Reassigned on every getView call, so it refers to the row being bound only while that call
	 * runs.
	 */
	private PublicMsgViewHolder holderWithImg;
}
