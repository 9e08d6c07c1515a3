/*
 * Static helpers for Android views that size views from screen width or density, build layout
 * params for common containers, attach styled text and compound drawables, scroll a ScrollView,
 * slide an indicator image, hide the soft keyboard and show list menus in popups. Every method is
 * stateless and works only on the arguments it gets; screen width and dp conversion come from
 * ElementUtil. The two scroll methods post their work to a Handler, so the scroll runs after the
 * current message on the calling thread's looper. The two menu methods build the same ListView
 * popup and differ only in where they place it.
 */
package com.lornera.elementlib.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

public class ViewUtil {

	private final static String TAG = "ViewUtil";

	public static void appendSpecialText(TextView txt, String txtStr,
			int textStyle) {

		// The span covers the whole string, and append keeps whatever text the view already shows.
		SpannableString spanStr = new SpannableString(txtStr);

		TextAppearanceSpan a = new TextAppearanceSpan(txt.getContext(),
				textStyle);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either end of this run from taking
		// on the style.
		spanStr.setSpan(a, 0, spanStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		txt.append(spanStr);

	}

	public static void autoLayoutParamsBy480(Context context, View v, int w,
			int h) {
		// The view must already have layout params, since the existing object is changed and set
		// back so the view relayouts.
		LayoutParams param = v.getLayoutParams();
		param.width = autoLengthBy480(context, w);
		param.height = autoLengthBy480(context, h);
		v.setLayoutParams(param);
	}

	public static void autoLayoutParamsBy720(Context context, View v, int w,
			int h) {
		LayoutParams param = v.getLayoutParams();
		param.width = autoLengthBy720(context, w);
		param.height = autoLengthBy720(context, h);
		v.setLayoutParams(param);
	}

	public static void autoLayoutParamsByDensity(Context context, View v,
			int w, int h) {
		// Sizes are treated as dp and passed through ElementUtil.dip2px, not scaled by screen
		// width.
		LayoutParams param = v.getLayoutParams();
		param.width = ElementUtil.dip2px(context, w);
		param.height = ElementUtil.dip2px(context, h);
		v.setLayoutParams(param);
	}

	public static void autoLayoutParamsDirectly(View v, int w, int h) {
		LayoutParams param = v.getLayoutParams();
		param.width = w;
		param.height = h;
		v.setLayoutParams(param);
	}

	/**
	 * Scales a length from a 480-pixel-wide design to the current screen width; multiplying before
	 * dividing truncates only once, e.g. width 1080 and offset 100 give 108000 / 480 = 225.
	 */
	public static int autoLengthBy480(Context context, int offset) {
		int screenW = ElementUtil.getScreenWidth(context);
		int offsetX = screenW * offset / 480;
		return offsetX;
	}

	/**
	 * Same as the 480 case against a 720-pixel design, e.g. width 1080 and offset 100 give 150.
	 */
	public static int autoLengthBy720(Context context, int offset) {
		int screenW = ElementUtil.getScreenWidth(context);
		int offsetX = screenW * offset / 720;
		return offsetX;
	}

	public static FrameLayout.LayoutParams getFLP() {
		return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	public static FrameLayout.LayoutParams getFLP(int height) {
		return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
	}

	public static FrameLayout.LayoutParams getFLP(int width, int height) {
		return new FrameLayout.LayoutParams(width, height);
	}

	public static LinearLayout.LayoutParams getLLP() {
		return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	public static LinearLayout.LayoutParams getLLP(int height) {
		return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
	}

	public static LinearLayout.LayoutParams getLLP(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}

	public static RelativeLayout.LayoutParams getRLP() {
		return new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	public static RelativeLayout.LayoutParams getRLP(int height) {
		return new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				height);
	}

	public static RelativeLayout.LayoutParams getRLP(int width, int height) {
		return new RelativeLayout.LayoutParams(width, height);
	}

	/**
	 * The declared return type is the LinearLayout superclass of TableLayout.LayoutParams, so
	 * callers that need the table type must cast.
	 */
	public static LinearLayout.LayoutParams getTLP() {
		return new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

	}

	public static TableLayout.LayoutParams getTLP(int height) {
		return new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
	}

	public static TableLayout.LayoutParams getTLP(int width, int height) {
		return new TableLayout.LayoutParams(width, height);
	}

	/**
	 * Width in pixels of the string as drawn with this view's current paint, not of the view's own
	 * text.
	 */
	public static float getRealWidth(TextView textview, String str) {
		return textview.getPaint().measureText(str);
	}

	/**
	 * Returns null for a non-positive id, which leaves that side of a TextView without a drawable.
	 */
	public static Drawable getTextViewDrawable(Context context, int drawableId) {
		Drawable btn = null;
		if (drawableId > 0) {
			btn = context.getResources().getDrawable(drawableId);
			// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
			// minimum width and height.
			btn.setBounds(0, 0, btn.getMinimumWidth(), btn.getMinimumHeight());
		}
		return btn;
	}

	public static int[] getViewLocation(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		return location;
	}

	/**
	 * Does nothing when there is no window token; flag 2 is HIDE_NOT_ALWAYS.
	 */
	public static void hideSoftInput(Context context, IBinder binder) {
		if (binder != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(binder, 2);
		}
	}

	public static void moveLine(ImageView iv, int startX, int endX) {
		moveLine(iv, startX, endX, -1);
	}

	public static void moveLine(ImageView iv, int startX, int endX, long duration) {

		TranslateAnimation localTranslateAnimation = new TranslateAnimation(startX,
				endX, 0.0F, 0.0F);
		// Zero or negative duration, including the -1 from the shorter overload, falls back to 80
		// ms.
		if (duration <= 0) {
			duration = 80;
		}
		localTranslateAnimation.setDuration(duration);
		// Fill-after leaves the image at endX when the animation ends instead of jumping back to
		// startX.
		localTranslateAnimation.setFillAfter(true);
		iv.bringToFront();
		iv.startAnimation(localTranslateAnimation);
	}

	public static void scrollToBottom(final ScrollView sv, final View inner,
			final boolean needSmooth) {
		// Posting defers the scroll until the current message finishes, so heights changed just
		// before the call have been measured.
		Handler mHandler = new Handler();

		mHandler.post(new Runnable() {
			public void run() {
				if (sv == null || inner == null) {
					return;
				}
				// Scrolls so the inner view's bottom meets the ScrollView's bottom, e.g. inner
				// 1500 and viewport 600 give 900; shorter content gives a negative value, clamped
				// to 0.
				int offset = inner.getMeasuredHeight() - sv.getHeight();
				if (offset < 0) {
					offset = 0;
				}
				if (needSmooth) {
					sv.smoothScrollTo(0, offset);
				} else {
					sv.scrollTo(0, offset);
				}

			}
		});

	}

	public static void scrollToTop(final ScrollView sv,final boolean needSmooth) {
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
				if (sv == null) {
					return;
				}				
				if (needSmooth) {
					sv.smoothScrollTo(0, 0);
				} else {
					sv.scrollTo(0, 0);
				}
			}
		});
	}

	public static void setTextViewDrawable(Context context, TextView textView,
			int left, int top, int right, int bottom, int padding) {
		// Pass 0 for any side that should have no drawable.
		textView.setCompoundDrawables(getTextViewDrawable(context, left),
				getTextViewDrawable(context, top),
				getTextViewDrawable(context, right),
				getTextViewDrawable(context, bottom));
		textView.setCompoundDrawablePadding(ElementUtil.dip2px(context, padding));
	}

	public static PopupWindow showMenuDown(Context context, View targetView,
			int margin, int bottomhight, BaseAdapter adapter,
			AdapterView.OnItemClickListener onItemClickListener) {
		try {
			LinearLayout menulayout = new LinearLayout(context);
			menulayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ListView menulv = new ListView(context);
			menulv.setCacheColorHint(0);
			menulv.setDivider(null);
			menulv.setVerticalFadingEdgeEnabled(false);
			menulv.setVerticalScrollBarEnabled(false);
			menulayout.addView(menulv, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Width is the target's width less margin on each side, e.g. 600 and margin 20 give
			// 560; the popup is also shifted right by margin so it lines up under the target.
			final PopupWindow popup = new PopupWindow(menulayout,
					targetView.getWidth() - margin * 2,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			// A non-null background is what lets PopupWindow react to outside touches and dismiss
			// itself.
			popup.setBackgroundDrawable(new BitmapDrawable());
			menulv.setCacheColorHint(0);
			menulv.setAdapter(adapter);
			menulv.setFocusable(true);
			menulv.setOnItemClickListener(onItemClickListener);
			popup.showAsDropDown(targetView, margin, bottomhight);
			return popup;
		} catch (Exception e) {
			// On any exception the error is logged and null is returned, so callers must check for
			// null.
			LogTool.e(TAG, e);
		}
		return null;
	}

	public static PopupWindow showMenuUp(Context context, View targetView,
			int margin, int upHight, int excuteHeight, BaseAdapter adapter,
			AdapterView.OnItemClickListener onItemClickListener) {
		try {
			LinearLayout menulayout = new LinearLayout(context);
			menulayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ListView menulv = new ListView(context);
			menulv.setCacheColorHint(0);
			menulv.setDivider(null);
			menulv.setVerticalFadingEdgeEnabled(false);
			menulv.setVerticalScrollBarEnabled(false);
			menulayout.addView(menulv, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			final PopupWindow popup = new PopupWindow(menulayout,
					targetView.getWidth() - margin * 2,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			popup.setBackgroundDrawable(new BitmapDrawable());
			menulv.setCacheColorHint(0);
			menulv.setAdapter(adapter);
			menulv.setFocusable(true);
			menulv.setOnItemClickListener(onItemClickListener);

			// Place the popup upHight pixels above the target view
			int[] location = getViewLocation(targetView);
			// The popup's height is fixed to upHight, so its bottom lands on the target's top
			// edge, e.g. target at y 1200 and upHight 400 give a top at 800; excuteHeight then
			// shifts it down by that many pixels.
			int uploc = location[1] - upHight;
			popup.setHeight(upHight);
			popup.showAtLocation(targetView, Gravity.NO_GRAVITY, location[0]
					+ margin, uploc + excuteHeight);
			return popup;
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
		return null;
	}

}
