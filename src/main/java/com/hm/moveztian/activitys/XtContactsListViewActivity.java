/*
 * Shows the organisation's contacts as a multi-level tree list and forwards the task being edited
 * to deeper screens. initData wires the list and search row and then calls getOrgContact, which on
 * a "0000" code passes the response to refreshUI. refreshUI flattens the three-level response into
 * Node entries of code, parent code and name, then builds a ListViewAdapter over them. Clicking a
 * level-2 node opens XtDepartsActivity with that node's id and temptask. The search row opens
 * XtSearchUserActivity for a result whose returned task replaces temptask.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.ListViewAdapter;
import com.hm.moveztian.domains.OrgContactParserBean;
import com.hm.moveztian.domains.TaskListBean;
import com.hm.moveztian.multileveltree.treelistener.Node;
import com.hm.moveztian.multileveltree.treelistener.OnTreeNodeCheckedChangeListener;
import com.hm.moveztian.multileveltree.treelistener.OnTreeNodeClickListener;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 多级标树形结构
 */
public class XtContactsListViewActivity extends BasicActivity {
    /**
     * Flattened tree, with each parent directly followed by its children; for example: A, ∟ A1, ∟
     * A1a, ∟ A2.
     */
    private List<Node> dataList = new ArrayList<>();
    private ListViewAdapter mAdapter;
    private ListView mListView;
    /**
     * 0,1
     */
    public static int FromType;
    /**
     * The task carried through to the department and search screens; a search result replaces it.
     */
    private TaskListBean.TaskDataBean temptask;

    private void getOrgContact(){
        showProgressDialog("正在获取企业通讯录...");
        LinkedHashMap<String, Object> maps = new LinkedHashMap<>();
        // Only the current user id and a token are sent; the token falls back to "android_monitor"
        // when getDeviceId throws.
        maps.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            maps.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            maps.put("token", "android_monitor");
        }
        RequestBean requestData = new RequestBean();
        requestData.setRequestDataMap(maps);
        requestData.setParseClass(OrgContactParserBean.class);

        ServerUtil.getOrgContact(requestData, new DataCallbackListener() {
            @Override
            public void processData(int n, final Object obj) {
                RunMainThread(n, new SuccessListener() {
                    @Override
                    public void Success() {
                        final OrgContactParserBean parser = (OrgContactParserBean) obj;
                        // A null response returns silently, and a code other than "0000" shows the
                        // server's text as a toast.
                        if (parser==null){
                            return;
                        }
                        if ("0000".equals(parser.getCode())) {
                            refreshUI(parser);
                        } else {
                            showToastShort(parser.getText());
                        }
                    }

                    @Override
                    public void fail() {}
                });
            }
        });

    }
    /**
     * 组装数据
     * @param parser
     */
    private void initLoacalData(OrgContactParserBean parser){
        // Only entries whose level field is 1, 2 and 3 at their respective depths are kept;
        // others, and their subtrees, are skipped. Child names get a "∟ " prefix.
        for(OrgContactParserBean.OrgContactDataParserBean firstBean:parser.getData()){
            if(firstBean.getLevel()==1){
                dataList.add(new Node(firstBean.getCode(),firstBean.getParentCode(),firstBean.getName()));
                if(firstBean.getChildren().size()>0){
                    for(OrgContactParserBean.OrgContactDataParserBean.OrgContactSecondParserBean secBean:firstBean.getChildren()){
                        if(secBean.getLevel()==2){
                            dataList.add(new Node(secBean.getCode(),secBean.getParentCode(),"∟ "+secBean.getName()));
                            for(OrgContactParserBean.OrgContactDataParserBean.OrgContactSecondParserBean.OrgContactThirdParserBean
                                    thirdParserBean:secBean.getChildren()){
                                if(thirdParserBean.getLevel()==3){
                                    dataList.add(new Node(thirdParserBean.getCode(),thirdParserBean.getParentCode(),"∟ "+thirdParserBean.getName()));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新
     * @param parser
     */
    private void refreshUI(OrgContactParserBean parser){
        initLoacalData(parser);
        // The adapter is built only after dataList is filled, so it sees the whole flattened list.
        mAdapter = new ListViewAdapter(mListView, this, dataList,
                2, -1, -1);
        mListView.setAdapter(mAdapter);
        List<Node> allNodes=mAdapter.getAllNodes();
        for (Node node : allNodes) {
        }
        mAdapter.setCheckedChangeListener(new OnTreeNodeCheckedChangeListener() {

            @Override
            public void onCheckChange(Node node, int position, boolean CheckState) {
                // The check listener only logs the names of the currently selected nodes.
                Iterator<Node> it=mAdapter.getSelectedNode().iterator();
                while (it.hasNext()){
                    Node node1=it.next();
                    Log.e("xyh", "onCheckChange: "+node1.getName() );
                }
            }
        });

        mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
                    @Override
                    public void onClick(Node node, int position) {
                        // Only nodes the adapter reports at level 2 open a department screen;
                        // other clicks do nothing here.
                        if (node.getLevel() == 2) {
                            startActivity(new Intent(XtContactsListViewActivity.this,XtDepartsActivity.class).putExtra("KEY_ID",node.getId()).putExtra("KEY_OBJECT",temptask));
                        }
                    }
                }
        );

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tree_contacts);
        showBack();
        showTitle("企业通讯录");
        FromType=getIntent().getIntExtra("KEY_FROM",0);
        temptask=(TaskListBean.TaskDataBean) getIntent().getSerializableExtra("KEY_OBJECT");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the search screen started from initData; only a RESULT_OK reply
        // replaces temptask.
        if(requestCode==0&&resultCode==RESULT_OK){
            temptask=(TaskListBean.TaskDataBean) data.getSerializableExtra("KEY_OBJECT");
        }
    }
    @Override
    protected void initData() {
        // mListView is looked up before getOrgContact runs, because refreshUI sets the adapter on
        // it.
        mListView = (ListView) findViewById(R.id.listview);
        LinearLayout serachlay=(LinearLayout) findViewById(R.id.serachlay);
        serachlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The search screen opens only when pressTimes() returns false.
               if(!pressTimes()){
                    startActivityForResult(new Intent(XtContactsListViewActivity.this,XtSearchUserActivity.class).putExtra("KEY_OBJECT",temptask),
                            0);
                }
            }
        });
       getOrgContact();
    }
}
