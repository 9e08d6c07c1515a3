/*
 * Displays each loaded bitmap as an oval or circle instead of a rounded rectangle. The display
 * method wraps the bitmap in a CircleDrawable. Each time the view resizes that drawable, it
 * recomputes its oval rectangle and the shader matrix that maps the bitmap onto it.
 */
package com.hm.moveztian.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class Displayer extends RoundedBitmapDisplayer
{
	public Displayer(int cornerRadiusPixels)
	{
		super(cornerRadiusPixels);
	}
	
	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom)
	{
		// The drawable is built fresh for every display call, so no drawing state is shared
		// between images.
		imageAware.setImageDrawable(new CircleDrawable(bitmap, margin));
	}
	
	public static class CircleDrawable extends Drawable
	{
		private final BitmapShader bitmapShader;
		private final Paint paint;
		private final int margin;
		private final RectF mRect = new RectF(), mBitmapRect;
		
		public CircleDrawable(Bitmap bitmap, int margin)
		{
			// The field is fixed at 0, so the oval always fills the bounds; the constructor
			// argument only insets the source rectangle on the next lines.
			this.margin = 0;
			bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mBitmapRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(bitmapShader);
		}
		
		@Override
		public void draw(Canvas canvas)
		{
			// Corner radii of half the width and half the height turn the rectangle into an
			// ellipse; bounds of 100x60 give radii 50 and 30, and a square gives a circle.
			canvas.drawRoundRect(mRect, mRect.width() / 2, mRect.height() / 2, paint);
		}
		
		@Override
		protected void onBoundsChange(Rect bounds)
		{
			super.onBoundsChange(bounds);
			this.mRect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);
			
			Matrix shaderMatrix = new Matrix();
			// FILL scales each axis separately, so a 200x100 bitmap in 100x100 bounds is scaled
			// 0.5 horizontally and 1 vertically.
			shaderMatrix.setRectToRect(mBitmapRect, mRect, Matrix.ScaleToFit.FILL);
			bitmapShader.setLocalMatrix(shaderMatrix);
		}
		
		@Override
		public void setAlpha(int alpha)
		{
			paint.setAlpha(alpha);
		}
		
		@Override
		public void setColorFilter(ColorFilter cf)
		{
			paint.setColorFilter(cf);
		}
		
		@Override
		public int getOpacity()
		{
			// The area outside the oval is left undrawn, so the drawable can never be opaque.
			return PixelFormat.TRANSLUCENT;
		}
	}
	
}
