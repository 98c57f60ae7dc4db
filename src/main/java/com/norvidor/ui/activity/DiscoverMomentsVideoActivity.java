/*
 * Plays a product video with the IJK player, asks the user before playing on mobile data, and lets
 * the user switch between the available resolutions. onCreate reads a TreasuryDetilasBean from the
 * intent, shows its cover image and picks a starting stream, then builds the player without
 * starting it. Tapping the cover starts playback after checking the path, connectivity and Wi-Fi.
 * The controller's resolution text opens a popup of every available stream; picking one rebuilds
 * the player at the same position. Completion or the controller's orientation action closes the
 * activity, onPause pauses, onRestart resumes, and onDestroy releases the player.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvidor.R;
import com.norvidor.adapter.ObjectDetailsVideoAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.VideoResolutionInfo;
import com.norvidor.bean.product.TreasuryDetilasBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialoganim.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.example.content.RecentMediaStorage;
import tv.danmaku.ijk.media.example.fragments.TracksFragment;
import tv.danmaku.ijk.media.example.widget.media.AndroidMediaController;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * @描述：商品视频播放页
 */
public class DiscoverMomentsVideoActivity extends BaseActivity  implements
        BaseActivity.NetworkStateObserver,
        TracksFragment.ITrackHolder,
        AndroidMediaController.MediaOrientation,
        IjkVideoView.MediaInfoListener {
    private AndroidMediaController mMediaController;
    private IjkVideoView mVideoView;
    /**
     * Rebuilt each time the popup opens. The item click reads it by position, so its order must
     * match the order handed to the adapter.
     */
    @SuppressLint("NewApi")
    List<VideoResolutionInfo> resolutionList;
    private Uri mVideoUri;
    /**
     * Holds the playback position read just before a resolution switch, so the rebuilt player can
     * seek back to it.
     */
    private int mPosition = 0;
    private ProgressBar probar;
    private LinearLayout center_layout;
    private PopupWindow popupWindowList;
    /**
     * Stays empty unless loadVideo finds a stream. The controller reads it through
     * getTvDefinition.
     */
    private String tvDefinition = "";
    /**
     * Set to "" by loadVideo when no stream exists. The play paths refuse an empty path or one
     * equal to the bare prefix.
     */
    private String path;
    //布局控件
    private ImageView image_view_error, image_view_black, iv_icon_video_play, imageView1;

    /**
     * This becomes true after the user confirms mobile-data play in dialogWarn or dialogWarnOnStartButton.
     * From then on, every buffering start off Wi-Fi pauses playback and asks again.
     */
    private boolean isLook;

    /**
     * Stays null when the intent has no extras. loadVideo then only shows a toast and never builds
     * the player.
     */
    private TreasuryDetilasBean bean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_discover_moments_video);
        getIntentData();
        // The ImageViews are looked up first because loadVideo and initPlayer's listeners use
        // them.
        initView();
        loadVideo();

    }

    @Override
    public void initView() {
        image_view_error = (ImageView) findView(R.id.image_view_error);
        image_view_black = (ImageView) findView(R.id.image_view_black);
        iv_icon_video_play = (ImageView) findView(R.id.iv_icon_video_play);
        imageView1 = (ImageView) findView(R.id.imageView1);
    }

    @Override
    public void setUpView() {

    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            bean = (TreasuryDetilasBean) intent.getSerializableExtra("treasuryDetilasBean");
        }else {
            Toast.makeText(context, "没有获取到视频信息", Toast.LENGTH_SHORT).show();
        }
    }

    //视频地址，播放类型，从哪里获取
    @SuppressWarnings("deprecation")
    protected void loadVideo() {
        if (bean == null) {
            Toast.makeText(context, "没有获取到视频信息", Toast.LENGTH_SHORT).show();
        } else {
            imageView1 = (ImageView) findViewById(R.id.imageView1);
            //预览图
            getImageLoader().displayImage(AppConstants.ImagePrefix
                    + bean.getProddetail().getMedia()
                    .getCover().getM(), imageView1, ImageOptions.setImage_M_Option());
            // Picks the first of 480P, 360P, 288P and 144P that exists. For example, media with
            // only 360P and 144P starts at the 360P URL with its name. Each branch also needs
            // video_standard, because the label comes from it.
            if (bean.getProddetail().getMedia().getD480P() != null
                    && bean.getVideo_standard() != null) {
                path = AppConstants.VideoPrefix + bean.getProddetail().getMedia().getD480P().getUrl();
                tvDefinition = bean.getVideo_standard().getD480P().getName();
            } else if (bean.getProddetail().getMedia().getD360P() != null
                    && bean.getVideo_standard() != null) {
                path = AppConstants.VideoPrefix + bean.getProddetail().getMedia().getD360P().getUrl();
                tvDefinition = bean.getVideo_standard().getD360P().getName();
            } else if (bean.getProddetail().getMedia().getD288P() != null
                    && bean.getVideo_standard() != null) {
                path = AppConstants.VideoPrefix + bean.getProddetail().getMedia().getD288P().getUrl();
                tvDefinition = bean.getVideo_standard().getD288P().getName();
            } else if (bean.getProddetail().getMedia().getD144P() != null
                    && bean.getVideo_standard() != null) {
                path = AppConstants.VideoPrefix + bean.getProddetail().getMedia().getD144P().getUrl();
                tvDefinition = bean.getVideo_standard().getD144P().getName();
            } else {
                path = "";
            }
            Log.e("image", AppConstants.ImagePrefix
                    + bean.getProddetail().getMedia()
                    .getCover().getM());
            // Runs even when path is "", so the player exists but the cover tap will refuse to
            // play.
            initPlayer();
        }
    }

    //清晰度
    @SuppressLint("NewApi")
    public void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.pop_window, null);
        // The popup is 200 pixels wide and focusable, so it takes touches until it is dismissed.
        popupWindowList = new PopupWindow(contentView, 200,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ListView lv = contentView.findViewById(R.id.listView1);
        lv.setDividerHeight(0);
        resolutionList = new ArrayList<VideoResolutionInfo>();
        // Entries are added from 144P up to 1080P, skipping missing ones. For example, with 288P
        // and 480P present the list is [288P, 480P], and tapping row 1 picks 480P.
        if (bean.getProddetail().getMedia().getD144P() != null) {
            String url = AppConstants.VideoPrefix + bean.getProddetail().getMedia().getD144P().getUrl();
            VideoResolutionInfo videoResolutionInfo = new VideoResolutionInfo();
            videoResolutionInfo.setResolution(bean.getVideo_standard().getD144P().getName());
            videoResolutionInfo.setUrl(url);
            resolutionList.add(videoResolutionInfo);
        }
        if (bean.getProddetail().getMedia().getD288P() != null) {
            String url = AppConstants.VideoPrefix + bean.getProddetail().getMedia().getD288P().getUrl();
            VideoResolutionInfo videoResolutionInfo = new VideoResolutionInfo();
            videoResolutionInfo.setResolution(bean.getVideo_standard().getD288P().getName());
            videoResolutionInfo.setUrl(url);
            resolutionList.add(videoResolutionInfo);
        }
        if (bean.getProddetail().getMedia().getD360P() != null) {
            String url = AppConstants.VideoPrefix + bean.getProddetail().getMedia().getD360P().getUrl();
            VideoResolutionInfo videoResolutionInfo = new VideoResolutionInfo();
            videoResolutionInfo.setResolution(bean.getVideo_standard().getD360P().getName());
            videoResolutionInfo.setUrl(url);
            resolutionList.add(videoResolutionInfo);
        }
        if (bean.getProddetail().getMedia().getD480P() != null) {
            String url = AppConstants.VideoPrefix + bean.getProddetail().getMedia().getD480P().getUrl();
            VideoResolutionInfo videoResolutionInfo = new VideoResolutionInfo();
            videoResolutionInfo.setResolution(bean.getVideo_standard().getD480P().getName());
            videoResolutionInfo.setUrl(url);
            resolutionList.add(videoResolutionInfo);
        }
        if (bean.getProddetail().getMedia().getD720P() != null) {
            String url = AppConstants.VideoPrefix + bean.getProddetail().getMedia().getD720P().getUrl();
            VideoResolutionInfo videoResolutionInfo = new VideoResolutionInfo();
            videoResolutionInfo.setResolution(bean.getVideo_standard().getD720P().getName());
            videoResolutionInfo.setUrl(url);
            resolutionList.add(videoResolutionInfo);
        }
        if (bean.getProddetail().getMedia().getD1080P() != null) {
            String url = AppConstants.VideoPrefix + bean.getProddetail().getMedia().getD1080P().getUrl();
            VideoResolutionInfo videoResolutionInfo = new VideoResolutionInfo();
            videoResolutionInfo.setResolution(bean.getVideo_standard().getD1080P().getName());
            videoResolutionInfo.setUrl(url);
            resolutionList.add(videoResolutionInfo);
        }
        ObjectDetailsVideoAdapter adapter = new ObjectDetailsVideoAdapter(this);
        adapter.addData(resolutionList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position is read before releasePlayer, because releasing tears down the
                // player that reports it.
                mPosition = mVideoView.getCurrentPosition();
                releasePlayer();
                path = resolutionList.get(position).getUrl();
                popupWindowList.dismiss();
                // initPlayer builds a new controller and reattaches listeners. The seek, label
                // change and start below therefore act on the rebuilt player and controller.
                initPlayer();
                mVideoView.seekTo(mPosition);
                mMediaController.changeText(resolutionList.get(position).getResolution());
                mVideoView.start();
                mVideoViewToggleAspectRatio();
            }
        });
        popupWindowList.setTouchable(true);
        popupWindowList.setBackgroundDrawable(new BitmapDrawable());
        popupWindowList.showAsDropDown(view);
    }

    protected void initPlayer() {
        // Called again after a resolution switch and after an error retry, so the views are
        // re-found and a fresh controller is made each time.
        center_layout =  findViewById(R.id.center_layout);
        probar =  findViewById(R.id.probar);
        if (!TextUtils.isEmpty(path)) {
            // Only a non-empty path is saved to the recent-media list, in the background.
            new RecentMediaStorage(this).saveUrlAsync(path);
        }
        mMediaController = new AndroidMediaController(this, false);
        IjkMediaPlayer.loadLibrariesOnce(null);
        // Paired with native_profileEnd in releasePlayer, which runs on each release.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        mVideoView = (IjkVideoView) findViewById(R.id.video_view);
        mVideoView.setOnMediaErrorListener(new IjkVideoView.OnMediaErrorListener() {
            @Override
            public void onMediaError() {
                // On error only the retry image stays visible and the player is released. Tapping
                // the image restores the cover and rebuilds the player, and the user then taps the
                // cover to play.
                image_view_error.setVisibility(View.VISIBLE);
                center_layout.setVisibility(View.GONE);
                imageView1.setVisibility(View.GONE);
                image_view_black.setVisibility(View.GONE);
                iv_icon_video_play.setVisibility(View.GONE);
                probar.setVisibility(View.GONE);
                releasePlayer();
                image_view_error.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        image_view_error.setVisibility(View.GONE);
                        imageView1.setVisibility(View.VISIBLE);
                        image_view_black.setVisibility(View.VISIBLE);
                        iv_icon_video_play.setVisibility(View.VISIBLE);
                        initPlayer();
                    }
                });
            }
        });
        mVideoView.SetMediaInfoListener(this);
        mVideoView.setMediaController(mMediaController);
        Log.e("mVideoUri", mVideoUri);
        // path takes precedence over mVideoUri. If both are null, the activity logs and finishes.
        if (path != null) {
            mVideoView.setVideoPath(path);
        } else if (mVideoUri != null) {
            mVideoView.setVideoURI(mVideoUri);
        } else {
            Log.e("ObjectVideoActivity", "Null Data Source\n");
            finish();
            return;
        }
        // Playback never starts by itself; it starts only from this cover tap, through the Wi-Fi
        // check.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView != null) {
                    showIsInWifiPlay();
                }
            }
        });
    }

    /**
     * 将音量大小调整到5
     */
    private void audioStreamVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The volume is raised to 5 only when the music stream is at 0; any other level is left as
        // it is.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume == 0){
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    @Override
    public void onTextClick(TextView mTextView) {
        // The controller hands over its resolution text view, and the popup drops down below it.
        showPopupWindow(mTextView);
    }

    @Override
    public String getTvDefinition() {
        return tvDefinition;
    }

    @Override
    public void hidePop() {
        if (popupWindowList != null && popupWindowList.isShowing()) {
            popupWindowList.dismiss();
        }
    }

    @Override
    public void showPop() {
        mMediaController.setTextViewVisibility(View.VISIBLE);
    }

    protected void releasePlayer() {
        if (mVideoView != null) {
            // Without background play, the player is stopped and released; otherwise it is moved
            // to the background and keeps running.
            if (!mVideoView.isBackgroundPlayEnabled()) {
                mVideoView.stopPlayback();
                mVideoView.release(true);
                mVideoView.stopBackgroundPlay();
            } else {
                mVideoView.enterBackground();
            }
            IjkMediaPlayer.native_profileEnd();
        }
    }


    @Override
    public ITrackInfo[] getTrackInfo() {
        // Before the player exists, null and -1 below are the "no track" answers.
        if (mVideoView == null)
            return null;

        return mVideoView.getTrackInfo();
    }

    @Override
    public void selectTrack(int stream) {
        if (mVideoView != null)
            mVideoView.selectTrack(stream);

    }

    @Override
    public void deselectTrack(int stream) {
        if (mVideoView != null)
            mVideoView.deselectTrack(stream);

    }

    @Override
    public int getSelectedTrack(int trackType) {
        if (mVideoView == null)
            return -1;

        return mVideoView.getSelectedTrack(trackType);
    }

    @Override
    public void OnCompletionListener() {
        finish();
    }

    @Override
    public void OnMediaInfoBufferingStart() {
        probar.setVisibility(View.VISIBLE);
        // The pause-and-ask only happens after the user has accepted mobile data once. For
        // example, playback started on Wi-Fi that later buffers on mobile data keeps going,
        // because isLook is still false.
        if (!isWifi()) {
            if (isLook) {
                mVideoView.pause();
                dialogWarnOnStartButton();
            }
        }
    }

    @Override
    public void OnMediaInfoBufferingEnd() {
        probar.setVisibility(View.GONE);

    }

    //自适应屏幕
    public void mVideoViewToggleAspectRatio() {
        if (mVideoView != null) {
            mVideoView.toggleAspectRatio(0);
        }
    }

    @Override
    public void changeOrientation() {
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes only when the cover overlay is hidden, which means playback had already begun,
        // and the player is not already playing, as after onPause.
        if (mVideoView != null && !mVideoView.isPlaying() && image_view_black.getVisibility() != View.VISIBLE) {
            mVideoView.start();
        }
    }

    //用手机网络时，弹出提示
    public void dialogWarn() {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this,
                SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("您当前网络为流量模式");
        sweetAlertDialog.setContentText("是否以流量模式观看");
        sweetAlertDialog.setCancelText("不看");
        sweetAlertDialog.setConfirmText("观看");
        sweetAlertDialog.setCancelable(true);
        sweetAlertDialog.setCanceledOnTouchOutside(true);
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
        sweetAlertDialog
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(
                            SweetAlertDialog dialog) {
                        sweetAlertDialog.dismiss();
                        if (TextUtils.isEmpty(path) || path.equals(AppConstants.VideoPrefix)) {
                            Toast.makeText(context, "视频损坏,不能播放", Toast.LENGTH_LONG).show();
                        } else {
                            // Hides the cover overlays and shows the center layout before
                            // starting, the same as the Wi-Fi branch of showIsInWifiPlay.
                            center_layout.setVisibility(View.VISIBLE);
                            imageView1.setVisibility(View.GONE);
                            image_view_black.setVisibility(View.GONE);
                            iv_icon_video_play.setVisibility(View.GONE);
                            mVideoView.start();
                            // From now on, buffering without Wi-Fi pauses playback and asks again
                            // through dialogWarnOnStartButton.
                            isLook = true;

                        }
                    }
                });
        sweetAlertDialog.show();
    }

    //用手机网络时开始播放 弹出提示
    public void dialogWarnOnStartButton() {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this,
                SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("您当前网络为流量模式");
        sweetAlertDialog.setContentText("是否以流量模式观看");
        sweetAlertDialog.setCancelText("不看");
        sweetAlertDialog.setConfirmText("观看");
        sweetAlertDialog.setCancelable(true);
        sweetAlertDialog.setCanceledOnTouchOutside(true);
        sweetAlertDialog.showCancelButton(true);

        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                sweetAlertDialog.dismiss();
                // Declining here releases the player rather than leaving it paused.
                releasePlayer();
            }
        });
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                sweetAlertDialog.dismiss();
                mVideoView.start();
                // Setting isLook again keeps later buffering checks active.
                isLook = true;
            }
        });
        sweetAlertDialog.show();
    }

    //如果是wifi直接播放，如果不是弹框提示
    public void showIsInWifiPlay() {
        // A path that is empty or exactly the prefix has no stream URL on it. The checks run in
        // order: path first, then connectivity, then Wi-Fi.
        if (TextUtils.isEmpty(path) || path.equals(AppConstants.VideoPrefix)) {
            Toast.makeText(context, "视频损坏,不能播放", Toast.LENGTH_LONG).show();
        } else {
            if (!isNetworkState2(context)) {
                ToastUtils.showMessage(context, "当前网络不可用");
            } else {
                if (isWifi()) {
                    center_layout.setVisibility(View.VISIBLE);
                    imageView1.setVisibility(View.GONE);
                    image_view_black.setVisibility(View.GONE);
                    iv_icon_video_play.setVisibility(View.GONE);
                    mVideoView.start();
                } else {
                    dialogWarn();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from releasing is caught and printed, so it does not escape onDestroy.
            releasePlayer();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void networkChanged(boolean connected, String type,
                               String subType) {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing video is paused; onRestart starts it again when the user comes back.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }

    }
}
