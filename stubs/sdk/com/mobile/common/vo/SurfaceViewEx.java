/* Stand-in for the DVR/NVR video SDK (not served): a play window, its place in the window grid and
 * its zoom rectangle. */
package com.mobile.common.vo;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewEx
{
	private final SurfaceView surfaceView;
	private final int index;
	private final int count;
	private boolean openZoom;
	private int x;
	private int y;
	private int width;
	private int height;

	public SurfaceViewEx(SurfaceView surfaceView, int index, int count)
	{
		this.surfaceView = surfaceView;
		this.index = index;
		this.count = count;
	}

	public SurfaceView getSurfaceView()
	{
		return surfaceView;
	}

	public Context getContext()
	{
		return surfaceView == null ? null : surfaceView.getContext();
	}

	public int getIndex()
	{
		return index;
	}

	public int getCount()
	{
		return count;
	}

	public boolean isOpenZoom()
	{
		return openZoom;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
