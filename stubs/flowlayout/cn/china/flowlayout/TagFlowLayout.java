/*
 * Replacement for the local tag flow-layout module, which no registry serves: a FlowLayout filled from a TagAdapter. A tap on a tag toggles its
 * selection (View.setSelected; with the max select count reached, a new tap replaces the
 * selection when the max is 1 and is refused otherwise), then calls onTagClick and, when the
 * selection changed, onSelected. A long press on a tag calls onTagaddClick.
 */
package cn.china.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
	public interface OnSelectListener {
		void onSelected(Set<Integer> selectPosSet);
	}

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);

		boolean onTagaddClick(View view, int position, FlowLayout parent);
	}

	private final Set<Integer> selected = new LinkedHashSet<Integer>();
	private int maxSelectCount = -1;
	private OnSelectListener onSelectListener;
	private OnTagClickListener onTagClickListener;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** At most this many tags selected at once; -1 for no limit. */
	public void setMaxSelectCount(int count) {
		maxSelectCount = count;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		onTagClickListener = listener;
	}

	public <T> void setAdapter(TagAdapter<T> adapter) {
		removeAllViews();
		selected.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View view = adapter.getView(this, i, adapter.getItem(i));
			addView(view);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean changed = toggle(position);
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(view, position, TagFlowLayout.this);
					}
					if (changed && onSelectListener != null) {
						onSelectListener.onSelected(new HashSet<Integer>(selected));
					}
				}
			});
			view.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return onTagClickListener != null
							&& onTagClickListener.onTagaddClick(view, position, TagFlowLayout.this);
				}
			});
		}
	}

	private boolean toggle(int position) {
		if (selected.remove(position)) {
			getChildAt(position).setSelected(false);
			return true;
		}
		if (maxSelectCount == 1 && !selected.isEmpty()) {
			int previous = selected.iterator().next();
			selected.clear();
			getChildAt(previous).setSelected(false);
		} else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
			return false;
		}
		selected.add(position);
		getChildAt(position).setSelected(true);
		return true;
	}
}
