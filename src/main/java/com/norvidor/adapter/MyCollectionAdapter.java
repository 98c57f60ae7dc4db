/*
 * Shows the user's collected products, each row with an image, product name, owner name, level
 * badge, verify and play marks, and a collect toggle button. getView binds a row from its item and
 * hides the whole show layout when the item is null or flagged gone. It also wires the action
 * button to the listener registered through setAdapterListener, which receives the row's position
 * and item. Badge and mark visibility come from several string flags checked in order, and later
 * checks can override earlier ones. Views are found once in initView and kept as the row's tag.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.product.MyCollectionBean;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ResourceUtil;
import com.norvidor.utils.TextUtil;

public class MyCollectionAdapter extends MyBaseAdapter<MyCollectionBean.MyCollectionListBean> {

    /**
     * This is set only through setAdapterListener; while it is null, button taps do nothing.
     */
    private OnAdapterActionListener<MyCollectionBean.MyCollectionListBean> listener;

    public MyCollectionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_collection, null);
            viewHolder = initView(viewHolder,convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MyCollectionBean.MyCollectionListBean item = getItem(position);
        if (item != null){

            // A gone item hides the show layout and skips the rest of the binding.
            if(item.isGone()){
                viewHolder.showLayout.setVisibility(View.GONE);
            }else{
                viewHolder.showLayout.setVisibility(View.VISIBLE);

                // An empty thumb hides both the image and its container so the row collapses.
                // Otherwise the thumb is prefixed with the image base and loaded with circle
                // options.
                if (!TextUtil.isEmpty(item.getProd_thumb())) {
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    viewHolder.imageLayout.setVisibility(View.VISIBLE);
                    displayCircleImageWithOptions(viewHolder.imageView, AppConstants.ImagePrefix+item.getProd_thumb(), ImageOptions.circleImageOption());
                }else{
                    viewHolder.imageView.setVisibility(View.GONE);
                    viewHolder.imageLayout.setVisibility(View.GONE);
                }

                // The content is cleared when the name is empty, so a recycled row does not keep
                // another product's name.
                if(!TextUtil.isEmpty(item.getProd_name())){
                    viewHolder.contentView.setText(item.getProd_name());
                }else{
                    viewHolder.contentView.setText("");
                }

                viewHolder.nameView.setText(item.getUser_name());

                // Official items ("1") show the person badge; any other official flag, or none,
                // falls through to the numeric level badge.
                if(item != null && !TextUtil.isEmpty(item.getIs_offical())){

                    if(item.getIs_offical().equals("1")){
                        viewHolder.userLevelView.setVisibility(View.VISIBLE);
                        viewHolder.userLevelView.setBackgroundResource(R.drawable.icon_persent);
                    }else{
                        // The level must be a positive number, and its badge resource is looked up
                        // by name, so level "2" looks up "icon_v2". If the lookup throws, the
                        // badge is hidden.
                        if(item != null && !TextUtil.isEmpty(item.getUser_level()) && NumberUtil.parseInt(item.getUser_level()) > 0){
                            viewHolder.userLevelView.setVisibility(View.VISIBLE);
                            try{
                                viewHolder.userLevelView.setBackgroundResource(ResourceUtil.getDrawableName(context,"icon_v" + item.getUser_level()));
                            }catch(Exception ex){
                                viewHolder.userLevelView.setBackgroundResource(R.drawable.icon_v1);
                                viewHolder.userLevelView.setVisibility(View.GONE);
                            }
                        }else{
                            viewHolder.userLevelView.setVisibility(View.GONE);
                        }
                    }

                }else{
                    if(item != null && !TextUtil.isEmpty(item.getUser_level()) && NumberUtil.parseInt(item.getUser_level()) > 0){
                        viewHolder.userLevelView.setVisibility(View.VISIBLE);
                        try{
                            viewHolder.userLevelView.setBackgroundResource(ResourceUtil.getDrawableName(context,"icon_v" + item.getUser_level()));
                        }catch(Exception ex){
                            viewHolder.userLevelView.setBackgroundResource(R.drawable.icon_v1);
                            viewHolder.userLevelView.setVisibility(View.GONE);
                        }
                    }else{
                        viewHolder.userLevelView.setVisibility(View.GONE);
                    }
                }

                // Verified items show the appraisal mark. Play is hidden here in both cases and
                // may be shown by the source check below.
                if(item == null || TextUtil.isEmpty(item.getIs_verify()) || item.getIs_verify().equals("0")){
                    viewHolder.appraisalView.setVisibility(View.GONE);
                    viewHolder.playView.setVisibility(View.GONE);
                }else{
                    viewHolder.appraisalView.setVisibility(View.VISIBLE);
                    viewHolder.playView.setVisibility(View.GONE);
                }

                // The source check runs after the verify check and can override it. Sources "0"
                // and "1" keep the verify result, and "3" hides both marks. Source "4" with memo
                // type "3" shows only play, and "4" with no memo type hides both. Source "4" with
                // another memo type, or any other source, keeps the earlier state. For example,
                // verify "1", source "4" and memo "3" give appraisal hidden and play shown.
                if (item == null || TextUtil.isEmpty(item.getIs_from())) {
                    viewHolder.appraisalView.setVisibility(View.GONE);
                    viewHolder.playView.setVisibility(View.GONE);
                } else {
                    if (item.getIs_from().equals("1") || item.getIs_from().equals("0")) {
                    } else if (item.getIs_from().equals("3")) {
                        viewHolder.appraisalView.setVisibility(View.GONE);
                        viewHolder.playView.setVisibility(View.GONE);
                    } else if (item.getIs_from().equals("4")) {
                        if (!TextUtil.isEmpty(item.getMemo_type())) {
                            if (item.getMemo_type().equals("3")) {
                                viewHolder.appraisalView.setVisibility(View.GONE);
                                viewHolder.playView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            viewHolder.appraisalView.setVisibility(View.GONE);
                            viewHolder.playView.setVisibility(View.GONE);
                        }
                    }
                }

                // The button text follows isCollection: true shows "收藏" and false shows "取消收藏".
                if(item.isCollection()){
                    viewHolder.actionView.setText("收藏");
                }else{
                    viewHolder.actionView.setText("取消收藏");
                }

                // The listener is replaced on every bind, so a recycled row reports its current
                // position and item.
                viewHolder.actionView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.itemOnCilck(position, item);
                        }
                    }
                });

            }
        }else{
            // A null entry hides the row content and drops the click listener, so a recycled row
            // cannot report an old item.
            viewHolder.showLayout.setVisibility(View.GONE);
            viewHolder.actionView.setOnClickListener(null);
        }


        return convertView;
    }

    /**
     * Fills the given holder with the row's views; the image container is looked up through the
     * inherited findView.
     */
    private ViewHolder initView(ViewHolder viewHolder,View convertView){
        viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_my_collection_img);
        viewHolder.contentView = (TextView) convertView.findViewById(R.id.item_my_collection_content);
        viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_my_collection_name);
        viewHolder.userLevelView = (ImageView) convertView.findViewById(R.id.item_my_collection_user_level);
        viewHolder.actionView = (TextView) convertView.findViewById(R.id.item_my_collection_action);
        viewHolder.showLayout = (LinearLayout) convertView.findViewById(R.id.item_my_collection_show_layout);
        viewHolder.appraisalView = (ImageView) convertView.findViewById(R.id.item_my_collection_appraisal);
        viewHolder.playView = (ImageView) convertView.findViewById(R.id.item_my_collection_play);
        viewHolder.imageLayout = (RelativeLayout) findView(convertView,R.id.item_my_collection_img_layout);
        return viewHolder;
    }

    class ViewHolder {
        ImageView imageView;
        TextView contentView;
        TextView nameView;
        TextView actionView;
        LinearLayout showLayout;
        ImageView userLevelView; //会员等级
        ImageView appraisalView;
        ImageView playView;
        RelativeLayout imageLayout;
    }

    /**
     * A null argument is ignored, leaving any existing listener in place.
     */
    public void setAdapterListener(OnAdapterActionListener<MyCollectionBean.MyCollectionListBean> listener){
        if(listener != null){
            this.listener = listener;
        }
    }
}
