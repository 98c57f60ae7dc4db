/*
 * A bound service whose MediaBinder passes list-playback actions to an AudioPlayUtils instance and
 * posts a now-playing notification. onStartCommand rebroadcasts each incoming action so that
 * receivers registered for it can react. setplayer must be called on the binder first, because
 * every forwarding method dereferences playrUtils. onDestroy nulls both fields, so binder calls
 * made afterwards throw.
 */
package com.norvidor.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.example.recyclerviewtest.recycler.DRecyclerViewAdapter;
import com.norvidor.R;
import com.norvidor.bean.product.TreasuryDetilasBean;
import com.norvidor.ui.activity.DiscoverMomentsActivity;

import java.util.List;

public class AuduoService extends Service {
    private MediaBinder mBinder = new MediaBinder();

    private AudioPlayUtils playrUtils = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The field initializer already made a binder; this replaces it, so onBind hands out the
        // instance created here.
        mBinder = new MediaBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 将收到的action转发为广播
        if (intent != null && intent.getAction() != null) sendBroadcast(new Intent(intent.getAction()));
        return super.onStartCommand(intent, flags, startId);
    }



    public void intentToStop(Context context, String action) {
    }

    @Override
    public void onDestroy() {
        playrUtils = null;
        mBinder = null;
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    public class MediaBinder extends Binder {
        public void setplayer(Context context) {
            // Each call replaces the previous AudioPlayUtils, and the Context given here is the
            // one it gets.
            playrUtils = new AudioPlayUtils(context);
        }

        public void stopAllPlay(List<TreasuryDetilasBean> mLists, AudioPlayr mAudioPlayer, DRecyclerViewAdapter adapter) {
            playrUtils.stopAllPlay(mLists, mAudioPlayer, adapter);
        }

        /**
         * Playback is forwarded first; a notification is then posted on every call, whatever the
         * forwarded call did.
         */
        public void onPalyAction(List<TreasuryDetilasBean> mLists, int index, int pos, AudioPlayr mAudioPlayer,
                                 DRecyclerViewAdapter adapter, Context context) {
            playrUtils.onPalyAction(mLists, index, pos, mAudioPlayer, adapter);
            Log.e("发送到通知栏");
            Intent intent = new Intent(context, DiscoverMomentsActivity.class);
            // A fixed request code with FLAG_UPDATE_CURRENT makes repeated calls reuse one
            // PendingIntent that opens DiscoverMomentsActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // The title and text are fixed strings, not taken from mLists or index.
            builder.setSmallIcon(R.drawable.icon).setTicker("当前正在播放..")
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle("歌曲名").setContentText("歌手")
                    .setContentIntent(pendingIntent).setContent(getRemoteView());
            NotificationManager manager = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification id 2 is fixed, so each call replaces the previous notification rather
            // than adding another.
            manager.notify(2, builder.build());
        }

        public void startPlayAnimMd5(List<TreasuryDetilasBean> mLists, boolean start, String audioUrl) {
            playrUtils.startPlayAnimMd5(mLists, start, audioUrl);
        }

        public void startLoadingPbMd5(List<TreasuryDetilasBean> mLists, boolean start, String audioUrl) {
            playrUtils.startLoadingPbMd5(mLists, start, audioUrl);
        }

        public void onCancleAllDownloadAudio(List<TreasuryDetilasBean> mLists, AudioPlayr mAudioPlayer) {
            playrUtils.onCancleAllDownloadAudio(mLists, mAudioPlayer);
        }

        public void checkVolumeSetting() {
            playrUtils.checkVolumeSetting();
        }

        public void onCancle(String url, List<TreasuryDetilasBean> mLists, DRecyclerViewAdapter mAdapter) {
            playrUtils.onCancle(url, mLists, mAdapter);
        }


        public void stopAllPlayAction(List<TreasuryDetilasBean> mLists, AudioPlayr mAudioPlayer, DRecyclerViewAdapter mAdapter) {
            playrUtils.stopAllPlayAction(mLists, mAudioPlayer, mAdapter);
        }

        /**
         * 通知栏的自定义布局.
         */

        public RemoteViews getRemoteView() {
            // The layout is inflated from this service's package, with the same fixed title and
            // text as the builder; only btn_pre gets a click intent.
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.custom_notification);
            views.setTextViewText(R.id.tv_content_title, "歌曲名");
            views.setTextViewText(R.id.tv_content_text, "歌手");
            //add pendingintent to switch button
            views.setOnClickPendingIntent(R.id.btn_pre, getClickPendingIntent(1));
            return views;
        }

        /**
         * 获取pendingIntent
         *
         * @param p 按钮序列
         * @return 目前总是返回 null.
         */
        public PendingIntent getClickPendingIntent(int p) {
            Log.e("点击了播放");
            return null;
        }
    }


}
