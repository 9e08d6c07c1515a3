/*
 * Draws video frames held in a shared RGB byte array onto one slot of a SurfaceViewEx. createVideo
 * finds the view, sizes the array and an RGB_565 bitmap to the frame, posts initVaraible to the
 * main looper and registers for surface callbacks. update resizes the same pair and passes the new
 * array with playerfd to setVideoPlayerHandle. Each refreashVideoView call copies the array into
 * the bitmap and draws it into the slot, or into the zoom rectangle when zoom is on. destroyVideo
 * unregisters, draws a black frame and then drops the bitmap and array.
 */
package com.mobile.wiget.audiovideo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.mobile.common.vo.SurfaceViewEx;
import com.mobile.jni.SW_DecodePlayerJNIAPI;
import com.mobile.wiget.business.BusinessController;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class SW_VideoPlayer  implements SurfaceHolder.Callback
{
	public static final String TAG = "SW_VideoPlayer";
	
	private static final int MESS_INITVARAIBLE = 0;
	
	private SurfaceViewEx surfaceView = null;
	private Bitmap videoBit = null;
	
	/**
	 * Wraps rgbBuffer without copying, so bytes written into the array are what
	 * copyPixelsFromBuffer reads, provided the position is back at 0.
	 */
	private ByteBuffer buffer = null;
	public byte[] rgbBuffer = null;
	
	private Rect rectSurface = null;
	
	public Rect rectSrc;		// 视频源区域
	public Rect rectDst;		// 视频显示区域
	
	/**
	 * Slot position and slot count handed to CommonFunc.getShowRect; createVideo keeps count at
	 * least 1, and destroyVideo sets index to -1.
	 */
	private int index = 0;
	private int count = 0;
	
	private int playerfd;
	
	protected boolean isZoomBig = false;
	
	public SW_VideoPlayer()
	{
		// Bound to the main looper so initVaraible reads view sizes on the UI thread whatever
		// thread calls createVideo; the field's null initializer runs before this body, so this
		// assignment holds.
		handler = new MyHandler(Looper.getMainLooper());
	}
	
	private int videoWidth = 0;
	private int videoHeight = 0;
	
	public byte mPixel[] = null;
	
	private class MyHandler extends Handler
	{
		public MyHandler(Looper looper)
		{
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			switch (msg.what)
			{
				case MESS_INITVARAIBLE:
				{
					initVaraible();
					break;
				}
			}
		}
	}
	
	private Handler handler = null;
	
	/**
	 * Returns -1 if the surface id has no view or the bitmap cannot be made, else 0. An explicit
	 * index is used only when _count is above 1: _index 2 with _count 4 gives slot 2 of 4, while
	 * _count 1 takes both values from surfaceView. The buffer holds four bytes per pixel, so
	 * 640x480 takes 1,228,800 bytes.
	 */
	public int createVideo(int surfaceID,int width ,int height,int playerfd,int _index,int _count)
	{
		int iRet = 0;
		
		this.playerfd = playerfd;
		
		surfaceView = BusinessController.getInstance().getSurfaceViewEx(surfaceID);
		if (null == surfaceView)
		{
			Log.e(TAG, "surfaceView == null || surfaceViewEx.surfaceView == null");
			return -1;
		}
		
		this.videoWidth = width;
		this.videoHeight = height;
		this.index = _count <= 1? surfaceView.getIndex():_index;
		this.count = _count <= 1?surfaceView.getCount():_count;
		
		Log.i(TAG, "index:"+index+" count:"+count+" width:"+width+" height:"+height + " playfd:"+playerfd);
		
		// Clamped after logging, so the log can show 0 or a negative count while drawing uses at
		// least 1.
		this.count = this.count <= 1?1:this.count;
		rectSrc = new Rect();
	  	rectSrc.left = 0;
	 	rectSrc.top = 0;
	 	rectSrc.right = videoWidth;
	 	rectSrc.bottom = videoHeight;
	    rgbBuffer = new byte[videoWidth * videoHeight*4];
	    buffer = ByteBuffer.wrap(rgbBuffer);
	    
		videoBit = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
		if (null == videoBit)
		{
			Log.e(TAG, "videoBit == null");
			return -1;
		}

  		Message message = new Message();
  		message.what = MESS_INITVARAIBLE;
  		
  		handler.sendMessage(message);
  		
  		addListener();
  		
  		return iRet;
	}
	
	/**
	 * Rebuilds the bitmap, array and source rectangle for the new size; the surface callback and
	 * slot are kept. Returns 0 even when the bitmap could not be created.
	 */
	public int update(int width,int height)
	{
		int iRet = 0;
		
		if (null != videoBit)
		{
			if (!videoBit.isRecycled())
			{
				videoBit.recycle();
				videoBit = null;
			}
		}
		
		rgbBuffer = null;
		buffer = null;
		System.gc();
		
		videoWidth = width;
		videoHeight = height;
		rectSrc = new Rect();
	  	rectSrc.left = 0;
	 	rectSrc.top = 0;
	 	rectSrc.right = videoWidth;
	 	rectSrc.bottom = videoHeight;
	    rgbBuffer = new byte[videoWidth * videoHeight*4];
	    buffer = ByteBuffer.wrap(rgbBuffer);
	    
		videoBit = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
		if (null == videoBit)
		{
			Log.e(TAG, "videoBit == null");
		}
		
		SW_DecodePlayerJNIAPI.GetInstance().setVideoPlayerHandle(playerfd, getRgbBuffer());
		
  		return iRet;
	}
		
	/**
	 * 添加监听器
	 */
	public void addListener()
	{
		surfaceView.getSurfaceView().getHolder().addCallback(this);
	}
	
	/**
	 * 初始化变量
	 */
	private void initVaraible()
	{
		int iRet = 0;
		
		if (null == surfaceView || null == surfaceView.getContext())
		{
			Log.e(TAG, "surfaceView == null || surfaceView.getContext() == null");
			return;
		}
		
		if (null == rectSurface)
		{
			rectSurface = new Rect();
		}
		
		rectSurface.left = 0;
		rectSurface.top = 0;
		rectSurface.right = surfaceView.getSurfaceView().getWidth();
		rectSurface.bottom = surfaceView.getSurfaceView().getHeight();

		rectDst = new Rect();
		
		iRet = CommonFunc.getShowRect(index, count, rectSurface, rectDst);		
		if (-1 == iRet)
		{
			Log.e(TAG, "getShowRect iRet == -1");
			return;
		}
	}
	
	/**
	 * 销毁窗口
	 */
	public int destroyVideo()
	{
		int iRet = 0;
		
		try
		{
			if (null != surfaceView && null != surfaceView.getSurfaceView())
			{
				surfaceView.getSurfaceView().getHolder().removeCallback(this);
			}
			
			refershBlackVideo();
			
			if (null != videoBit)
			{
				if (!videoBit.isRecycled())
				{
					videoBit.recycle();
					videoBit = null;
				}
			}
			
			rgbBuffer = null;
			buffer = null;
			this.index = -1;
			System.gc();
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return iRet;
	}
	
	/**
	 * 刷新视频
	 */
	public int refreashVideoView()
	{
		int iRet = 0;
				
		if (null == buffer)
		{
			Log.e(TAG, "buffer == null");
			return -1;
		}
		
		if (null == videoBit)
		{
			Log.e(TAG, "videoBit == null");
			return -1;
		}
		
		if (null == surfaceView || null == surfaceView.getSurfaceView())
		{
			Log.e(TAG, "surfaceView == null || surfaceView.getSurfaceView() == null");
			return -1;
		}
		
		if (null == rectDst)
		{
			rectDst = new Rect();
		}
		
		try
		{
			Canvas canvas = null;
			
			if (surfaceView.isOpenZoom())
			{
				rectDst.left = surfaceView.getX();
				rectDst.top = surfaceView.getY();
				rectDst.right = surfaceView.getWidth() + surfaceView.getX();
				rectDst.bottom = surfaceView.getHeight() + surfaceView.getY();
				
				canvas = surfaceView.getSurfaceView().getHolder().lockCanvas();
				if (null == canvas)
				{
					Log.e(TAG, "canvas == null");
					return -1;
				}
			} else
			{
				if (null == rectSurface)
				{
					rectSurface = new Rect();
				}

				rectSurface.left = 0;
				rectSurface.top = 0;
				rectSurface.right = surfaceView.getSurfaceView().getWidth();
				rectSurface.bottom = surfaceView.getSurfaceView().getHeight();

				Rect rect = new Rect();

				iRet = CommonFunc.getShowRect(index, count, rectSurface, rect);

				if (-1 == iRet)
				{
					Log.e(TAG, "getShowRect iRet == -1");
					return -1;
				}

				rectDst.left = rect.left;
				rectDst.top = rect.top;
				rectDst.right = rect.right;
				rectDst.bottom = rect.bottom;

				canvas = surfaceView.getSurfaceView().getHolder().lockCanvas(rect);
				if (null == canvas)
				{
					Log.e(TAG, "canvas == null");
					return -1;
				}
			}

			// copyPixelsFromBuffer advances the buffer's position, so it is reset below for the
			// next frame to read from the array's start.
			videoBit.copyPixelsFromBuffer(buffer);
			canvas.drawBitmap(videoBit, rectSrc, rectDst, null);
			buffer.position(0);

			surfaceView.getSurfaceView().getHolder().unlockCanvasAndPost(canvas);

		}
		catch (Exception e)
		{
			Log.e(TAG, "refreashVideoView error " + e.getMessage());
			e.printStackTrace();
			return -1;
		}
		
		return iRet;
	}
		
	public byte[] getRgbBuffer()
	{
		return rgbBuffer;
	}
	
	/**
	 * Zeroes the whole array and draws it, giving a black slot; reports true whatever the draw
	 * returned.
	 */
	private boolean refershBlackVideo()
	{
		Arrays.fill(rgbBuffer, (byte)0);
		refreashVideoView();
		return true;
	}

	/**
	 * Redraws the current frame whenever the surface size or format changes.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
		refreashVideoView();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		
	}
	
	public int refreashNoVideoViewBlack(int width,int height)
	{
		int iRet = 0;
				
		
		
		return iRet;
	}

	public int setRecordStatus(int status)
	{
		int iRet = 0;
		
		
		
		
		return iRet;
	}
}
