/*
 * Turns text holding smiley codes into spannable text with inline images. The single enum instance
 * builds two things once: a map from each phrase to a drawable id found by reflection, and a regex
 * that matches any phrase. The addSmileySpans methods scan text with that regex, decode and scale
 * the matching drawable, and attach a VerticalImageSpan over the phrase. VerticalImageSpan lines
 * each image up with the text it sits in.
 */
package com.hm.moveztian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.hm.moveztian.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * [表情]
 * 字符串变表情
 */
public enum ExpressionParser
{
	Instance;
	private final HashMap<String, Integer> mSmileyToRes;
	private final Pattern mPattern;
	
	/** 创建正则表达式 */
	private Pattern buildPattern()
	{
		StringBuilder patternString = new StringBuilder(ExpressionUtil.expressionPhrases.length * 3);
		patternString.append('(');
		for (String s : ExpressionUtil.expressionPhrases)
		{
			// Quoting is required because the phrases contain characters such as ^, [ and ] that
			// regex would treat as syntax.
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Replaces the trailing '|' with ')'; phrases a and b give (\Qa\E|\Qb\E).
		patternString.replace(patternString.length() - 1, patternString.length(), ")");
		return Pattern.compile(patternString.toString());
	}
	
	/** 用地址映射编号 */
	private HashMap<String, Integer> buildSmileyToRes()
	{
		// The two arrays are paired by index, so differing lengths would map phrases to the wrong
		// images.
		if (ExpressionUtil.expressionImageNames.length != ExpressionUtil.expressionPhrases.length)
		{// 表情图片ID和图片名称不一致
			throw new IllegalStateException("ID和图片不匹配");
		}
		
		HashMap<String, Integer> smileyToRes = new HashMap<String, Integer>(ExpressionUtil.expressionPhrases.length);
		int resID;
		for (int i = 0; i < ExpressionUtil.expressionImageNames.length; i++)
		{
			
			final String expressionImageName = ExpressionUtil.expressionImageNames[i];
			resID = 0;
			try
			{
				// The image name must equal a field of R.drawable; any failure leaves resID at 0,
				// so that phrase gets no entry in the map.
				Field field = R.drawable.class.getDeclaredField(expressionImageName);
				resID = field.getInt(R.drawable.class);
			}
			catch (Exception e)
			{
				
			}
			
			if (resID != 0)
			{// 映射
				smileyToRes.put(ExpressionUtil.expressionPhrases[i], resID);
			}
		}
		return smileyToRes;
	}
	
	/**
	 * 表情图片装换
	 * 
	 * @param context
	 *            上下文
	 * @param getEmotionContent
	 *            原内容
	 * @return 表情内容
	 */
	public CharSequence addSmileySpans(Context context, CharSequence getEmotionContent)
	{
		// Uses a default scale of 0.85 of the image's own size.
		return addSmileySpans(context, getEmotionContent, 0.85f);
	}
	
	public CharSequence addSmileySpansByHeight(Context context, float targetheight, CharSequence content)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		Matcher matcher = mPattern.matcher(content);
		int resName;
		Bitmap bitmap;
		int i = 0;
		int j = 0;
		while (matcher.find())
		{
			
			resName = mSmileyToRes.get(matcher.group());
			bitmap = BitmapFactory.decodeResource(context.getResources(), resName);
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int newWidth = width;
			int newHeight = height;
			Matrix matrix = new Matrix();
			// One factor scales both axes, so the aspect ratio is kept; a 64px-tall image with a
			// target of 32 gives 0.5.
			float scaleWidht = targetheight / height;
			matrix.postScale(scaleWidht, scaleWidht);
			// The crop starts at 0,0 and covers the full width and height, so the whole image is
			// scaled by the matrix.
			bitmap = Bitmap.createBitmap(bitmap, i, j, newWidth, newHeight, matrix, true);
			VerticalImageSpan imageSpan = new VerticalImageSpan(context, bitmap);
			// Exclusive on both ends, so text typed right before or after the phrase does not
			// become part of the image span.
			builder.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
	
	/**
	 * 表情图片装换
	 * 
	 * @param context
	 *            上下文
	 * @param getEmotionContent
	 *            原内容
	 * @return 表情内容
	 */
	public CharSequence addSmileySpans(Context context, CharSequence getEmotionContent, float scale)
	{
		
		SpannableStringBuilder builder = new SpannableStringBuilder(getEmotionContent);
		Matcher matcher = mPattern.matcher(getEmotionContent);
		int resName;
		Bitmap bitmap;
		int i = 0;
		int j = 0;
		while (matcher.find())
		{
			
			resName = mSmileyToRes.get(matcher.group());
			bitmap = BitmapFactory.decodeResource(context.getResources(), resName);
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int newWidth = width;
			int newHeight = height;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, i, j, newWidth, newHeight, matrix, true);
			VerticalImageSpan imageSpan = new VerticalImageSpan(context, bitmap);
			builder.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
	
	/**
	 * Runs once, when Instance is first used, so both the map and the pattern are built a single
	 * time.
	 */
	ExpressionParser()
	{
		mSmileyToRes = buildSmileyToRes();
		mPattern = buildPattern();
	}
	
	/** 垂直 ImageSpan */
	public static class VerticalImageSpan extends ImageSpan
	{
		
		public VerticalImageSpan(Drawable drawable)
		{
			super(drawable);
		}
		
		public VerticalImageSpan(Context context, Bitmap b)
		{
			super(context, b);
		}
		
		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
		{
			Drawable b = getDrawable();
			canvas.save();
			
			// Centres the image between the line's top and bottom; top 0, bottom 40 and an image
			// 20 high give an offset of 10.
			int transy = (bottom - top - b.getBounds().bottom) / 2 + top;
			canvas.translate(x, transy);
			b.draw(canvas);
			canvas.restore();
		}
		
		/**
		 * 更改top、ascent、descent、bottom属性，使图片相对文字垂直居中
		 */
		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, FontMetricsInt fm)
		{
			Drawable b = getDrawable();
			Rect rect = b.getBounds();
			
			if (fm != null)
			{
				FontMetricsInt fmPaint = paint.getFontMetricsInt();
				int fontHeight = fmPaint.bottom - fmPaint.top;
				int drHeight = rect.bottom - rect.top;
				
				// 以图片中线为基准，向上偏移文字高度的1/4
				int flag = fontHeight / 4;
				int halfH = drHeight / 2;
				// A font height of 40 and an image height of 20 give flag 10 and halfH 10, so
				// ascent is -20 and descent is 0.
				fm.ascent = -(flag + halfH);
				fm.descent = halfH - flag;
				fm.top = fm.ascent;
				fm.bottom = fm.descent;
			}
			// The right edge of the bounds is returned as the width the span takes in the line.
			return rect.right;
		}
		
	}
	
}
