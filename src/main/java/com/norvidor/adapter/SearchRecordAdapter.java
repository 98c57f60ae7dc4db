/*
 * Lists saved search terms, each in a row with a close icon. Tapping the icon first deletes that
 * term from the stored records through SearchDao, matching on its text. It then removes the row
 * from the adapter's own data through removeData, so the list and the store stay in step. Rows are
 * reused through a ViewHolder kept as the view's tag.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.db.bean.SearchBean;
import com.norvidor.db.dao.SearchDao;

public class SearchRecordAdapter extends MyBaseAdapter<SearchBean> {

	public SearchRecordAdapter(Context context) {
		super(context);
		// Sets the shared context field again with the value already handed to the base
		// constructor.
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder  = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.search_item_name);
			holder.close = (ImageView) convertView.findViewById(R.id.search_item_close);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SearchBean searchBean = getItem(position);
		holder.name.setText(searchBean.getValue());
		holder.close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new DAO is created for each tap, on the adapter's context.
				SearchDao dao = new SearchDao(context);
				// Deletes by the term's text, not by row.
				dao.delete(searchBean.getValue());
				// Removes the row at the position this view was last bound to, after the stored
				// record is gone.
				removeData(position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView close;
	}
}
