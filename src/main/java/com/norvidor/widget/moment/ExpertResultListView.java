/*
 * Builds one child row per OrderVerifyResultBean and rebuilds every row whenever the data is set
 * or notifyDataSetChanged is called. Rows are inflated fresh each time, with no view reuse. A bean
 * whose is_viewed is exactly "0" gets a locked row with a points button. Any other bean gets a
 * full result row with a verdict icon, comments, valuation, age and a voice clip bar. The view
 * keeps no playback state: it reads the isPlay and isComplete flags from each bean's verify
 * detail, so callers change the beans and call notifyDataSetChanged to redraw. All clicks go to
 * one optional OnExpertResultListener.
 */
package com.norvidor.widget.moment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.bean.orders.OrderVerifyResultBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ExpertResultListView extends LinearLayout {

    /**
     * Stays null until setDatas runs. getCount handles null, but getView indexes it directly, so
     * setDatas must be called before rows are built.
     */
    private List<OrderVerifyResultBean> mData = null;
    /**
     * Created on the first getView call and then kept.
     */
    private LayoutInflater layoutInflater;
    /**
     * When null, every click handler below does nothing, because each checks it before calling.
     */
    private OnExpertResultListener listener = null;

    public ExpertResultListView(Context context) {
        super(context);
    }

    public ExpertResultListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpertResultListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null list becomes an empty list, so old rows are cleared rather than kept. The list is
     * stored by reference, so later edits to it appear only after notifyDataSetChanged.
     */
    public void setDatas(List<OrderVerifyResultBean> datas) {
        this.mData = datas == null ? new ArrayList<OrderVerifyResultBean>() : datas;
        notifyDataSetChanged();
    }

    public List<OrderVerifyResultBean> getDatas() {
        return mData;
    }

    /**
     * Removes all children, then adds one row per item at index i with match_parent width and
     * wrap_content height, so rows follow list order. With an empty or null list the view ends up
     * with no children.
     */
    public void notifyDataSetChanged() {
        this.removeAllViews();
        if (!CollectionUtil.isEmpty(mData)) {
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < mData.size(); i++) {
                View item = getView(i);
                if (item == null) {
                    throw new NullPointerException("listview item layout is null, please check getView()...");
                }
                addView(item, i, layoutParam);
            }
        }
    }

    /**
     * The row builders call this at build time to decide which row shows its bottom divider.
     */
    public int getCount() {
        return CollectionUtil.isEmpty(mData) ? 0 : mData.size();
    }


    /**
     * "0".equals avoids a NullPointerException when is_viewed is null. Only the exact string "0"
     * gives the locked row, and any other value, null included, gives the result row.
     */
    public View getView(int position) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(getContext());
        }
        OrderVerifyResultBean mOrderVerifyResultBean = mData.get(position);
        if ("0".equals(mOrderVerifyResultBean.getIs_viewed())) {
            return initNotResultView(position, mOrderVerifyResultBean);
        } else {
            return initResultView(position, mOrderVerifyResultBean);
        }
    }


    /**
     * 未查看结果
     */
    public View initNotResultView(final int position, final OrderVerifyResultBean mBean) {

        // Inflated with no parent, so the layout root's own params are not applied;
        // notifyDataSetChanged supplies the params when it adds the row.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_discover_moment_expert_result, null);

        ImageView mImgHeader = $(mView, R.id.view_discover_moment_expert_result_header);
        ImageView mImgTitle = $(mView, R.id.view_discover_moment_expert_result_offical);
        TextView mTvName = $(mView, R.id.view_discover_moment_expert_result_expert_name);
        TextView mTvResult = $(mView, R.id.view_discover_moment_expert_result_bt);

        loadImage(mImgHeader, AppConstants.ImagePrefix + mBean.getUser_thumb(), ImageOptions.userCircleHeadOption());
        mTvName.setText(mBean.getUser_name());

        // The button label is the bean's points value followed by a fixed suffix.
        mTvResult.setText(mBean.getView_points() + "积分偷偷看");
        mTvResult.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Is_viewed is checked again at click time on the same bean object. If the
                    // caller has changed it without rebuilding, the click is ignored.
                    if (mBean.getIs_viewed().equals("0")) {
                        listener.onViewResults(position, mBean);
                    }
                }
            }
        });
        // With more than one row, only the last row shows its bottom line. For example, with 3
        // items, positions 0 and 1 hide it and position 2 shows it. A single row always shows it.
        View lineView = $(mView, R.id.view_discover_moment_expert_result_bottom_line);
        int mSize = getCount();
        if (mSize > 1) {
            if (position == mSize - 1) {
                lineView.setVisibility(VISIBLE);
            } else {
                lineView.setVisibility(GONE);
            }
        } else {
            lineView.setVisibility(VISIBLE);
        }


        // The name and the avatar both report the same expert_id.
        mTvName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExpertCilck(mBean.getExpert_id());
                }
            }
        });
        mImgHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExpertCilck(mBean.getExpert_id());
                }
            }
        });
        return mView;
    }

    /**
     * 已经查看结果
     */
    public View initResultView(final int position, final OrderVerifyResultBean mAudioBean) {

        View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_discover_moment_expert_aduio, null);

        ImageView mImgHeader = $(mView, R.id.view_discover_moment_expert_audio_head);
        TextView mTvType = $(mView, R.id.view_discover_moment_expert_audio_type);
        TextView mTvName = $(mView, R.id.view_discover_moment_expert_audio_name);
        ImageView mImgResult = $(mView, R.id.view_discover_moment_expert_audio_result);
        TextView mTvComment = $(mView, R.id.view_discover_moment_expert_audio_comment);
        TextView mTvAddComment = $(mView, R.id.view_discover_moment_expert_audio_addcomment);
        TextView mTvWorth = $(mView, R.id.view_discover_moment_expert_audio_worth);
        TextView mTvAge = $(mView, R.id.view_discover_moment_expert_audio_age);
        LinearLayout mLayoutAudio = $(mView, R.id.view_discover_moment_expert_audio_ll_voice_play);
        LinearLayout mLayoutWorth = $(mView, R.id.view_discover_moment_expert_worth_layout);
        LinearLayout mLayoutAge = $(mView, R.id.view_discover_moment_expert_age_layout);

        final ImageView mImgVoice = $(mView, R.id.view_discover_moment_expert_audio_iv_voice_play);
        TextView mTvVoiceLength = $(mView, R.id.view_discover_moment_expert_audio_tv_voice_time);
        LinearLayout mAudioLayout = $(mView, R.id.view_discover_moment_expert_audio_ll_voice_layout);

        final ProgressBar mProgress = $(mView, R.id.view_discover_moment_expert_audio_iv_voice_pb);

        loadImage(mImgHeader, AppConstants.ImagePrefix + mAudioBean.getUser_thumb(), ImageOptions.userCircleHeadOption());
        mTvName.setText(mAudioBean.getUser_name());
        // "1" maps to the genuine icon and "0" to the false icon. Any other value, or null, shows
        // the suspect icon.
        if (mAudioBean.getVerify_result() != null) {
            if (mAudioBean.getVerify_result().equals("1")) {
                mImgResult.setImageResource(R.drawable.icon_see_really);
            } else if (mAudioBean.getVerify_result().equals("0")) {
                mImgResult.setImageResource(R.drawable.icon_see_false);
            } else {
                mImgResult.setImageResource(R.drawable.icon_see_suspect);
            }
        } else {
            mImgResult.setImageResource(R.drawable.icon_see_suspect);
        }


        // The memo passes through TextUtil.ToDBC before display. When the memo is empty, the
        // comment keeps the layout's default text.
        if (mAudioBean.getVerify_detail() != null && !TextUtil.isEmpty(mAudioBean.getVerify_detail().getMemo())) {
            mTvComment.setText(TextUtil.ToDBC(mAudioBean.getVerify_detail().getMemo()));
        }
        // Logs the extra-verify flag at error level each time a result row is built. The flag may
        // be null.
        Log.e("Is_extra_verify" + "===="
                + (mAudioBean.getVerify_detail() != null ? mAudioBean.getVerify_detail().getIs_extra_verify() : null));


        // The supplementary comment is shown only when the flag equals "1" and extra_memo is
        // non-empty. Every other case hides it.
        if (mAudioBean.getVerify_detail() != null && mAudioBean.getVerify_detail().getIs_extra_verify() != null) {
            if (mAudioBean.getVerify_detail().getIs_extra_verify().equals("1")
                    && !TextUtil.isEmpty(mAudioBean.getVerify_detail().getExtra_memo())) {
                mTvAddComment.setVisibility(VISIBLE);
                mTvAddComment.setText(TextUtil.ToDBC(mAudioBean.getVerify_detail().getExtra_memo()));
            } else {
                mTvAddComment.setVisibility(GONE);
            }
        } else {
            mTvAddComment.setVisibility(GONE);
        }

        // Valuation and age text are set only when non-empty. Whether their containers show is
        // decided separately by the display flags below.
        if (mAudioBean.getVerify_detail() != null && !TextUtil.isEmpty(mAudioBean.getVerify_detail().getValuation())) {
            mTvWorth.setText(mAudioBean.getVerify_detail().getValuation());
        }
        if (mAudioBean.getVerify_detail() != null && !TextUtil.isEmpty(mAudioBean.getVerify_detail().getAge())) {
            mTvAge.setText(mAudioBean.getVerify_detail().getAge());
        }


        // Memo_type "1" shows the text comment and hides the voice bar. Any other non-empty value
        // does the reverse. If the detail is null or memo_type is empty, both keep their inflated
        // visibility.
        if (mAudioBean.getVerify_detail() != null && !TextUtil.isEmpty(mAudioBean.getVerify_detail().getMemo_type())) {
            if (mAudioBean.getVerify_detail().getMemo_type().equals("1")) {//文字
                mTvComment.setVisibility(VISIBLE);
                mAudioLayout.setVisibility(GONE);
            } else {
                mTvComment.setVisibility(GONE);
                mAudioLayout.setVisibility(VISIBLE);
            }
        }


        // An empty flag hides the block and "0" hides it. Any other value shows it, so the VISIBLE
        // set just before is always overwritten.
        if (!TextUtil.isEmpty(mAudioBean.getIs_display_value())) {
            mLayoutWorth.setVisibility(VISIBLE);
            if (mAudioBean.getIs_display_value().equals("0")) {//0是不展示 1是展示
                mLayoutWorth.setVisibility(GONE);
            } else {
                mLayoutWorth.setVisibility(VISIBLE);
            }
        } else {
            mLayoutWorth.setVisibility(GONE);
        }
        if (!TextUtil.isEmpty(mAudioBean.getIs_display_age())) {
            mLayoutAge.setVisibility(VISIBLE);
            if (mAudioBean.getIs_display_age().equals("0")) {//0是不展示 1是展示
                mLayoutAge.setVisibility(GONE);
            } else {
                mLayoutAge.setVisibility(VISIBLE);
            }
        } else {
            mLayoutAge.setVisibility(GONE);
        }


        // The clip length in seconds defaults to 20 when the detail or playtime is missing. It
        // drives both the time label and the bar's width weight.
        int biteLength = 20;
        if (mAudioBean.getVerify_detail() != null
                && !TextUtil.isEmpty(mAudioBean.getVerify_detail().getPlaytime())) {
            biteLength = NumberUtil.parseInt(mAudioBean.getVerify_detail().getPlaytime());
        }
        // The cast expects voice_animation to produce an AnimationDrawable background.
        mImgVoice.setBackgroundResource(R.drawable.voice_animation);
        final AnimationDrawable animationDrawable = (AnimationDrawable) mImgVoice.getBackground();


        // If isPlay is false, the animation is stopped and replaced by a static frame. If true,
        // the start is posted 50 ms later on this thread's Handler, which runs after
        // notifyDataSetChanged has added the row. The Handler needs a Looper on the calling
        // thread.
        if (mAudioBean.getVerify_detail() != null) {
            if (!mAudioBean.getVerify_detail().isPlay()) {
                animationDrawable.stop();
                mImgVoice.setBackgroundResource(R.drawable.voice_play_three);
            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawable.start();
                    }
                }, 50);
            }


            // The progress bar shows when isComplete returns true and is hidden otherwise. It is
            // left as inflated when the detail is null.
            if (mAudioBean.getVerify_detail().isComplete()) {
                mProgress.setVisibility(VISIBLE);
            } else {
                mProgress.setVisibility(GONE);
            }
        }


        mTvVoiceLength.setText(TimeUtil.secToTime(biteLength));
        // The width is 0 with weight biteLength + 50, so longer clips get wider bars relative to
        // their siblings. For example, the 20-second default gives weight 70, and a 10-second clip
        // gives 60. The weight only has an effect if the bar's parent is a LinearLayout.
        mAudioLayout.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, biteLength + 50));


        // Only forwards the position and bean. The row itself never changes playback state; a
        // redraw is needed to reflect new flags.
        mAudioLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayCilck(position, mAudioBean);
                }
            }
        });


        mImgHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExpertCilck(mAudioBean.getExpert_id());
                }
            }
        });
        mTvName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExpertCilck(mAudioBean.getExpert_id());
                }
            }
        });
        // Same divider rule as in the locked row: with several rows only the last shows it, and a
        // single row shows it.
        View lineView = $(mView, R.id.view_discover_moment_expert_audio_bottom_line);
        int mSize = getCount();
        if (mSize > 1) {
            if (position == mSize - 1) {
                lineView.setVisibility(VISIBLE);
            } else {
                lineView.setVisibility(GONE);
            }
        } else {
            lineView.setVisibility(VISIBLE);
        }
        return mView;
    }


    /**
     * The cast is unchecked. A mismatched target type fails with ClassCastException where the
     * result is assigned, and a missing id yields null.
     */
    public <T extends View> T $(View v, @IdRes int viewID) {
        return (T) v.findViewById(viewID);
    }


    /**
     * Passing false to ImageViewAware tells the loader not to use the view's actual measured size
     * when sizing the image.
     */
    protected void loadImage(ImageView view, String urlPath, DisplayImageOptions options) {
        ImageViewAware imageAware = new ImageViewAware(view, false);
        ImageLoader.getInstance().displayImage(urlPath, imageAware, options);
    }


    /**
     * Replaces any earlier listener. Passing null turns off all click callbacks.
     */
    public void setOnExpertResultListener(OnExpertResultListener listener) {
        this.listener = listener;
    }

    /**
     * onPlayCilck fires from the voice bar and onViewResults from the locked row's button.
     * onExpertCilck fires from the avatar or name in either row type.
     */
    public interface OnExpertResultListener {
        void onPlayCilck(int position, OrderVerifyResultBean mAudioBean);

        void onViewResults(int position, OrderVerifyResultBean mAudioBean);

        void onExpertCilck(String expert_id);
    }

}
