/*
 * Binds a chat history into two row layouts. Messages owned and sent by the logged-in user go on
 * the right, and everything else goes on the left. Each message's content is a JSON string. It is
 * parsed first into BaseMessageBean to read its type, then again into the text, image or voice
 * bean for that type. Left rows show the contact name and head image given through the setters.
 * Right rows show the user's own head image and a progress bar while the message status is 0. The
 * constructor reads the screen width once to derive the voice bar's minimum and maximum widths.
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
import com.hm.moveztian.dao.MessageBean;
import com.hm.moveztian.domains.BaseMessageBean;
import com.hm.moveztian.domains.MessageImageBean;
import com.hm.moveztian.domains.MessageTextBean;
import com.hm.moveztian.domains.MessageVoiceBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ExpressionParser;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatDataAdapter extends BaseAdapter {

    /**
     * Held by reference. getCount reads its size without a check, so it must be non-null from
     * construction on.
     */
    private java.util.List<MessageBean> chatlist;

    /**
     * Contact name for left rows. When ElementUtil finds it null or empty, the name view keeps
     * whatever a recycled row showed before.
     */
    private String ChatName;

    /**
     * Holder of the right row being bound. It is reassigned in each getView call and is valid only
     * inside that call.
     */
    private RightViewHolder right_text;

    private String headurl;

    private ExpressionParser parser = ExpressionParser.Instance;

    /**
     * Seventy percent of the screen width in pixels, used as the cap on the voice bar width. A
     * 1080-pixel screen gives 756.
     */
    private int mMaxItemWidth;

    private LoadLocalImageUtil loadLocalImageUtil;

    class LeftViewHolder {

        TextView date;
        ImageView headimg;
        ImageView icon;
        TextView chatname;
        TextView chatcontent;
        View aniview;
        TextView recoder_time;
        FrameLayout voicelength;
        LinearLayout voicelay;


    }

    class RightViewHolder {

        ImageView headimg;
        TextView content;
        ImageView icon;
        TextView date;
        ProgressBar progressBar;
        View aniview;
        TextView recoder_time;
        FrameLayout voicelength;
        LinearLayout voicelay;


    }

    /**
     * Fifteen percent of the screen width, used as the voice bar's base width. A 1080-pixel screen
     * gives 162.
     */
    private int mMinItemWidth;

    /**
     * Holder of the left row being bound. Like right_text, it is only valid inside the current
     * getView call.
     */
    private LeftViewHolder left_text;

    public ChatDataAdapter(List<MessageBean> result) {
        this.chatlist = result;

        WindowManager wm = (WindowManager) App.context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // The width is read once here, so the two derived widths keep their values for the life of
        // the adapter.
        int screenWidth = outMetrics.widthPixels;

        mMaxItemWidth = (int) (screenWidth * 0.7f);
        mMinItemWidth = (int) (screenWidth * 0.15f);

        loadLocalImageUtil = LoadLocalImageUtil.getInstance();

    }

    public String getChatName() {
        return ChatName;
    }

    public List<MessageBean> getChatlist() {
        return chatlist;
    }

    @Override
    public int getCount() {

        return chatlist.size();
    }

    public String getHeadurl() {
        return headurl;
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
    public int getItemViewType(int position) {

        // A message is outgoing only when both its owner id and its sender id equal the user's IM
        // id. A message owned by the user but sent by another id gets type 0 and a left row.
        MessageBean dateinfo = chatlist.get(position);
        String selfImId = UtilityTool.getLoginParserBean().getData().getImId();
        if (dateinfo.getMsgOwnId().equals(selfImId) && dateinfo.getFromId().equals(selfImId)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {

        // Two layouts match the 0 and 1 from getItemViewType, so a recycled convertView always has
        // the layout of the type being bound.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Gson gson;
        //是联系人信息
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                // 每条item对应一个ViewHolder对象
                convertView = View.inflate(App.getContext(), R.layout.chat_left_item, null);
                left_text = new LeftViewHolder();
                left_text.headimg = convertView.findViewById(R.id.headImg);
                left_text.icon = convertView.findViewById(R.id.left_img);
                left_text.date = convertView.findViewById(R.id.time);
                left_text.chatname = convertView.findViewById(R.id.chatwithname);
                left_text.chatcontent = convertView.findViewById(R.id.chatcontent);
                left_text.voicelay = convertView.findViewById(R.id.voicelay);
                left_text.voicelength = convertView.findViewById(R.id.id_recoder_lenght);
                left_text.aniview = convertView.findViewById(R.id.id_recoder_anim);
                left_text.recoder_time = convertView.findViewById(R.id.id_recoder_time);
                convertView.setTag(left_text);
            } else {
                left_text = (LeftViewHolder) convertView.getTag();
            }

            // The head image is loaded only when headurl is set. Otherwise a recycled row keeps
            // the image it had.
            if (ElementUtil.isNotNull(headurl)) {
                ImageLoader.getInstance().displayImage(
                        UtilityTool.getImageUrl(headurl), left_text.headimg
                        , loadLocalImageUtil.getOptions_header_radius());
            }

            if (ElementUtil.isNotNull(ChatName)) {
                left_text.chatname.setText(ChatName);
            }

            MessageBean chatcontent = chatlist.get(position);

            // All content views are cleared and hidden first, so a row recycled from another
            // message type shows only what the branch below turns on.
            left_text.icon.setImageDrawable(null);
            left_text.chatcontent.setText("");
            left_text.icon.setVisibility(View.GONE);
            left_text.chatcontent.setVisibility(View.GONE);
            left_text.voicelay.setVisibility(View.GONE);

            // A create time of zero or less hides the date line.
            if (chatcontent.getCreatetime() > 0) {

                // Dates are compared as yyyy-MM-dd strings. Subtracting 86400000 ms, one day, from
                // now gives yesterday's string. A message from earlier today gets the today prefix
                // before HH:mm, one from yesterday gets the yesterday prefix, and anything older
                // shows MM-dd HH:mm.
                final String yesteday = UtilityTool.getDefineDayDateString(System.currentTimeMillis() - 86400000L, "yyyy-MM-dd");
                String chatt = UtilityTool.getDefineDayDateString(chatcontent.getCreatetime(), "yyyy-MM-dd");//得到yyyy-MM-dd
                String current = UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-MM-dd");//得到yyyy-MM-dd
                if (yesteday.equals(chatt)) {
                    left_text.date.setText(UtilityTool.getDefineDayDateString(chatcontent.getCreatetime(), "昨天 HH:mm"));//昨天
                } else if (current.equals(chatt)) {
                    left_text.date.setText(UtilityTool.getDefineDayDateString(chatcontent.getCreatetime(), "今天 HH:mm"));//今天
                } else {
                    left_text.date.setText(UtilityTool.getDefineDayDateString(chatcontent.getCreatetime(), "MM-dd HH:mm"));
                }
                left_text.date.setVisibility(View.VISIBLE);

            } else {
                left_text.date.setVisibility(View.GONE);
            }

            gson = new Gson();
            // The first parse reads only the type. A type other than text, image or voice leaves
            // every content view hidden.
            BaseMessageBean baseMessageBean = gson.fromJson(chatcontent.getContent(), BaseMessageBean.class);
            if (baseMessageBean.getType().equals("text")) {
                MessageTextBean textcontent = gson.fromJson(chatcontent.getContent(), MessageTextBean.class);
                // Smiley codes in the text are replaced by image spans sized to 28sp converted to
                // pixels.
                left_text.chatcontent.setText(parser.addSmileySpansByHeight(App.getContext(), ElementUtil.sp2px(28.0f), textcontent.getData().getMessage()));
                left_text.icon.setVisibility(View.GONE);
                left_text.chatcontent.setVisibility(View.VISIBLE);
            } else if (baseMessageBean.getType().equals("image")) {
                MessageImageBean textcontent = gson.fromJson(chatcontent.getContent(), MessageImageBean.class);
                // The image URL is kept in the icon's tag and read back for ImageLoader, so the
                // tag always names the image being shown.
                left_text.icon.setTag(UtilityTool.getChatImageUrl(textcontent.getData().getImageId()));
                ImageLoader.getInstance().displayImage(left_text.icon.getTag().toString(), left_text.icon, LoadLocalImageUtil.getInstance().getOptionsnormal());
                left_text.icon.setVisibility(View.VISIBLE);
                left_text.chatcontent.setVisibility(View.GONE);
            } else if (baseMessageBean.getType().equals("voice")) {
                MessageVoiceBean textcontent = gson.fromJson(chatcontent.getContent(), MessageVoiceBean.class);
                // The voice URL is kept in the icon's tag, but the icon stays hidden and only the
                // voice bar is shown.
                left_text.icon.setTag(UtilityTool.getChatImageUrl(textcontent.getData().getVoiceId()));

                left_text.voicelay.setVisibility(View.VISIBLE);

                // The length is shown followed by an apostrophe.
                left_text.recoder_time.setText(textcontent.getData().getLength() + "'");

                // The width is the minimum plus one sixtieth of the maximum per length unit. With
                // 162 and 756, a length of 10 gives 162 + 12.6 × 10 = 288 px. The width never
                // exceeds the maximum.
                left_text.voicelength.getLayoutParams().width = Math.min(mMaxItemWidth, (int)(mMinItemWidth +mMaxItemWidth / 60f* textcontent.getData().getLength()));

            }

        } else if (getItemViewType(position) == 1) {
            if (convertView == null) {
                // 每条item对应一个ViewHolder对象
                convertView = View.inflate(App.getContext(), R.layout.chat_right_item, null);
                right_text = new RightViewHolder();
                right_text.icon = convertView.findViewById(R.id.right_img);
                right_text.headimg = convertView.findViewById(R.id.headImg);
                right_text.content = convertView.findViewById(R.id.msgcontent);
                right_text.progressBar = convertView.findViewById(R.id.progressBar);
                right_text.date = convertView.findViewById(R.id.time);
                right_text.voicelay = convertView.findViewById(R.id.voicelay);
                right_text.voicelength = convertView.findViewById(R.id.id_recoder_lenght);
                right_text.aniview = convertView.findViewById(R.id.id_recoder_anim);
                right_text.recoder_time = convertView.findViewById(R.id.id_recoder_time);
                convertView.setTag(right_text);
            } else {
                right_text = (RightViewHolder) convertView.getTag();
            }

            // Right rows use the logged-in user's own head image, not headurl.
            String myhead = UtilityTool.getLoginParserBean().getData().getHeadImg();

            if (ElementUtil.isNotNull(myhead)) {
                ImageLoader.getInstance().displayImage(
                        UtilityTool.getImageUrl(myhead), right_text.headimg
                        , loadLocalImageUtil.getOptions_header_radius());
            }


            MessageBean chatcontent = chatlist.get(position);

            if (chatcontent.getCreatetime() > 0) {

                final String yesteday = UtilityTool.getDefineDayDateString(System.currentTimeMillis() - 86400000L, "yyyy-MM-dd");
                String chatt = UtilityTool.getDefineDayDateString(chatcontent.getCreatetime(), "yyyy-MM-dd");//得到yyyy-MM-dd
                String current = UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-MM-dd");//得到yyyy-MM-dd
                if (yesteday.equals(chatt)) {
                    right_text.date.setText(UtilityTool.getDefineDayDateString(chatcontent.getCreatetime(), "昨天 HH:mm"));//昨天
                } else if (current.equals(chatt)) {
                    right_text.date.setText(UtilityTool.getDefineDayDateString(chatcontent.getCreatetime(), "今天 HH:mm"));//今天
                } else {
                    right_text.date.setText(UtilityTool.getDefineDayDateString(chatcontent.getCreatetime(), "MM-dd HH:mm"));
                }

                right_text.date.setVisibility(View.VISIBLE);
            } else {
                right_text.date.setVisibility(View.GONE);
            }

            gson = new Gson();
            // As on the left, the content views are reset before the type is read, so recycled
            // right rows carry nothing over.
            right_text.icon.setImageDrawable(null);
            right_text.content.setText("");
            right_text.icon.setVisibility(View.GONE);
            right_text.content.setVisibility(View.GONE);
            right_text.voicelay.setVisibility(View.GONE);


            BaseMessageBean baseMessageBean = gson.fromJson(chatcontent.getContent(), BaseMessageBean.class);
            if (baseMessageBean.getType().equals("text")) {
                MessageTextBean textcontent = gson.fromJson(chatcontent.getContent(), MessageTextBean.class);
                right_text.content.setText(parser.addSmileySpansByHeight(App.getContext(), ElementUtil.sp2px(28.0f), textcontent.getData().getMessage()));
                right_text.icon.setVisibility(View.GONE);
                right_text.content.setVisibility(View.VISIBLE);
            } else if (baseMessageBean.getType().equals("image")) {
                MessageImageBean textcontent = gson.fromJson(chatcontent.getContent(), MessageImageBean.class);
                right_text.icon.setTag(UtilityTool.getChatImageUrl(textcontent.getData().getImageId()));
                ImageLoader.getInstance().displayImage(right_text.icon.getTag().toString(), right_text.icon, LoadLocalImageUtil.getInstance().getOptionsnormal());
                right_text.icon.setVisibility(View.VISIBLE);
                right_text.content.setVisibility(View.GONE);
            } else if (baseMessageBean.getType().equals("voice")) {
                MessageVoiceBean textcontent = gson.fromJson(chatcontent.getContent(), MessageVoiceBean.class);
                right_text.icon.setTag(UtilityTool.getChatImageUrl(textcontent.getData().getVoiceId()));
                right_text.voicelay.setVisibility(View.VISIBLE);

                right_text.recoder_time.setText(textcontent.getData().getLength() + "'");

                // This uses the same width rule as left rows. A length of 60 gives 162 + 756 =
                // 918, which the cap cuts to 756, so any length of 50 or more draws the full
                // width.
                right_text.voicelength.getLayoutParams().width = Math.min(mMaxItemWidth, (int)(mMinItemWidth +mMaxItemWidth / 60f* textcontent.getData().getLength()));
            }

            // Status 0 shows the spinner. Any other status hides it.
            if (chatcontent.getStatus() == 0) {
                right_text.progressBar.setVisibility(View.VISIBLE);
            } else {
                right_text.progressBar.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * Takes effect on rows bound after the call. Rows already on screen keep the old name until
     * they are bound again.
     */
    public void setChatName(String chatName) {
        ChatName = chatName;
    }

    /**
     * Used only for left rows. Like the name, it reaches visible rows only when they are bound
     * again.
     */
    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }
}
