/*
 * Previews a document in a TbsReaderView that is added full-size to the root layout. The document
 * is named by the KEY_NAME extra and read from a doc folder on external storage. initView builds
 * the reader and simulates a click on the download button. onClickDownload opens the file only
 * when it exists locally, and onDestroy stops the reader.
 */
package com.hm.moveztian.activitys;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.hm.moveztian.R;
import com.lornera.elementlib.common.ElementUtil;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class WordHtmlActivity extends BasicActivity implements TbsReaderView.ReaderCallback{

    public TbsReaderView mTbsReaderView;
    private Button mDownloadBtn;
    private String docPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/doc/";
    private String docName = "";
    private String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/doc/";

    /**
     * Passes the reader the file path plus a temp folder. preOpen receives the extension, so
     * "report.docx" gives "docx", and openFile runs only when preOpen returns true.
     */
    private void displayFile() {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", getLocalFile().getPath());
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
        boolean result = mTbsReaderView.preOpen(parseFormat(docName), false);
        if (result) {
            mTbsReaderView.openFile(bundle);
        }
    }

    private File getLocalFile() {
        File file = new File(docPath, docName);
        return file;
    }

    /**
     * Takes the text after the last dot. A name with no dot gets -1 from lastIndexOf, so the whole
     * name comes back.
     */
    private String parseFormat(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    private boolean isLocalExist() {
        File file = getLocalFile();
        return file.exists();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }

    public void Save(View view) {
        showToastLong("文件已保存在内部存储doc目录下");
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_liscensepre);
        showBack();
        showTitle("预览");
        docName = getIntent().getStringExtra("KEY_NAME");
        // The return after finish keeps the reader from being built when no name was passed.
        if (ElementUtil.isNull(docName)) {
            showToastShort("文件不存在");
            finish();
            return;
        }
        mTbsReaderView = new TbsReaderView(this, this);
        mDownloadBtn = (Button) findViewById(R.id.btn_download);
        RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        rlRoot.addView(mTbsReaderView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mDownloadBtn.performClick();
    }

    @Override
    protected void initData() {

    }

    /**
     * When the file is absent nothing happens and the button stays visible.
     */
    public void onClickDownload(View view) {
        // 加载本地文件
        if (isLocalExist()) {
            mDownloadBtn.setVisibility(View.GONE);
            displayFile();

        }
    }
}
