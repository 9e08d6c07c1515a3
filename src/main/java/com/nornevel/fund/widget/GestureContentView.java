package com.nornevel.fund.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 手势密码容器: a square 3x3 pad laid over its parent, drawn and touched through GestureDrawline.
 */
public class GestureContentView extends ViewGroup {

	private final GestureDrawline gestureDrawline;

	/**
	 * @param isVerify true: 校验 passWord; false: 设置手势密码
	 * @param passWord 已保存的手势密码 (only for isVerify)
	 */
	public GestureContentView(Context context, boolean isVerify, String passWord, GestureDrawline.GestureCallBack callBack) {
		super(context);
		gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
		addView(gestureDrawline);
	}

	/**
	 * Square: the width given by the parent, or its height if that is smaller.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
		}
		int childSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		gestureDrawline.measure(childSpec, childSpec);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		gestureDrawline.layout(0, 0, r - l, b - t);
	}

	/** Touches that reach the pad itself go to the path view (same coordinates). */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDrawline.onTouchEvent(event);
	}

	/**
	 * 设置父容器: the pad is added to it, filling its width.
	 */
	public void setParentView(ViewGroup parent) {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parent.addView(this, layoutParams);
	}

	/**
	 * 清除绘制状态, after delayTime ms (0: at once).
	 */
	public void clearDrawlineState(long delayTime) {
		gestureDrawline.clearDrawlineState(delayTime);
	}
}
