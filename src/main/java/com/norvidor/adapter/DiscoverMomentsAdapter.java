/*
 * Binds a list of TreasuryDetilasBean posts into a RecyclerView feed. Each row's view type comes
 * from the post's memo_type, and only image and video rows inflate a picture block into a
 * ViewStub. The constructor reads the current user once and sets my_userid and isMyExpert; these
 * later decide whether the delete, order and chat actions appear. ViewHolder.setData fills the
 * header, badges, media, expert results, likes and comments, then wires click handlers that mostly
 * look up the adapter position when the tap happens. Those handlers, MultyClickCallback and
 * PopupItemClickListener all forward to OnDisconverMomentActionListener or OnPlayAduioAction, and
 * each set via its setter or events are dropped.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.recyclerviewtest.recycler.DBaseRecyclerViewAdapter;
import com.example.recyclerviewtest.recycler.DBaseRecyclerViewHolder;
import com.example.recyclerviewtest.recycler.DensityUtil;
import com.norvidor.R;
import com.norvidor.bean.orders.OrderDetailsInfoBean;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.bean.orders.OrderUserInfoBean;
import com.norvidor.bean.orders.OrderVerifyResultBean;
import com.norvidor.bean.product.MomentsLikeBean;
import com.norvidor.bean.product.TreasuryDetilasBean;
import com.norvidor.bean.product.TreasuryInfoBean;
import com.norvidor.bean.user.ImageThumbBean;
import com.norvidor.bean.utils.ActionItem;
import com.norvidor.db.bean.UserBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ResourceUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.composing.ImageViewChangeBg;
import com.norvidor.widget.composing.MultyPicView;
import com.norvidor.widget.moment.CommentListView;
import com.norvidor.widget.moment.ExpertResultListView;
import com.norvidor.widget.moment.PraiseListView;
import com.norvidor.widget.pop.SnsPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * 功能：发现-朋友圈适配器
 **/

public class DiscoverMomentsAdapter extends DBaseRecyclerViewAdapter<TreasuryDetilasBean> {

    /**
     * These values are both the RecyclerView view types and the result of mapping memo_type "0" to
     * "4" in getItemType, so each must stay distinct and match the cases in the ViewHolder
     * constructor switch.
     */
    public static final int TYPE_TEXT = 0;/* 文字*/
    public static final int TYPE_IMAGE = 1;/* 图片*/
    public static final int TYPE_ADUIO = 2;/* 声音*/
    public static final int TYPE_VIDEO = 3;/*视频*/
    public static final int TYPE_URL = 4;/*连接*/


    /**
     * Both fields are set only in the constructor, so a user change after the adapter is built is
     * not seen until a new adapter is created.
     */
    private boolean isMyExpert = false;//我是否专家
    private String my_userid = "";

    /**
     * A null user leaves my_userid as "", so the ownership checks in setData cannot match any
     * non-empty poster id; a user whose type is "2" sets isMyExpert, which later hides the chat
     * entry in every row's popup.
     */
    public DiscoverMomentsAdapter(List<TreasuryDetilasBean> dataList, Context context) {
        super(dataList, context);
        UserBean user = UserUtils.getUser(context);
        if (user != null) {
            my_userid = user.getUserid();
            // The emptiness test runs first so equals is never called on a null user type.
            if (!TextUtil.isEmpty(user.getUser_type()))
                if (user.getUser_type().equals("2"))
                    isMyExpert = true;
        }
    }


    /**
     * Stays null until setOnDisconverMomentActionListener is called; every handler below checks
     * for null and silently ignores the event when no listener is set.
     */
    private OnDisconverMomentActionListener listener;
    private OnPlayAduioAction onPlayListener;

    private CommentListView.IOnListNameClick iOnListNameClick;

    public void setIOnListNameClick(CommentListView.IOnListNameClick listNameClick) {
        iOnListNameClick = listNameClick;
    }

    /**
     * Delegates to getItemType, so holders are created per memo type; an out-of-range position
     * yields -1, which matches no case in the ViewHolder constructor switch and leaves the stub
     * untouched.
     */
    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    /**
     * Every view type uses the same row layout; rows differ only in what the ViewHolder
     * constructor does with the ViewStub for the given viewType.
     */
    @Override
    public DBaseRecyclerViewHolder onCreateViewHolder1(ViewGroup parent, int viewType, DBaseRecyclerViewAdapter adapter) {
        return new ViewHolder(parent, viewType, R.layout.item_discover_moments, this);
    }

    /**
     * Returns the library's shared singleton, so all rows load through one ImageLoader instance.
     */
    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * Maps a post's memo_type string to a TYPE_ constant; for example "1" gives TYPE_IMAGE and "3"
     * gives TYPE_VIDEO. A null prodinfo, a null memo_type or any unlisted value falls to
     * TYPE_TEXT, and -1 is returned only for a negative or out-of-range position or empty data.
     */
    public int getItemType(int position) {
        int type = -1;
        if (position >= 0 && !CollectionUtil.isEmpty(getData()) && getData().size() > position) {
            TreasuryInfoBean info = getData().get(position).getProdinfo();
            // Turning null into "" lets the equals chain below run without further null checks.
            String memoType = (info == null || info.getMemo_type() == null) ? "" : info.getMemo_type();
            if (memoType.equals("0")) {
                type = TYPE_TEXT;
            } else if (memoType.equals("1")) {
                type = TYPE_IMAGE;
            } else if (memoType.equals("2")) {
                type = TYPE_ADUIO;
            } else if (memoType.equals("3")) {
                type = TYPE_VIDEO;
            } else if (memoType.equals("4")) {
                type = TYPE_URL;
            } else {
                // unknown memo types are shown as text
                type = TYPE_TEXT;
            }
        }
        return type;
    }


    /**
     * Holds one row's views, found once at creation; because the view type is fixed then, multyPic
     * and picClickCallback are assigned only for image and video holders, and setData touches them
     * only for those types.
     */
    class ViewHolder extends DBaseRecyclerViewHolder<TreasuryDetilasBean> {

        ImageViewChangeBg userHead;
        TextView userName;
        TextView releaseTime;
        TextView typeLabel;
        TextView location;
        TextView userMemo;
        ImageView officialBadge;
        ImageView realnameBadge;

        ImageView userLevelBadge;

        MultyPicView multyPic;
        MultyPicView.ClickCallback picClickCallback;
        RelativeLayout videoContainer;


        LinearLayout contentLayout;

        TextView deleteButton;
        TextView goOrderButton;
        LinearLayout expertLayout;
        ExpertResultListView expertList;
        RelativeLayout snsLayout;
        LinearLayout digCommentBody;
        View digDivider;
        PraiseListView praiseList;
        CommentListView commentList; // 评论列表
        SnsPopupWindow snsPopup;

        /**
         * Looks up the shared header, badge, action and list views for every type, and handles the
         * ViewStub according to itemType before the views that may come from the inflated layout
         * are looked up.
         */
        public ViewHolder(ViewGroup parent, int itemType, int itemLayout, DBaseRecyclerViewAdapter adapter) {
            super(parent, itemType, itemLayout, adapter);
            userHead = c(R.id.item_discover_moments_user_head);
            userName = c(R.id.item_discover_moments_user_name);
            releaseTime = c(R.id.item_discover_moments_release_time);
            typeLabel = c(R.id.item_discover_moments_type_tv);
            location = c(R.id.item_discover_moments_location);
            userMemo = c(R.id.item_discover_moments_user_memo);

            officialBadge = c(R.id.item_discover_moments_offical);
            userLevelBadge = c(R.id.item_discover_moments_user_level);
            realnameBadge = c(R.id.item_discover_moments_user_realname);

            ViewStub item_discover_moments_viewStub = c(R.id.item_discover_moments_viewStub);
            switch (itemType) {
                case TYPE_TEXT://纯文字
                    // Text rows hide the stub so it takes no space and nothing is inflated.
                    item_discover_moments_viewStub.setVisibility(View.GONE);
                    break;
                case TYPE_IMAGE:
                case TYPE_VIDEO:
                    // Image and video rows share one stub layout; setLayoutResource must come
                    // before inflate(), and a ViewStub can be inflated only once, which holds
                    // because this runs once per holder.
                    item_discover_moments_viewStub.setLayoutResource(R.layout.view_discover_moments_view_stub_image);
                    item_discover_moments_viewStub.inflate();
                    MultyPicView item_discover_moments_multy_pic_room = c(R.id.item_discover_moments_multy_pic);
                    MultyPicView.ClickCallback ck = new MultyClickCallback(ViewHolder.this);
                    // If the inflated layout has no picture view, multyPic and picClickCallback
                    // stay null for this holder.
                    if (item_discover_moments_multy_pic_room != null) {
                        multyPic = item_discover_moments_multy_pic_room;
                        // A post shows at most 9 pictures in the grid.
                        multyPic.setMaxChildCount(9);
                        picClickCallback = ck;
                    }
                    break;
                // Audio and URL rows neither hide nor inflate the stub, so it stays in the layout
                // uninflated and draws nothing.
                case TYPE_ADUIO:
                    break;
                case TYPE_URL:
                    break;
            }
            // Looked up only after the stub step, so a view that comes from the inflated layout
            // can be found; setData uses it on video rows to hold the play icon.
            videoContainer = c(R.id.item_discover_moments_viewStub_layout);

            deleteButton = c(R.id.item_discover_moments_detele);
            goOrderButton = c(R.id.item_discover_moments_go_order);
            expertLayout = c(R.id.item_discover_moments_expert_layout);
            expertList = c(R.id.item_discover_moments_expert_list);
            snsLayout = c(R.id.item_discover_moments_sns_layout);
            digCommentBody = c(R.id.item_discover_moments_digcommentbody);
            digDivider = c(R.id.lin_dig);
            praiseList = c(R.id.item_discover_moments_praise_ListView);
            commentList = c(R.id.item_discover_moments_comment_list);
            // One popup per holder, reused across binds; setData resets its first item's title and
            // its chat entry on every bind.
            snsPopup = new SnsPopupWindow(mContext);

        }

        /**
         * These two constructors only call the base class and look up no views, so every view
         * field of a holder built this way stays null.
         */
        public ViewHolder(View view, DBaseRecyclerViewAdapter adapter) {
            super(view, adapter);
        }

        public ViewHolder(ViewGroup parent, int itemLayout, DBaseRecyclerViewAdapter adapter) {
            super(parent, itemLayout, adapter);
        }

        /**
         * Runs on every bind of a recycled holder, so most views are set on both the visible and
         * hidden paths; handlers read getAdapterItemPosition at tap time so they act on the row's
         * current position.
         */
        @Override
        public void setData(final DBaseRecyclerViewHolder holder, final TreasuryDetilasBean detail, final int position) {
            super.setData(holder, detail, position);
            super.setData(holder, detail, position);
            final TreasuryInfoBean prodinfo = detail.getProdinfo();
            OrderUserInfoBean userinfo = detail.getUserinfo();
            OrderDetailsInfoBean proddetail = detail.getProddetail();
            List<OrderVerifyResultBean> verifyresult = detail.getVerifyresult();
            List<OrderRemarkBean> remark = detail.getRemark();
            List<MomentsLikeBean> like = detail.getLike();
            // isShowExpert marks a poster whose user type is "2", and isMe marks a post by the
            // current user; both drive the badges and whether the popup offers chat.
            boolean isShowExpert = false;
            boolean isMe = false;

            // my_userid may hold null if getUserid returned null, so it is reset to "" before the
            // equals calls below.
            if (TextUtil.isEmpty(my_userid)) {
                my_userid = "";
            }
            // These two flags decide the like list, the comment list, their enclosing body and the
            // divider between them.
            boolean hasLikes = !CollectionUtil.isEmpty(like);
            boolean hasComments = !CollectionUtil.isEmpty(remark);
            if (userinfo != null) {
                if (!TextUtil.isEmpty(userinfo.getUser_type()) && userinfo.getUser_type().equals("2"))
                    isShowExpert = true;

                userName.setText(userinfo.getNickname());
                String userHeadUrl = "drawable://" + R.drawable.user_default_head;
                if (!TextUtil.isEmpty(userinfo.getUser_thumb())) {
                    userHeadUrl = AppConstants.ImagePrefix + userinfo.getUser_thumb();
                }
                // Passing false for checkActualViewSize tells the loader not to size the image
                // from the view's measured size.
                ImageViewAware targetHead = new ImageViewAware(userHead, false);
                getImageLoader().displayImage(userHeadUrl, targetHead, ImageOptions.discoverUserHeadOption());
                // A type "2" poster always shows the icon_zcl_translate badge; otherwise the
                // official badge shows only when is_offical is non-empty and not "0".
                if (!isShowExpert) {
                    if (!TextUtil.isEmpty(userinfo.getIs_offical()) && !userinfo.getIs_offical().equals("0")) {
                        officialBadge.setVisibility(View.VISIBLE);
                        officialBadge.setBackgroundResource(R.drawable.icon_persent);
                    } else {
                        officialBadge.setVisibility(View.GONE);
                    }
                } else {
                    officialBadge.setVisibility(View.VISIBLE);
                    officialBadge.setBackgroundResource(R.drawable.icon_zcl_translate);
                }

                // The level badge resource is looked up by name, so level "3" resolves "icon_v3";
                // it shows only for a parsed level above zero and for posters who are not type
                // "2".
                if (!isShowExpert && !TextUtil.isEmpty(userinfo.getUser_level()) && NumberUtil.parseInt(userinfo.getUser_level()) > 0) {
                    userLevelBadge.setVisibility(View.VISIBLE);
                    userLevelBadge.setBackgroundResource(ResourceUtil.getDrawableName(mContext, "icon_v" + userinfo.getUser_level()));
                } else {
                    userLevelBadge.setVisibility(View.GONE);
                }
                // The real-name badge shows only when is_realname is "1" and the poster is not
                // type "2".
                if (!isShowExpert) {
                    if (!TextUtil.isEmpty(userinfo.getIs_realname()) && userinfo.getIs_realname().equals("1")) {
                        realnameBadge.setVisibility(View.VISIBLE);
                    } else {
                        realnameBadge.setVisibility(View.GONE);
                    }
                } else {
                    realnameBadge.setVisibility(View.GONE);
                }
                // Requiring a non-empty poster id keeps an empty my_userid from ever marking a
                // post as the current user's.
                if (!TextUtil.isEmpty(userinfo.getUser_id()) && my_userid.equals(userinfo.getUser_id())) {
                    isMe = true;
                }
            }

            if (prodinfo != null) {
                // Appending "000" to the text multiplies the create time by 1000 before parsing,
                // so "1500" becomes 1500000; this turns seconds into the milliseconds passed to
                // TimeUtil.
                releaseTime.setText((TimeUtil.getTimeDifferences2(NumberUtil.parseLong(prodinfo.getCreate_time() + "000"))));
                if (detail != null && !TextUtil.isEmpty(prodinfo.getCur_pos())) {
                    location.setText(prodinfo.getCur_pos());
                } else {
                    // An empty cur_pos shows the fixed text "未知".
                    location.setText("未知");
                }
                if (proddetail != null) {
                    if (TextUtil.isEmpty(proddetail.getMemo())) {
                        userMemo.setVisibility(View.GONE);
                    } else {
                        userMemo.setVisibility(View.VISIBLE);
                        userMemo.setText(proddetail.getMemo());
                        // Long-pressing the memo forwards the item at the current adapter position
                        // to listener.Collection; returning true consumes the press so no click
                        // follows it.
                        userMemo.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                int position = getAdapterItemPosition();
                                if (position >= 0) {
                                    if (listener != null) {
                                        listener.Collection(position, DiscoverMomentsAdapter.this.getItem(position));
                                    }
                                }
                                return true;
                            }
                        });
                    }
                }
                // Label precedence: is_top "1" shows "置顶"; otherwise is_from "5" shows "广告";
                // anything else hides the label. Both outer branches repeat the is_from check so
                // an empty is_top still allows the ad label.
                if (!TextUtil.isEmpty(prodinfo.getIs_top())) {
                    if (prodinfo.getIs_top().equals("1")) {
                        typeLabel.setVisibility(View.VISIBLE);
                        typeLabel.setText("置顶");
                    } else {
                        if (!TextUtil.isEmpty(prodinfo.getIs_from())) {
                            if (prodinfo.getIs_from().equals("5")) {
                                typeLabel.setVisibility(View.VISIBLE);
                                typeLabel.setText("广告");
                            } else {
                                typeLabel.setVisibility(View.GONE);
                            }
                        } else {
                            typeLabel.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (!TextUtil.isEmpty(prodinfo.getIs_from())) {
                        if (prodinfo.getIs_from().equals("5")) {
                            typeLabel.setVisibility(View.VISIBLE);
                            typeLabel.setText("广告");
                        } else {
                            typeLabel.setVisibility(View.GONE);
                        }
                    } else {
                        typeLabel.setVisibility(View.GONE);
                    }
                }
            }

            // The type is recomputed from the position, so it matches the holder's creation type
            // only while the data at that position has not changed type.
            int type = getItemType(position);
            switch (type) {
                case TYPE_TEXT:
                    break;
                case TYPE_IMAGE:
                    // Each picture path is prefixed with ImagePrefix; one picture uses
                    // setSingleImg with 400 by 300 passed as given, while several fill the grid
                    // through setImgs.
                    if (proddetail != null) {
                        List<ImageThumbBean> list = proddetail.getPic();
                        String[] urls_small = new String[list.size()];
                        // 填充图片九宫中的小图的路径
                        for (int i = 0; i < urls_small.length; i++) {
                            urls_small[i] = AppConstants.ImagePrefix + list.get(i).getT();
                        }
                        // 设置各组件
                        if (urls_small.length == 1) {
                            multyPic.setSingleImg(urls_small[0], 400, 300);
                        } else
                            multyPic.setImgs(urls_small);
                        multyPic.setClickCallback(picClickCallback);
                        multyPic.setVisibility(View.VISIBLE);
                    }

                    break;
                case TYPE_VIDEO:
                    // A video row needs media and its cover to be present; the cover is shown as a
                    // single image of 200 by 150 dp converted to pixels.
                    if (proddetail != null && proddetail.getMedia() != null && proddetail.getMedia().getCover() != null) {
                        String videoHead = AppConstants.ImagePrefix + proddetail.getMedia().getCover().getM();
                        multyPic.setSingleImg(videoHead, DensityUtil.dip2px(mContext, 200), DensityUtil.dip2px(mContext, 150));
                        multyPic.setClickCallback(picClickCallback);
                        multyPic.setVisibility(View.VISIBLE);
                    }
                    break;
                case TYPE_ADUIO:
                    break;
                case TYPE_URL:
                    break;
            }

            // The play icon is tagged with its drawable id, and findViewWithTag ensures a recycled
            // video holder adds it only once. Worked numbers: the icon is 50 dp wide with a left
            // margin of 100 − 25 = 75 dp, so it spans 75 to 125 dp and its centre sits at 100 dp,
            // half the 200 dp cover width.
            if (type == TYPE_VIDEO && videoContainer.findViewWithTag(R.drawable.icon_video_play) == null) {
                int IconWidth = DensityUtil.dip2px(mContext, 50);
                int videoHeadIconPadingLeft = DensityUtil.dip2px(mContext, 100) - DensityUtil.dip2px(mContext, 25);
                RelativeLayout.LayoutParams RParams = new RelativeLayout.LayoutParams(IconWidth,
                        IconWidth);
                // Centred vertically in the container, while the left margin does the horizontal
                // centring.
                RParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                RParams.setMargins(videoHeadIconPadingLeft, 0, 0, 0);
                ImageView playIcon = new ImageView(mContext);
                playIcon.setImageResource(R.drawable.icon_video_play);
                playIcon.setLayoutParams(RParams);
                playIcon.setTag(R.drawable.icon_video_play);
                videoContainer.addView(playIcon);
            }

            // 专家结果
            if (prodinfo != null && "1".equals(prodinfo.getIs_from())) {
                if (!CollectionUtil.isEmpty(verifyresult)) {
                    expertList.setDatas(verifyresult);
                    expertList.setOnExpertResultListener(new ExpertResultListView.OnExpertResultListener() {
                        @Override
                        public void onViewResults(int childPosition, OrderVerifyResultBean info) {
                            // Viewing and playing expert results go to onPlayListener, with the
                            // row position read at tap time and the tapped child index.
                            if (getAdapterItemPosition() >= 0 && onPlayListener != null) {
                                onPlayListener.onViewDetails(getAdapterItemPosition(), childPosition);
                            }
                        }

                        @Override
                        public void onPlayCilck(int childPosition, OrderVerifyResultBean info) {
                            if (getAdapterItemPosition() >= 0 && onPlayListener != null) {
                                onPlayListener.onPaly(getAdapterItemPosition(), childPosition, false, false);
                            }
                        }

                        @Override
                        public void onExpertCilck(String user_id) {
                            // Tapping an expert goes to the main listener instead, and an empty
                            // user id is ignored.
                            if (!TextUtil.isEmpty(user_id)) {
                                if (getAdapterItemPosition() >= 0 && listener != null) {
                                    listener.onSkipToExpert(getAdapterItemPosition(), user_id);
                                }
                            }
                        }
                    });
                    expertLayout.setVisibility(View.VISIBLE);
                    expertList.setVisibility(View.VISIBLE);
                } else {
                    expertLayout.setVisibility(View.GONE);
                    expertList.setVisibility(View.GONE);
                }
            } else {
                expertLayout.setVisibility(View.GONE);
                expertList.setVisibility(View.GONE);
            }


            //判断是否是自己的珍藏且非认证的珍藏时才出现删除操作
            if (userinfo != null && my_userid.equals(userinfo.getUser_id()) && prodinfo != null && !"1".equals(prodinfo.getIs_from()))
                deleteButton.setVisibility(View.VISIBLE);
            else
                deleteButton.setVisibility(View.GONE);

            // The order button shows only on the current user's own posts whose is_from is "3",
            // and it passes the detail captured at bind time.
            if (userinfo != null && my_userid.equals(userinfo.getUser_id()) && prodinfo != null && "3".equals(prodinfo.getIs_from())) {
                goOrderButton.setVisibility(View.VISIBLE);
                goOrderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getAdapterItemPosition() >= 0) {
                            if (listener != null) {
                                listener.onNextSubmitOrder(getAdapterItemPosition(), detail);
                            }
                        }
                    }
                });
            } else {
                goOrderButton.setVisibility(View.GONE);
            }
            // The delete handler is attached on every bind even when the button is hidden, and it
            // forwards the detail captured at bind time.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterItemPosition() >= 0) {
                        if (listener != null) {
                            listener.onDelete(getAdapterItemPosition(), detail);
                        }
                    }
                }
            });

            // Head and name taps share one rule: the user id comes from prodinfo and the user type
            // from userinfo of the item re-read at tap time, and both must be non-empty before
            // onSkipToUser is called.
            userHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterItemPosition();
                        if (position >= 0) {
                            TreasuryDetilasBean data = DiscoverMomentsAdapter.this.getItem(position);
                            if (data != null && data.getProdinfo() != null && data.getUserinfo() != null) {
                                String user_id = data.getProdinfo().getUser_id();
                                String user_type = data.getUserinfo().getUser_type();
                                if (!TextUtil.isEmpty(user_id) && !TextUtil.isEmpty(user_type))
                                    listener.onSkipToUser(position, user_id, user_type);
                            }
                        }
                    }
                }
            });
            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterItemPosition();
                        if (position >= 0) {
                            TreasuryDetilasBean data = DiscoverMomentsAdapter.this.getItem(position);
                            if (data != null && data.getProdinfo() != null && data.getUserinfo() != null) {
                                String user_id = data.getProdinfo().getUser_id();
                                String user_type = data.getUserinfo().getUser_type();
                                if (!TextUtil.isEmpty(user_id) && !TextUtil.isEmpty(user_type))
                                    listener.onSkipToUser(position, user_id, user_type);
                            }
                        }
                    }
                }
            });


            // When there are neither likes nor comments the whole body collapses; otherwise each
            // list is shown or hidden on its own.
            if (hasLikes || hasComments) {
                if (hasLikes) {// 设置点赞数据
                    // The tapped like index is checked against the current item's like list before
                    // its sender id and type are read; both must be non-empty.
                    praiseList.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            if (listener != null) {
                                int parentPosition = getAdapterItemPosition();
                                if (parentPosition >= 0) {
                                    TreasuryDetilasBean data = DiscoverMomentsAdapter.this.getItem(parentPosition);
                                    if (data != null && !CollectionUtil.isEmpty(data.getLike()) && data.getLike().size() > position && position >= 0) {
                                        String userId = data.getLike().get(position).getFrom_user_id();
                                        String userType = data.getLike().get(position).getFrom_user_type();
                                        if (!TextUtil.isEmpty(userId) && !TextUtil.isEmpty(userType))
                                            listener.onSkipToUser(parentPosition, userId, userType);
                                    }
                                }
                            }
                        }
                    });
                    praiseList.setDatas(like);
                    praiseList.setVisibility(View.VISIBLE);
                } else {
                    praiseList.setVisibility(View.GONE);
                }

                if (hasComments) {// 设置评论数据
                    // Tapping a name inside a comment jumps to that user when both the id and the
                    // type are non-empty.
                    commentList.setIOnListNameClick(new CommentListView.IOnListNameClick() {
                        @Override
                        public void OnListNameClick(String name, String userId, String userType, int position) {
                            if (listener != null) {
                                int parentPosition = getAdapterItemPosition();
                                if (!TextUtil.isEmpty(userId) && parentPosition >= 0 && !TextUtil.isEmpty(userType))
                                    listener.onSkipToUser(parentPosition, userId, userType);
                            }
                        }
                    });

                    // A comment tap requires from_user_id, prod_id and remark_id to be present. It
                    // compares the author with the user id read fresh from UserUtils, not
                    // my_userid: the current user's own comment requests deletion, and anyone
                    // else's opens a reply.
                    commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (listener != null) {
                                int parentPosition = getAdapterItemPosition();
                                if (parentPosition >= 0) {
                                    TreasuryDetilasBean data = DiscoverMomentsAdapter.this.getItem(parentPosition);
                                    if (data != null && !CollectionUtil.isEmpty(data.getRemark()) && data.getRemark().size() > position && data.getRemark().get(position) != null) {
                                        OrderRemarkBean remark = data.getRemark().get(position);
                                        if (!TextUtil.isEmpty(remark.getFrom_user_id()) && !TextUtil.isEmpty(remark.getProd_id()) && !TextUtil.isEmpty(remark.getRemark_id())) {

                                            boolean isMine = false;
                                            String userId = UserUtils.getUserId(mContext);
                                            if (!TextUtil.isEmpty(userId) && remark.getFrom_user_id().equals(userId))
                                                isMine = true;
                                            if (isMine) {// 删除评论
                                                listener.onDeleteComment(parentPosition, position, DiscoverMomentsAdapter.this.getItem(parentPosition));
                                            } else // 回复评论
                                                listener.onReply(parentPosition, remark.getUser_name(), remark.getFrom_user_id(), remark.getProd_id(), remark.getRemark_id(), remark.getTop_remark_id());
                                        }
                                    }
                                }
                            }
                        }
                    });

                    // A long press requests deletion for any comment, with no author check here,
                    // so the listener receives every long press.
                    commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                        @Override
                        public void onItemLongClick(View view, int position) {
                            if (listener != null) {
                                int parentPosition = getAdapterItemPosition();
                                if (parentPosition >= 0) {
                                    listener.onDeleteComment(parentPosition, position, DiscoverMomentsAdapter.this.getItem(parentPosition));
                                }
                            }
                        }
                    });
                    commentList.setDatas(remark);
                    commentList.setVisibility(View.VISIBLE);
                } else {
                    commentList.setVisibility(View.GONE);
                }
                digCommentBody.setVisibility(View.VISIBLE);
            } else {
                digCommentBody.setVisibility(View.GONE);
            }
            // The divider separates the two lists, so it shows only when both likes and comments
            // are present.
            digDivider.setVisibility((hasLikes && hasComments) ? View.VISIBLE : View.GONE);


            // The post counts as liked when likes exist and self_like_id is not "0". The popup's
            // first title is set to "取消" or "赞" accordingly, and PopupItemClickListener compares
            // against "赞" to choose like or cancel, so these strings must stay in step.
            boolean isPraised = false;
            if (hasLikes && !detail.getSelf_like_id().equals("0")) {
                isPraised = true;
            } else {
                isPraised = false;
            }
            if (isPraised) {
                snsPopup.getmActionItems().get(0).mTitle = "取消";
            } else {
                snsPopup.getmActionItems().get(0).mTitle = "赞";
            }

            // Chat is hidden when the current user is type "2", the poster is type "2", or the
            // post is the current user's own.
            if (isMyExpert || isShowExpert || isMe)
                snsPopup.isShowChat(false, mContext);
            else
                snsPopup.isShowChat(true, mContext);
            // Applied after changing the title and chat entry so the popup reflects them, then a
            // fresh click listener bound to this bind's detail is installed.
            snsPopup.update();
            snsPopup.setmItemClickListener(new PopupItemClickListener(this, detail));
            snsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snsPopup.showPopupWindow(v);
                }
            });

        }
    }

    /**
     * Routes picture taps for one holder. The position and type are resolved at tap time: video
     * rows call onVideo with the item, and every other type calls onOriginal with the tapped index
     * and a null item.
     */
    class MultyClickCallback implements MultyPicView.ClickCallback {
        private DBaseRecyclerViewHolder holder;

        public MultyClickCallback(DBaseRecyclerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void callback(int index, String[] obj) {
            int position = holder.getAdapterItemPosition();
            if (position < 0) return;
            int type = getItemType(position);
            // -1 means the position no longer lies within the data, so the tap is dropped.
            if (type < 0) return;
            switch (type) {
                case TYPE_VIDEO:
                    if (listener != null) {
                        listener.onVideo(position, DiscoverMomentsAdapter.this.getItem(position));
                    }
                    break;
                default:
                    if (listener != null) {
                        listener.onOriginal(index, position, null);
                    }
                    break;
            }
        }

        @Override
        public void onLongCall(int index, String[] obj) {
            int position = holder.getAdapterItemPosition();
            if (position >= 0) {
                if (listener != null) {
                    listener.Collection(position, DiscoverMomentsAdapter.this.getItem(position));
                }
            }
        }
    }

    /**
     * Maps popup item positions to actions: 0 toggles the like, 1 comments and 2 chats; other
     * positions do nothing, and any tap is ignored once the holder has no adapter position.
     */
    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {
        DBaseRecyclerViewHolder holder;
        private TreasuryDetilasBean mCircleItem;

        public PopupItemClickListener(DBaseRecyclerViewHolder holder, TreasuryDetilasBean circleItem) {
            this.holder = holder;
            this.mCircleItem = circleItem;
        }

        /**
         * The debounce clock starts at 0, so the first tap always passes; because setData builds a
         * new instance on each bind, the clock also resets on rebind.
         */
        private long mLasttime = 0;

        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            int parentPosition = holder.getAdapterItemPosition();
            if (parentPosition < 0)
                return;
            switch (position) {

                case 0://赞
                    // Like taps within 700 ms of the last accepted one are ignored; taps at 0 and
                    // 500 ms send one request, and a third at 800 ms is accepted.
                    if (System.currentTimeMillis() - mLasttime < 700) {
                        break;
                    } else {
                        mLasttime = System.currentTimeMillis();

                        if (listener != null) {
                            // The title set in setData decides the action: "赞" requests a like,
                            // and any other title, such as "取消", requests cancelling it.
                            if ((actionitem.mTitle.toString()).equals("赞"))
                                listener.onLikes(parentPosition, mCircleItem);
                            else
                                listener.onCancleLikes(parentPosition, mCircleItem);
                        }
                        break;
                    }
                case 1:
                    if (listener != null) {
                        listener.onComment(parentPosition, mCircleItem);
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onChat(parentPosition, mCircleItem);
                    }
                    break;
            }
        }
    }

    /**
     * Callbacks raised by the rows; each index or position argument is the row's adapter position
     * at the moment of the event.
     */
    public interface OnDisconverMomentActionListener {
        public void onVideo(int position, TreasuryDetilasBean item);

        public void onCancleLikes(int position, TreasuryDetilasBean item);

        public void onLikes(int position, TreasuryDetilasBean item);

        public void onComment(int position, TreasuryDetilasBean item);

        /**
         * MultyClickCallback always passes null for item, so implementations must read the item
         * from parentPosition.
         */
        public void onOriginal(int childPosion, int parentPosion, TreasuryDetilasBean item);

        public void onReply(int index, String userName, String user_id, String project_id, String remark_id, String topRemark_id);

        public void onDeleteComment(int index, int childPosion, TreasuryDetilasBean item);

        public void onDelete(int index, TreasuryDetilasBean item);

        public void onChat(int index, TreasuryDetilasBean item);

        public void onSkipToUser(int index, String user_id, String user_type);

        public void onSkipToExpert(int index, String user_id);

        public void onNextSubmitOrder(int index, TreasuryDetilasBean item);

        public void Collection(int position, TreasuryDetilasBean item);
    }

    /**
     * Replaces any previous listener; passing null makes every row action a no-op.
     */
    public void setOnDisconverMomentActionListener(OnDisconverMomentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces any previous audio listener; passing null disables the expert result view and play
     * callbacks.
     */
    public void setOnPlayAduioAction(OnPlayAduioAction onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    /**
     * Actions from the expert result list; the expert list here always calls onPaly with both
     * booleans false.
     */
    public interface OnPlayAduioAction {
        public void onPaly(int index, int childPosion, boolean showProgerss, boolean isPlayFuture);

        public void onViewDetails(final int index, final int childPosion);
    }
}
