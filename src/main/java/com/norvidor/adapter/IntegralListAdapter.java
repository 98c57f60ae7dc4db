/*
 * Shows a points history list whose rows carry an action name, a relative creation time and a
 * signed points amount. A null entry renders as a footer row instead of content, and the row's two
 * layouts are toggled so recycled views switch cleanly between the two states. Views are looked up
 * once in initView and cached in a tagged ViewHolder.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.my.PointsListBean;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TimeUtil;

public class IntegralListAdapter extends MyBaseAdapter<PointsListBean.PointBean> {


    public IntegralListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_imtegral_list, null);
            viewHolder = initView(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PointsListBean.PointBean item = getItem(position);

        // Both branches set the visibility of both layouts, because a recycled view may come from
        // either state.
        if(item == null){
            viewHolder.footerLayout.setVisibility(View.VISIBLE);
            viewHolder.contentLayout.setVisibility(View.GONE);
        }else {
            viewHolder.footerLayout.setVisibility(View.GONE);
            viewHolder.contentLayout.setVisibility(View.VISIBLE);

            viewHolder.actionNameView.setText(item.getAction_name());

            // Three zeros are appended to create_time to turn seconds into milliseconds before
            // parsing and formatting as a time difference; for example, "5" becomes "5000".
            viewHolder.createTimeView.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(item.getCreate_time()+"000")));

            // Points must parse as an int here. A positive value gains a plus sign, so "5" shows
            // "+5", while "-3" and "0" show as given.
            if(Integer.parseInt(item.getPoints()) > 0){
                viewHolder.pointsView.setText("+" + item.getPoints() );
            }else {
                viewHolder.pointsView.setText(item.getPoints());
            }

        }

        return convertView;
    }

    public ViewHolder initView(View convertView){
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.actionNameView = (TextView) convertView.findViewById(R.id.tv_action_name);
        viewHolder.createTimeView = (TextView) convertView.findViewById(R.id.tv_create_time);
        viewHolder.pointsView = (TextView) convertView.findViewById(R.id.tv_points);
        viewHolder.footerLayout =(LinearLayout) convertView.findViewById(R.id.ll);
        viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll1);

        return viewHolder;
    }

    public class ViewHolder{
        TextView actionNameView;    //积分描述
        TextView createTimeView;    //创建时间
        TextView pointsView;        //积分数量
        LinearLayout footerLayout;
        LinearLayout contentLayout;
    }
}
