/*
 * Draws a fixed-size 3×3 grid of dots and records the dots a finger passes over, in order. It
 * joins them with lines up to the finger and, on lift, reports them as digits 1-9. Touch events
 * fill the shared chosen list and onDraw reads it. ACTION_UP empties the list before calling the
 * listener, which must be set by then because it is called unchecked.
 */
package com.lorlanor.webapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势：手指划过的点依次连线，抬起时把点的编号(1-9)交给OnHandUpListener
 */
public class NinePointLineView extends View {

	public interface OnHandUpListener {
		void onHandUp(String code);
	}

	private final int width, height;
	private final float radius;
	private final List<Integer> chosen = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float moveX, moveY;
	private OnHandUpListener onHandUpListener;

	public NinePointLineView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		radius = Math.min(width, height) / 10f;
		paint.setStrokeWidth(radius / 4);
	}

	public void setOnHandUpListener(OnHandUpListener onHandUpListener) {
		this.onHandUpListener = onHandUpListener;
	}

	private float pointX(int i) {
		// Index i is row-major: column i%3 and row i/3 sit at 1/6, 3/6 or 5/6 of the size, so i=5
		// is at (5/6 width, 3/6 height).
		return width * (i % 3 * 2 + 1) / 6f;
	}

	private float pointY(int i) {
		return height * (i / 3 * 2 + 1) / 6f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < 9; i++) {
				// A dot joins when the finger comes within radius, a tenth of the shorter side, of
				// its centre. Each dot is chosen once at most, so a code never repeats a digit.
				if (!chosen.contains(i) && Math.hypot(moveX - pointX(i), moveY - pointY(i)) < radius) {
					chosen.add(i);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!chosen.isEmpty()) {
				StringBuilder code = new StringBuilder();
				for (int i : chosen) {
					code.append(i + 1);
				}
				chosen.clear();
				onHandUpListener.onHandUp(code.toString());
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.rgb(25, 118, 210));
		for (int n = 0; n < chosen.size(); n++) {
			int i = chosen.get(n);
			// The last chosen dot is joined to the finger's current position, which gives the
			// trailing line while dragging.
			float nextX = n + 1 < chosen.size() ? pointX(chosen.get(n + 1)) : moveX;
			float nextY = n + 1 < chosen.size() ? pointY(chosen.get(n + 1)) : moveY;
			canvas.drawLine(pointX(i), pointY(i), nextX, nextY, paint);
		}
		for (int i = 0; i < 9; i++) {
			paint.setColor(chosen.contains(i) ? Color.rgb(25, 118, 210) : Color.GRAY);
			canvas.drawCircle(pointX(i), pointY(i), radius / 2, paint);
		}
	}
}
