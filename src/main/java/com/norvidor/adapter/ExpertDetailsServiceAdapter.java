/*
 * Draws each expert service as a grid cell with a name, an icon, a price or an unavailable label,
 * and a background. An adapter-wide status gates every cell: only when it is "1" does each item's
 * own status choose between the enabled look, with the normal thumbnail and price, and the
 * disabled look, with the disabled thumbnail and "暂不接单".
 */
package com.norvidor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.expert.ExpertServiceBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.NumberUtil;

/**
 * 功能：专家服务
 */
public class ExpertDetailsServiceAdapter extends MyBaseAdapter<ExpertServiceBean>{

    /**
     * Adapter-wide switch, "1" by default; any other value, null included, renders every cell
     * disabled.
     */
    private String status = "1";
    public ExpertDetailsServiceAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Redraws at once so all cells pick up the new status.
     */
    public void setStatus(String status) {
        this.status = status;
        notifyDataSetChanged();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New cells are inflated and their views cached in the tag; recycled cells reuse that
        // holder.
        if(convertView == null) {
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.expert_details_service_gridview_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.expert_details_service_gridview_name);
            holder.image = (ImageView) convertView.findViewById(R.id.expert_details_service_gridview_img);
            holder.state = (TextView) convertView.findViewById(R.id.expert_details_service_gridview_state);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.expert_details_service_gridview_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExpertServiceBean bean = getItem(position);
        holder.name.setText(bean.getService_name());
        if("1".equals(status)){
            if("1".equals(bean.getStatus())) {
                holder.name.setTextColor(0xfff8bd00);
                holder.state.setTextColor(0xfff8bd00);
                displayImage3(holder.image, AppConstants.ImagePrefix + bean.getService_thumb());
                // The price is divided by 100.0 and joined as a double, so a parsed 1500 shows as
                // "15.0元/次" and 1250 as "12.5元/次".
                holder.state.setText(NumberUtil.parseDouble(bean.getPrice())/100.0 + "元/次");
                holder.layout.setBackgroundResource(R.drawable.expert_details_service_bg);
            }else{
                displayImage3(holder.image, AppConstants.ImagePrefix + bean.getService_disable_thumb());
                holder.state.setText("暂不接单");
                holder.state.setTextColor(0xff999999);
                holder.name.setTextColor(0xff999999);
                holder.layout.setBackgroundResource(R.drawable.expert_details_service_bg_no);
            }
        }else{
            // With the adapter status off, every cell gets the same disabled look whatever its own
            // status, and both text colours are set so recycled cells lose the enabled colour.
            displayImage3(holder.image, AppConstants.ImagePrefix + bean.getService_disable_thumb());
            holder.state.setText("暂不接单");
            holder.layout.setBackgroundResource(R.drawable.expert_details_service_bg_no);
            holder.state.setTextColor(0xff999999);
            holder.name.setTextColor(0xff999999);
        }
        return convertView;
    }

    class ViewHolder {
        TextView name;
        ImageView image;
        TextView state;
        LinearLayout layout;
    }
}
