/*
 * Shows a dropdown list of category names. taglist holds category numbers, which are indices into
 * the fixed name array, in display order. The adapter maps each row position through taglist to a
 * name, and it highlights the row whose position equals type, the place of the given tag within
 * taglist. Tapping a row closes the popup and reports the row's name and position. Every
 * dismissal, whether from a row tap, a tap on the root view or an outside touch, also calls the
 * listener's dismiss.
 */
package com.norvidor.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.utils.Log;

import java.util.Arrays;
import java.util.List;

/**
 * 专家检索筛选项弹出
 * 
 */
public class RecommendedExpertWindow extends PopupWindow {
	/**
	 * Row position of the initial tag within taglist, or -1 when the tag is not in it. The row at
	 * this position gets the checked background.
	 */
	private int type = 0;
	private List<String> datalist;
	private List<Integer> taglist;
	
	private ListView listview;
	private RecommendedExpertWindowAdapter adapter;
	/**
	 * Names indexed by category number. Every value in taglist must be a valid index here, 0 to
	 * 15, or getItem throws.
	 */
	private String[] data = new String[] { "全部分类","瓷器","中国书画","油画雕塑",
			"古代家具", "紫砂收藏", "青铜器", "玉器珠宝", "佛像", "红色收藏", "古钱币", "国石篆刻",
			"竹木牙雕", "奢侈私享", "科技古董", "其他收藏"};
	private final int[] mLocation = new int[2];
	private RecommenedExpertPopListener listener = null;
	
	public RecommendedExpertWindow(Context context, int tag, RecommenedExpertPopListener listener, List<Integer> taglist) {
		this.taglist = taglist;
		setRecommenedExpertPopListener(listener);
		datalist = Arrays.asList(data);
		// Example: taglist [0, 3, 5] with tag 5 gives type 2, so the third row is highlighted and
		// selected. Tag 7 gives -1, so no row is highlighted.
		type = taglist.indexOf(tag);
		
		View view = LayoutInflater.from(context).inflate(R.layout.pop_recommended_expert_select, null);
		listview = (ListView) view.findViewById(R.id.pop_recommended_list);
		
		setContentView(view);
		setFocusable(true);
		setOutsideTouchable(true);
		setHeight(LayoutParams.WRAP_CONTENT);
		setWidth(LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		adapter = new RecommendedExpertWindowAdapter(context,taglist);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition returns the adapter's getItem, so this is the name mapped
				// through taglist. The reported position is the row index, not the category
				// number.
				String selectData = (String)parent.getItemAtPosition(position);
				// Dismissing first fires the dismiss listener set below, so listener.dismiss runs
				// before selectPosition.
				dismiss();
				if(RecommendedExpertWindow.this.listener != null){
					RecommendedExpertWindow.this.listener.selectPosition(selectData, position);
				}
			}
		});
		
		listview.setAdapter(adapter);
		
		//设置默认加载
		if(tag > -1 && tag < 16){
			Log.e("indexindexindex", "indexindex" + type);
			listview.setSelection(type);
		}
		
		adapter.notifyDataSetChanged();
		// Taps on the root view that land outside the list rows close the popup.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Fires on every dismissal, including outside touches and the row-tap path above, so the
		// listener is always told when the list closes.
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(RecommendedExpertWindow.this.listener != null){
					RecommendedExpertWindow.this.listener.dismiss();
				}
			}
		});
	}

	public void initdata() {

	}

	public void showPopupWindow(View view) {
		view.getLocationOnScreen(mLocation);
		if (!isShowing()) {
			showAsDropDown(view);
		} else {
			dismiss();
		}
	}

	public void setRecommenedExpertPopListener(RecommenedExpertPopListener listener) {
		this.listener = listener;
	}
	
	public interface RecommenedExpertPopListener {
		void selectPosition(String tag, int positon);

		void dismiss();
	}

	/**
	 * A non-static inner class, so getItem can read the outer datalist and getView can read the
	 * outer type.
	 */
	public class RecommendedExpertWindowAdapter extends BaseAdapter {

		private List<Integer> list = null;
		private Context context = null;
		private LayoutInflater mInflater = null;

		public RecommendedExpertWindowAdapter(Context context, List<Integer> list) {
			this.list = list;
			this.context = context;
			mInflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// The row count follows taglist, not the sixteen names.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Example: taglist [0, 3, 5] at position 1 gives index 3, so the row shows the fourth
			// name in the array.
			int index = list.get(position);
			return datalist.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the holder stored in its tag, which avoids repeating the view
			// lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_pop_recommended_expert_select, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.item_pop_recommended_expert_select_name);
				holder.layout = (FrameLayout) convertView.findViewById(R.id.item_pop_recomended_expert_select_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both branches set a background, so a recycled row never keeps a highlight from its
			// previous position.
			if (position == type) {
				holder.layout.setBackgroundResource(R.color.popupwindow_sortchecked);
			} else {
				holder.layout.setBackgroundResource(R.color.white);
			}
			
			String name = (String) getItem(position);
			holder.name.setText(name);
			return convertView;
		}

		class ViewHolder {
			public TextView name;
			public FrameLayout layout;
		}
	}
}
