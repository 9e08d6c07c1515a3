/*
 * Shows the image from the launching intent's data Uri in one of two crop layouts, picked by the
 * intent's "type" extra. initView reads that type and wires the right-hand button to finish the
 * crop. initData then shows the matching layout, hides the other and loads the image into it.
 * Pressing the button crops the image, writes it as a JPEG in the app cache directory, and returns
 * its file Uri to the caller with RESULT_OK.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.hm.moveztian.R;
import com.wang.view.ClipViewLayout;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ClipImageActivity extends BasicActivity {
    private static final String TAG = "ClipImageActivity";

    private ClipViewLayout clipViewLayout1;
    private ClipViewLayout clipViewLayout2;
    /**
     * Layout selector: 1, or a missing extra, uses clipViewLayout1; any other value uses
     * clipViewLayout2.
     */
    private int type;

    @Override
    public void initView() {
        setContentView(R.layout.activity_clip_image);
        type = getIntent().getIntExtra("type", 1);

        clipViewLayout1 = findViewById(R.id.clipViewLayout1);
        clipViewLayout2 = findViewById(R.id.clipViewLayout2);

        showBackWithText("重拍");
        showTitle("调整图片");
        showRightBtn("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateUriAndReturn();
            }
        });
    }

    @Override
    protected void initData() {
        if (type == 1) {
            clipViewLayout1.setVisibility(View.VISIBLE);
            clipViewLayout2.setVisibility(View.GONE);
            clipViewLayout1.setImageSrc(getIntent().getData());
        } else {
            clipViewLayout2.setVisibility(View.VISIBLE);
            clipViewLayout1.setVisibility(View.GONE);
            clipViewLayout2.setImageSrc(getIntent().getData());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 生成Uri并且通过setResult返回给打开的activity
     */
    private void generateUriAndReturn() {
        // 调用返回剪切图
        Bitmap zoomedCropBitmap;
        if (type == 1) {
            zoomedCropBitmap = clipViewLayout1.clip();
        } else {
            zoomedCropBitmap = clipViewLayout2.clip();
        }
        // If the crop yields no bitmap, nothing is written, no result is set and the activity
        // stays open.
        if (zoomedCropBitmap == null) {
            Log.e("android", "zoomedCropBitmap == null");
            return;
        }
        // The millisecond timestamp gives each crop its own file name, so repeated crops do not
        // overwrite earlier files.
        Uri mSaveUri = Uri.fromFile(new File(getCacheDir(),
                "cropped_" + System.currentTimeMillis() + ".jpg"));
        if (mSaveUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = getContentResolver().openOutputStream(mSaveUri);
                if (outputStream != null) {
                    zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (IOException ex) {
                Log.e("android", "Cannot open file: " + mSaveUri, ex);
            } finally {
                // Closing here releases the stream whether compress finished or an exception was
                // thrown.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This step runs even when opening the file failed, because the catch above only logs.
            Intent intent = new Intent();
            intent.setData(mSaveUri);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
