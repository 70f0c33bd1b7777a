package org.cyritra.bloc.usercenter.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView with a foot view: the foot takes a last row of its own, across all columns, below the
 * items. Item positions are those of the adapter set, the foot row comes after them.
 */
public class BlocGridView extends GridView {

	private View footerView;
	private FooterFrame footerFrame;
	private ListAdapter contentAdapter;

	public BlocGridView(Context context) {
		super(context);
	}

	public BlocGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlocGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows view as the foot row; a later call replaces the earlier foot.
	 */
	public void addFooterView(View view) {
		footerView = view;
		if (footerFrame == null) {
			footerFrame = new FooterFrame(getContext());
		}
		footerFrame.removeAllViews();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		footerFrame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		if (contentAdapter != null) {
			setAdapter(contentAdapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		contentAdapter = adapter;
		super.setAdapter(footerView == null || adapter == null ? adapter : new FooterAdapter(adapter));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count is known only once measured; the foot row has to start at a multiple
		// of it, so the positions are counted again when it changed.
		final ListAdapter adapter = getAdapter();
		if (adapter instanceof FooterAdapter && ((FooterAdapter) adapter).columns != columns()) {
			post(new Runnable() {
				@Override
				public void run() {
					((FooterAdapter) adapter).notifyDataSetChanged();
				}
			});
		}
	}

	private int columns() {
		return Math.max(1, getNumColumns());
	}

	/**
	 * The items, then empty cells up to the end of their last row, then the foot row: the foot
	 * in its first cell, empty cells after it.
	 */
	private final class FooterAdapter extends BaseAdapter {
		private final ListAdapter inner;
		int columns;
		/** The view made last for the first cell of a row. */
		private View rowStartView;

		FooterAdapter(ListAdapter inner) {
			this.inner = inner;
			this.columns = columns();
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public void notifyDataSetChanged() {
			columns = columns();
			super.notifyDataSetChanged();
		}

		private int footerPosition() {
			int count = inner.getCount();
			return (count + columns - 1) / columns * columns;
		}

		@Override
		public int getCount() {
			return footerPosition() + columns;
		}

		@Override
		public Object getItem(int position) {
			return position < inner.getCount() ? inner.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < inner.getCount() ? inner.getItemId(position) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			if (position < inner.getCount()) {
				return inner.getItemViewType(position);
			}
			// The one foot view is never handed to another position.
			return position == footerPosition() ? AdapterView.ITEM_VIEW_TYPE_IGNORE : inner.getViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < inner.getCount() && inner.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (position < inner.getCount()) {
				view = inner.getView(position, convertView, parent);
			} else if (position == footerPosition()) {
				view = footerFrame;
			} else {
				Placeholder empty = convertView != null ? (Placeholder) convertView : new Placeholder(parent.getContext());
				empty.rowStart = rowStartView;
				view = empty;
			}
			// The grid makes the cells of a row from left to right, so the first cell of the row
			// is made (and measured) before the empty cells that follow it.
			if (position % columns == 0) {
				rowStartView = view;
			}
			return view;
		}
	}

	/**
	 * An empty cell, as tall as the first cell of its row: the grid starts the next row below the
	 * last cell of a row.
	 */
	private static final class Placeholder extends View {
		View rowStart;

		Placeholder(Context context) {
			super(context);
			setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int height = rowStart != null && rowStart != this ? rowStart.getMeasuredHeight() : 0;
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	/**
	 * Holds the foot view and measures to the grid's full inner width, so it reaches over the
	 * empty cells of its row.
	 */
	private final class FooterFrame extends FrameLayout {

		FooterFrame(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = BlocGridView.this.getMeasuredWidth() - BlocGridView.this.getPaddingLeft()
					- BlocGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}
}
