/* Stand-in for the DVR/NVR video SDK (not served): where window index of count windows sits on the
 * surface (a square grid, row by row). */
package com.mobile.wiget.audiovideo;

import android.graphics.Rect;

public class CommonFunc
{
	public static int getShowRect(int index, int count, Rect rectSurface, Rect rectDst)
	{
		if (index < 0 || count <= 0 || index >= count || rectSurface == null || rectDst == null)
		{
			return -1;
		}
		int cols = (int) Math.ceil(Math.sqrt(count));
		int cellWidth = rectSurface.width() / cols;
		int cellHeight = rectSurface.height() / cols;
		rectDst.left = rectSurface.left + (index % cols) * cellWidth;
		rectDst.top = rectSurface.top + (index / cols) * cellHeight;
		rectDst.right = rectDst.left + cellWidth;
		rectDst.bottom = rectDst.top + cellHeight;
		return 0;
	}
}
