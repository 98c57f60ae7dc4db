/*
 * Shows a country list where each row holds a name and a dialling code, with a letter header above
 * the first row of each letter group. A row's group is the first character of its sort letters,
 * upper-cased, or '#' when that character is outside A-Z. getView shows the header only when the
 * row's position equals the group's first position, which is found by scanning from the top. Rows
 * of one group must therefore be adjacent, or the letter heads only its first row.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norvidor.bean.country.CountrySortModelBean;

import java.util.List;
import java.util.Locale;

/**
 * 国家/地区列表：每个字母分组的第一行显示字母标题，行内显示国家名和区号。
 * getPositionForSection 给 SideBar 跳转用。
 */
public class SelectCountrySortAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	/**
	 * Replaced wholesale by updateListView; the adapter keeps the reference it is given rather
	 * than a copy.
	 */
	private List<CountrySortModelBean> list;

	public SelectCountrySortAdapter(Context context, List<CountrySortModelBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 列表数据变化时调用
	 */
	public void updateListView(List<CountrySortModelBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createItemView(holder);
			// The holder is stored as the tag, so a recycled row skips building its views again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CountrySortModelBean bean = list.get(position);
		// Example: sort letters "zhongguo" give 'Z'; if the first 'Z' row is at 40, row 40 shows
		// the header and rows 41 onward in that group hide it.
		int section = getSectionForPosition(position);
		// 分组的第一行显示字母
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			// The section is a char code, so casting it back turns 90 into "Z".
			holder.tvLetter.setText(String.valueOf((char) section));
		} else {
			// GONE rather than INVISIBLE, so rows that are not first in their group leave no space
			// for the header.
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvName.setText(bean.getCountryName());
		holder.tvNumber.setText(bean.getCountryNumber());
		return convertView;
	}

	private View createItemView(ViewHolder holder) {
		float density = context.getResources().getDisplayMetrics().density;
		// 15 dp in pixels; at density 3.0 this is 45 px, and the header's top and bottom padding
		// is a third of it, 15 px.
		int padding = (int) (15 * density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		holder.tvLetter = new TextView(context);
		holder.tvLetter.setBackgroundColor(0xFFEEEEEE);
		holder.tvLetter.setTextColor(0xFF999999);
		holder.tvLetter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		holder.tvLetter.setPadding(padding, padding / 3, padding, padding / 3);
		root.addView(holder.tvLetter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding * 2, padding);
		holder.tvName = new TextView(context);
		holder.tvName.setTextColor(0xFF333333);
		holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Zero width with weight 1 lets the name take all the space left after the dialling code.
		row.addView(holder.tvName, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		holder.tvNumber = new TextView(context);
		holder.tvNumber.setTextColor(0xFF999999);
		holder.tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		row.addView(holder.tvNumber);
		root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}

	/**
	 * 某一行的分组字母（排序关键字的首字母，非 A-Z 为 #）
	 */
	@Override
	public int getSectionForPosition(int position) {
		String sortLetters = list.get(position).getSortLetters();
		if (sortLetters == null || sortLetters.length() == 0) {
			// Missing or empty sort letters put the row in the '#' group.
			return '#';
		}
		// A fixed locale keeps the result independent of the device language, so 'a' becomes 'A'
		// everywhere; digits and other symbols are unchanged and then fall into '#'.
		char c = sortLetters.substring(0, 1).toUpperCase(Locale.CHINESE).charAt(0);
		return (c >= 'A' && c <= 'Z') ? c : '#';
	}

	/**
	 * 分组字母第一次出现的位置，没有时返回 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan, so each call to getView can cost one pass over the list.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		// -1 never matches a position, so a section with no rows never shows a header.
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvName;
		TextView tvNumber;
	}
}
