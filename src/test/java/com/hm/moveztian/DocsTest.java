/*
 * Exercises the letter and document screens under Robolectric against StandInServer, with one
 * account signed in before each test. The letter tests go from the template list to an input form,
 * fill it, then check the letter layout inside the form and the bitmap in
 * UtilityTool.listencebitmap, which the full-screen and image screens show as the same instance.
 * The reader tests open their screens directly with extras: the document reader works from files
 * written to external storage, spreadsheet pages are found among the fragments by their sheetName
 * argument and read through the WebView shadow, and the PDF test follows the shadow
 * DownloadManager request into the viewer.
 */
package com.hm.moveztian;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.hm.moveztian.activitys.FileReadOnlineActivity;
import com.hm.moveztian.activitys.ImageSeeActivity;
import com.hm.moveztian.activitys.InputDataModelActivity;
import com.hm.moveztian.activitys.InputDataModelCollegeActivity;
import com.hm.moveztian.activitys.LisenceTypeActivity;
import com.hm.moveztian.activitys.PreViewActivity;
import com.hm.moveztian.activitys.WordHtmlActivity;
import com.hm.moveztian.activitys.WordHtmlFullActivity;
import com.hm.moveztian.fragemnts.FragmentPage;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.utils.ViewUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Letters from templates and documents (spreadsheet pages, a PDF), through their screens. */
@RunWith(RobolectricTestRunner.class)
public class DocsTest {

    /**
     * Set in setUp; next and the permission grants read from and act on this application's shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        SignedIn.as("13800000001");
    }

    /**
     * Waits for a start, then takes it from the queue; the class is not checked here, so each
     * caller asserts the target itself.
     */
    private Intent next() {
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Sets text directly and fires no editor action, so typing into a field triggers nothing on
     * the screen.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void letterFromTemplateIsRenderedAndShownFullScreen() {
        // Granted first, because generating and saving the letter writes to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LisenceTypeActivity types = Screens.open(new Intent(app, LisenceTypeActivity.class).putExtra("KEY_MESSAGE", "").putExtra("KEY_TEXT", "0,0"));
        ListView list = types.findViewById(R.id.screens_listview);
        // Position 0 of the template list is the social-hire letter; the form it opens is named in
        // KEY_NAME.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent form = next();
        assertEquals("社会招聘录用通知书", form.getStringExtra("KEY_NAME"));
        InputDataModelActivity input = Screens.open(form);
        // Non-zero heights show that the form was laid out, which the later rendering of the
        // letter from its views relies on.
        assertTrue(input.findViewById(R.id.date).getHeight() > 0 && input.findViewById(R.id.makeit).getHeight() > 0);

        // Tapping before a name is filled is refused with a toast, so no preview starts.
        input.findViewById(R.id.makeit).performClick();
        assertEquals("请输入入职姓名", ShadowToast.getTextOfLatestToast());
        type(input, R.id.name, "赵六");
        type(input, R.id.years, "3");
        type(input, R.id.trysmouths, "6");
        type(input, R.id.date, "2027-03-01");
        type(input, R.id.gzgw, "工程师");
        type(input, R.id.xcdy, "面议");
        input.findViewById(R.id.gzdd).performClick();
        AlertDialog places = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the work-place picker is written back into the field as its text.
        shadowOf(places).clickOnItem(1);
        assertEquals("南通", ((TextView) input.findViewById(R.id.gzdd)).getText().toString());
        Screens.settle();
        input.findViewById(R.id.makeit).performClick();

        Intent preview = next();
        assertEquals(WordHtmlFullActivity.class.getName(), preview.getComponent().getClassName());
        // After generation, the filled letter layout stays inside the input form, so its fields
        // can be read there.
        View letter = input.findViewById(R.id.societylay);
        assertEquals("\u3000赵六\u3000先生/女士", ((TextView) letter.findViewById(R.id.society_name)).getText().toString());
        assertEquals("联系人：李四", ((TextView) letter.findViewById(R.id.tv15)).getText().toString());
        assertNotNull(UtilityTool.listencebitmap);

        WordHtmlFullActivity full = Screens.open(preview);
        ImageView img = full.findViewById(R.id.img);
        // assertSame checks that the full screen shows the very bitmap the form made, not a copy.
        assertSame(UtilityTool.listencebitmap, ((BitmapDrawable) img.getDrawable()).getBitmap());
        full.findViewById(R.id.save).performClick();
        assertEquals("图片已保存到内部存储" + ViewUtil.SAVE_REAL_PATH + "目录中", ShadowToast.getTextOfLatestToast());
        // Saving writes one image file into ViewUtil.SAVE_REAL_PATH, and the toast names that
        // directory.
        assertEquals(1, new File(ViewUtil.SAVE_REAL_PATH).list().length);

        // Tapping the image opens the image viewer, which shows the same shared bitmap.
        img.performClick();
        Intent see = next();
        assertEquals(ImageSeeActivity.class.getName(), see.getComponent().getClassName());
        ImageSeeActivity seeScreen = Screens.open(see);
        assertSame(UtilityTool.listencebitmap, ((BitmapDrawable) ((ImageView) seeScreen.findViewById(R.id.pic)).getDrawable()).getBitmap());
    }

    private static void pick(android.app.Activity a, int id, int item) {
        // item is the zero-based position in the list of the dialog the tap opens.
        a.findViewById(id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void collegeLetterTakesItsPickersIntoItsOwnTemplate() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LisenceTypeActivity types = Screens.open(new Intent(app, LisenceTypeActivity.class).putExtra("KEY_MESSAGE", "").putExtra("KEY_TEXT", "0,0"));
        ListView list = types.findViewById(R.id.screens_listview);
        // Position 1 of the template list opens the college form, a different screen from the
        // social-hire form.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent form = next();
        assertEquals(InputDataModelCollegeActivity.class.getName(), form.getComponent().getClassName());
        InputDataModelCollegeActivity input = Screens.open(form);

        type(input, R.id.name, "钱七");
        input.findViewById(R.id.makeit).performClick();
        // With only a name filled, the first missing field reported is the job.
        assertEquals("请选择工作岗位", ShadowToast.getTextOfLatestToast());
        pick(input, R.id.job, 1);
        type(input, R.id.moneys, "6000元/月");
        input.findViewById(R.id.date).performClick();
        // Confirming the date dialog without changes takes its default day, which the test expects
        // to be today in the 年/月/日 format.
        ShadowDialog.getLatestDialog().findViewById(R.id.dp_ok).performClick();
        String today = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
        assertEquals(today, ((TextView) input.findViewById(R.id.date)).getText().toString());
        pick(input, R.id.wyjbz, 1);
        pick(input, R.id.gzdd, 2);
        Screens.settle();
        input.findViewById(R.id.makeit).performClick();

        assertEquals(WordHtmlFullActivity.class.getName(), next().getComponent().getClassName());
        View letter = input.findViewById(R.id.collegelay);
        // Job item 1 selects the jxky mark, and the other job mark stays unselected.
        assertTrue(letter.findViewById(R.id.jxky).isSelected());
        assertFalse(letter.findViewById(R.id.jxjsy).isSelected());
        assertEquals("6000元/月", ((TextView) letter.findViewById(R.id.moneys_tv)).getText().toString());
        assertEquals(today, ((TextView) letter.findViewById(R.id.society_date)).getText().toString());
        // Penalty item 1 ends the clause with an amount of 5000 yuan, written in both digits and
        // words.
        assertTrue(((TextView) letter.findViewById(R.id.tv11)).getText().toString().endsWith("违约金5000元（大写：伍仟元）。"));
        // Place item 2 fills both the report-place sentence and the work-place line of the letter.
        assertEquals("，至淮安指定报到地点。", ((TextView) letter.findViewById(R.id.bddd_tv)).getText().toString());
        assertEquals("江苏省淮安市", ((TextView) letter.findViewById(R.id.colleage_gzdd)).getText().toString());
        assertEquals("联系人：赵六", ((TextView) letter.findViewById(R.id.tv15)).getText().toString());
        assertNotNull(UtilityTool.listencebitmap);
    }

    /**
     * A document from the doc folder in the X5 reader. Nothing in the app starts this screen (only the
     * manifest names it), so it is opened with its extra. The reader shows the page of a file on disk
     * of a type it opens; a type it refuses shows nothing.
     */
    @Test
    public void documentOpensInTheReaderOnlyWhenItIsOnDisk() throws Exception {
        File doc = new File(Environment.getExternalStorageDirectory(), "doc/入职须知.docx");
        doc.getParentFile().mkdirs();
        // The same bytes are written under both names, so only the extension separates the opened
        // case from the refused one.
        Files.write(doc.toPath(), new byte[]{'P', 'K', 3, 4});
        Files.write(new File(doc.getParentFile(), "入职须知.zip").toPath(), new byte[]{'P', 'K', 3, 4});
        WordHtmlActivity reader = Screens.open(new Intent(app, WordHtmlActivity.class).putExtra("KEY_NAME", "入职须知.docx"));
        assertEquals("预览", ((TextView) reader.findViewById(R.id.activity_title)).getText().toString());
        RelativeLayout root = reader.findViewById(R.id.rl_root);
        // The reader view is added as the root layout's first child.
        assertSame(reader.mTbsReaderView, root.getChildAt(0));
        assertEquals(View.GONE, reader.findViewById(R.id.btn_download).getVisibility());
        // The reader view's first child shows the file name.
        assertEquals("入职须知.docx", ((TextView) reader.mTbsReaderView.getChildAt(0)).getText().toString());
        reader.findViewById(R.id.save).performClick();
        assertEquals("文件已保存在内部存储doc目录下", ShadowToast.getTextOfLatestToast());

        WordHtmlActivity refused = Screens.open(new Intent(app, WordHtmlActivity.class).putExtra("KEY_NAME", "入职须知.zip"));
        // The .zip file exists, but the reader adds nothing for that type.
        assertEquals(0, refused.mTbsReaderView.getChildCount());
        WordHtmlActivity absent = Screens.open(new Intent(app, WordHtmlActivity.class).putExtra("KEY_NAME", "无此文件.docx"));
        // A name with no file on disk shows the download button and leaves the reader empty.
        assertEquals(View.VISIBLE, absent.findViewById(R.id.btn_download).getVisibility());
        assertEquals(0, absent.mTbsReaderView.getChildCount());
        // With no KEY_NAME at all, the screen toasts and finishes.
        WordHtmlActivity unnamed = Screens.open(new Intent(app, WordHtmlActivity.class));
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(unnamed.isFinishing());
    }

    /** The HTML that a sheet's page shows in its web view. */
    private static String shown(Fragment page) {
        WebView web = find(page.getView());
        // Returns "" when there is no web view, nothing loaded, or null data, so the awaits
        // calling contains keep waiting instead of throwing.
        if (web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null || shadowOf(web).getLastLoadDataWithBaseURL().data == null) {
            return "";
        }
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static WebView find(View v) {
        // Depth-first search returning the first WebView in child order, or null when the tree
        // holds none.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void spreadsheetShowsOnePagePerSheet() {
        // Two sheets, with the second chosen up front through chooseSheetName.
        String json = "{\"fileName\":\"2026排班表.xlsx\",\"filePathName\":\"/docs/2026排班表.xlsx\",\"chooseSheetName\":\"二月\","
                + "\"fileList\":[{\"sheetName\":\"一月\"},{\"sheetName\":\"二月\"}]}";
        FileReadOnlineActivity reader = Screens.open(new Intent(app, FileReadOnlineActivity.class).putExtra("KEY_JSON", json));
        assertEquals("2026排班表.xlsx", ((TextView) reader.findViewById(R.id.activity_title)).getText().toString());
        LinearLayout tabs = reader.findViewById(R.id.sheettab);
        // One tab per entry in fileList, in the same order.
        assertEquals(2, tabs.getChildCount());
        // The chosen sheet's tab starts selected.
        assertTrue(tabs.getChildAt(1).isSelected());
        // findFirst().get() throws when no page fragment carries that sheet name, so a missing
        // page fails here.
        Fragment february = reader.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentPage && "二月".equals(f.getArguments().getString("sheetName"))).findFirst().get();
        // The page shows the server's HTML for that sheet; a date cell belonging to the sheet
        // marks that it has loaded.
        Screens.await(() -> shown(february).contains("<td>02-02</td>"));

        // Tapping the first tab brings up the first sheet's page with its own HTML.
        tabs.getChildAt(0).performClick();
        Fragment january = reader.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentPage && "一月".equals(f.getArguments().getString("sheetName"))).findFirst().get();
        Screens.await(() -> shown(january).contains("<td>01-06</td>"));

        FileReadOnlineActivity empty = Screens.open(new Intent(app, FileReadOnlineActivity.class)
                .putExtra("KEY_JSON", "{\"fileName\":\"x.xlsx\",\"filePathName\":\"/docs/x.xlsx\",\"chooseSheetName\":\"\",\"fileList\":[]}"));
        assertEquals("没有查看权限", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void pdfIsDownloadedAndHandedToTheViewer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        String url = StandInServer.BASE + "/docs/handbook.pdf";
        PreViewActivity preview = Screens.open(new Intent(app, PreViewActivity.class).putExtra("KEY_URL", url));
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        // Opening the screen queues exactly one download request.
        Screens.await(() -> shadowDm.getRequestCount() == 1);
        // The request id is read by reflection from the screen's private field, to look the
        // request up in the shadow manager.
        long id = ReflectionHelpers.getField(preview, "mRequestId");
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowDm.getRequest(id));
        assertEquals(url, request.getUri().toString());

        // the download service fetches the file into Downloads and reports it done: the screen hands it on
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "handbook.pdf");
        Screens.await(() -> preview.findViewById(R.id.btn_download).getVisibility() == View.GONE);
        // The downloaded file must match the server's stored file in length, byte for byte in
        // count.
        assertEquals(StandInServer.start().store.file("handbook.pdf").length, target.length());
        // the viewer opens the downloaded file: loadComplete runs (it logs the document's meta) and the
        // first of its three pages is shown in the title
        PDFView pdf = preview.findViewById(R.id.pdfView);
        Screens.await(() -> pdf.getPageCount() == 3);
        // The log line from loadComplete shows the viewer has finished opening the file.
        Screens.await(() -> ShadowLog.getLogsForTag("PreViewActivity").stream().anyMatch(l -> l.msg.startsWith("title = ")));
        // The title reads as file name, current page, then page count.
        assertEquals("handbook.pdf 1 / 3", ((TextView) preview.findViewById(R.id.activity_title)).getText().toString());
        assertFalse(preview.isFinishing());
    }
}
