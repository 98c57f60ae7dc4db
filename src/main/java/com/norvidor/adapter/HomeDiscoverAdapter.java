/*
 * Builds the rows of a moments-style feed from TreasuryDetilasBean records: author header, time,
 * location, memo, a media block, expert verification results, delete and order buttons, and likes
 * and comments. getItemType turns each record's memo_type into one of five view types, and
 * getItemViewType reports it, so a recycled row always has the same type as the one it is rebound
 * to. getView sets up the type-specific media block only when a row is first inflated and then
 * rebinds every section on each call. Every tap is forwarded to one HomeDiscoverAdapterListener.
 */
package com.norvidor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.recyclerviewtest.recycler.DensityUtil;
import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.orders.OrderDetailsInfoBean;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.bean.orders.OrderUserInfoBean;
import com.norvidor.bean.orders.OrderVerifyResultBean;
import com.norvidor.bean.product.MomentsLikeBean;
import com.norvidor.bean.product.TreasuryDetilasBean;
import com.norvidor.bean.product.TreasuryInfoBean;
import com.norvidor.bean.user.ImageThumbBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ResourceUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.composing.MultyPicView;
import com.norvidor.widget.moment.CommentListView;
import com.norvidor.widget.moment.ExpertResultListView;
import com.norvidor.widget.moment.PraiseListView;
import com.norvidor.widget.pop.SnsPopupWindow;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class HomeDiscoverAdapter extends MyBaseAdapter<TreasuryDetilasBean> {

	// / <summary>
	// / 文本
	// / </summary>
	public static final int TYPE_TEXT = 0;

	// / <summary>
	// / 图片
	// / </summary>
	public static final int TYPE_IMAGE = 1;

	// / <summary>
	// / 音频
	// / </summary>
	public static final int TYPE_ADUIO = 2;

	// / <summary>
	// / 视频
	// / </summary>
	public static final int TYPE_VIDEO = 3;

	// / <summary>
	// / url
	// / </summary>
	public static final int TYPE_URL = 4;

	/**
	 * Must be one more than the largest TYPE_ value, because ListView requires every
	 * getItemViewType result to lie below getViewTypeCount.
	 */
	public static final int TYPE_COUNT = 5;

	/**
	 * Created once in the constructor and reused for every inflation.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Optional; every click handler checks it for null before calling it.
	 */
	private HomeDiscoverAdapterListener listener = null;

	public HomeDiscoverAdapter(Context context) {
		super(context);

		inflater = LayoutInflater.from(context);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The list's background is reset to white on every bind.
		if (parent != null) {
			parent.setBackgroundColor(Color.WHITE);
		}

		ViewHolder holder = null;
		// New rows are inflated and their children looked up once; the holder is then kept in the
		// view's tag for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_fragment_discover,
					null);

			holder = new ViewHolder();
			holder.userHead = (ImageView) findView(convertView,
					R.id.item_discover_moments_user_head);
			holder.userName = (TextView) findView(convertView,
					R.id.item_discover_moments_user_name);
			holder.releaseTime = (TextView) findView(convertView,
					R.id.item_discover_moments_release_time);
			holder.typeText = (TextView) findView(convertView,
					R.id.item_discover_moments_type_tv);
			holder.location = (TextView) findView(convertView,
					R.id.item_discover_moments_location);
			holder.memo = (TextView) findView(convertView,
					R.id.item_discover_moments_user_memo);

			holder.officialIcon = (ImageView) findView(convertView,
					R.id.item_discover_moments_offical);
			holder.levelIcon = (ImageView) findView(convertView,
					R.id.item_discover_moments_user_level);
			holder.realnameIcon = (ImageView) findView(convertView,
					R.id.item_discover_moments_user_realname);

			// The stub is configured only at inflation time, which works because a recycled view
			// only comes back for a row of the same type. Text rows collapse the stub; audio and
			// URL rows leave it alone, so their holder has no multyPicView and the binding switch
			// below never uses it for those types.
			switch (getItemType(position)) {
			case TYPE_TEXT:
				ViewStub stub_text = (ViewStub) findView(convertView,
						R.id.item_discover_moments_viewStub);

				// 文字
				stub_text.setVisibility(View.GONE);
				break;

			case TYPE_IMAGE:
			case TYPE_VIDEO:
				ViewStub stub_img = (ViewStub) findView(convertView,
						R.id.item_discover_moments_viewStub);
				// Image and video rows share one inflated layout: images fill the picture grid,
				// and videos show their cover in it as a single picture.
				stub_img.setLayoutResource(R.layout.view_discover_moments_view_stub_image);
				stub_img.inflate();

				// 图片
				MultyPicView multyPic = (MultyPicView) findView(convertView,
						R.id.item_discover_moments_multy_pic);
				// The picture grid is held at nine pictures at most.
				if (multyPic != null) {
					holder.multyPicView = multyPic;
					holder.multyPicView.setMaxChildCount(9);
				}
				break;
			}

			holder.stubLayout = (RelativeLayout) findView(convertView,
					R.id.item_discover_moments_viewStub_layout);
			holder.deleteButton = (TextView) findView(convertView,
					R.id.item_discover_moments_detele);
			holder.goOrderButton = (TextView) findView(convertView,
					R.id.item_discover_moments_go_order);
			
			holder.expertLayout = (LinearLayout) findView(convertView,
					R.id.item_discover_moments_expert_layout);
			holder.expertListView = (ExpertResultListView) findView(convertView,
					R.id.item_discover_moments_expert_list);

			// SNS
			holder.snsLayout = (RelativeLayout) findView(convertView,
					R.id.item_discover_moments_sns_layout);
			holder.digCommentBody = (LinearLayout) findView(convertView,
					R.id.item_discover_moments_digcommentbody);
			holder.digLine = (View) findView(convertView, R.id.lin_dig);
			holder.praiseListView = (PraiseListView) findView(convertView,
					R.id.item_discover_moments_praise_ListView);
			holder.commentListView = (CommentListView) findView(convertView,
					R.id.item_discover_moments_comment_list);
			// Each new row gets its own popup window object, created with the row and kept in the
			// holder.
			holder.snsPopupWindow = new SnsPopupWindow(context);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each sub-bean may be null, and every section below checks for null before using it.
		final TreasuryDetilasBean data = getItem(position);
		final TreasuryInfoBean bean = data.getProdinfo();
		final OrderUserInfoBean userBean = data.getUserinfo();
		final OrderDetailsInfoBean detailBean = data.getProddetail();
		final List<OrderVerifyResultBean> datas = data.getVerifyresult();
		final List<OrderRemarkBean> msgs = data.getRemark();
		final List<MomentsLikeBean> digs = data.getLike();
		// Worked out once per bind; they decide whether the like list, the comment list and the
		// divider between them are shown.
		final boolean hasDigs = !CollectionUtil.isEmpty(digs);
		final boolean hasMsgs = !CollectionUtil.isEmpty(msgs);

		if (userBean != null) {
			holder.userName.setText(userBean.getNickname());

			String str = "";
			if (!TextUtil.isEmpty(userBean.getUser_thumb())) {
				str = AppConstants.ImagePrefix + userBean.getUser_thumb();
			} else {
				str = "drawable://" + R.drawable.defaulthead;
			}

			// The false flag stops the image loader from taking its target size from the view's
			// measured size.
			ImageViewAware imageAware = new ImageViewAware(holder.userHead, false);
			getImageLoader().displayImage(str, imageAware,
					ImageOptions.userHeadOption());

			// An empty value or "0" hides the official icon, and any other value shows it.
			if (!TextUtil.isEmpty(userBean.getIs_offical())
					&& !userBean.getIs_offical().equals("0")) {
				holder.officialIcon.setVisibility(View.VISIBLE);
			} else {
				holder.officialIcon.setVisibility(View.GONE);
			}

			// The level icon shows only for a positive number, found by name, so level "3" uses
			// "icon_v3"; empty, zero or non-positive values hide it.
			if (!TextUtil.isEmpty(userBean.getUser_level())
					&& NumberUtil.parseInt(userBean.getUser_level()) > 0) {
				holder.levelIcon.setVisibility(View.VISIBLE);
				holder.levelIcon.setBackgroundResource(ResourceUtil.getDrawableName(
						context, "icon_v" + userBean.getUser_level()));
			} else {
				holder.levelIcon.setVisibility(View.GONE);
			}

			// Same rule as the official icon: an empty value or "0" hides the real-name icon.
			if (!TextUtil.isEmpty(userBean.getIs_realname())
					&& !userBean.getIs_realname().equals("0")) {
				holder.realnameIcon.setVisibility(View.VISIBLE);
			} else {
				holder.realnameIcon.setVisibility(View.GONE);
			}
		}

		if (bean != null) {
			// The stored time gets "000" appended before parsing, multiplying it by 1000, so
			// "1700" is read as 1700000 milliseconds.
			holder.releaseTime.setText(TimeUtil.getTimeDifferences2(NumberUtil
					.parseLong(bean.getCreate_time() + "000")));

			// An empty position falls back to 未知.
			if (dataList != null && !TextUtil.isEmpty(bean.getCur_pos())) {
				holder.location.setText(bean.getCur_pos());
			} else {
				holder.location.setText("未知");
			}

			if (detailBean != null) {
				holder.memo.setText(detailBean.getMemo());
			}

			// A top flag of "1" shows 置顶 and wins over the source; otherwise source "5" shows 广告;
			// every other case hides the label, so a recycled row never keeps an old tag.
			if (!TextUtil.isEmpty(bean.getIs_top())) {
				if (bean.getIs_top().equals("1")) {
					holder.typeText.setVisibility(View.VISIBLE);
					holder.typeText.setText("置顶");
				} else {
					if (!TextUtil.isEmpty(bean.getIs_from())) {
						if (bean.getIs_from().equals("5")) {
							holder.typeText.setVisibility(View.VISIBLE);
							holder.typeText.setText("广告");
						} else {
							holder.typeText.setVisibility(View.GONE);
						}
					} else {
						holder.typeText.setVisibility(View.GONE);
					}
				}
			} else {
				if (!TextUtil.isEmpty(bean.getIs_from())) {
					if (bean.getIs_from().equals("5")) {
						holder.typeText.setVisibility(View.VISIBLE);
						holder.typeText.setText("广告");
					} else {
						holder.typeText.setVisibility(View.GONE);
					}
				} else {
					holder.typeText.setVisibility(View.GONE);
				}
			}
		}

		int type = getItemType(position);

		switch (type) {
		case TYPE_TEXT:
			// 文字
			break;

		case TYPE_IMAGE:
			if (detailBean != null) {
				// 图片
				List<ImageThumbBean> pic = detailBean.getPic();

				// Each picture URL is the shared image prefix plus the bean's thumbnail path;
				// getPic must be non-null here.
				String[] urls = new String[pic.size()];
				for (int i = 0; i < urls.length; i++) {
					urls[i] = AppConstants.ImagePrefix + pic.get(i).getT();
				}

				// A single picture is shown alone at a 400 by 300 size, and two or more fill the
				// grid; an empty list reaches setImgs with a zero-length array.
				if (urls.length == 1) {
					holder.multyPicView.setSingleImg(urls[0], 400, 300);
				} else {
					holder.multyPicView.setImgs(urls);
				}

				// Tapping any picture reports the whole row, not the picture index; long presses
				// do nothing.
				holder.multyPicView.setClickCallback(new MultyPicView.ClickCallback() {

					@Override
					public void onLongCall(int index, String[] path) {

					}

					@Override
					public void callback(int index, String[] path) {

						if (listener != null) {
							listener.onItemClick(position, data);
						}
					}
				});

				holder.multyPicView.setVisibility(View.VISIBLE);
			}
			break;

		case TYPE_VIDEO:
			// 视频
			if (detailBean == null || detailBean.getMedia() == null || detailBean.getMedia().getCover() == null) {
				break;
			}
			String url = AppConstants.ImagePrefix
					+ detailBean.getMedia().getCover().getM();

			// The cover is drawn at 200 by 150 dp, converted to pixels for the screen density.
			holder.multyPicView.setSingleImg(url, DensityUtil.dip2px(context, 200),
					DensityUtil.dip2px(context, 150));

			holder.multyPicView.setClickCallback(new MultyPicView.ClickCallback() {

				@Override
				public void onLongCall(int index, String[] path) {

				}

				@Override
				public void callback(int index, String[] path) {

					if (listener != null) {
						listener.onItemClick(position, data);
					}
				}
			});

			holder.multyPicView.setVisibility(View.VISIBLE);
			break;
		}

		if (type == TYPE_VIDEO) {
			// The left margin is 100 dp minus half of the 50 dp icon, so the icon's centre sits
			// 100 dp from the container's left edge, half of the 200 dp cover width.
			int leftMargin = DensityUtil.dip2px(context, 100)
					- DensityUtil.dip2px(context, 25);
			int iconSize = DensityUtil.dip2px(context, 50);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					iconSize, iconSize);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			params.setMargins(leftMargin, 0, 0, 0);

			// The play icon is created once per holder and added to the media container; later
			// binds only toggle it, and non-video rows hide it if a recycled holder has one.
			if (holder.playIcon == null) {
				ImageView img = new ImageView(context);
				img.setImageResource(R.drawable.icon_video_play);
				img.setLayoutParams(params);

				holder.stubLayout.addView(img);
				holder.playIcon = img;
			}
			holder.playIcon.setVisibility(View.VISIBLE);
		} else if (holder.playIcon != null) {
			holder.playIcon.setVisibility(View.GONE);
		}

		// Expert results show only for is_from "1" with a non-empty verifyresult list.
		if (bean != null && "1".equals(bean.getIs_from()) && !CollectionUtil.isEmpty(datas)) {
			holder.expertListView.setDatas(datas);
			holder.expertListView
					.setOnExpertResultListener(new ExpertResultListView.OnExpertResultListener() {

						@Override
						public void onViewResults(int index,
								OrderVerifyResultBean result) {
							if (listener != null) {
								listener.onItemClick(position, data);
							}
						}

						@Override
						public void onPlayCilck(int index,
								OrderVerifyResultBean result) {
							if (listener != null) {
								listener.onItemClick(position, data);
							}
						}
						
						@Override
						public void onExpertCilck(String username) {

							if (listener != null) {
								listener.onItemClick(position, data);
							}
						}
					});
			holder.expertLayout.setVisibility(View.VISIBLE);
			holder.expertListView.setVisibility(View.VISIBLE);
		} else {
			holder.expertLayout.setVisibility(View.GONE);
			holder.expertListView.setVisibility(View.GONE);
		}

		// A missing user id becomes an empty string so the ownership checks below can call equals
		// on it.
		String uid = UserUtils.getUserId(context);
		if (TextUtil.isEmpty(uid)) {
			uid = "";
		} 
		
		// The delete button shows only for the current user's own posts whose source is not "1".
		if (userBean != null && uid.equals(userBean.getUser_id()) && bean != null
				&& !"1".equals(bean.getIs_from())) {
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}

		// The order button shows only for the current user's own posts with source "3", and its
		// tap is reported as a row click.
		if (userBean != null && uid.equals(userBean.getUser_id()) && bean != null
				&& "3".equals(bean.getIs_from())) {
			holder.goOrderButton.setVisibility(View.VISIBLE);

			holder.goOrderButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (listener != null) {
						listener.onItemClick(position, data);
					}
				}
			});
		} else {
			holder.goOrderButton.setVisibility(View.GONE);
		}

		// The likes-and-comments block collapses when both lists are empty; otherwise each list
		// shows only when it has entries.
		if (!hasDigs && !hasMsgs) {
			holder.digCommentBody.setVisibility(View.GONE);
		} else {
			if (hasDigs) {
				holder.praiseListView
						.setOnItemClickListener(new PraiseListView.OnItemClickListener() {

							@Override
							public void onClick(int item) {

								if (listener != null) {
									// This handler passes the index the praise list reports
									// instead of the row position.
									listener.onItemClick(item, data);
								}
							}
						});
				holder.praiseListView.setDatas(digs);
				holder.praiseListView.setVisibility(View.VISIBLE);
			} else {
				holder.praiseListView.setVisibility(View.GONE);
			}

			if (hasMsgs) {
				// Tapping a commenter's name or a comment both report the whole row.
				holder.commentListView.setIOnListNameClick(new CommentListView.IOnListNameClick() {

					@Override
					public void OnListNameClick(String nickName,
							String userId, String trueName, int index) {

						if (listener != null) {
							listener.onItemClick(position, data);
						}
					}
				});
				holder.commentListView.setOnItemClickListener(new CommentListView.OnItemClickListener() {

					@Override
					public void onItemClick(int item) {

						if (listener != null) {
							listener.onItemClick(position, data);
						}
					}
				});
				holder.commentListView.setDatas(msgs);
				holder.commentListView.setVisibility(View.VISIBLE);
			} else {
				holder.commentListView.setVisibility(View.GONE);
			}

			holder.digCommentBody.setVisibility(View.VISIBLE);
		}

		// The divider appears only when likes and comments are both shown, to separate them.
		if (hasDigs && hasMsgs) {
			holder.digLine.setVisibility(View.VISIBLE);
		} else {
			holder.digLine.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemType(position);
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * Maps memo_type "0" to "4" onto the TYPE_ constants. Any other value, or a missing prodinfo or
	 * memo_type, is treated as an image.
	 */
	public int getItemType(int position) {
		TreasuryInfoBean info = getData().get(position).getProdinfo();
		String mtype = (info == null || info.getMemo_type() == null) ? "" : info.getMemo_type();

		if (mtype.equals("0")) {
			return TYPE_TEXT;
		} else if (mtype.equals("1")) {
			return TYPE_IMAGE;
		} else if (mtype.equals("2")) {
			return TYPE_ADUIO;
		} else if (mtype.equals("3")) {
			return TYPE_VIDEO;
		} else if (mtype.equals("4")) {
			return TYPE_URL;
		} else {
			return TYPE_IMAGE;
		}
	}

	/**
	 * Filled at inflation time; multyPicView is set only for image and video rows, and playIcon is
	 * created on the first video bind.
	 */
	class ViewHolder {
		LinearLayout rootLayout;

		// 会员信息
		ImageView userHead;
		TextView userName;
		TextView releaseTime; // 时间
		TextView typeText; // 类型
		TextView location; // 位置
		TextView memo; // 文字内容
		TextView deleteButton; // 删除按钮
		TextView goOrderButton; // 下单按钮

		RelativeLayout snsLayout;
		RelativeLayout stubLayout; // 图片，音频，视频，URL等View的容器
		MultyPicView multyPicView; // 图片、视频封面展示
		ImageView playIcon;

		LinearLayout digCommentBody;
		PraiseListView praiseListView;
		View digLine;
		CommentListView commentListView;
		SnsPopupWindow snsPopupWindow;
		
		LinearLayout expertLayout;
		ExpertResultListView expertListView;
		
		ImageView officialIcon;
		ImageView levelIcon;
		ImageView realnameIcon;
	}

	/**
	 * A null listener is accepted and turns off all click reporting.
	 */
	public void setHomeDiscoverAdapterListener(
			HomeDiscoverAdapterListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives every tap in a row together with the row's full bean.
	 */
	public interface HomeDiscoverAdapterListener {
		public void onItemClick(int position, TreasuryDetilasBean bean);
	}
}
