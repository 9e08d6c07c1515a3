/*
 * Robolectric tests of service accounts and their articles: following, searching, reading, liking,
 * complaining and opening an article from a push. setUp signs in a newly created account before
 * each test, so follows, likes and complaints made by one test leave other tests' starting data
 * unchanged. The helpers first reach a screen through MainActivity's tabs, then tap rows with
 * clickRow. next pops the started intent and checks its class, awaitLoaded waits for list footers
 * to finish loading, and rows reads each row's text. A click must come before the matching next,
 * because next takes the intent that the click put on the application's started list.
 */
package com.hm.moveztian;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.moveztian.activitys.AddPublicStepOneActivity;
import com.hm.moveztian.activitys.ArticleDetailWebActivity;
import com.hm.moveztian.activitys.MainActivity;
import com.hm.moveztian.activitys.MyServerListActivity;
import com.hm.moveztian.activitys.OneServerInfoActivity;
import com.hm.moveztian.activitys.OneServerMsgListActivity;
import com.hm.moveztian.activitys.SearchPublicActivity;
import com.hm.moveztian.activitys.ServerMsgListActivity;
import com.hm.moveztian.activitys.TabThreeActivity;
import com.hm.moveztian.activitys.TabTwoActivity;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.utils.jpush.OpenClickActivity;
import com.hm.moveztian.webpage.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Service accounts and their articles: find, follow, search, read, like, complain, the article push. */
@RunWith(RobolectricTestRunner.class)
public class PublicTest {

    /**
     * Robolectric's application for the current test; next reads started intents from it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fresh account per test, so a follow or like from one test cannot already be set in
        // another.
        SignedIn.as(freshAccount());
    }

    /** A new account on the stand-in (password Zt123456), so tests that change one start clean. */
    static String freshAccount() {
        String phone = unusedPhone();
        // addUser's result gets a nickName property; the phone is returned so SignedIn.as can use
        // it.
        StandInServer.start().store.addUser(phone, "Zt123456").addProperty("nickName", "新同事");
        return phone;
    }

    /** A mobile number no account of the stand-in has. */
    static String unusedPhone() {
        // Builds 139 plus eight zero-padded digits, for example nextInt 42 gives 13900000042. It
        // draws again while userByPhone finds an account with that number.
        Random random = new Random();
        String phone;
        do {
            phone = "139" + String.format("%08d", random.nextInt(100000000));
        } while (StandInServer.start().store.userByPhone(phone) != null);
        return phone;
    }

    /** Texts of the rows a list view shows (without its footer). */
    static List<String> rows(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The adapter's count includes footer views, so they are subtracted to read only real
        // rows. Each row is built fresh with a null convertView, and every row must contain
        // textId.
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            out.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return out;
    }

    static void clickRow(ListView list, int position) {
        // Clicks with a freshly built row view and passes the position as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private <T extends Activity> T next(Class<T> type) {
        // Pops the next intent the application started and fails if it names another class; if
        // nothing was started, intent is null and getComponent throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Screens.open(intent);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    /** Waits for a list to load: its footer leaves "正在加载..." */
    private static void awaitLoaded(Activity a) {
        // Returns at once if the footer never shows the loading text, so it only proves loading
        // finished when called after the load began.
        Screens.await(() -> !"正在加载...".equals(((TextView) a.findViewById(R.id.tip_Tv)).getText().toString()));
    }

    /** The main screen, on the tab given; returns the tab's activity. */
    private Activity tab(int tabId) {
        // Opens a new MainActivity on each call and returns the child activity the clicked tab
        // puts in front.
        MainActivity main = Screens.open(new Intent(app, MainActivity.class));
        main.findViewById(tabId).performClick();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** Contacts tab → 企业服务号: all service accounts, loaded. */
    private AddPublicStepOneActivity allAccounts() {
        TabTwoActivity contacts = (TabTwoActivity) tab(R.id.main_tab_station);
        // Row 2 of the contacts tab is expected to lead to the full list of service accounts.
        clickRow(list(contacts), 2);
        AddPublicStepOneActivity all = next(AddPublicStepOneActivity.class);
        awaitLoaded(all);
        return all;
    }

    @Test
    public void followedAccountShowsInTheFollowedList() {
        AddPublicStepOneActivity all = allAccounts();
        List<String> names = rows(list(all), R.id.name);
        assertEquals("中天发布", names.get(0));
        // indexOf gives -1 if 安全生产 is missing, and the click on that position would then fail.
        int safety = names.indexOf("安全生产");

        clickRow(list(all), safety);
        OneServerInfoActivity info = next(OneServerInfoActivity.class);
        Button follow = (Button) info.findViewById(R.id.flowIn);
        // The button's text comes from the server's follow state, so it is polled before and after
        // the click.
        Screens.await(() -> "立即关注".equals(follow.getText().toString()));
        follow.performClick();
        Screens.await(() -> "取消关注".equals(follow.getText().toString()));

        // The all-accounts screen is still alive, and its rightBtn opens the list of followed
        // accounts.
        all.findViewById(R.id.rightBtn).performClick();
        MyServerListActivity mine = next(MyServerListActivity.class);
        awaitLoaded(mine);
        List<String> followed = rows(list(mine), R.id.name);
        assertTrue(followed.contains("安全生产"));
        assertTrue(followed.contains("中天发布"));
        // 工会之家 is an account this fresh user never followed, so it must not be listed.
        assertFalse(followed.contains("工会之家"));
    }

    @Test
    public void searchFindsAnAccountByNameOrDescription() {
        AddPublicStepOneActivity all = allAccounts();
        all.findViewById(R.id.search_lay).performClick();
        SearchPublicActivity search = next(SearchPublicActivity.class);
        EditText box = (EditText) search.findViewById(R.id.et_search);
        // 报修 is expected to match IT服务台 by something other than its name, which the single-row
        // result shows.
        box.setText("报修");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The count must exceed 1 because it includes the list's footer, so at least one real row
        // has loaded.
        Screens.await(() -> search.findViewById(R.id.listview).getVisibility() == View.VISIBLE
                && list(search).getAdapter().getCount() > 1);
        assertEquals(List.of("IT服务台"), rows(list(search), R.id.name));

        clickRow(list(search), 0);
        OneServerInfoActivity info = next(OneServerInfoActivity.class);
        assertEquals("IT服务台", ((TextView) info.findViewById(R.id.name)).getText().toString());

        // Without this pause the second search would come within 1.5 s of the first tap and be
        // treated as a double tap.
        Screens.pauseBeforeTheNextTap();
        box.setText("没有这个号");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match shows info_tv with the server's empty-result text instead of the
        // list.
        Screens.await(() -> search.findViewById(R.id.info_tv).getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关服务号", ((TextView) search.findViewById(R.id.info_tv)).getText().toString());
    }

    @Test
    public void likeIsCountedOnceByTheServer() {
        allAccounts().findViewById(R.id.rightBtn).performClick();
        MyServerListActivity mine = next(MyServerListActivity.class);
        awaitLoaded(mine);
        // The row is found by name, because the order of the followed list is not assumed.
        clickRow(list(mine), rows(list(mine), R.id.name).indexOf("中天发布"));
        OneServerMsgListActivity articles = next(OneServerMsgListActivity.class);
        awaitLoaded(articles);
        // Articles are expected newest first; row 1 is the middle one.
        assertEquals(List.of("关于端午节放假安排的通知", "公司年度总结大会顺利召开", "关于做好春节假期安排的通知"), rows(list(articles), R.id.title));
        clickRow(list(articles), 1);
        // The intent is kept so two separate detail screens can be built from it, the second
        // showing the server's counts afresh.
        Intent detail = shadowOf(app).getNextStartedActivity();

        ArticleDetailWebActivity first = Screens.open(detail);
        TextView zan = (TextView) first.findViewById(R.id.zan);
        // The read count fills in once the detail reply arrives, so the test waits for it before
        // reading the like count.
        Screens.await(() -> ((TextView) first.findViewById(R.id.read)).getText().length() > 0);
        assertEquals("公司年度总结大会顺利召开", ((TextView) first.findViewById(R.id.Title)).getText().toString());
        int likes = Integer.parseInt(zan.getText().toString().trim());
        assertTrue(zan.isEnabled());
        zan.performClick();
        // Liking disables the button once the server has answered.
        Screens.await(() -> !zan.isEnabled());

        ArticleDetailWebActivity again = Screens.open(detail);
        TextView zanAgain = (TextView) again.findViewById(R.id.zan);
        Screens.await(() -> ((TextView) again.findViewById(R.id.read)).getText().length() > 0);
        // The second screen is built from the same intent and must show one more like, still
        // disabled, so the count and the liked state come from the server.
        assertEquals(likes + 1, Integer.parseInt(zanAgain.getText().toString().trim()));
        assertFalse(zanAgain.isEnabled());
    }

    @Test
    public void streamShowsFollowedAccountsArticlesAndAComplaintSticks() {
        // The messages tab's row 0 is expected to open the stream of articles from followed
        // accounts.
        TabThreeActivity messages = (TabThreeActivity) tab(R.id.main_tab_plan);
        clickRow(list(messages), 0);
        ServerMsgListActivity stream = next(ServerMsgListActivity.class);
        awaitLoaded(stream);
        // only the account everyone follows; the unpublished draft of 安全生产 nowhere
        assertEquals(List.of("中天发布", "中天发布", "中天发布"), rows(list(stream), R.id.publicName));

        // Row 2 is the third and oldest article of 中天发布.
        clickRow(list(stream), 2);
        ArticleDetailWebActivity article = next(ArticleDetailWebActivity.class);
        TextView complain = (TextView) article.findViewById(R.id.tousu);
        Screens.await(() -> "投诉".equals(complain.getText().toString()));
        assertEquals("关于做好春节假期安排的通知", ((TextView) article.findViewById(R.id.Title)).getText().toString());
        complain.performClick();
        // The complaint only sticks once the server answers, after which the button reads 已投诉 and
        // stays disabled.
        Screens.await(() -> "已投诉".equals(complain.getText().toString()));
        assertFalse(complain.isEnabled());
    }

    @Test
    public void accountEveryoneFollowsCannotBeUnfollowed() {
        // Row 0 of all accounts is 中天发布, which every user follows, so its button is expected to
        // read 已关注 and be disabled.
        clickRow(list(allAccounts()), 0);
        OneServerInfoActivity info = next(OneServerInfoActivity.class);
        Button follow = (Button) info.findViewById(R.id.flowIn);
        Screens.await(() -> "已关注".equals(follow.getText().toString()));
        assertFalse(follow.isEnabled());
        assertEquals("中天发布", ((TextView) info.findViewById(R.id.name)).getText().toString());

        // inServer opens this account's article list, expected to hold three titles.
        info.findViewById(R.id.inServer).performClick();
        OneServerMsgListActivity articles = next(OneServerMsgListActivity.class);
        awaitLoaded(articles);
        assertEquals(3, rows(list(articles), R.id.title).size());
    }

    @Test
    public void articlePushOpensTheArticle() {
        // The push extras nest JSON inside JSON: the data field is itself a JSON string, so its
        // quotes carry a second level of escaping.
        String extras = "{\"type\":\"4\",\"data\":\"{\\\"type\\\":1,\\\"articleId\\\":301}\"}";
        Screens.open(new Intent(app, MainActivity.class));
        // Cleared so the next started intent can only come from OpenClickActivity, not from
        // MainActivity's own start-up.
        shadowOf(app).clearNextStartedActivities();
        // The extras reach OpenClickActivity under JMessageExtra, wrapped in an n_extras object.
        Screens.open(new Intent(app, OpenClickActivity.class)
                .putExtra("JMessageExtra", "{\"n_extras\":" + extras + "}"));
        ArticleDetailWebActivity article = next(ArticleDetailWebActivity.class);
        Screens.await(() -> ((TextView) article.findViewById(R.id.read)).getText().length() > 0);
        // Article 301 is expected to open with this title once its reply has filled the read
        // count.
        assertEquals("羽毛球比赛报名开始", ((TextView) article.findViewById(R.id.Title)).getText().toString());
        // without the X5 core the tbs web view wraps the system one, which gets the body
        ViewGroup body = (ViewGroup) article.findViewById(R.id.webView1);
        WebView web = (WebView) ((X5WebView) body.getChildAt(0)).getView();
        // The body is loaded with loadDataWithBaseURL, whose recorded data must contain the
        // article text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("请到工会办公室报名"));
    }
}
