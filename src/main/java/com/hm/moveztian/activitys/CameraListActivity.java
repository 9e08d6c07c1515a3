/*
 * Shows the videoplay layout and requests one item by the id passed in the KEY_ID extra. The
 * request always sends the fixed user "admin", and the reply is parsed as JkTreeItemSecondBean.
 * Both result callbacks are empty, so nothing on screen depends on the response. The progress
 * dialog text says it is verifying.
 */
package com.hm.moveztian.activitys;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.JkTreeItemSecondBean;
import com.hm.moveztian.utils.ServerUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

/**
 * 摄像头列表
 */
public class CameraListActivity extends BasicActivity {

    /**
     * Object id taken from the KEY_ID extra in initData and sent as objId; it is null if the extra
     * is missing.
     */
    private String id;

    /**
     * 按id获取条目
     */
    private void getItemById() {
        showProgressDialog("正在验证...");
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // The user id is fixed rather than taken from the logged-in user.
        map.put("UserId", "admin");
        map.put("objId", id);

        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(JkTreeItemSecondBean.class);
        ServerUtil.getItemById(bean, new DataCallbackListener() {

            @Override
            public void processData(int status, Object paramObject) {
                // The reply is handed back to the main thread, but neither branch reads
                // paramObject.
                RunMainThread(status, new SuccessListener() {

                    @Override
                    public void Success() {

                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("KEY_ID");
        getItemById();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.videoplay);
    }

}
