/*
 * Builds the app's table of server addresses and turns each call into a request on the
 * OkHttpClientManager singleton. When the class initialises, it joins host and path string
 * resources read through App.getContext() into fixed base addresses. Most static methods then read
 * one more path resource and append it to a base. They pass the resulting address, the
 * RequestBean, the DataCallbackListener and showLogcat to one of the client's request methods. A
 * few methods pick the target at run time: the scan calls switch on a "city" entry in the request
 * data, the OA calls format a shared token into the address, and the store upload reads its
 * address from stored settings. All methods return void, so results reach callers only through the
 * listener.
 */
package com.hm.moveztian.utils;

import com.hm.moveztian.R;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.List;

/**
 * Holds only static fields and static methods, and nothing here creates an instance. Most static
 * field initialisers call App.getContext(), so the first use of any member runs all of those reads
 * in textual order, and App must already hold its context by then. If one of those reads throws,
 * class initialisation fails, and every later use of the class fails with NoClassDefFoundError.
 */
public class ServerUtil {
    private static String host_recharge = App.getContext().getString(R.string.host_recharge_Ip);

    /**
     * Base for most endpoints. The IP resource and the path resource are joined by concat with no
     * separator added, so an IP text "A" and a path text "/b" give "A/b". Each endpoint method
     * then appends its own path resource in the same way.
     */
    private static String host_test = App.getContext().getString(R.string.host_test_Ip)
            .concat(App.getContext().getString(R.string.host_test_path));
    /**
     * Payment base, built from its own IP and path resources; only getOutgoing, outCollection and
     * tradeOut use it.
     */
    private static String host_testPay = App.getContext().getString(R.string.host_test_PayIp)
            .concat(App.getContext().getString(R.string.host_test_paypath));
    // 惠多
    private static String host_test_hd = App.getContext().getString(R.string.host_test_Ip)
            .concat(App.getContext().getString(R.string.host_testhd_path));
    /**
     * Public, so it can be read from outside this class. It shares the host_test_Ip prefix with
     * host_test but appends the hdimgpath resource instead of host_test_path.
     */
    public static String host_test_hdimageurl = App.getContext().getString(R.string.host_test_Ip)
            .concat(App.getContext().getString(R.string.hdimgpath));

    /**
     * First of three scan hosts chosen by city in ScanSuccessSend and scanauth. This one serves
     * "cz", host_test_scannt serves "nt", and host_test_scanha serves "ha".
     */
    private static String host_test_scan =  App.getContext().getString(R.string.host_testscanlogin_Ip);
    private static String host_test_scannt = App.getContext().getString(R.string.host_testscanntlogin_Ip);
    private static String host_test_scanha = App.getContext().getString(R.string.host_testscanhalogin_Ip);

    /**
     * Has no path of its own: PortalScanSuccessSend appends portal_path to it and portalscanauth
     * appends portal_auth.
     */
    private static String host_test_portal = App.getContext().getString(R.string.host_test_ztportal_scan_Ip);

    /**
     * Base for GetOfflineMsgByImId, GetOfflineUserInfoByImId and getUserInfoByImId. The public
     * chat image and chat file addresses below use the same IP resource but different paths.
     */
    private static String host_testchat = App.getContext().getString(R.string.host_test_chat_Ip)
            .concat(App.getContext().getString(R.string.host_testchat_path));
    public static String host_testchatdownimg = App.getContext().getString(R.string.host_test_chat_Ip)
            .concat(App.getContext().getString(R.string.host_testchatdownimg_path));
    public static String host_testdownimg = App.getContext().getString(R.string.host_test_Ip)
            .concat(App.getContext().getString(R.string.host_testdownimg_path));
    /**
     * Complete target of uploadFile; nothing is appended to it at call time.
     */
    public static String host_testfile = App.getContext().getString(R.string.host_test_Ip)
            .concat(App.getContext().getString(R.string.host_testfile_path));
    /**
     * Complete target of uploadChatFile, on the chat IP rather than host_test_Ip.
     */
    public static String host_testchatfile = App.getContext().getString(R.string.host_test_chat_Ip)
            .concat(App.getContext().getString(R.string.host_testchatfile_path));

    /**
     * Passed as the last argument of every OkHttpClientManager request method called here. It is
     * public, static and not final, so changing it at run time affects every request made after
     * the change.
     */
    public static boolean showLogcat = true;

    /**
     * oa
     */
    private static String oa_path = "/seeyon/rest/attachment?token=%s&applicationCategory=0&extensions=&firstSave=true";
    /**
     * Written from outside this class. uploadFile2OA formats it into the token= slot of
     * host_testfile2OA on each call, and while it is null, String.format writes the text null into
     * that slot.
     */
    public static String oaToken;
    /**
     * Only argument for the format pattern in both ydztToOA calls. It is read on every call, so a
     * new value takes effect on the next request, and a null value is written as the text null.
     */
    public static String oaAuthToken;
    /**
     * Keeps the %s from oa_path unformatted, so it is a pattern rather than a usable address until
     * uploadFile2OA fills it in. For example, with oaToken set to "t1", the address ends in
     * "attachment?token=t1&applicationCategory=0&extensions=&firstSave=true".
     */
    public static String host_testfile2OA = App.getContext().getString(R.string.host_test_oa_Ip)
            .concat(oa_path);
    /**
     * Bare OA host with no path. getOAAuthToken appends getoa_token to it, and the two ydztToOA
     * calls append their own resources and then format the result.
     */
    public static String host_testOA = App.getContext().getString(R.string.host_test_oa_Ip);

    /**
     * Base used only by the two PostDataTd calls, getItemById and queryObjByParentId.
     */
    public static String host_testWs = App.getContext().getString(R.string.host_test_wsIp)
            .concat(App.getContext().getString(R.string.host_test_wspath));

    /**
     * Used as the whole address by HkRoot, with nothing appended; host_testHk2_0Ip plays the same
     * part for Hk2_0Root.
     */
    public static String host_testHkIp = App.getContext().getString(R.string.host_test_hkIp);

    public static String host_testHk2_0Ip = App.getContext().getString(R.string.host_test_hk2_0Ip);

    private static String host_teststorefile = App.getContext().getString(R.string.host_test_store)
            .concat(App.getContext().getString(R.string.fileup));
    /**
     * Complete address handed to downLoadStoreFile. Store uploads do not use the store host
     * resource; uploadStoreFile reads its address from stored settings instead.
     */
    private static String host_teststoredownfile = App.getContext().getString(R.string.host_test_store)
            .concat(App.getContext().getString(R.string.down));

    /**
     * The base address was fixed at class load, but the checkCode path is read from resources on
     * every call. The bean and listener are passed through exactly as given, together with
     * showLogcat.
     */
    public static void CheckSMSCode(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.checkCode)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * Task-level call on host_test. modifyTask edits a task, while createTaskItem, modifyTaskItem
     * and delTaskItem work on items, each with its own path resource.
     */
    public static void CreateTask(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.createTask)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * One of several article reads on host_test, alongside getArticleStream, getArticleDetail and
     * getArticleByPublicAccount; only the appended path resource differs between them.
     */
    public static void GetLatestArticle(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getLatestArticle)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * 获取离线消息
     */
    public static void GetOfflineMsgByImId(RequestBean requestBean,
                                           DataCallbackListener dataCallbackListener) {
        // Uses PostOkHttpJsonData on the chat base, while its neighbour GetOfflineUserInfoByImId
        // uses PostData on the same base. The choice of client method is therefore the only
        // difference in how each call is handed off.
        OkHttpClientManager
                .getInstance().PostOkHttpJsonData(host_testchat.concat(App
                        .getContext().getString(R.string.getOfflineMsgByImId)),
                        requestBean, dataCallbackListener, showLogcat);
    }

    /**
     * 获取离线已会话用户信息列表
     */
    public static void GetOfflineUserInfoByImId(RequestBean requestBean,
                                                DataCallbackListener dataCallbackListener) {
        // Same combination as getUserInfoByImId: PostData on host_testchat with a path resource
        // read per call.
        OkHttpClientManager.getInstance().PostData(
                host_testchat.concat(App.getContext().getString(R.string.getOfflineUserInfoByImId)),
                requestBean, dataCallbackListener, showLogcat);
    }

    /**
     * 获取android以外的js的post和get
     */
    public static void PostJs(String posttype, String url, RequestBean bean,
                              DataCallbackListener l) {
        // Takes a complete URL from the caller instead of building one from resources. The test is
        // exact and case-sensitive: "POST" goes to PostOkHttpJsonDataBackString, while "post",
        // "GET" or any other text goes to GetData. A null posttype throws NullPointerException
        // before any request is made.
        if (posttype.equals("POST")) {
            OkHttpClientManager.getInstance().PostOkHttpJsonDataBackString(url, bean, l, showLogcat);
        } else {
            OkHttpClientManager.getInstance().GetData(url, bean, l, showLogcat);

        }
    }

    public static void GetResourceTree(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance();
    }

    public static void GetTodo(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.todo)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void Hk2_0Root(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Sends to host_testHk2_0Ip itself through PostOkHttpJsonDataHK. HkRoot, PsnState and both
        // ydztToOA calls use the same client method.
        OkHttpClientManager.getInstance().PostOkHttpJsonDataHK(host_testHk2_0Ip, requestBean, dataCallbackListener,
                showLogcat);
    }

    public static void HkRoot(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Same as Hk2_0Root except for the target, host_testHkIp; a caller picks the host by
        // picking the method.
        OkHttpClientManager.getInstance().PostOkHttpJsonDataHK(host_testHkIp, requestBean, dataCallbackListener,
                showLogcat);
    }

    public static void Login(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Login, Regist, forgotPassword and userLogout all use PostData on host_test; they differ
        // only in the path resource.
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.userLogin)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void PortalScanSuccessSend(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Unlike ScanSuccessSend, this method never looks at a city entry: every call goes to the
        // single portal host with portal_path appended.
        OkHttpClientManager
                .getInstance()
                .PostData(
                        host_test_portal
                                .concat(App.getContext().getString(R.string.portal_path)),
                        requestBean, dataCallbackListener, showLogcat);
    }

    public static void PsnState(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // The full address comes from the psn_state_url resource, so no base field is involved and
        // the target can be changed through resources alone.
        OkHttpClientManager
                .getInstance()
                .PostOkHttpJsonDataHK(
                        App.getContext().getString(R.string.psn_state_url),
                        requestBean, dataCallbackListener, showLogcat);
    }

    public static void Regist(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.userReg)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void ScanSuccessSend(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Routes the request by the "city" value in the bean's request data map, reusing one
        // client instance for whichever branch runs.
        OkHttpClientManager instance = OkHttpClientManager.getInstance();
        // The value's toString() is called without a null check, so the entry has to be present.
        // The comparisons below are exact and case-sensitive, so "CZ" or " cz" match no branch.
        String city = requestBean.getRequestDataMap().get("city").toString();
        if (city.equals("cz")) {
            // Worked example: for city "nt", the address is host_test_scannt, then the
            // changeStatus text, then "?city=nt". The whole bean, city entry included, is still
            // passed to PostData.
            instance.PostData(host_test_scan.concat(App.getContext().getString(R.string.changeStatus).concat("?city=cz")), requestBean, dataCallbackListener, showLogcat);
        } else if (city.equals("nt")) {
            instance.PostData(host_test_scannt.concat(App.getContext().getString(R.string.changeStatus).concat("?city=nt")), requestBean, dataCallbackListener, showLogcat);
        } else if (city.equals("ha")) {
            // For any city other than cz, nt or ha, no branch runs, no request is sent, and this
            // method never calls the listener.
            instance.PostData(host_test_scanha.concat(App.getContext().getString(R.string.changeStatus).concat("?city=ha")), requestBean, dataCallbackListener, showLogcat);
        }

    }

    /**
     * Pairs with CheckSMSCode on the same base; the two differ only in the sendCode and checkCode
     * path resources.
     */
    public static void SendCode(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.sendCode)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * addUserServ, removeUserServ, getSelectableServ and getSelectedServ form one group of
     * host_test calls, each with its own path resource.
     */
    public static void addUserServ(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.addUserServ)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * Shares host_test and PostData with the article reads; only the articleOpt path resource
     * differs.
     */
    public static void articleOpt(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.articleOpt)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void chooseRole(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.chooseRole)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * Item-level counterpart of CreateTask. modifyTaskItem and delTaskItem use the same base with
     * their own paths.
     */
    public static void createTaskItem(RequestBean requestBean,
                                      DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.createTaskItem)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * The actor calls here are delActor, getActorByOrgId, reqForActor, respForActor and
     * taskActorList, and all of them use PostData on host_test.
     */
    public static void delActor(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.delActor)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void delTaskItem(RequestBean requestBean,
                                   DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.delTaskItem)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * do3rdAuth and doEnterpriseAuth are separate endpoints on the same base, selected only by the
     * path resource.
     */
    public static void do3rdAuth(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.do3rdAuth)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void doEnterpriseAuth(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.doEnterpriseAuth)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * Works alongside getOutProof and getOutProofDetail, all three on host_test.
     */
    public static void doOutProofAudit(RequestBean requestBean,
                                       DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.doOutProofAudit)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * 文件下载 get请求
     */
    public static void downLoadStoreFile(RequestBean requestBean,
                                         DataCallbackListener dataCallbackListener) {
        // The only GetData2 call in this class. It receives the fixed download address with
        // nothing appended, so this method adds no file identifier to the address, and whatever
        // the bean holds goes to GetData2.
        OkHttpClientManager.getInstance().GetData2(host_teststoredownfile, requestBean, dataCallbackListener, showLogcat);
    }

    public static void followIt(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.followIt)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void forgotPassword(RequestBean requestBean,
                                      DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.forgotPassword)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getAccessToken(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getAccessToken)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getActorByOrgId(RequestBean requestBean,
                                       DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getActorByOrgId)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * The public account calls are getAllPublicAccounts, getMyPublicAccounts, getPublicAccountById
     * and searchPublicAccount, each a PostData on host_test.
     */
    public static void getAllPublicAccounts(RequestBean requestBean,
                                            DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getAllPublicAccounts)),
                requestBean, dataCallbackListener, showLogcat);
    }

    public static void getAreaTree(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getAreaTree)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getArticleByPublicAccount(RequestBean requestBean,
                                                 DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getArticleByPublicAccount)),
                requestBean, dataCallbackListener, showLogcat);
    }

    public static void getArticleDetail(RequestBean requestBean,
                                        DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getArticleDetail)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getArticleStream(RequestBean requestBean,
                                        DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getArticleStream)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * The four cake calls, getCake, getCakeCalendar, getCakeQRCode and getCakeState, differ only
     * in their path resource.
     */
    public static void getCake(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getCake)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getCakeCalendar(RequestBean requestBean,
                                       DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getCakeCalendar)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getCakeQRCode(RequestBean requestBean,
                                     DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getCakeQRCode)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getCakeState(RequestBean requestBean,
                                    DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getCakeState)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getCardLoseCardThirdUrl(RequestBean requestBean,
                                               DataCallbackListener dataCallbackListener) {
        // Goes to host_test; host_testPay is used only by getOutgoing, outCollection and tradeOut.
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getCardLoseCardThirdUrl)),
                requestBean, dataCallbackListener, showLogcat);
    }

    public static void getCardPayThirdUrl(RequestBean requestBean,
                                          DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getCardPayThirdUrl)),
                requestBean, dataCallbackListener, showLogcat);
    }

    /**
     * The organisation lookups getDeptByOrgId, getUserByDeptId, getUserByOrgId and getOrgContact
     * all take this form.
     */
    public static void getDeptByOrgId(RequestBean requestBean,
                                      DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getDeptByOrgId)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * The friend calls getFriendList, getFriendReqList, requestFriend and responseFriend all use
     * host_test.
     */
    public static void getFriendList(RequestBean requestBean,
                                     DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getFriendList)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getFriendReqList(RequestBean requestBean,
                                        DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getFriendReqList)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * 获取惠多会员卡信息
     */
    public static void getHdMsgList(RequestBean bean, DataCallbackListener l) {
        // Posts to host_test with the getHdMsgList path. The short parameter names bean and l play
        // the same roles as requestBean and dataCallbackListener elsewhere.
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext()
                        .getString(R.string.getHdMsgList)), bean, l, showLogcat);
    }

    /**
     * 获取惠多会员卡电子卡码
     */
    public static void getHdServerList(RequestBean bean, DataCallbackListener l) {
        // The path resource key is getappPaInfo, which does not match the method name, so search
        // for that key when tracing this endpoint.
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext()
                        .getString(R.string.getappPaInfo)), bean, l, showLogcat);
    }

    public static void getHtmlBySheet(RequestBean requestBean,
                                      DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getHtmlBySheet)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getIdxImgs(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getIdxImgs)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getItemById(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Uses PostDataTd on host_testWs, as queryObjByParentId does; no other method here uses
        // either of them.
        OkHttpClientManager.getInstance().PostDataTd(
                host_testWs.concat(App.getContext().getString(R.string.getItemById)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getLocations(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getLocations)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getMealCardConsList(RequestBean requestBean,
                                           DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getMealCardConsList)),
                requestBean, dataCallbackListener, showLogcat);
    }

    public static void getMyPublicAccounts(RequestBean requestBean,
                                           DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getMyPublicAccounts)),
                requestBean, dataCallbackListener, showLogcat);
    }

    /**
     * Read side of saveNcpEmpInfo; both use the same base and client method.
     */
    public static void getNcpEmpInfo(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getNcpEmpInfo)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getNotices(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Built differently from the rest: host_test_debug_Ip, then an explicit "/", then
        // getNotice. A slash at either end of those resources would therefore be doubled; for
        // example, "H" and "n" give "H/n". This is the only PostDataNotice call here.
        OkHttpClientManager.getInstance().PostDataNotice(App.getContext().getString(R.string.host_test_debug_Ip).concat("/").concat(App.getContext().getString(R.string.getNotice)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getOAAuthToken(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // The only GetDataBean call in this class, a GET on host_testOA plus getoa_token. This
        // method does not write oaAuthToken, so if the ydztToOA calls need the token, code outside
        // this method has to store it there.
        OkHttpClientManager.getInstance()
                .GetDataBean(host_testOA.concat(App.getContext().getString(R.string.getoa_token)), requestBean,
                        dataCallbackListener, showLogcat);
    }

    public static void getOAToken(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Posts to host_test, not to the OA host. Like getOAAuthToken, it leaves the static token
        // fields untouched, so uploadFile2OA sees a token only after some caller assigns oaToken.
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getOAToken)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getOrgContact(RequestBean requestBean,
                                     DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getOrgContact)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getOutProof(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getOutProof)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getOutProofDetail(RequestBean requestBean,
                                         DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getOutProofDetail)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * 商户退款
     */
    public static void getOutgoing(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // First of the three calls on the payment base host_testPay; outCollection and tradeOut
        // are the others.
        OkHttpClientManager.getInstance().PostData(
                host_testPay.concat(App.getContext().getString(R.string.outgoing)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * getPhoto and updatePhoto share host_test and PostData and differ only in their path
     * resources.
     */
    public static void getPhoto(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getPhoto)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getPsncard(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getPsncard)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getPublicAccountById(RequestBean requestBean,
                                            DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getPublicAccountById)),
                requestBean, dataCallbackListener, showLogcat);
    }

    public static void getPushTags(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getPushTags)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * getResult and getResultList are separate endpoints on the same base.
     */
    public static void getResult(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getResult)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getResultList(RequestBean requestBean,
                                     DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getResultList)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getSalary(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // The only PostDataBackString call in this class; all other host_test calls go through
        // PostData.
        OkHttpClientManager.getInstance().PostDataBackString(
                host_test.concat(App.getContext().getString(R.string.getSalary)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getSelectableServ(RequestBean requestBean,
                                         DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getSelectableServ)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getSelectedServ(RequestBean requestBean,
                                       DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getSelectedServ)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getTaskItemForActor(RequestBean requestBean,
                                           DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getTaskItemForActor)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * The task reads getTaskList, taskIdx, taskDetail, taskItemList, taskMsgList and
     * getTaskItemForActor each have their own path; sendTaskMsg posts on the same base.
     */
    public static void getTaskList(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.taskList)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getUserAttendance(RequestBean requestBean,
                                         DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getUserAttendance)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getUserByDeptId(RequestBean requestBean,
                                       DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getUserByDeptId)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getUserByOrgId(RequestBean requestBean,
                                      DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getUserByOrgId)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getUserByPhone(RequestBean requestBean,
                                      DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getUserByPhone)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getUserGuideUrl(RequestBean requestBean,
                                       DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.getUserGuideUrl)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void getUserInfoByImId(RequestBean requestBean,
                                         DataCallbackListener dataCallbackListener) {
        // Same chat base and client method as GetOfflineUserInfoByImId.
        OkHttpClientManager.getInstance().PostData(
                host_testchat.concat(App.getContext().getString(R.string.getUserInfoByImId)),
                requestBean, dataCallbackListener, showLogcat);
    }

    public static void indexTotal(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.indexTotal)), requestBean,
                dataCallbackListener, showLogcat);
    }


    /**
     * Uses the short parameter names bean and l, but the hand-off is the same PostData on
     * host_test as its neighbours.
     */
    public static void jwt(RequestBean bean,
                           DataCallbackListener l) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.jwt)),
                bean, l, showLogcat);
    }

    public static void modEmail(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.modEmail)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void modifyTask(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.modifyTask)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void modifyTaskItem(RequestBean requestBean,
                                      DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.modifyTaskItem)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * modEmail, modifyUserAccount, modifyUserInfo, modifyUserPswd and updateUserInfo are separate
     * host_test endpoints, each selected by its own path resource.
     */
    public static void modifyUserAccount(RequestBean requestBean,
                                         DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.modifyUserAccount)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void modifyUserInfo(RequestBean requestBean,
                                      DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.modifyUserInfo)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void modifyUserPswd(RequestBean requestBean,
                                      DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.modifyUserPswd)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * 获取检测商户绑定解绑废除码
     */
    public static void outCollection(RequestBean requestBean,
                                     DataCallbackListener dataCallbackListener) {
        // Second of the three payment calls on host_testPay.
        OkHttpClientManager.getInstance().PostData(
                host_testPay.concat(App.getContext().getString(R.string.outCollection)),
                requestBean, dataCallbackListener, showLogcat);
    }

    /**
     * 智通门户扫码授权
     */
    public static void portalscanauth(RequestBean bean,
                                      DataCallbackListener l) {
        // Uses PostOkHttpJsonData on the portal host, while PortalScanSuccessSend uses PostData on
        // that same host.
        OkHttpClientManager.getInstance().PostOkHttpJsonData(
                host_test_portal.concat(App
                        .getContext().getString(R.string.portal_auth)),
                bean, l, showLogcat);
    }

    public static void queryObjByParentId(RequestBean requestBean,
                                          DataCallbackListener dataCallbackListener) {
        // Second of the two PostDataTd calls on host_testWs.
        OkHttpClientManager.getInstance().PostDataTd(
                host_testWs.concat(App.getContext().getString(R.string.queryObjByParentId)),
                requestBean, dataCallbackListener, showLogcat);
    }

    public static void removeUserServ(RequestBean requestBean,
                                      DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.removeUserServ)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void reqForActor(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.reqForActor)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void requestFriend(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.requestFriend)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void respForActor(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.respForActor)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void responseFriend(RequestBean requestBean,
                                      DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.responseFriend)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void saveNcpEmpInfo(RequestBean requestBean,
                                      DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.saveNcpEmpInfo)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void saveOptlog(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.saveOptlog)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void scanauth(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Follows the same city routing as ScanSuccessSend, but with the auth path in place of
        // changeStatus.
        OkHttpClientManager instance = OkHttpClientManager.getInstance();
        // The "city" entry is required, because its toString() is called without a null check.
        String city = requestBean.getRequestDataMap().get("city").toString();
        if (city.equals("cz")) {
            // Worked example: for city "cz", the address is host_test_scan, then the auth text,
            // then "?city=cz". A city outside cz, nt and ha sends nothing and never calls the
            // listener.
            instance.PostData(host_test_scan.concat(App.getContext().getString(R.string.auth).concat("?city=cz")), requestBean, dataCallbackListener, showLogcat);
        } else if (city.equals("nt")) {
            instance.PostData(host_test_scannt.concat(App.getContext().getString(R.string.auth).concat("?city=nt")), requestBean, dataCallbackListener, showLogcat);
        } else if (city.equals("ha")) {
            instance.PostData(host_test_scanha.concat(App.getContext().getString(R.string.auth).concat("?city=ha")), requestBean, dataCallbackListener, showLogcat);
        }
    }

    public static void searchPublicAccount(RequestBean requestBean,
                                           DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.searchPublicAccount)),
                requestBean, dataCallbackListener, showLogcat);
    }

    public static void searchUser(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.searchUser)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void sendTaskMsg(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.sendTaskMsg)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * signIn, signOff and signCount form one group on host_test, each with its own path resource.
     */
    public static void signCount(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.signCount)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void signIn(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.signIn)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void signOff(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.signOff)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void taskActorList(RequestBean requestBean,
                                     DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.taskActorList)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void taskDetail(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.taskDetail)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void taskIdx(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.taskIdx)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void taskItemList(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.taskItemList)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void taskMsgList(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.taskMsgList)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * 商户下单
     */
    public static void tradeOut(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Third payment call on host_testPay, using the tradeOut path resource.
        OkHttpClientManager.getInstance()
                .PostData(
                        host_testPay.concat(App.getContext().getString(
                                R.string.tradeOut)), requestBean, dataCallbackListener,
                        showLogcat);
    }

    /**
     * Plain PostData to host_test with the updateMap path resource.
     */
    public static void updateMap(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.updateMap)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void updatePhoto(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.updatePhoto)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void updateUserInfo(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.updateUserInfo)), requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * 上传聊天文件
     */
    public static void uploadChatFile(List<String> filePaths,
                                      RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Passes the list of file paths as given, together with the fixed chat file address, to
        // PostFileData. Nothing here checks that the list is non-empty or that the files exist.
        OkHttpClientManager.getInstance().PostFileData(host_testchatfile,
                filePaths, requestBean, dataCallbackListener, showLogcat);
    }

    public static void uploadFile(List<String> filePaths,
                                  RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Same hand-off as uploadChatFile, but to host_testfile on the main IP.
        OkHttpClientManager.getInstance().PostFileData(host_testfile,
                filePaths, requestBean, dataCallbackListener, showLogcat);
    }

    public static void uploadFile2OA(List<String> filePaths,
                                     RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Formats the address on every call, so a newly assigned oaToken is used at once; with
        // oaToken "t1", the query carries token=t1.
        OkHttpClientManager.getInstance().PostFileData(
                String.format(host_testfile2OA, oaToken), filePaths, requestBean,
                dataCallbackListener, showLogcat);
    }

    /**
     * 文件上传
     */
    public static void uploadStoreFile(List<String> filePaths,
                                       RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Reads the upload address on every call from the main settings store under the key
        // SP_MAIN_STOREPOSTURL, not from resources. It is also the only PostStoreFileData call
        // here.
        OkHttpClientManager
                .getInstance()
                .PostStoreFileData(ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_STOREPOSTURL"),
                        filePaths, requestBean, dataCallbackListener, showLogcat);
    }

    public static void userLogout(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Plain PostData to host_test with the userLogout path resource, in the same group as
        // Login.
        OkHttpClientManager.getInstance().PostData(
                host_test.concat(App.getContext().getString(R.string.userLogout)), requestBean,
                dataCallbackListener, showLogcat);
    }

    public static void ydztToOAgetEscRt(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Treats host_testOA plus the ydztToOAgetEscRt resource as a format pattern with
        // oaAuthToken as its only argument. Any % in the host or resource text is therefore read
        // as a format code, and if the pattern has no placeholder, the token is simply not used.
        OkHttpClientManager
                .getInstance()
                .PostOkHttpJsonDataHK(
                        String.format(
                                host_testOA.concat(
                                        App.getContext().getResources().getString(R.string.ydztToOAgetEscRt)),
                                oaAuthToken), requestBean, dataCallbackListener, showLogcat);
    }

    public static void ydztToOAgetRcByCode(RequestBean requestBean, DataCallbackListener dataCallbackListener) {
        // Built exactly like ydztToOAgetEscRt but with the ydztToOAgetRcByCode resource. Reading
        // it through getResources().getString yields the same text as the context's own getString.
        OkHttpClientManager
                .getInstance()
                .PostOkHttpJsonDataHK(
                        String.format(
                                host_testOA.concat(
                                        App.getContext().getResources().getString(R.string.ydztToOAgetRcByCode)),
                                oaAuthToken), requestBean, dataCallbackListener, showLogcat);
    }

}
