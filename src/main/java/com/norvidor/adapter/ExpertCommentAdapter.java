/*
 * Shows a list of expert verification results, each row with the expert's avatar, name, verdict
 * badge, service type, valuation, age and either a text comment or a playable voice comment. One
 * AudioPlayr per adapter plays voice comments, and each row's playback state is kept on its item's
 * verify detail as two flags: play, which getView turns into a running animation, and complete,
 * which getView shows as a visible progress bar while audio loads. A tap on a voice row clears the
 * flags, marks that row loading and starts the player. The player's start callback then moves the
 * row from loading to playing, while the completion, cancel and focus-loss callbacks clear the
 * flags. Each of these paths ends with notifyDataSetChanged so the rows redraw from the flags.
 */
package com.norvidor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.orders.OrderVerifyResultBean;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.AudioPlayr;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.MD5;
import com.norvidor.utils.MediaManager;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.utils.ToastUtils;
import com.brivezo.media.IOnPlayListener;
import com.brivezo.media.OnAudioLossOfFocusListener;

/**
 * 功能：专家评价列表
 */
public class ExpertCommentAdapter extends MyBaseAdapter<OrderVerifyResultBean> implements IOnPlayListener, OnAudioLossOfFocusListener {

    /**
     * A single player shared by all rows; every tap on a voice row stops it before starting a new
     * clip.
     */
    private AudioPlayr playr = null;
    /**
     * Receives avatar taps; stays null until setAdapterListener is given a non-null value.
     */
    private OnAdapterActionListener<OrderVerifyResultBean> listener;

    /**
     * Registers this adapter for the player's callbacks, which drive the per-row play and complete
     * flags below.
     */
    public ExpertCommentAdapter(Context context) {
        super(context);
        playr = new AudioPlayr(context);
        playr.setIOnPlayListener(this);
        playr.setOnAudioLossOfFocusListener(this);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a view is inflated and its children cached in a ViewHolder tag only
        // when convertView is null, otherwise the cached holder is reused, which is why the fields
        // below are set or reset on every call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_antiques_expert_comment, null);
            holder.headImage = (ImageView) convertView.findViewById(R.id.item_antiques_expert_head);
            holder.addLine = convertView.findViewById(R.id.add_line);
            holder.type = (TextView) convertView.findViewById(R.id.item_antiques_expert_type);
            holder.userName = (TextView) convertView.findViewById(R.id.item_antiques_expert_name);
            holder.result = (TextView) convertView.findViewById(R.id.item_antiques_expert_result);
            holder.comment = (TextView) convertView.findViewById(R.id.item_antiques_expert_comment);
            holder.extraComment = (TextView) convertView.findViewById(R.id.item_antiques_expert_commentadd);
            holder.worth = (TextView) convertView.findViewById(R.id.item_antiques_expert_worth);
            holder.age = (TextView) convertView.findViewById(R.id.item_antiques_expert_age);
            holder.voicePlayLayout = (LinearLayout) convertView.findViewById(R.id.ll_voice_play);
            holder.voicePlayIcon = (ImageView) convertView.findViewById(R.id.iv_voice_play);
            holder.voiceTime = (TextView) convertView.findViewById(R.id.tv_voice_time);
            holder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.ll_voice_layout);
            holder.voiceProgress = (ProgressBar) convertView.findViewById(R.id.iv_voice_pb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderVerifyResultBean bean = getItem(position);
        // 图片
        displayCircleImageWithOptions(holder.headImage, AppConstants.ImagePrefix + bean.getUser_thumb(), ImageOptions.circleHeadOption());
        // 姓名
        holder.userName.setText(bean.getUser_name());
        // 追加点评
        if (bean.getVerify_detail().getIs_extra_verify() != null) {
            if (bean.getVerify_detail().getIs_extra_verify().equals("1")) {
                if (!TextUtil.isEmpty(bean.getVerify_detail().getExtra_memo())) {
                    holder.extraComment.setVisibility(View.VISIBLE);
                    holder.addLine.setVisibility(View.VISIBLE);
                    holder.extraComment.setText(TextUtil.ToDBC(bean.getVerify_detail().getExtra_memo()));
                } else {
                    holder.extraComment.setVisibility(View.GONE);
                    holder.addLine.setVisibility(View.GONE);
                }

            } else {
                holder.extraComment.setVisibility(View.GONE);
                holder.addLine.setVisibility(View.GONE);
            }
        } else {
            holder.extraComment.setVisibility(View.GONE);
            holder.addLine.setVisibility(View.GONE);
        }

        // 鉴定结果
        if (bean.getVerify_result() != null) {
            if (bean.getVerify_result().equals("1")) {
                holder.result.setText("真");
                holder.result.setTextColor(0xfff17252);
                holder.result.setBackgroundResource(R.drawable.completed_result_true_bg);
            } else if (bean.getVerify_result().equals("0")) {
                holder.result.setText("假");
                holder.result.setTextColor(0xff74cdd3);
                holder.result.setBackgroundResource(R.drawable.completed_result_false_bg);
            } else {
                holder.result.setText("疑");
                holder.result.setTextColor(0xfff8bd00);
                holder.result.setBackgroundResource(R.drawable.completed_result_doubt_bg);
            }
        } else {
            holder.result.setText("错");
            holder.result.setTextColor(0xfff8bd00);
            holder.result.setBackgroundResource(R.drawable.completed_result_doubt_bg);
        }
        // 鉴定类型
        holder.type.setText("");
        // Service "1" shows "极速" only when a money value is present, though its colour is set
        // either way; service "2" always shows "在线".
        if (bean.getService_id().equals("1")) {
            if (!TextUtil.isEmpty(bean.getMoney())) {
                holder.type.setText("极速");
            }
            holder.type.setTextColor(0xfff27152);
        } else if (bean.getService_id().equals("2")) {
            holder.type.setTextColor(0xfff8bd00);
            holder.type.setText("在线");
        }
        // 评论
        holder.comment.setText("");
        // Comment, valuation and age are blanked before the checks below so a recycled row shows
        // nothing for fields this item lacks.
        holder.worth.setText("");
        holder.age.setText("");
        if (bean.getVerify_detail() != null && !TextUtil.isEmpty(bean.getVerify_detail().getMemo())) {
            holder.comment.setText(TextUtil.ToDBC(bean.getVerify_detail().getMemo()));
        }
        // 估值
        if (bean.getVerify_detail() != null && !TextUtil.isEmpty(bean.getVerify_detail().getValuation())) {
            holder.worth.setText(bean.getVerify_detail().getValuation());
        }
        // 年代
        if (bean.getVerify_detail() != null && !TextUtil.isEmpty(bean.getVerify_detail().getAge())) {
            holder.age.setText(bean.getVerify_detail().getAge());
        }

        // 文字点评或语音点评
        if (bean.getVerify_detail() != null && !TextUtil.isEmpty(bean.getVerify_detail().getMemo_type())) {
            // Memo type "1" means a text comment; any other non-empty type hides the text and
            // shows the voice player instead.
            if (bean.getVerify_detail().getMemo_type().equals("1")) {
                holder.comment.setVisibility(View.VISIBLE);
                holder.voiceLayout.setVisibility(View.GONE);
            } else {
                holder.comment.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.VISIBLE);
            }
        }

        // Clip length in seconds defaults to 20 when no playtime is given; it sets both the shown
        // duration and the width weight below.
        int time = 20;
        if (bean.getVerify_detail() != null && !TextUtil.isEmpty(bean.getVerify_detail().getPlaytime())) {
            time = NumberUtil.parseInt(bean.getVerify_detail().getPlaytime());
        }

        // 播放动画
        holder.voicePlayIcon.setBackgroundResource(R.drawable.voice_animation);
        // The cast needs voice_animation to be an animation drawable; when the row is not playing
        // the animation is stopped and the icon swapped for a static frame, otherwise it runs.
        final AnimationDrawable animationDrawable = (AnimationDrawable) holder.voicePlayIcon.getBackground();
        if (bean.getVerify_detail() != null) {
            if (!bean.getVerify_detail().isPlay()) {
                animationDrawable.stop();
                holder.voicePlayIcon.setBackgroundResource(R.drawable.voice_play_three);
            } else {
                animationDrawable.start();
            }

            // The complete flag marks a clip that is still loading, so it shows the progress bar.
            if (bean.getVerify_detail().isComplete()) {
                holder.voiceProgress.setVisibility(View.VISIBLE);
            } else {
                holder.voiceProgress.setVisibility(View.GONE);
            }
        }

        // 时间、宽度
        holder.voiceTime.setText(TimeUtil.secToTime(time));
        // Width 0 with a weight makes the play bar grow with clip length; the default 20 seconds
        // gives weight 70, and 5 seconds gives 55.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, time + 50);
        holder.voicePlayLayout.setLayoutParams(params);

        holder.voicePlayIcon.setBackgroundResource(R.drawable.voice_animation);
        holder.voicePlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap acts on one of three row states read from the flags: playing, loading or
                // idle.
                if (bean.getVerify_detail() != null) {
                    final String audioPath = bean.getVerify_detail().getUrl();

                    // Playing row: if the player is running it is stopped and every row's flags
                    // are cleared; if it has already stopped, only pending downloads are cancelled
                    // and the flags stay as they are.
                    if (bean.getVerify_detail().isPlay()) {
                        if (playr.isPlaying()) {
                            playr.stopPlay();
                            startPlayAnim(false, audioPath);
                            startLoadingPb(false, audioPath);
                            onCancleAllDownloadAudio();
                        } else {
                            onCancleAllDownloadAudio();
                        }
                    } else {
                        // Loading row: a second tap stops any playback, clears all flags and
                        // cancels downloads, aborting the load.
                        if (bean.getVerify_detail().isComplete()) {
                            if (playr.isPlaying()) {
                                playr.stopPlay();
                            }
                            startPlayAnim(false, audioPath);
                            startLoadingPb(false, audioPath);
                            onCancleAllDownloadAudio();
                        } else {
                            // Idle row: stop whatever is playing, clear all flags and downloads,
                            // warn on low volume, then mark this row loading and start the
                            // prefixed URL. Because startPlayAnim(false, ...) has just cleared
                            // every complete flag, the toggle in startLoadingPb lands on true for
                            // this row.
                            if (playr.isPlaying()) {
                                playr.stopPlay();
                            }
                            startPlayAnim(false, audioPath);
                            onCancleAllDownloadAudio();
                            checkVolumeSetting();
                            startLoadingPb(true, audioPath);
                            playr.startPlayNews(Uri.parse(AppConstants.AudioPrefix + bean.getVerify_detail().getUrl()));
                        }
                    }
                    // Redraws all rows so icons and progress bars match the flags just changed.
                    notifyDataSetChanged();
                }
            }
        });

        // 专家头像
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps pass the row position and item to the listener; nothing happens if
                // none is set.
                if (listener != null) {
                    listener.itemExpertHeadOnCilck(position, bean);
                }
            }
        });

        return convertView;
    }

    /**
     * Cancels the download of every row's clip, built as AudioPrefix plus the item's url, whether
     * or not that row is loading.
     */
    public void onCancleAllDownloadAudio() {
        if (!CollectionUtil.isEmpty(dataList)) {
            for (int i = 0; i < dataList.size(); i++) {
                AudioPlayr.onCancelDownload(AppConstants.AudioPrefix + dataList.get(i).getVerify_detail().getUrl());
            }
        }
    }

    /**
     * Cancels the download for path only if some row's prefixed url equals it, once per matching
     * row; a null or empty path or an empty list does nothing.
     */
    public void onCancleDownloadAudio(String path) {
        if (TextUtil.isEmpty(path) || CollectionUtil.isEmpty(dataList))
            return;

        for (int i = 0; i < dataList.size(); i++) {
            if (path.equals(AppConstants.AudioPrefix + dataList.get(i).getVerify_detail().getUrl())) {
                AudioPlayr.onCancelDownload(path);
            }
        }
    }

    /**
     * Used when playback ends: halts the player, clears both flags on every row, cancels each
     * row's download (through MediaManager when there is no player) and redraws; with an empty
     * list only the player is stopped.
     */
    public void stopAllPlay() {
        if (playr != null)
            playr.stopPlay();
        if (!CollectionUtil.isEmpty(dataList)) {
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).getVerify_detail().setPlay(false);
                dataList.get(i).getVerify_detail().setComplete(false);
                if (playr != null)
                    AudioPlayr.onCancelDownload(AppConstants.AudioPrefix + dataList.get(i).getVerify_detail().getUrl());
                else
                    MediaManager.onCancelDownload(AppConstants.AudioPrefix + dataList.get(i).getVerify_detail().getUrl());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Same as stopAllPlay except that stopPlay is never called; it only resets row flags, cancels
     * downloads and redraws, and it is what focus loss calls.
     */
    public void stopAllPlay2() {
        if (!CollectionUtil.isEmpty(dataList)) {
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).getVerify_detail().setPlay(false);
                dataList.get(i).getVerify_detail().setComplete(false);
                if (playr != null) {
                    AudioPlayr.onCancelDownload(AppConstants.AudioPrefix + dataList.get(i).getVerify_detail().getUrl());
                } else {
                    MediaManager.onCancelDownload(AppConstants.AudioPrefix + dataList.get(i).getVerify_detail().getUrl());
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Drops everything up to and including "audio" plus one more character, then compares the rest
     * to each row's raw url; for "x/audio/abc" indexOf gives 2, the cut starts at 8 and leaves
     * "abc". With isPlay the matching row's play flag is toggled and all others cleared; without
     * it every row's play and complete flags are cleared. An empty list or path does nothing.
     */
    public void startPlayAnim(boolean isPlay, String path) {
        if (!CollectionUtil.isEmpty(dataList) && !TextUtil.isEmpty(path)) {
            path = path.substring(path.indexOf("audio") + 6, path.length());
            if (isPlay) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getVerify_detail().getUrl().equals(path)) {
                        if (dataList.get(i).getVerify_detail().isPlay()) {
                            dataList.get(i).getVerify_detail().setPlay(false);
                        } else {
                            dataList.get(i).getVerify_detail().setPlay(true);
                        }
                    } else {
                        dataList.get(i).getVerify_detail().setPlay(false);
                    }
                }
            } else {
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).getVerify_detail().setPlay(false);
                    dataList.get(i).getVerify_detail().setComplete(false);
                }
            }
        }
    }

    /**
     * With isLoad, the row whose url equals path is toggled and all others cleared; without it
     * every complete flag is cleared. Unlike startPlayAnim, path is compared as given, not
     * trimmed.
     */
    public void startLoadingPb(boolean isLoad, String path) {
        if (!CollectionUtil.isEmpty(dataList)) {
            if (isLoad) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getVerify_detail().getUrl().equals(path)) {
                        if (dataList.get(i).getVerify_detail().isComplete()) {
                            dataList.get(i).getVerify_detail().setComplete(false);
                        } else {
                            dataList.get(i).getVerify_detail().setComplete(true);

                        }
                    } else {
                        dataList.get(i).getVerify_detail().setComplete(false);
                    }
                }
            } else {
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).getVerify_detail().setComplete(false);
                }
            }
        }
    }

    /**
     * Like startPlayAnim, but the trimmed path is compared to the MD5 of each row's AudioPrefix
     * plus url, the form in which onStartPlay's path is matched back to a row.
     */
    public void startPlayAnimMd5(boolean isPlay, String path) {
        if (!CollectionUtil.isEmpty(dataList) && !TextUtil.isEmpty(path)) {
            path = path.substring(path.indexOf("audio") + 6, path.length());
            if (isPlay) {
                for (int i = 0; i < dataList.size(); i++) {
                    String songpath = AppConstants.AudioPrefix + dataList.get(i).getVerify_detail().getUrl();
                    if (MD5.makeMd5(songpath).equals(path)) {
                        if (dataList.get(i).getVerify_detail().isPlay()) {
                            dataList.get(i).getVerify_detail().setPlay(false);
                        } else {
                            dataList.get(i).getVerify_detail().setPlay(true);
                        }
                    } else {
                        dataList.get(i).getVerify_detail().setPlay(false);
                    }
                }
            } else {
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).getVerify_detail().setPlay(false);
                    dataList.get(i).getVerify_detail().setComplete(false);
                }
            }
        }
    }

    /**
     * MD5 counterpart of startLoadingPb; path is trimmed after "audio" the same way, even when
     * isLoad is false, so path must be non-null here.
     */
    public void startLoadingPbMd5(boolean isLoad, String path) {
        if (!CollectionUtil.isEmpty(dataList)) {
            path = path.substring(path.indexOf("audio") + 6, path.length());
            if (isLoad) {
                for (int i = 0; i < dataList.size(); i++) {
                    String songpath = AppConstants.AudioPrefix + dataList.get(i).getVerify_detail().getUrl();
                    if (MD5.makeMd5(songpath).equals(path)) {
                        if (dataList.get(i).getVerify_detail().isComplete()) {
                            dataList.get(i).getVerify_detail().setComplete(false);
                        } else {
                            dataList.get(i).getVerify_detail().setComplete(true);
                        }
                    } else {
                        dataList.get(i).getVerify_detail().setComplete(false);
                    }
                }
            } else {
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).getVerify_detail().setComplete(false);
                }
            }
        }
    }

    /**
     * A null listener is ignored, so a listener once set cannot be cleared through this method.
     */
    public void setAdapterListener(OnAdapterActionListener<OrderVerifyResultBean> mlistener) {
        if (mlistener != null) {
            this.listener = mlistener;
        }
    }

    /**
     * Playback has begun: the row matching by MD5 is marked playing, all loading bars are cleared,
     * remaining downloads are cancelled and rows redraw. The volume check runs 1000 ms later
     * through a Handler on the calling thread's looper.
     */
    @Override
    public void onStartPlay(MediaPlayer player, String path) {
        Log.e("IOP", "onStartPlay " + path);
        startPlayAnimMd5(true, path);
        startLoadingPbMd5(false, path);
        onCancleAllDownloadAudio();
        notifyDataSetChanged();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkVolumeSetting();
            }
        }, 1000);
    }

    /**
     * A false complete means playback failed, so a toast is shown; in both cases stopAllPlay
     * resets the player and every row.
     */
    @Override
    public void onCompletePlay(MediaPlayer player, boolean complete) {
        Log.e("onCompletePlay" + complete);
        if (!complete) {
            ToastUtils.showMessage(context, "播放失败,请稍后再试");
        }
        stopAllPlay();
    }

    /**
     * Finds the row whose prefixed url equals path (the last one if several match) and resets only
     * its flags; if none matches, every row is reset. A failure toast and a redraw follow; an
     * empty list or path does nothing.
     */
    @Override
    public void onCancle(final String path) {
        if (!CollectionUtil.isEmpty(dataList) && !TextUtil.isEmpty(path)) {
            int num = -1;
            for (int i = 0, size = dataList.size(); i < size; i++) {
                OrderVerifyResultBean item = dataList.get(i);
                if (item != null && item.getVerify_detail() != null && !TextUtil.isEmpty(item.getVerify_detail().getUrl())) {
                    String songpath = AppConstants.AudioPrefix + item.getVerify_detail().getUrl();
                    if (songpath.equals(path)) {
                        num = i;
                    }
                }
            }

            if (num == -1) {
                startPlayAnim(false, path);
                startLoadingPb(false, path);
            } else {
                dataList.get(num).getVerify_detail().setPlay(false);
                dataList.get(num).getVerify_detail().setComplete(false);
            }
            ToastUtils.showMessage(context, "获取语音媒体失败,请稍后再试");
            notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        ImageView headImage;
        TextView userName;
        TextView result;
        TextView type;
        TextView comment;
        TextView extraComment;
        View addLine;
        TextView worth;
        TextView age;

        ImageView voicePlayIcon;
        TextView voiceTime;
        LinearLayout voicePlayLayout;
        LinearLayout voiceLayout;
        ProgressBar voiceProgress;
    }

    // 检测音量设置
    private void checkVolumeSetting() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Warns when music-stream volume is below half its maximum, using integer division: with a
        // maximum of 15 the limit is 7, so 6 warns and 7 does not.
        if (currentVolume < (volumeMax / 2)) {
            ToastUtils.showMessage(context, "媒体音量设置过低，建议您跳高音量");
        }
    }

    /**
     * Focus loss resets rows and downloads through stopAllPlay2 without stopping the player
     * itself.
     */
    @Override
    public void onAudioLossOfFocus(int dispatchEvent) {
        stopAllPlay2();
    }
}
