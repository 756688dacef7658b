// Stand-in for the wheel picker library's WheelView: a vertical picker drawing the items around
// the current one; dragging by one item height moves the current item by one.
package com.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
	private static final int ITEM_HEIGHT_DP = 40;
	private static final int TEXT_SIZE_SP = 18;

	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private LocaWheelAdapter<?> adapter;
	private int currentItem;
	private boolean cyclic;
	private int visibleItems = 5;
	// drag state: where the finger went down, the item current then, and the drawn offset
	private float downY;
	private int downItem;
	private float offset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
				getResources().getDisplayMetrics());
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Shows the adapter's items and ties the adapter to this wheel; keeps the current item in range. */
	public void setAdapter(LocaWheelAdapter<?> adapter) {
		this.adapter = adapter;
		if (adapter != null) {
			adapter.wheel = this;
		}
		int count = itemsCount();
		if (count > 0 && currentItem >= count) {
			changeTo(count - 1);
		}
		requestLayout();
		invalidate();
	}

	/** Moves to index (wrapped when cyclic, else clamped); listeners hear of a real change. */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		changeTo(cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index)));
	}

	// sets the current item, telling the listeners when it changed
	private void changeTo(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
			l.onChanged(this, old, index);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float widest = 0;
		for (int i = 0; i < itemsCount(); i++) {
			String s = adapter.getItem(i);
			if (s != null) {
				widest = Math.max(widest, paint.measureText(s));
			}
		}
		int w = (int) widest + itemHeight + getPaddingLeft() + getPaddingRight();
		int h = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// band marking the current item
		paint.setColor(0x22000000);
		canvas.drawRect(0, cy - itemHeight / 2f, getWidth(), cy + itemHeight / 2f, paint);
		float baseline = -(paint.descent() + paint.ascent()) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String s = adapter.getItem(index);
			if (s != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(s, cx, cy + i * itemHeight + offset + baseline, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// finger up by n item heights -> n items further on; down -> back
			float moved = downY - event.getY();
			int steps = (int) (moved / itemHeight);
			offset = -(moved - steps * itemHeight);
			setCurrentItem(downItem + steps);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
