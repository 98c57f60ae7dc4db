/*
 * Lists the available video resolutions as white, centred labels, one row per VideoResolutionInfo.
 * Each row is a single TextView built in code and reused through convertView, so only its text
 * changes from one position to the next.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.orders.VideoResolutionInfo;
import com.norvidor.utils.ResourceUtil;

/**
 * 功能：视频清晰度选择列表（弹窗里的一行一个清晰度名称）
 */
public class ObjectDetailsVideoAdapter extends MyBaseAdapter<VideoResolutionInfo> {

    public ObjectDetailsVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            // The row is a single centred label, so it is built in code.
            name = new TextView(context);
            int padding = ResourceUtil.dp2px(context, 10);
            name.setPadding(padding, padding, padding, padding);
            name.setGravity(Gravity.CENTER);
            name.setTextColor(Color.WHITE);
            // The size is given in sp, so it follows the user's system font scale.
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            name.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView = name;
        } else {
            // Recycled rows are always TextViews, since this adapter creates no other kind of
            // view.
            name = (TextView) convertView;
        }
        VideoResolutionInfo info = getItem(position);
        // A null item sets an empty label, so a recycled row never keeps another row's resolution
        // name.
        name.setText(info == null ? "" : info.getResolution());
        return convertView;
    }
}
