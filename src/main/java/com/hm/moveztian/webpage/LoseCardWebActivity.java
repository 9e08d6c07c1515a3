/*
 * Runs the same fetch-then-load flow as RechargeWebActivity, changing only the tab title and the
 * server call that returns the page address.
 */
package com.hm.moveztian.webpage;

import com.hm.moveztian.utils.ServerUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.domain.RequestBean;

/**
 * 一卡通挂失页面（OneCardMainActivity 的标签页）：先向服务端取第三方页面地址（ServerUtil.getCardLoseCardThirdUrl），再在X5WebView中打开
 */
public class LoseCardWebActivity extends RechargeWebActivity {

    @Override
    protected String pageTitle() {
        return "挂失";
    }

    @Override
    protected void requestThirdUrl(RequestBean requestBean, DataCallbackListener listener) {
        ServerUtil.getCardLoseCardThirdUrl(requestBean, listener);
    }
}
