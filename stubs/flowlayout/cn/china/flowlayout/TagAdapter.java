/*
 * Replacement for the local tag flow-layout module, which no registry serves: supplies one view per item of a TagFlowLayout.
 */
package cn.china.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
	private final List<T> datas;

	public TagAdapter(List<T> datas) {
		this.datas = datas;
	}

	int getCount() {
		return datas == null ? 0 : datas.size();
	}

	T getItem(int position) {
		return datas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
