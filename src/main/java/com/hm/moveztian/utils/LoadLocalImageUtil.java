/*
 * Holds one shared set of Universal Image Loader display options and wraps ImageLoader calls that
 * load local images by putting a URI scheme in front of a path. getInstance creates the single
 * instance on first use. Callers fetch an options object through the getters and pass paths to the
 * display methods. Those methods pass no options, so the loader's configured default options apply
 * rather than the ones built here. ImageLoader must already be initialised before any display
 * call.
 */
package com.hm.moveztian.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.hm.moveztian.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class LoadLocalImageUtil
{
    private static LoadLocalImageUtil mInstance;

    /**
     * Uses one placeholder for loading, an empty URI and failure, and caches in memory and on
     * disk. ARGB_8888 costs 4 bytes per pixel, so a 1000×1000 image takes about 4 MB.
     */
    private DisplayImageOptions optionsnormal  = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.ic_loading_image_default_m)    			//设置图片在下载期间显示的图片
    .showImageForEmptyUri(R.drawable.ic_loading_image_default_m)		//设置图片Uri为空或是错误的时候显示的图片
    .showImageOnFail(R.drawable.ic_loading_image_default_m) 			//设置图片加载/解码过程中错误时候显示的图片
    .cacheInMemory(true)												//设置下载的图片是否缓存在内存中
    .cacheOnDisc(true)
    .bitmapConfig(Bitmap.Config.ARGB_8888)
    .build();															//构建完成

    /**
     * Same as optionsnormal, except RoundedBitmapDisplayer(10) draws the bitmap with corners
     * rounded at a radius of 10 pixels.
     */
    private DisplayImageOptions options_rectanle_radius  = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.ic_loading_image_default_m)    			//设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.ic_loading_image_default_m)		//设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.ic_loading_image_default_m) 			//设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)												//设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();															//构建完成

    /**
     * Same rounding as options_rectanle_radius, but shows txbg while loading, on an empty URI and
     * on failure.
     */
    private DisplayImageOptions options_header_radius  = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.txbg)    			//设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.txbg)		//设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.txbg) 			//设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)												//设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();															//构建完成

    /**
     * Same placeholders and caching as optionsnormal, with a Displayer built from 0 in place of
     * the default displayer.
     */
    private DisplayImageOptions options_circle  = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.ic_loading_image_default_m)    			//设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.ic_loading_image_default_m)		//设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.ic_loading_image_default_m) 			//设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)												//设置下载的图片是否缓存在内存中
            .cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new Displayer(0)).build();						//构建完成

    public DisplayImageOptions getOptionsnormal() {
        return optionsnormal;
    }

    public DisplayImageOptions getOptions_rectanle_radius() {
        return options_rectanle_radius;
    }

    public DisplayImageOptions getOptions_circle() {
        return options_circle;
    }

    private LoadLocalImageUtil()
    {
    };

    /**
     * The method is synchronized, so two threads cannot both see null and each build an instance.
     */
    public static synchronized LoadLocalImageUtil getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new LoadLocalImageUtil();
        }
        return mInstance;
    }

    public void displayFromSDCard(String uri, ImageView imageView)  //显示SD上的图片
    {
        ImageLoader.getInstance().displayImage("file://" + uri, imageView);
    }

    public void dispalyFromAssets(String uri, ImageView imageView)
    {
        ImageLoader.getInstance().displayImage("assets://" + uri, imageView);
    }

    public void displayFromDrawable(int rid, ImageView imageView)
    {
        // The resource id is appended as a decimal number after the drawable scheme.
        ImageLoader.getInstance().displayImage("drawable://" + rid, imageView);
    }

    public void displayFromContent(String str, ImageView imageView)
    {
        // The str argument must leave out the scheme, or it ends up doubled.
        ImageLoader.getInstance().displayImage("content://" + str,imageView);
    }

    public DisplayImageOptions getOptions_header_radius() {
        return options_header_radius;
    }
}
