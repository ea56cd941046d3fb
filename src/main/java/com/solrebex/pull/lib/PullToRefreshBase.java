/*
 * The subclass supplies the child view and the test for being at the top. The base class measures
 * the vertical drag from the touch-down point. It takes over the gesture once the drag passes a
 * quarter of the threshold, and on release past the full threshold it fires the listener.
 * mRefreshing then blocks further refreshes until onRefreshComplete is called.
 */
package com.solrebex.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Wraps a scrollable view and calls its OnRefreshListener once when the view, scrolled to its top,
 * is dragged down past a threshold and let go.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final T mRefreshableView;
	private final float mThreshold;
	private OnRefreshListener mOnRefreshListener;
	private float mDownY;
	private boolean mRefreshing = false;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The threshold is 60 dp converted to pixels. At density 2.0 that is 120 px, so
		// interception begins after 30 px of drag.
		mThreshold = 60 * context.getResources().getDisplayMetrics().density;
		// This abstract method is called from the constructor, before the subclass's own field
		// initializers have run, so implementations should use only the context argument.
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	/** A context menu registered on the wrapper belongs to the wrapped view, with its menu info. */
	@Override
	public void setOnCreateContextMenuListener(OnCreateContextMenuListener listener) {
		mRefreshableView.setOnCreateContextMenuListener(listener);
	}

	private boolean isPulledPast(MotionEvent event, float distance) {
		// The difference is positive only when the finger has moved down since ACTION_DOWN.
		return !mRefreshing && isReadyForPull() && event.getY() - mDownY > distance;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
		}
		return event.getAction() == MotionEvent.ACTION_MOVE && isPulledPast(event, mThreshold / 4);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && isPulledPast(event, mThreshold)
				&& mOnRefreshListener != null) {
			mRefreshing = true;
			mOnRefreshListener.onRefresh();
		}
		return true;
	}
}
