/*
 * Shows a list of plain text lines, one string per row, in the illustration item layout. A row is
 * inflated only when none is recycled, and its TextView is cached in a ViewHolder kept as the
 * view's tag.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;

public class IntegralIllustrateFAdapter extends MyBaseAdapter<String> {
    public IntegralIllustrateFAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_integral_illustrate, null);
            viewHolder = new ViewHolder();

            viewHolder.text = (TextView) convertView.findViewById(R.id.item_integral_illustratet_text);
            convertView.setTag(viewHolder);
         } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String item = getItem(position);
        // The text is set on every call, so a recycled row never keeps an older line.
        viewHolder.text.setText(item);
        return convertView;
    }

    class ViewHolder {
           private TextView  text;
    }
}
