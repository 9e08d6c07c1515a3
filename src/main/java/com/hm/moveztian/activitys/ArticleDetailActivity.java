/*
 * Shows one article, fetched by the id passed as the KEY_ID extra, and lets the user send zan or
 * tousu actions on it. initView sets the layout and adds a header button that opens
 * OneServerInfoActivity with paId. initData looks up the views, checks the id and calls
 * getArticleDetail. Its server reply goes to refreshUI, which fills the views, stores paId and
 * binds the two buttons to articleOpt. The reply to articleOpt only updates those two buttons.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.ArticleDetailParserBean;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.HtmlTextView;
import com.hm.moveztian.wegits.RatioImageView;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

public class ArticleDetailActivity extends BasicActivity {
    private TextView read,zan,tousu;
    private RatioImageView img;
    private HtmlTextView banner,Title,content,time;


    /**
     * Set from the last detail reply that had data. Until then it keeps the int default 0, which
     * is what the header button sends if tapped early.
     */
    private int paId;
    /**
     * Posts the action for articleId along with the logged-in user's id. The tousu button sends
     * optType 3 and the zan button sends 2. Only a reply code of "0000" changes the UI: for 3 the
     * tousu button turns grey, is disabled and gets the complained label. For any other type zan
     * gets the zan icon and is disabled. Any other code shows the server's text as a toast.
     */
    private void articleOpt(final int articleId, final int optType) {
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<>();
        requestDataMap.put("articleId", articleId);
        requestDataMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        requestDataMap.put("optType", optType);
        // If reading the device id throws, the fixed token android_monitor is sent instead, so the
        // request still goes out.
        try {
            requestDataMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            requestDataMap.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setParseClass(BaseParserBean.class);
        ServerUtil.articleOpt(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, final Object paramObject) {
                // The parsed reply is handled inside the Success callback given to RunMainThread
                // together with paramInt, and that is where the views are touched. fail is empty,
                // so nothing is shown or reset on that path.
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean bean = ((BaseParserBean) paramObject);
                        if ("0000".equals(bean.getCode())) {
                            if(optType == 3){
                                tousu.setTextColor(getResources().getColor(R.color.text_gray));
                                tousu.setEnabled(false);
                                tousu.setText("已投诉");
                            }else{
                                zan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zan,0,0,0);
                                zan.setEnabled(false);
                            }

                        } else {
                            showToastShort(bean.getText());
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }

    /**
     * Requests the article, parsed as ArticleDetailParserBean. A "0000" code hands the bean to
     * refreshUI; any other code shows the bean's text as a toast.
     */
    private void getArticleDetail(int articleId) {
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<>();
        requestDataMap.put("articleId", articleId);
        requestDataMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            requestDataMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            requestDataMap.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setParseClass(ArticleDetailParserBean.class);
        ServerUtil.getArticleDetail(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, final Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        ArticleDetailParserBean bean = ((ArticleDetailParserBean) paramObject);
                        if ("0000".equals(bean.getCode())) {
                            refreshUI(bean);

                        } else {
                            showToastShort(bean.getText());
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }
    /**
     * Does nothing when the reply carries no data. The click listeners capture this bean, so later
     * zan and tousu presses use this article's id.
     */
    private void refreshUI(final ArticleDetailParserBean bean){
        if(bean.getData() != null){
            paId = bean.getData().getPaId();
            read.setText("阅读  " + bean.getData().getReadTimes());
            // A like count of 0 leaves only the two spaces beside the icon; a count of 5 gives "
            // 5".
            zan.setText("  "+(bean.getData().getLikeTimes() == 0 ? "" :bean.getData().getLikeTimes()));
            // The same image URL is loaded into img by ImageLoader and is also rendered as an HTML
            // img tag in banner.
            ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(bean.getData().getImg()), img, LoadLocalImageUtil.getInstance().getOptionsnormal());
            String image = "<img style=\"width:100%;height=56%;\"  src=\"" + UtilityTool.getImageUrl(bean.getData().getImg()) + "\">";
            String timer = bean.getData().getPaName() + "  ∙  " + UtilityTool.getDefineDayDateString(bean.getData().getPublishTime(), "MM/dd");
            // Relative image paths in the content are first rewritten by replcaeImg, then the
            // whole body is wrapped in a 26px grey div for the HtmlTextView.
            String text = "<div style=\"font-size:26px; color:#666666;\">" + replcaeImg(bean.getData().getContent()) + "</div>";
            banner.setHtmlFromString(image,false);
            Title.setText(bean.getData().getTitle());
            time.setText(timer);
            content.setHtmlFromString(text.trim(),false);
            // isLiked sets both the icon and whether zan can be pressed, so an article already
            // liked cannot be liked again from this screen.
            if(bean.getData().isLiked()){
                zan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zan,0,0,0);
                zan.setEnabled(false);
                zan.setTextColor(getResources().getColor(R.color.text_gray));
            }else{
                zan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.unzan,0,0,0);
                zan.setEnabled(true);
                zan.setTextColor(getResources().getColor(R.color.commoncolor));
            }
            zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    articleOpt(bean.getData().getId(),2);
                }
            });
            // The tousu label, colour and enabled state all follow isComplainted.
            tousu.setText(bean.getData().isComplainted() ? "已投诉": "投诉");
            if(bean.getData().isComplainted()){
                tousu.setTextColor(getResources().getColor(R.color.text_gray));
                tousu.setEnabled(false);
            }else{
                tousu.setTextColor(getResources().getColor(R.color.commoncolor));
                tousu.setEnabled(true);
            }
            tousu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    articleOpt(bean.getData().getId(),3);
                }
            });


        }
    }

    @Override
    protected void initData() {
        // These views come from the layout set in initView, so that method has to run first or
        // findViewById finds nothing.
        read = (TextView)findViewById(R.id.read);
        zan = (TextView)findViewById(R.id.zan);
        tousu = (TextView)findViewById(R.id.tousu);
        img = (RatioImageView)findViewById(R.id.img);
        banner = (HtmlTextView)findViewById(R.id.banner);
        Title = (HtmlTextView) findViewById(R.id.Title);
        content = (HtmlTextView)findViewById(R.id.content);
        time = (HtmlTextView)findViewById(R.id.time);
        // A missing KEY_ID yields -1, which shows a toast and closes the screen before any request
        // is made.
        int id = getIntent().getIntExtra("KEY_ID",-1);
        if(id == -1){
            showToastShort("数据传输异常");
            finish();
            return;
        }
        getArticleDetail(id);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.oneservermsgdetail);
        showBack();
        showTitle("");
        // The icon uses whatever paId holds at the moment of the tap.
        showRightImg(R.mipmap.public_person, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ArticleDetailActivity.this,OneServerInfoActivity.class).putExtra("KEY_ID",paId));
            }
        });

    }
    /**
     * Only exact matches of <img src="/file/downloadFile.html?id= are rewritten. Each gets a <br>
     * before it, max-width 100% and the host_testdownimg prefix. For example, <img
     * src="/file/downloadFile.html?id=7"> becomes <br><img style="max-width:100%;" src=", followed
     * by host_testdownimg and then 7">. Img tags written any other way are left unchanged.
     */
    public String replcaeImg(String text) {
        text = text.replace("<img src=\"/file/downloadFile.html?id=", "<br>" + "<img style=\"max-width:100%;\" src=\"" + ServerUtil.host_testdownimg);
        return text;
    }
}
