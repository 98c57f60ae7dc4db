/*
 * Fills the rows of the appraisal pop-up list: each row shows a PopWindowPeopleAppraisalBean's
 * title and loads its icon with the icon image options.
 */
package com.norvidor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.utils.PopWindowPeopleAppraisalBean;
import com.norvidor.utils.ImageOptions;

/**
 * 估价PopWindow的Adapter
 *
 */
public class PopWindoPeopleAppraisalAdapter extends MyBaseAdapter<PopWindowPeopleAppraisalBean>{

	public PopWindoPeopleAppraisalAdapter(Context context) {
		super(context);
	}
	
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder  holder ;
		if(view==null)
		{
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.view_peopleapprais, null);
			holder.title = (TextView)view.findViewById(R.id.view_people_appraisal_text);
			holder.icon  = (ImageView)view.findViewById(R.id.view_people_appraisal_icon);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)view.getTag();
		}
		// This runs on every getView call, so the whole list's parent is set to white again each
		// time a row is bound.
		parent.setBackgroundColor(Color.WHITE);
		PopWindowPeopleAppraisalBean bean = getItem(position);
		holder.title.setText(bean.getTitle());
		// The icon string is passed to the loader as-is, with no image prefix added.
		displayCircleImageWithOptions(holder.icon, bean.getIcon(), ImageOptions.iconImageOption());
		return view;
	}
	
	class ViewHolder
	{
		TextView title;
		ImageView icon;
	}

}
