/*
 * Touch events select circles in a 3×3 grid whose layout is computed in onSizeChanged. On release,
 * the selection becomes a digit string. In verify mode that string is compared with the stored
 * code; in set mode it is handed over as drawn. onDraw paints circles, connecting lines and a line
 * to the finger from the same selection list. clearDrawlineState resets that list through one
 * runnable, optionally after a delay during which the path shows red and touches are ignored.
 */
package com.nornevel.fund.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码路径绘制: the 3x3 points, numbered 1 to 9 row by row, and the lines between the points
 * touched. The code is the numbers of the points in the order they were touched, e.g. "14789".
 */
public class GestureDrawline extends View {

	private final boolean isVerify;
	private final String passWord;
	private final GestureCallBack callBack;

	/** 各点中心 (x, y) */
	private final float[][] centers = new float[9][2];
	/**
	 * Stays 0 until the first size change, and touches are ignored while it is 0.
	 */
	private float radius;
	/** 已选中的点 (0..8), in order */
	private final List<Integer> selected = new ArrayList<Integer>();
	private float moveX, moveY;
	private boolean isMoving = false;
	/** 是否允许绘制 */
	private boolean isDrawEnable = true;
	/** 错误状态 (红色) */
	private boolean isError = false;

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Used by both the immediate and the delayed clear, so both reset the same four fields.
	 */
	private final Runnable clearStateRunnable = new Runnable() {
		@Override
		public void run() {
			selected.clear();
			isMoving = false;
			isError = false;
			isDrawEnable = true;
			invalidate();
		}
	};

	/**
	 * @param isVerify true: 校验 passWord; false: 设置, the drawn code goes to onGestureCodeInput
	 */
	public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
		super(context);
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
		circlePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: 900×900 → block 300, index 4 centred at (450, 450), radius 90, circle stroke
		// 7.5, line stroke 20.
		float block = Math.min(w, h) / 3f;
		for (int i = 0; i < 9; i++) {
			centers[i][0] = (i % 3) * block + block / 2;
			centers[i][1] = (i / 3) * block + block / 2;
		}
		radius = block * 0.3f;
		circlePaint.setStrokeWidth(Math.max(2f, block / 40));
		linePaint.setStrokeWidth(Math.max(4f, block / 15));
	}

	/** 触点所在的点, or -1 */
	private int pointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - centers[i][0];
			float dy = y - centers[i][1];
			// Squared distances avoid a square root. Centres are one block apart and each radius
			// is 0.3 block, so at most one point can match.
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	private void select(float x, float y) {
		int index = pointAt(x, y);
		// Each point enters only once, so a code never repeats a digit. A point crossed between
		// two touch samples, with no sample inside it, is not added.
		if (index >= 0 && !selected.contains(index)) {
			selected.add(index);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true while disabled still consumes the gesture, so nothing beneath reacts
		// during the error delay.
		if (!isDrawEnable || radius <= 0) {
			return true;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new drawing starts from an empty list in the normal colour.
				removeCallbacks(clearStateRunnable);
				selected.clear();
				isError = false;
				select(event.getX(), event.getY());
				moveX = event.getX();
				moveY = event.getY();
				isMoving = true;
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				select(event.getX(), event.getY());
				moveX = event.getX();
				moveY = event.getY();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				select(event.getX(), event.getY());
				isMoving = false;
				invalidate();
				// A tap outside every circle produces no callback.
				if (selected.isEmpty()) {
					break;
				}
				StringBuilder passWordSb = new StringBuilder();
				for (int index : selected) {
					// Indices become 1-based digits. Example: selection [4, 0, 2] → "513".
					passWordSb.append(index + 1);
				}
				String code = passWordSb.toString();
				if (isVerify) {
					if (code.equals(passWord)) {
						callBack.checkedSuccess();
					} else {
						callBack.checkedFail();
					}
				} else {
					callBack.onGestureCodeInput(code);
				}
				break;
			// A cancelled gesture clears the path without any callback.
			case MotionEvent.ACTION_CANCEL:
				isMoving = false;
				selected.clear();
				invalidate();
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int color = isError ? Color.parseColor("#c70c1e") : Color.parseColor("#1E88E5");
		for (int i = 0; i < 9; i++) {
			circlePaint.setColor(selected.contains(i) ? color : Color.GRAY);
			canvas.drawCircle(centers[i][0], centers[i][1], radius, circlePaint);
		}
		linePaint.setColor(color);
		for (int i = 1; i < selected.size(); i++) {
			float[] from = centers[selected.get(i - 1)];
			float[] to = centers[selected.get(i)];
			canvas.drawLine(from[0], from[1], to[0], to[1], linePaint);
		}
		// While the finger is down, a line runs from the last selected point to the finger.
		if (isMoving && !selected.isEmpty()) {
			float[] last = centers[selected.get(selected.size() - 1)];
			canvas.drawLine(last[0], last[1], moveX, moveY, linePaint);
		}
	}

	/**
	 * 清除绘制状态. With a delay the drawn path stays visible, marked as wrong, and drawing is
	 * blocked until it is cleared.
	 */
	public void clearDrawlineState(long delayTime) {
		removeCallbacks(clearStateRunnable);
		// Without a delay, the reset runs at once on the calling thread. With a delay, drawing
		// stays blocked until the posted reset runs. Each call first drops any reset still
		// pending.
		if (delayTime > 0) {
			isDrawEnable = false;
			isError = true;
			invalidate();
			postDelayed(clearStateRunnable, delayTime);
		} else {
			clearStateRunnable.run();
		}
	}

	public interface GestureCallBack {

		/** 设置模式下绘制完成的手势密码 */
		void onGestureCodeInput(String inputCode);

		/** 校验成功 */
		void checkedSuccess();

		/** 校验失败 */
		void checkedFail();
	}
}
