/*
 * Stand-in for com.shizhefei.view.vary.VaryViewHelper of the MVCHelper list-refresh library (no
 * registry serves it): a small working replacement with the members the user centre uses.
 */
package com.shizhefei.view.vary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps a view in its parent for another layout (loading, failed, empty) and back, at the same
 * index and with the same layout params.
 */
public class VaryViewHelper {

	private final View view;
	private ViewGroup parentView;
	private int viewIndex;
	private ViewGroup.LayoutParams params;
	private View currentView;

	public VaryViewHelper(View view) {
		this.view = view;
	}

	/** Inflates a layout for showLayout, with no parent yet. */
	public View inflate(int layoutId) {
		return LayoutInflater.from(view.getContext()).inflate(layoutId, null);
	}

	/**
	 * Puts layout where the original view (or the layout shown last) stands. Does nothing while
	 * the original view has no parent.
	 */
	public void showLayout(View layout) {
		if (parentView == null) {
			if (!(view.getParent() instanceof ViewGroup)) {
				return;
			}
			parentView = (ViewGroup) view.getParent();
			viewIndex = parentView.indexOfChild(view);
			params = view.getLayoutParams();
			currentView = view;
		}
		if (currentView == layout) {
			return;
		}
		if (layout.getParent() instanceof ViewGroup) {
			((ViewGroup) layout.getParent()).removeView(layout);
		}
		parentView.removeViewAt(viewIndex);
		parentView.addView(layout, viewIndex, params);
		currentView = layout;
	}

	/** Shows the original view again. */
	public void restoreView() {
		showLayout(view);
	}
}
