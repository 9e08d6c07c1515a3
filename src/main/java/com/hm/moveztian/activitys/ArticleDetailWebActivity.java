/*
 * Shows one article and lets the user send zan or tousu actions on it, rendering the body in an
 * X5WebView. initData finds the views, rejects a missing KEY_ID, builds and configures the web
 * view in init, then calls getArticleDetail. A "0000" reply reaches refreshUI. It fills the header
 * views, loads the HTML body into the web view, attaches the web view to the webView1 container
 * and binds zan and tousu to articleOpt. The header button opens OneServerInfoActivity with paId.
 */
package com.hm.moveztian.activitys;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.ArticleDetailParserBean;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.webpage.X5WebView;
import com.hm.moveztian.wegits.HtmlTextView;
import com.hm.moveztian.wegits.RatioImageView;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import java.util.LinkedHashMap;

public class ArticleDetailWebActivity extends BasicActivity {
    private ViewGroup mViewParent;
    /**
     * Created in init and attached to mViewParent only inside refreshUI, so it is not on screen
     * until a detail reply with data arrives.
     */
    private X5WebView mWebView;


    private static final String mHomeUrl = "file:///android_asset/javascript.html";
    private TextView read,zan,tousu;
    private RatioImageView img;
    private HtmlTextView banner,Title,time;


    /**
     * Set from the last detail reply that had data. Until then it stays 0, and that is the value
     * the header button passes on.
     */
    private int paId;
    /**
     * Posts the action with the article id and the logged-in user's id; tousu sends optType 3 and
     * zan sends 2. On a "0000" reply, type 3 greys out and disables tousu and relabels it, while
     * any other type sets the zan icon and disables zan. Other codes show the server's text as a
     * toast.
     */
    private void articleOpt(final int articleId, final int optType) {
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<>();
        requestDataMap.put("articleId", articleId);
        requestDataMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        requestDataMap.put("optType", optType);
        // A throwing device-id lookup falls back to the fixed token android_monitor, so the
        // request is still sent.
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
                // View updates happen in the Success callback handed to RunMainThread with the
                // response code. fail is empty, so nothing is shown or reset on that path.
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
     * Requests the article, parsed as ArticleDetailParserBean. A "0000" code passes the bean to
     * refreshUI; any other code shows its text as a toast.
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
     * Must run before refreshUI, which loads content into mWebView and attaches it; initData calls
     * this just before sending the request. Turns on file access, JavaScript, DOM storage, zoom
     * with built-in controls and a wide viewport. It points the app cache, database and
     * geolocation storage at private app directories.
     */
    private void init() {
        mWebView = new X5WebView(this, null);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setAllowFileAccess(true);//允许访问文件
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        mWebSettings.setSupportMultipleWindows(false);

        mWebSettings.setAppCacheEnabled(true);//是否使用缓存
        mWebSettings.setDomStorageEnabled(true);//DOM Storage

        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //应用可以有缓存
        String appCacheDir = this.getDir("appcache", Context.MODE_PRIVATE).getPath();
        mWebSettings.setAppCachePath(appCacheDir);

        String dir = this.getDir("databases", Context.MODE_PRIVATE).getPath();
        //设置数据库路径
        mWebSettings.setDatabasePath(dir);
        mWebSettings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The cost logged here only spans the two currentTimeMillis calls next to each other.
        long time0 = System.currentTimeMillis();
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time0));
        // The sync manager is created first, because getInstance is called on it right after.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }
    /**
     * Skips everything when the reply has no data.
     */
    private void refreshUI(final ArticleDetailParserBean bean){
        if(bean.getData() != null){
            paId = bean.getData().getPaId();
            read.setText("阅读  " + bean.getData().getReadTimes());
            zan.setText("  "+(bean.getData().getLikeTimes() == 0 ? "" :bean.getData().getLikeTimes()));
            ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(bean.getData().getImg()), img, LoadLocalImageUtil.getInstance().getOptionsnormal());
            String image = "<img style=\"width:100%;height=56%;\"  src=\"" + UtilityTool.getImageUrl(bean.getData().getImg()) + "\">";
            String timer = bean.getData().getPaName() + "  ∙  " + UtilityTool.getDefineDayDateString(bean.getData().getPublishTime(), "MM/dd");
            // The viewport tag fixes the page to the device width at scale 1. The body is the
            // content after replcaeImg, wrapped in a 16px grey div.
            String text = "<meta name=\"viewport\" content=\"width=device-width, maximum-scale=1, minimum-scale=1, user-scale=1\">" +
                    "<div style=\"font-size:16px; color:#666666;\">" + replcaeImg(bean.getData().getContent()) + "</div>";
            banner.setHtmlFromString(image,false);
            Title.setText(bean.getData().getTitle());
            time.setText(timer);
            UtilityTool.Logcat(text.trim());
            // The base URL is null, so image sources need to be absolute. replcaeImg supplies the
            // host for the download paths it matches. The page is passed as UTF-8 HTML.
            mWebView.loadDataWithBaseURL(null, text.trim(), "text/html", "utf-8", null);
            // Makes the web view fill the webView1 container.
            mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // isLiked sets the zan icon, colour and whether it can be pressed, so an already liked
            // article cannot be liked again here.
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
        // These lookups rely on the layout set in initView, so initView must run first.
        read = (TextView)findViewById(R.id.read);
        zan = (TextView)findViewById(R.id.zan);
        tousu = (TextView)findViewById(R.id.tousu);
        img = (RatioImageView)findViewById(R.id.img);
        banner = (HtmlTextView)findViewById(R.id.banner);
        Title = (HtmlTextView) findViewById(R.id.Title);

        // The container that refreshUI adds the web view to; the web view itself is not part of
        // the layout.
        mViewParent = (ViewGroup) findViewById(R.id.webView1);


        time = (HtmlTextView)findViewById(R.id.time);
        // A missing KEY_ID yields -1, which shows a toast and closes the screen before init or any
        // request.
        int id = getIntent().getIntExtra("KEY_ID",-1);
        if(id == -1){
            showToastShort("数据传输异常");
            finish();
            return;
        }
        // Builds the web view before the request, so refreshUI finds it ready.
        init();
        getArticleDetail(id);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.oneservermsgwebdetail);
        showBack();
        showTitle("");
        showRightImg(R.mipmap.public_person, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ArticleDetailWebActivity.this,OneServerInfoActivity.class).putExtra("KEY_ID",paId));
            }
        });

    }
    /**
     * Only exact matches of <img src="/file/downloadFile.html?id= change. Each gets a leading
     * <br>, max-width 100% and host_testdownimg as the prefix, so id=7 ends up as an absolute
     * source ending in 7. Other img tags pass through unchanged.
     */
    public String replcaeImg(String text) {
        text = text.replace("<img src=\"/file/downloadFile.html?id=", "<br>" + "<img style=\"max-width:100%;\" src=\"" + ServerUtil.host_testdownimg);
        return text;
    }
}
