/*
 * Fragment page that shows one sheet of a server-side file as HTML in an X5WebView. newInstance
 * stores the page index, file path and sheet name as arguments, onCreate reads them back, and
 * onCreateView builds and configures the WebView inside the webView1 container. Once the view
 * exists and the page is visible, lazyLoad asks ServerUtil for the sheet's HTML; the reply is
 * cached in bean and loaded into the WebView, and later visible hints reuse that cache.
 * onDestroyView detaches and destroys the WebView and clears the reference, so replies that arrive
 * later skip it.
 */
package com.hm.moveztian.fragemnts;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.FileParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.webpage.X5WebView;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.domain.RequestBean;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import java.util.LinkedHashMap;

public class FragmentPage extends Fragment {

    private int index ;
    private ViewGroup mViewParent;

    /**
     * lazyLoad requests only when both of these flags are true.
     */
    private boolean isViewCreate;
    private boolean isViewVisible;
    private String filepathname;
    /**
     * Holds the last server reply. It is kept across onDestroyView, and a non-empty getData() lets
     * setUserVisibleHint redraw without another request.
     */
    private FileParserBean bean;
    private X5WebView mWebView;
    private int type;
    private String sheetName;


    /**
     * Sends filepathname, sheetname, the logged-in user's id and a token to
     * ServerUtil.getHtmlBySheet and asks for the reply to be parsed as FileParserBean; the
     * LinkedHashMap keeps the keys in insertion order.
     */
    private void getHtmlBySheet(String filePathName, String sheetName) {
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<>();
        requestDataMap.put("filepathname", filePathName);
        requestDataMap.put("sheetname", sheetName);
        // Needs UtilityTool's login data to be present before any request is built.
        requestDataMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());

        try {
            // If reading the device id throws, the fixed "android_monitor" string is sent as the
            // token instead.
            requestDataMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            requestDataMap.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setParseClass(FileParserBean.class);
        ServerUtil.getHtmlBySheet(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int flag, Object result) {
                // The reply is moved onto the UI thread because the WebView may only be touched
                // there. A reply that arrives after the fragment is detached is dropped.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cast expects a FileParserBean or null, and flag is not looked at. A
                        // null result is stored too, so the next visible hint requests the sheet
                        // again.
                        FileParserBean fileParserBean = (FileParserBean) result;
                        bean = fileParserBean;
                        // mWebView is null after onDestroyView, so a reply that arrives then is
                        // only cached in bean.
                        if (fileParserBean!=null && mWebView != null){
                            mWebView.loadDataWithBaseURL(null, fileParserBean.getData(), "text/html", "utf-8", null);
                        }

                    }
                });




            }
        });
    }

    /**
     * Must run after mViewParent is assigned in onCreateView; it creates the WebView in code and
     * makes it fill that container.
     */
    private void init() {
        mWebView = new X5WebView(getActivity(), null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Opens at 25 percent scale, and the wide viewport and zoom settings below let the user
        // zoom in from there.
        mWebView.setInitialScale(25);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation storage go in app-private directories from getDir, where
        // mode 0 is Context.MODE_PRIVATE.
        webSetting.setAppCachePath(getActivity().getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(getActivity().getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(getActivity().getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        long time = System.currentTimeMillis();
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // The cookie sync manager is created for the activity and synced once, after the settings
        // are applied.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
    }


    /**
     * Requests only when the view exists, the page is visible and filepathname is non-empty;
     * sheetName may still be null.
     */
    private void lazyLoad() {
        if (this.isViewCreate && this.isViewVisible) {
            if (ElementUtil.isNotNull(filepathname)){
                Log.d("test", "lazyLoad===================================" + index);
                getHtmlBySheet(filepathname,sheetName);
            }

        }
    }

    /**
     * Passing values through the arguments Bundle lets them come back when the system re-creates
     * the fragment.
     */
    public static FragmentPage newInstance(int index, String filePathName, String sheetName) {
        FragmentPage f = new FragmentPage();
        Bundle bdl = new Bundle();
        bdl.putInt("index", index);
        bdl.putString("filepathname", filePathName);
        bdl.putString("sheetName", sheetName);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, filepathname stays null, so lazyLoad never sends a request.
        if (bundle != null) {
            index = bundle.getInt("index");
            filepathname = bundle.getString("filepathname");
            sheetName = bundle.getString("sheetName");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View selectedFragmentView = inflater
                .inflate(R.layout.fragment_web, container, false);


        // init adds the WebView to this container, so it must be assigned before init runs.
        this.mViewParent = (ViewGroup)selectedFragmentView.findViewById(R.id.webView1);

        init();

        return selectedFragmentView;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("test", "onViewCreated===================================" + index);
        // Covers the case where the visible hint arrived before the view existed.
        isViewCreate = true;
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        // Removing the WebView from its parent before destroy detaches it from the layout, and
        // clearing the reference makes later replies and visible hints skip it.
        if (mWebView != null) {
            mViewParent.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("test", "setUserVisibleHint===================================" + index + isVisibleToUser);
        if (isVisibleToUser) {
            isViewVisible = true;
            // Reuses cached HTML when there is some, otherwise requests it again through lazyLoad,
            // which waits for the view and checks filepathname.
            if (bean==null|| !ElementUtil.isNotNull(bean.getData()))
                lazyLoad();
            else if (mWebView != null) mWebView.loadDataWithBaseURL(null, bean.getData(), "text/html", "utf-8", null);
            
        } else {
            // A hidden page keeps lazyLoad from requesting until the page becomes visible again.
            isViewVisible = false;
        }
    }
}
