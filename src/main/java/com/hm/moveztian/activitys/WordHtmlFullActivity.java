/*
 * Shows a full-screen preview of the bitmap held in UtilityTool.listencebitmap and opens an image
 * viewer when it is tapped. Save writes that bitmap to a JPEG named by the current time in
 * milliseconds. The issave flag makes later save taps repeat only the toast instead of writing
 * another file.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.utils.ViewUtil;

import java.io.IOException;

public class WordHtmlFullActivity extends BasicActivity {

    private ImageView img;
    private boolean issave = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_liscensefullpre);
        showBack();
        showTitle("预览");
        img = (ImageView) findViewById(R.id.img);
        // The bitmap comes from a shared static field; when it is null the image view is left
        // empty.
        Bitmap bitmap = UtilityTool.listencebitmap;
        if (null != bitmap) {
            img.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        issave = false;
    }

    @Override
    protected void initData() {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WordHtmlFullActivity.this, ImageSeeActivity.class));
            }
        });
    }

    /**
     * The flag is set only after saveFile returns. If it throws IOException the flag stays false,
     * so the next tap tries to write again.
     */
    public void Save(View view) {
        try {
            if (!issave) {
                ViewUtil.saveFile(UtilityTool.listencebitmap, System.currentTimeMillis() + ".jpg");
                showToastLong("图片已保存到内部存储" + ViewUtil.SAVE_REAL_PATH + "目录中");
                issave = true;
            } else {
                showToastLong("图片已保存到内部存储" + ViewUtil.SAVE_REAL_PATH + "目录中");
            }
        } catch (IOException e) {
            e.printStackTrace();
            showToastShort("保存失败");
        }
    }
}
