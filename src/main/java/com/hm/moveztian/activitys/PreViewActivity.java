/*
 * Downloads the file at the intent's KEY_URL into the public Downloads folder and shows it in a
 * PDFView when its extension is pdf. A background thread first asks the server for a file name and
 * posts it to a Handler, which stores it in mFileName and starts the permission check. Granted
 * permissions lead to a simulated tap on the download button. That tap either displays the local
 * file or enqueues a DownloadManager request. A ContentObserver re-queries the request on each
 * change, and on success taps the button again, which now finds the file and displays it.
 * mFileName, mRequestId, mDownloadManager and mDownloadObserver are shared across these steps.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.hm.moveztian.R;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.shockwave.pdfium.PdfDocument;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

/**
 * 预览Activity
 */

public class PreViewActivity extends BasicActivity implements TbsReaderView.ReaderCallback, OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    /**
     * Set only from the Handler message; it names the target file in Downloads and appears in the
     * page title.
     */
    private String mFileName;
    private PDFView pdfView;
    /**
     * Last page reported by onPageChanged, used as the start page whenever displayFile loads
     * again.
     */
    private int pageNumber;
    private Button mDownloadBtn;
    private String mFileUrl = "";

    // DownLoadManager的download唯一标识id
    private long mRequestId;
    // 下载管理类对象
    private DownloadManager mDownloadManager;
    // 下载进度监听类对象
    private DownloadObserver mDownloadObserver;

    /**
     * 展示文件到PDFView
     */
    private void displayFile() {
        // The extension match is case-sensitive, so "report.PDF" gives "PDF" and takes the toast
        // branch.
        if (parseFormat(mFileName).equals("pdf")) {

            pdfView
                    .fromFile(getLocalFile())
                    .defaultPage(pageNumber)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .spacing(10) // in dp
                    .onPageError(this)
                    .load();
        } else {

            // Files that are not pdf stay in Downloads; only a hint is shown.
            showToastLong(mFileName + "请前往下载管理里查看");

        }
    }

    /**
     * 获取文件名
     */
    private void getFileType(final String strUrl, final Handler handler) {
        // Network I/O must run off the main thread, so the name lookup uses its own thread and
        // reports back through the Handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strFileName = "";         //文件名称
                URL url = null;
                try {
                    url = new URL(strUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // A malformed URL ends the thread without a message, so no download or
                    // permission step follows.
                    return;
                }
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // Any status other than 200 sends no message, and the screen stays as
                    // initialized.
                    if (conn.getResponseCode() == 200) {
                        String raw = conn.getHeaderField("Content-Disposition"); // raw = "attachment; filename=abc.jpg"
                        if (raw != null && raw.contains("filename=")) {
                            String fileName = raw.substring(raw.indexOf("filename=") + 9); // fileName = "abc.jpg"
                            // The value is URL-decoded and stripped of quotes, e.g.
                            // "\"a%20b.pdf\"" becomes "a b.pdf".
                            strFileName = URLDecoder.decode(fileName, "UTF-8").replaceAll("\"", "");
                        } else {
                            // Without a usable header the name comes from the path of the
                            // connection's URL, e.g. "/docs/a.pdf" gives "a.pdf".
                            String fileName = conn.getURL().getFile();
                            strFileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                        }
                        // Directory parts are dropped so the name cannot point outside Downloads
                        // when joined in getLocalFile.
                        strFileName = baseName(strFileName);
                        UtilityTool.Logcat(strFileName);
                        // Only a non-empty name is posted to the Handler; otherwise the flow stops
                        // here.
                        if (ElementUtil.isNotNull(strFileName)) {
                            Message msg = handler.obtainMessage();
                            msg.obj = strFileName;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 去掉文件名中的目录部分
     */
    private static String baseName(String name) {
        // Cuts after the last slash of either kind, e.g. "a/b\\c.pdf": max(1, 3) + 1 = 4 gives
        // "c.pdf"; with no separator, max(-1, -1) + 1 = 0 keeps the whole name.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // "." and ".." would name a directory, so they become empty.
        return ".".equals(base) || "..".equals(base) ? "" : base;
    }

    /**
     * 获取本地文件
     */
    private File getLocalFile() {

        // Same folder and name as the download destination in startDownload, so the existence
        // check finds the finished download.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), mFileName);
    }

    /**
     * 判断本地文件是否已存在
     */
    private boolean isLocalExist() {
        return getLocalFile().exists();
    }


    /**
     * 获取文件扩展名
     */
    private String parseFormat(String fileName) {
        // Text after the last dot, e.g. "report.pdf" gives "pdf"; with no dot, lastIndexOf is -1
        // and the whole name comes back.
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * 通过URL确定文件名
     */
    private String parseName(String url) {
        String fileName = null;
        try {
            fileName = url.substring(url.lastIndexOf("/") + 1);
        } finally {
            if (TextUtils.isEmpty(fileName)) {
                fileName = String.valueOf(System.currentTimeMillis());
            }
        }
        return fileName;
    }

    /**
     * 权限
     */
    private void quanxian() {

        // Runtime permission requests apply only from API 23; older systems grant them at install,
        // so the download step runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (checkSelfPermission(mPermissionList[0]) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(mPermissionList[1]) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(mPermissionList[2]) != PackageManager.PERMISSION_GRANTED
                    ) {
                // Code 17 is matched in onRequestPermissionsResult, where grants arrive in this
                // array's order.
                requestPermissions(mPermissionList, 17);
            } else {
                mDownloadBtn.performClick();
            }
        } else {
            mDownloadBtn.performClick();
        }


    }


    /**
     * 查询下载状态
     */
    private void queryDownloadStatus() {
        // Looks up only the request stored by the last enqueue.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(mRequestId);
        Cursor c = null;
        try {
            c = mDownloadManager.query(query);
            // An empty cursor, such as after the request was removed, leaves the button unchanged.
            if (c != null && c.moveToFirst()) {
                //已经下载的字节数
                int currentBytes = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                //总需下载的字节数
                int totalBytes = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                //状态所在的列索引
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                Log.i("downloadUpdate: ", currentBytes + " " + totalBytes + " " + status);
                // The total column can be -1 until DownloadManager knows the size.
                mDownloadBtn.setText("正在下载：" + currentBytes + "/" + totalBytes);
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    // Hiding the button first makes later change callbacks for the same finished
                    // download skip this block. performClick still runs the click handler on the
                    // hidden view, and the file now exists, so it is displayed.
                    if (mDownloadBtn.getVisibility() == View.VISIBLE) {
                        mDownloadBtn.setVisibility(View.GONE);
                        mDownloadBtn.performClick();
                    }
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 设置dialog提示语
     */
    private void setTipDialog(Dialog dialog, int code) {
        TextView mDialogDes = (TextView) dialog.findViewById(R.id.Tipdes);
        // Codes match onRequestPermissionsResult: 17 for the phone-state entry, 18 for write
        // storage, 19 for read storage.
        if (code == 17) {
            mDialogDes.setText("读取手机信息权限被拒绝，请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，允许读取权限");
        } else if (code == 18) {
            mDialogDes.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限");
        } else if (code == 19) {
            mDialogDes.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限");
        }
    }

    /**
     * 执行下载
     */
    private void startDownload() {
        // On the first call the observer is null, so mDownloadManager, assigned below, is not used
        // before it is set. Later calls cancel the previous request before starting another.
        if (mDownloadObserver != null) {
            getContentResolver().unregisterContentObserver(mDownloadObserver);
            mDownloadManager.remove(mRequestId);
        }
        // 设置下载进度监听
        mDownloadObserver = new DownloadObserver(new Handler());
        // Watches this app's download rows and their descendants; any change triggers
        // queryDownloadStatus.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"),
                true, mDownloadObserver);

        /**
         * 创建并初始化请求对象
         */
		//用DownLoadManager实现下载，得到下载管理Service
        mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		//设置DownLoadManage的URI
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mFileUrl));
 /*
  * 设置在哪个目录存储文件
  */
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mFileName);
 /*
  * 允许媒体扫描器扫描下载的文件
  */
        request.allowScanningByMediaScanner();
 /*
  * 下载过程中不显示通知
  */
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // The returned id is what queryDownloadStatus filters on.
        mRequestId = mDownloadManager.enqueue(request);
    }

    @Override
    protected void initData() {

    }

    /**
     * DownloadManager下载进度监听
     */
    private class DownloadObserver extends ContentObserver {
        /**
         * Change callbacks run through the given Handler, created in startDownload.
         */
        private DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.i("downloadUpdate: ", "onChange(boolean selfChange, Uri uri)");
            queryDownloadStatus();
        }
    }

    /**
     * Reads the URL, then starts the name lookup; everything else follows from the Handler
     * message.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_pre);
        showBack();
        showTitle("预览");
        mDownloadBtn = (Button) findViewById(R.id.btn_download);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        mFileUrl = getIntent().getStringExtra("KEY_URL");

        // Without a URL no lookup starts and the screen stays empty.
        if (ElementUtil.isNull(mFileUrl)) {
            showToastShort("无法获取文件地址");
            return;
        }

        // Receives the name from the lookup thread; mFileName must be set before quanxian, since
        // every later step builds the file path from it.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mFileName = msg.obj.toString();
                quanxian();
            }
        };
        getFileType(mFileUrl, mHandler);
    }

    /**
     * Logs the loaded PDF's metadata and its bookmark tree.
     */
    @Override
    public void loadComplete(int nbPages) {
        PdfDocument.Meta meta = pdfView.getDocumentMeta();
        Log.e(TAG, "title = " + meta.getTitle());
        Log.e(TAG, "author = " + meta.getAuthor());
        Log.e(TAG, "subject = " + meta.getSubject());
        Log.e(TAG, "keywords = " + meta.getKeywords());
        Log.e(TAG, "creator = " + meta.getCreator());
        Log.e(TAG, "producer = " + meta.getProducer());
        Log.e(TAG, "creationDate = " + meta.getCreationDate());
        Log.e(TAG, "modDate = " + meta.getModDate());

        // Top-level bookmarks print with "-", their children with "--", and so on per level.
        printBookmarksTree(pdfView.getTableOfContents(), "-");
    }

    /**
     * Only logs the action code.
     */
    @Override
    public void onCallBackAction(Integer integer, Object o, Object o2) {
        UtilityTool.Logcat("integer=" + integer);
    }

    /**
     * Shows the file when it is already in Downloads, otherwise starts a download; the same
     * handler runs again when the download finishes.
     */
    public void onClickDownload(View v) {
        if (isLocalExist()) {
            mDownloadBtn.setVisibility(View.GONE);
            displayFile();
        } else {
            startDownload();
        }
    }

    /**
     * Stops progress callbacks; the enqueued download itself is not cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDownloadObserver != null) {
            getContentResolver().unregisterContentObserver(mDownloadObserver);
        }
    }

    @Override
    protected void onNotShowRequestPermission(int requestCode) {
        super.onNotShowRequestPermission(requestCode);

        // Each code opens the same tip layout, and setTipDialog then picks the text for that code.
        if (requestCode == 17) {
            Dialog mDialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            mDialog.show();
            setTipDialog(mDialog, requestCode);
        } else if (requestCode == 18) {
            Dialog mDialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            mDialog.show();
            setTipDialog(mDialog, requestCode);
        } else if (requestCode == 19) {
            Dialog mDialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            mDialog.show();
            setTipDialog(mDialog, requestCode);
        }
    }


    /**
     * page is zero-based, so the first of 5 pages shows "name 1 / 5".
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        showTitle(String.format("%s %s / %s", mFileName, page + 1, pageCount));
    }

    /**
     * Only logs; the other pages keep rendering.
     */
    @Override
    public void onPageError(int page, Throwable t) {
        UtilityTool.Logcat("Cannot load page " + page);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results follow the order of mPermissionList. Each denial opens its own dialog, except
        // that the read tip, worded as the write tip, shows only when write was granted. Only
        // a grant at index 2 starts the download.
        if (requestCode == 17) {
            // An empty result, as from a cancelled request, counts as a denial here and below,
            // opening tips 17 and 18; tip 19 then stays hidden.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被允许" + grantResults[0]);
            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(17);
            }
            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被允许" + grantResults[1]);
            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(18);
            }
            if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被允许" + grantResults[2]);
                mDownloadBtn.performClick();
            } else if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(19);
            }
        }
    }

    /**
     * Walks the bookmark tree depth-first and adds one "-" to the prefix per level.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }
}
