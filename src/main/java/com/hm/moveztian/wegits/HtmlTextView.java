/*
 * Renders an HTML string in a TextView with tappable links. Each img tag resolves either to a
 * drawable resource named by src or to an image loaded asynchronously by Universal Image Loader. A
 * loaded web image is scaled to the text width, keeping its aspect ratio, and placed into a
 * placeholder drawable already in the text. The text is then set again so the layout picks up the
 * new size.
 */
package com.hm.moveztian.wegits;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 显示 HTML 文本的 TextView，支持 &lt;img&gt;：网络图片异步加载，按控件宽度等比缩放
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param html              HTML 文本
     * @param useLocalDrawables true 时 img 的 src 是本地 drawable 名称，false 时是图片地址
     */
    public void setHtmlFromString(String html, boolean useLocalDrawables) {
        Html.ImageGetter imageGetter = useLocalDrawables ? new LocalImageGetter() : new UrlImageGetter();
        // Html.fromHtml calls the getter once per img while it parses, so each getter must return
        // a drawable at once.
        setText(Html.fromHtml(html, imageGetter, null));
        // LinkMovementMethod makes the link spans respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class LocalImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            int id = getResources().getIdentifier(source, "drawable", getContext().getPackageName());
            // getIdentifier returns 0 when no drawable has that name, and null is then handed back
            // to Html for that image.
            if (id == 0) {
                return null;
            }
            Drawable drawable = getResources().getDrawable(id, getContext().getTheme());
            // A drawable needs bounds before it can draw, and its intrinsic size shows it at its
            // natural size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    }

    private class UrlImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            final UrlDrawable urlDrawable = new UrlDrawable();
            ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage == null) {
                        return;
                    }
                    // Example: a 720 px wide view with 20 px padding on each side gives 680, so a
                    // 1360x900 bitmap gets a height of 900*680/1360 = 450. Before layout the width
                    // is 0, so the bitmap's own width is used instead.
                    int width = getWidth() - getPaddingLeft() - getPaddingRight();
                    if (width <= 0) {
                        width = loadedImage.getWidth();
                    }
                    int height = loadedImage.getHeight() * width / loadedImage.getWidth();
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), loadedImage);
                    drawable.setBounds(0, 0, width, height);
                    // The outer drawable's bounds set the space the image takes in the text
                    // layout, while the inner drawable's bounds set what is painted.
                    urlDrawable.setBounds(0, 0, width, height);
                    urlDrawable.drawable = drawable;
                    // 重新设置文本让图片位置按新尺寸排版
                    setText(getText());
                }
            });
            return urlDrawable;
        }
    }

    /**
     * 图片加载完成前是 0 大小的占位
     */
    private static class UrlDrawable extends BitmapDrawable {
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            // Nothing is painted until the load callback has stored the scaled bitmap.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
