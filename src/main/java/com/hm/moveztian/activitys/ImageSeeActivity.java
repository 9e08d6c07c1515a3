/*
 * Shows one image full screen in a pinch-zoom view and closes when it is tapped. KEY_URL chooses
 * the source: web addresses load directly, any other non-empty text is treated as a local file
 * path, and with no url a bitmap held statically in UtilityTool is shown if one is set.
 */
package com.hm.moveztian.activitys;

import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.PinchImageView;
import com.lornera.elementlib.common.ElementUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class ImageSeeActivity extends BasicActivity {

	@Override
	protected void initData() {
		PinchImageView image = (PinchImageView) findViewById(R.id.pic);
		String url = getIntent().getStringExtra("KEY_URL");
		if (ElementUtil.isNotNull(url)) {
			// "https" addresses also pass this test, so both load as web images.
			if (url.startsWith("http")) {
				ImageLoader.getInstance().displayImage(url, image);
			} else {
				url = ImageDownloader.Scheme.FILE.wrap(url);
				ImageLoader.getInstance().displayImage(url, image);
			}
		} else {
			Bitmap listencebitmap = UtilityTool.listencebitmap;
			// If neither a url nor a bitmap is present, the view stays empty and can still be
			// tapped to close.
			if (listencebitmap != null)
				image.setImageBitmap(listencebitmap);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ImageSeeActivity.this.finish();
			}
		});

	}

	@Override
	protected void initView() {
		/** 隐藏状态栏 **/
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_see);
	}
}
