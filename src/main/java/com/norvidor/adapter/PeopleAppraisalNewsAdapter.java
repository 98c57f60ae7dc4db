/*
 * Binds ShowFieldProdBean items into card cells of a RecyclerView built on
 * DBaseRecyclerViewAdapter. onCreateViewHolder1 creates a MyViewHolder, whose constructor looks up
 * the cell's views once and attaches the click listeners. setData then fills the cell for each
 * item: avatar, badges, product image with its stored size, location and display count. Taps on
 * the card go to mItemOnClickListener.onclick, and taps on the avatar and name area go to
 * onViewClick, each with the item at the holder's current adapter position. All images load
 * through the shared ImageLoader instance.
 */
package com.norvidor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.recyclerviewtest.card.CardView;
import com.example.recyclerviewtest.recycler.DBaseRecyclerViewAdapter;
import com.example.recyclerviewtest.recycler.DBaseRecyclerViewHolder;
import com.norvidor.R;
import com.norvidor.bean.product.ShowFieldProdBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ResourceUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.widget.staggeredgridView.StaggeredGridImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class PeopleAppraisalNewsAdapter extends DBaseRecyclerViewAdapter<ShowFieldProdBean> {

	public PeopleAppraisalNewsAdapter(List<ShowFieldProdBean> data, Context context) {
		super(data, context);
	}

	@Override
	public DBaseRecyclerViewHolder onCreateViewHolder1(final ViewGroup parent, int viewType, final DBaseRecyclerViewAdapter adapter) {
		// Passing this adapter lets the holder reach getItem and the shared click listener.
		return new MyViewHolder(parent, R.layout.item_people_appraisal,this);
	}

    class MyViewHolder extends DBaseRecyclerViewHolder<ShowFieldProdBean>{

        CardView parentLayout; // 根布局
        RelativeLayout headerLayout; // 头像+用户名 布局
        ImageView header;// 头像
        ImageView officalIcon;// 官方标
        ImageView levelIcon;// 用户级别
        ImageView realnameIcon;// 是否实名认证
        TextView username;// 用户名
        StaggeredGridImageView imageContent;// 图片内容
        ImageView playIcon;// 播放按钮
        ImageView appraisalIcon;// 鉴定图标

        TextView location; // 位置
        ImageView ctrIcon; // ctr图标
        TextView ctr; // ctr

        public MyViewHolder(View view, DBaseRecyclerViewAdapter adapter){
            super(view, adapter);
        }

        @SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
        public MyViewHolder(ViewGroup parent,@LayoutRes int layoutRes,DBaseRecyclerViewAdapter adapter){
            super(parent,layoutRes,adapter);
            parentLayout = findView(R.id.item_people_app_parent_layout);
            headerLayout = findView(R.id.item_people_app_header_layout);
            header = findView(R.id.item_people_app_header);
            officalIcon = findView(R.id.item_people_app_offical);
            levelIcon = findView(R.id.item_people_app_level);
            realnameIcon = findView(R.id.item_people_app_realname);
            username = findView(R.id.item_people_app_username);
            imageContent = findView(R.id.item_people_app_imagecontent);
            playIcon = findView(R.id.item_people_app_play);
            appraisalIcon = findView(R.id.item_people_app_appraisal);
            location = findView(R.id.item_people_app_location);
            ctrIcon = findView(R.id.item_people_app_ctr_icon);
            ctr = findView(R.id.item_people_app_ctr);

            parentLayout.setUseCompatPadding(true);
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // follows items that have moved.
                    int position = getAdapterItemPosition();
                    if(mItemOnClickListener!=null)
                        mItemOnClickListener.onclick(PeopleAppraisalNewsAdapter.this.getItem(position),position);
                }
            });
            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterItemPosition();
                    if(mItemOnClickListener!=null)
                        mItemOnClickListener.onViewClick(PeopleAppraisalNewsAdapter.this.getItem(position),position);
                }
            });
        }

        @Override
        public void setData(DBaseRecyclerViewHolder holder, ShowFieldProdBean Bean, int position) {
            super.setData(holder, Bean, position);
            imageContent.setFocusable(false);
            imageContent.setFocusableInTouchMode(false);

            // 头像
            String headerUrl;
            if (TextUtil.isEmpty(Bean.getUser_thumb())) {
                headerUrl = "drawable://" + R.drawable.defaulthead;
            } else {
                headerUrl = AppConstants.ImagePrefix + Bean.getUser_thumb();
            }
            // false tells the loader not to check the view's actual size when choosing the decode
            // size.
            ImageViewAware imageViewAware =new ImageViewAware(header, false);
            getImageLoader().displayImage(headerUrl, imageViewAware, ImageOptions.circleHeadOption());


            // 官方标识
            if (Bean == null || TextUtil.isEmpty(Bean.getIs_offical()) || Bean.getIs_offical().equals("0")) {
                officalIcon.setVisibility(View.GONE);
            } else {
                officalIcon.setVisibility(View.VISIBLE);
            }

            // 用户名
            username.setText(Bean.getNickname());

            // 会员等级
            if (Bean == null || TextUtil.isEmpty(Bean.getUser_level())|| NumberUtil.parseInt(Bean.getUser_level())<=0) {
                levelIcon.setVisibility(View.GONE);
            } else {
                levelIcon.setVisibility(View.VISIBLE);
                try {
                    levelIcon.setBackgroundResource(ResourceUtil.getDrawableName(mContext, "icon_v" +Bean.getUser_level()));
                } catch (Exception e) {
                    levelIcon.setBackgroundResource(R.drawable.icon_v1);
                    levelIcon.setVisibility(View.GONE);
                }

            }
            // 是否实名认证
            if (Bean == null|| TextUtil.isEmpty(Bean.getIs_realname()) || Bean.getIs_realname().equals("0")) {
                realnameIcon.setVisibility(View.GONE);
            } else {
                realnameIcon.setVisibility(View.VISIBLE);
            }

            // 是否为鉴定报告
            if (Bean == null || TextUtil.isEmpty(Bean.getIs_verify()) || Bean.getIs_verify().equals("0")) {
                appraisalIcon.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
            } else {
                appraisalIcon.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.GONE);
            }
            // 来源为1、2时保持上面的显示状态
            if (Bean == null || TextUtil.isEmpty(Bean.getIs_from())) {
                appraisalIcon.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
            } else if(Bean.getIs_from().equals("3")){
                appraisalIcon.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
            } else if(Bean.getIs_from().equals("4")){
                // With source "4", memo type "3" shows only the play icon. Any other nonempty memo
                // type leaves the verify result untouched, and an empty memo type hides both
                // icons.
                if(!TextUtil.isEmpty(Bean.getMemo_type())){
                    if(Bean.getMemo_type().equals("3")){
                        appraisalIcon.setVisibility(View.GONE);
                        playIcon.setVisibility(View.VISIBLE);
                    }
                }else{
                    appraisalIcon.setVisibility(View.GONE);
                    playIcon.setVisibility(View.GONE);
                }

            }


            // Both sizes are set on every bind, so a recycled cell never keeps the previous item's
            // dimensions.
            imageContent.mHeight=NumberUtil.parseInt(Bean.getThumb_height());
            imageContent.mWidth=NumberUtil.parseInt(Bean.getThumb_width());
            ImageViewAware aware = new ImageViewAware(imageContent, false);
            getImageLoader().displayImage(AppConstants.ImagePrefix + Bean.getProd_thumb(), aware, ImageOptions.SquareOriginalOption2());
            imageContent.setTag(AppConstants.ImagePrefix + Bean.getProd_thumb());


            // 位置
            if (Bean == null || TextUtil.isEmpty(Bean.getCur_pos())) {
                location.setText("未知");
            } else {
                location.setText(Bean.getCur_pos());
            }

            // Ctr
            if (Bean == null
                    || TextUtil.isEmpty(Bean.getDisplay_cnt())) {
                ctrIcon.setBackgroundResource(R.drawable.icon_hot_1);
                ctr.setText("0");
            } else {
                ctr.setText(Bean.getDisplay_cnt());
                ctrIcon.setBackgroundResource(ResourceUtil.getDrawableName(mContext, "icon_hot_" + Bean.getHot_level()));
            }
        }
    }

	/**
	 * Every holder gets the same singleton loader, so all cells share its configuration and cache.
	 */
	public ImageLoader getImageLoader(){
		return ImageLoader.getInstance();
	}



}
