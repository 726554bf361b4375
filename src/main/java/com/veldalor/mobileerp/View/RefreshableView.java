/*
 * Puts a header above the wrapped ListView and hides it with a negative top margin equal to its
 * height. Touches on the list are watched: when the list is at its top, a downward drag lowers the
 * header by half the finger distance. The state flips between pull and release as the margin
 * crosses zero. Releasing in the release state starts a refresh thread and keeps the header shown
 * until finishRefreshing. currentStatus ties touch handling, layout and the header text together.
 */
package com.veldalor.mobileerp.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldalor.mobileerp.Activity.R;

/**
 * 下拉刷新控件：在布局中包住一个ListView。列表在顶部时向下拉出头部，松开后开始刷新，
 * onRefresh在工作线程中执行，刷新完毕由调用者在主线程调用finishRefreshing。
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	/**
	 * Called on a background thread, so implementations must not touch views directly.
	 */
	public interface PullToRefreshListener {
		void onRefresh();
	}

	/**
	 * DONE means idle with the header hidden; PULL means dragged but the margin is at most 0;
	 * RELEASE means the margin is above 0; REFRESHING lasts until finishRefreshing.
	 */
	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_DONE = 3;

	private PullToRefreshListener mListener;
	private View header;
	private ProgressBar progressBar;
	private TextView description;
	private LayoutParams headerLayoutParams;
	private ListView listView;
	/**
	 * A negative value; setting topMargin to it places the whole header above the visible area.
	 */
	private int hideHeaderHeight;
	private int currentStatus = STATUS_DONE;
	/**
	 * A value of -1 means no drag start is recorded. Raw screen Y is used so the value does not
	 * shift as the list moves.
	 */
	private float yDown = -1;
	private int touchSlop;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		progressBar = (ProgressBar) header.findViewById(R.id.refresh_header_progress);
		description = (TextView) header.findViewById(R.id.refresh_header_text);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		updateHeaderView();
		// 头部隐藏在控件上方
		header.measure(0, 0);
		hideHeaderHeight = -header.getMeasuredHeight();
		headerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		headerLayoutParams.topMargin = hideHeaderHeight;
		// Index 0 places the header before the XML children, so it sits above the list.
		addView(header, 0, headerLayoutParams);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the XML children are added. Without a ListView, isListAtTop stays false and
		// no pull ever starts.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				listView = (ListView) getChildAt(i);
				listView.setOnTouchListener(this);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 头部实际高度确定后重新隐藏
		if (header.getHeight() > 0 && -header.getHeight() != hideHeaderHeight) {
			hideHeaderHeight = -header.getHeight();
			if (currentStatus == STATUS_DONE) {
				setHeaderMargin(hideHeaderHeight);
			}
		}
	}

	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		// Refreshes the header text for the current state.
		updateHeaderView();
	}

	/**
	 * 刷新完成，隐藏头部
	 */
	public void finishRefreshing() {
		// Returning to DONE allows the next pull. Until then, drags leave the shown header in
		// place.
		currentStatus = STATUS_DONE;
		setHeaderMargin(hideHeaderHeight);
		updateHeaderView();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the list is scrolled down, a non-refreshing header is hidden and the drag start is
		// forgotten. Returning false lets the list scroll normally.
		if (!isListAtTop()) {
			if (currentStatus != STATUS_REFRESHING) {
				setHeaderMargin(hideHeaderHeight);
			}
			yDown = -1;
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// If DOWN arrived while the list was not at its top, the first MOVE at the top becomes
			// the start point.
			if (yDown < 0) {
				yDown = event.getRawY();
			}
			int distance = (int) (event.getRawY() - yDown);
			// 向上滑动或距离太小时交给列表处理
			if (distance <= 0 && headerLayoutParams.topMargin <= hideHeaderHeight) {
				return false;
			}
			// Drags shorter than the touch slop go to the list. For example, with a 16 px slop a
			// 10 px pull moves nothing here.
			if (distance < touchSlop) {
				return false;
			}
			if (currentStatus != STATUS_REFRESHING) {
				// The header moves half the finger distance. With a 120 px header (hide -120), a
				// 300 px drag sets the margin to 30, which gives RELEASE; a 200 px drag gives -20,
				// which gives PULL.
				setHeaderMargin(distance / 2 + hideHeaderHeight);
				currentStatus = headerLayoutParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH
						: STATUS_PULL_TO_REFRESH;
				updateHeaderView();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			yDown = -1;
			// On lift, RELEASE starts a refresh and PULL snaps the header back. REFRESHING and
			// DONE are left unchanged.
			if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				startRefreshing();
			} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
				currentStatus = STATUS_DONE;
				setHeaderMargin(hideHeaderHeight);
				updateHeaderView();
			}
			break;
		}
		// Consuming the event while pulling keeps the list from scrolling, and setPressed clears
		// any pressed highlight.
		if (currentStatus == STATUS_PULL_TO_REFRESH
				|| currentStatus == STATUS_RELEASE_TO_REFRESH) {
			// 下拉时列表不滚动也不选中
			listView.setPressed(false);
			return true;
		}
		return false;
	}

	private void startRefreshing() {
		currentStatus = STATUS_REFRESHING;
		// A margin of 0 shows the whole header in its place while refreshing.
		setHeaderMargin(0);
		updateHeaderView();
		// 在工作线程中刷新，调用者在其中请求网络数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
		}).start();
	}

	private boolean isListAtTop() {
		if (listView == null) {
			return false;
		}
		// An empty list counts as being at the top, so a pull still works with no rows.
		View first = listView.getChildAt(0);
		if (first == null) {
			return true;
		}
		// The list is at the top only when adapter position 0 is visible and not scrolled above
		// the padding.
		return listView.getFirstVisiblePosition() == 0
				&& first.getTop() >= listView.getPaddingTop();
	}

	private void setHeaderMargin(int topMargin) {
		headerLayoutParams.topMargin = topMargin;
		// Setting the params again requests a layout, so the new margin takes effect.
		header.setLayoutParams(headerLayoutParams);
	}

	private void updateHeaderView() {
		String text;
		if (currentStatus == STATUS_REFRESHING) {
			text = getResources().getString(R.string.refresh_refreshing);
		} else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
			text = getResources().getString(R.string.refresh_release);
		} else {
			text = getResources().getString(R.string.refresh_pull_down);
		}
		description.setText(text);
		// The spinner shows only while refreshing.
		progressBar.setVisibility(currentStatus == STATUS_REFRESHING ? View.VISIBLE : View.GONE);
	}
}
