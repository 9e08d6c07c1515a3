/*
 * Binds a list of chat messages to a ListView, drawing messages whose sender id equals the
 * logged-in user's id with chat_right_item and all others with chat_left_item. getItemViewType
 * picks the side, and getView inflates or recycles the matching row and takes its holder from the
 * view tag. It then formats the timestamp and parses the message's JSON content with Gson to show
 * text with expression spans, an image, or a voice bar whose width scales with its length. The
 * voice bar bounds are fixed from the screen width once, in the constructor.
 */
package com.hm.moveztian.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseMessageBean;
import com.hm.moveztian.domains.MessageImageBean;
import com.hm.moveztian.domains.MessageTextBean;
import com.hm.moveztian.domains.MessageVoiceBean;
import com.hm.moveztian.domains.XtMessageBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ExpressionParser;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class XtChatDataAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, not copied, so changes the caller makes to it appear
	 * the next time the ListView rebinds rows.
	 */
	private List<XtMessageBean> chatlist;
	/**
	 * Point at the holder of whichever row is being bound right now. Each getView call overwrites
	 * them, so they never stay tied to one row.
	 */
	private LeftViewHolder left_text;
	private RightViewHolder right_text;
	private String headurl;
	private String ChatName;
	private LoadLocalImageUtil loadLocalImageUtil;
	private ExpressionParser parser;
	private int mMaxItemWidth;// 语音的最大宽度
	private int mMinItemWidth;// 语音的最小宽度
	
	public XtChatDataAdapter(List<XtMessageBean> list) {
		parser = ExpressionParser.Instance;
		
		chatlist = list;
		
		// The screen width is measured once from the app context's default display. Later width
		// changes do not alter the voice bar bounds.
		WindowManager wm = (WindowManager) App.context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();  
		wm.getDefaultDisplay().getMetrics(outMetrics); 
		int screenW = outMetrics.widthPixels;
        // On a 720 px screen this gives a maximum of 504 px and a minimum of 108 px. A length of
        // 30 then maps to 108 + 504 / 60 × 30 = 360 px, and any length of 48 or more hits the 504
        // px cap.
        mMaxItemWidth = (int) (screenW * 0.7f);
        mMinItemWidth = (int) (screenW * 0.15f);
		
		loadLocalImageUtil = LoadLocalImageUtil.getInstance();
	}
	
	/**
	 * 获取消息lists
	 */
	public List<XtMessageBean> getChatlist() {
		// Returns the same list object the adapter renders, not a copy.
		return chatlist;
	}
	
	@Override
	public int getCount() {
		return chatlist.size();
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
	public int getViewTypeCount() {
		// Two types make ListView keep separate recycle pools for left and right rows. The
		// convertView handed to getView therefore always carries the holder class that its tag
		// cast expects.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		XtMessageBean messagebean = chatlist.get(position);
		// The logged-in id is turned into a String so it can be compared by equals with getFromId.
		// An exact text match returns 1 (right, own message), and anything else returns 0 (left).
		String loginid = "" + UtilityTool.getLoginParserBean().getData().getId();
		if (messagebean.getFromId().equals(loginid)) {
			return 1;
		}
		else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//判断是否是我发的
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				// The layout is inflated without a parent. The holder is stored in the tag so that
				// rebinding a recycled row skips the findViewById calls.
				convertView = View.inflate(App.getContext(), R.layout.chat_left_item, null);
				
				left_text = new LeftViewHolder();
				left_text.headimg = (ImageView) convertView.findViewById(R.id.headImg);
				left_text.icon = (ImageView) convertView.findViewById(R.id.left_img);
				left_text.date = (TextView) convertView.findViewById(R.id.time);
				left_text.chatname = (TextView) convertView.findViewById(R.id.chatwithname);
				left_text.chatcontent = (TextView) convertView.findViewById(R.id.chatcontent);
				left_text.voicelay = (LinearLayout) convertView.findViewById(R.id.voicelay);
				left_text.voicelength = (FrameLayout) convertView.findViewById(R.id.id_recoder_lenght);
				left_text.aniview = convertView.findViewById(R.id.id_recoder_anim);
				left_text.recoder_time = (TextView) convertView.findViewById(R.id.id_recoder_time);
				convertView.setTag(left_text);
			}
			else {
				// This cast is valid only because the view type pools keep left rows apart from
				// right rows.
				left_text = (LeftViewHolder) convertView.getTag();
			}
			
			XtMessageBean messagebean = chatlist.get(position);
			
			//设置对方头像
			if (ElementUtil.isNotNull(messagebean.getHeadImg())) {
				ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(messagebean.getHeadImg()), left_text.headimg, loadLocalImageUtil.getOptions_header_radius());
			}
			else {
				// Loading a null URI still replaces the image in the recycled ImageView, so an
				// earlier sender's avatar does not linger.
				ImageLoader.getInstance().displayImage(null, left_text.headimg, loadLocalImageUtil.getOptions_header_radius());
			}
			
			//设置名字
			if (ElementUtil.isNotNull(messagebean.getFullname())) {
				left_text.chatname.setText(messagebean.getFullname());
			}
			else {
				left_text.chatname.setText("");
			}
			
			//设置时间显示
			if (messagebean.getCreatetime() > 0) {
				// Yesterday is taken as 86,400,000 ms before now and reduced to a yyyy-MM-dd
				// string. Comparing day strings ignores the time of day, so a message sent at
				// 23:50 on the previous day shows as "昨天 23:50". Yesterday is checked before
				// today, and older messages show month, day and time.
				String yesDayStr = UtilityTool.getDefineDayDateString(System.currentTimeMillis()-1000*60*60*24, "yyyy-MM-dd");
				String curdateStr = UtilityTool.getDefineDayDateString(messagebean.getCreatetime(), "yyyy-MM-dd");
				String todayStr = UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-MM-dd");
				if (yesDayStr.equals(curdateStr)) {
					left_text.date.setText(UtilityTool.getDefineDayDateString(messagebean.getCreatetime(), "昨天 HH:mm"));
				}
				else if (todayStr.equals(curdateStr)){
					left_text.date.setText(UtilityTool.getDefineDayDateString(messagebean.getCreatetime(), "今天 HH:mm"));
				}
				else {
					left_text.date.setText(UtilityTool.getDefineDayDateString(messagebean.getCreatetime(), "MM-dd HH:mm"));
				}
				left_text.date.setVisibility(View.VISIBLE);
			}
			else {
				left_text.date.setVisibility(View.GONE);
			}
			
			
			//设置内容
			left_text.icon.setImageDrawable(null);
			left_text.chatcontent.setText("");
			left_text.icon.setVisibility(View.GONE);
			left_text.chatcontent.setVisibility(View.GONE);
			left_text.voicelay.setVisibility(View.GONE);
			Gson gson = new Gson();
			// The content is parsed twice. The base bean is read first to get the type string, and
			// the JSON is then re-read into the bean class for that type.
			BaseMessageBean basemessagebean = gson.fromJson(messagebean.getContent(), BaseMessageBean.class);
			if (basemessagebean.getType().equals("text")) {
				MessageTextBean messagetextbean = gson.fromJson(messagebean.getContent(), MessageTextBean.class);
				// The message text goes through the expression parser, which is given 28 sp
				// converted to pixels as the height.
				left_text.chatcontent.setText(parser.addSmileySpansByHeight(App.getContext(), ElementUtil.sp2px(28),messagetextbean.getData().getMessage()));
				left_text.icon.setVisibility(View.GONE);
				left_text.chatcontent.setVisibility(View.VISIBLE);

			}
			else if (basemessagebean.getType().equals("image")) {
				MessageImageBean messageimagebean = gson.fromJson(messagebean.getContent(), MessageImageBean.class);
				// The full image URL is stored on the ImageView's tag and then read back as the
				// URI to load.
				left_text.icon.setTag(UtilityTool.getImageUrl(messageimagebean.getData().getImageId()));
				ImageLoader.getInstance().displayImage(left_text.icon.getTag().toString(), left_text.icon, LoadLocalImageUtil.getInstance().getOptionsnormal());
				left_text.icon.setVisibility(View.VISIBLE);
				left_text.chatcontent.setVisibility(View.GONE);
			}
			else if (basemessagebean.getType().equals("voice")) {
				MessageVoiceBean messagevoicebean = gson.fromJson(messagebean.getContent(), MessageVoiceBean.class);
				// The voice URL is stored on the icon's tag while the icon itself stays hidden.
				// Only the voice layout is made visible.
				left_text.icon.setTag(UtilityTool.getImageUrl(messagevoicebean.getData().getVoiceId()));
				left_text.voicelay.setVisibility(View.VISIBLE);
				// The length is shown followed by an apostrophe, for example "12'".
				left_text.recoder_time.setText(messagevoicebean.getData().getLength() + "\'");
				// The width grows linearly with length, starting from the minimum. With the 1080
				// px figures, a length of 10 gives 162 + 756 / 60 × 10 = 288 px. It never exceeds the maximum.
				left_text.voicelength.getLayoutParams().width = Math.min(mMaxItemWidth, (int) (mMinItemWidth + mMaxItemWidth / 60f * messagevoicebean.getData().getLength()));
			}
			
		}
		else if (getItemViewType(position) == 1) {
			// The right-hand branch builds its holder and fills its content the same way as the
			// left branch. It differs in two ways: there is no name label, and a progress bar
			// shows the send state.
			if (convertView == null) {
				convertView = View.inflate(App.getContext(), R.layout.chat_right_item, null);
				
				right_text = new RightViewHolder();
				right_text.icon = (ImageView) convertView.findViewById(R.id.right_img);
				right_text.headimg = (ImageView) convertView.findViewById(R.id.headImg);
				right_text.content = (TextView) convertView.findViewById(R.id.msgcontent);
				right_text.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
				right_text.date = (TextView) convertView.findViewById(R.id.time);
				right_text.voicelay = (LinearLayout) convertView.findViewById(R.id.voicelay);
				right_text.voicelength = (FrameLayout) convertView.findViewById(R.id.id_recoder_lenght);
				right_text.aniview = convertView.findViewById(R.id.id_recoder_anim);
				right_text.recoder_time = (TextView) convertView.findViewById(R.id.id_recoder_time);
				convertView.setTag(right_text);
			}
			else {
				right_text = (RightViewHolder) convertView.getTag();
			}
			
			// Own rows take the avatar from the logged-in user's data rather than from the
			// message.
			String imgurl = UtilityTool.getLoginParserBean().getData().getHeadImg();
			if (ElementUtil.isNotNull(imgurl)) {
				ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(imgurl), right_text.headimg, loadLocalImageUtil.getOptions_header_radius());
			}
			
			XtMessageBean messagebean = chatlist.get(position);
			
			//设置时间显示
			if (messagebean.getCreatetime() > 0) {
				String yesDayStr = UtilityTool.getDefineDayDateString(System.currentTimeMillis()-1000*60*60*24, "yyyy-MM-dd");
				String curdateStr = UtilityTool.getDefineDayDateString(messagebean.getCreatetime(), "yyyy-MM-dd");
				String todayStr = UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-MM-dd");
				if (yesDayStr.equals(curdateStr)) {
					right_text.date.setText(UtilityTool.getDefineDayDateString(messagebean.getCreatetime(), "昨天 HH:mm"));
				}
				else if (todayStr.equals(curdateStr)){
					right_text.date.setText(UtilityTool.getDefineDayDateString(messagebean.getCreatetime(), "今天 HH:mm"));
				}
				else {
					right_text.date.setText(UtilityTool.getDefineDayDateString(messagebean.getCreatetime(), "MM-dd HH:mm"));
				}
				
				
				right_text.date.setVisibility(View.VISIBLE);
			}
			else {
				right_text.date.setVisibility(View.GONE);
			}
			
			//设置内容
			Gson gson = new Gson();
			right_text.icon.setImageDrawable(null);
			right_text.content.setText("");
			right_text.icon.setVisibility(View.GONE);
			right_text.content.setVisibility(View.GONE);
			right_text.voicelay.setVisibility(View.GONE);
			BaseMessageBean basemessagebean = gson.fromJson(messagebean.getContent(), BaseMessageBean.class);
			if (basemessagebean.getType().equals("text")) {
				MessageTextBean messagetextbean = gson.fromJson(messagebean.getContent(), MessageTextBean.class);
				right_text.content.setText(parser.addSmileySpansByHeight(App.getContext(), ElementUtil.sp2px(28),messagetextbean.getData().getMessage()));
				right_text.icon.setVisibility(View.GONE);
				right_text.content.setVisibility(View.VISIBLE);
			}
			else if (basemessagebean.getType().equals("image")) {
				MessageImageBean messageimagebean = gson.fromJson(messagebean.getContent(), MessageImageBean.class);
				right_text.icon.setTag(UtilityTool.getImageUrl(messageimagebean.getData().getImageId()));
				ImageLoader.getInstance().displayImage(right_text.icon.getTag().toString(), right_text.icon, LoadLocalImageUtil.getInstance().getOptionsnormal());
				right_text.icon.setVisibility(View.VISIBLE);
				right_text.content.setVisibility(View.GONE);
			}
			else if (basemessagebean.getType().equals("voice")) {
				MessageVoiceBean messagevoicebean = gson.fromJson(messagebean.getContent(), MessageVoiceBean.class);
				right_text.icon.setTag(UtilityTool.getImageUrl(messagevoicebean.getData().getVoiceId()));
				right_text.voicelay.setVisibility(View.VISIBLE);
				right_text.recoder_time.setText(messagevoicebean.getData().getLength() + "\'");
				// This is the same capped width formula as the left row, so both sides give the
				// same bar width for the same length.
				right_text.voicelength.getLayoutParams().width = Math.min(mMaxItemWidth, (int) (mMinItemWidth + mMaxItemWidth / 60f * messagevoicebean.getData().getLength()));
			}
			
			//是否发送成功
			if (messagebean.getStatus() == 0) {
				right_text.progressBar.setVisibility(View.VISIBLE);
			}
			else {
				right_text.progressBar.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches the views of one chat_left_item row. It is stored as that row's tag.
	 */
	class LeftViewHolder {
		ImageView headimg;
		ImageView icon;
		TextView date;
		TextView chatname;
		TextView chatcontent;
		LinearLayout voicelay;
		FrameLayout voicelength;
		View aniview;
		TextView recoder_time;
	}
	
	/**
	 * Caches the views of one chat_right_item row, including the send progress bar. It is stored
	 * as that row's tag.
	 */
	class RightViewHolder {
		ImageView icon;
		ImageView headimg;
		TextView content;
		ProgressBar progressBar;
		TextView date;
		LinearLayout voicelay;
		FrameLayout voicelength;
		View aniview;
		TextView recoder_time;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getChatName() {
		return ChatName;
	}

	public void setChatName(String chatName) {
		ChatName = chatName;
	}

}
