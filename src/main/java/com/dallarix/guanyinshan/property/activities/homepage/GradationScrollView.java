/*
 * Acts as a ScrollView that forwards each scroll offset change to one optional listener, passing
 * itself with the new and old x and y offsets. Calling setScrollViewListener replaces the previous
 * listener, and null turns forwarding off.
 */
package com.dallarix.guanyinshan.property.activities.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class GradationScrollView extends ScrollView {
	public interface ScrollViewListener {
		void onScrollChange(GradationScrollView scrollView, int x, int y,
                            int oldx, int oldy);
	}
	private ScrollViewListener scrollListener = null;
	
	public GradationScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public GradationScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public GradationScrollView(Context context) {
		super(context);
	}
	public void setScrollViewListener(ScrollViewListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// ScrollView's own handling runs first; the listener is told only when one is set.
		if (scrollListener != null) {
			scrollListener.onScrollChange(this, x, y, oldx, oldy);
		}
	}

}
