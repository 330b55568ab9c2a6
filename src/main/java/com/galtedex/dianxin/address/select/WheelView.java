package com.galtedex.dianxin.address.select;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.galtedex.dianxin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: shows the adapter's items around the selected one in the middle. A vertical drag moves
 * the selection one whole item for every item height the finger travels.
 */
public class WheelView extends View {

	// 可见条数(奇数, 选中项在正中)
	private static final int VISIBLE_ITEMS = 5;

	/**
	 * Null until setAdapter; until then only the two selection lines are drawn.
	 */
	private WheelAdapter mAdapter;
	private int mCurrentItem = 0;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint mTextPaint;
	private Paint mLinePaint;
	private int mItemHeight;
	private int mSelectedColor;
	private int mOtherColor;
	// 上次换项时手指的 y
	private float mLastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint = new Paint();
		mLinePaint.setColor(getResources().getColor(R.color.bar_bg));
		// Rows are twice the text size: 18sp at density 2 gives 36px text, 72px rows and a 360px
		// wheel for five rows.
		mItemHeight = (int) (textSize * 2);
		mSelectedColor = getResources().getColor(R.color.text_main);
		mOtherColor = getResources().getColor(R.color.text_sub);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// A new adapter starts at the first item without calling listeners, so refilling the city
		// wheel fires no change.
		mCurrentItem = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Out-of-range indexes are clamped to the first or last item; listeners hear only a real change.
	 */
	public void setCurrentItem(int index) {
		if (mAdapter == null) {
			return;
		}
		// Clamp, e.g. with 10 items 12 becomes 9 and -3 becomes 0. With no items min gives -1 and
		// max makes it 0.
		index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, mCurrentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 宽度按最长条目估算, 高度为可见条数
		int maxLength = mAdapter == null ? 0 : mAdapter.getMaximumLength();
		// Room for the longest name plus two text sizes, taking each char as one text size wide: 4
		// chars at 36px is 216px before padding.
		int width = (int) ((maxLength + 2) * mTextPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
		int height = VISIBLE_ITEMS * mItemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float half = mItemHeight / 2f;
		// 选中框的上下两条线
		canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
		canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);
		if (mAdapter == null) {
			return;
		}
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Ascent is negative, so this moves the baseline down until the text's middle sits on the
		// center line.
		float baseline = centerY - (fm.ascent + fm.descent) / 2;
		// With five rows i runs from -2 to 2; rows before the first item or after the last are
		// skipped.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = mCurrentItem + i;
			if (index < 0 || index >= mAdapter.getItemsCount()) {
				continue;
			}
			mTextPaint.setColor(i == 0 ? mSelectedColor : mOtherColor);
			canvas.drawText(mAdapter.getItem(index), getWidth() / 2f, baseline + i * mItemHeight, mTextPaint);
		}
	}

	/**
	 * Dragging up brings the next items in. The finger position is moved on by the items already
	 * taken, so a slow drag changes the selection one item at a time.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Upward moves give positive steps. The int cast drops the part-row, e.g. with 72px
			// rows a 150px move gives 2 steps.
			int steps = (int) ((mLastY - event.getY()) / mItemHeight);
			if (steps != 0) {
				// Only whole rows are taken off mLastY: in the example 144px, so the other 6px
				// count toward the next step.
				mLastY -= steps * mItemHeight;
				setCurrentItem(mCurrentItem + steps);
			}
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view after ACTION_DOWN.
		return true;
	}
}
