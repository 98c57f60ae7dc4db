/*
 * Extends the Player base class to play voice clips, either from a local file or from a URI, with
 * a download-then-play path through MediaManager's cache. startPlayNews(Uri) looks the URI up in
 * FileUtils.audioDirectory. On a hit it plays the file with startPlayFile; on a miss it calls
 * onDownladAudio, whose completion callback plays the cached path. The start methods first call
 * stopPlay, create mPlayer lazily and apply the audio mode. The isPlaying and isPause flags and
 * mOnPlayerListener, inherited from Player, are shared by every path. Any failure is reported as
 * onCompletePlay(player, false).
 */
package com.norvidor.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.brivezo.media.Logger;
import com.brivezo.media.Player;

import java.io.File;

public class AudioPlayr extends Player {

    public AudioPlayr(Context context) {
        this(context, null);
    }

    public AudioPlayr(Context context, AudioMode mode) {
        super(context, mode);
    }

    /***
     * @param filePath 播放文件路径
     * @description Method ............................................播放指定本地路径文件
     */
    public void startPlayFile(final String filePath) {
        // A null or empty path returns without any listener callback.
        if (TextUtil.isEmpty(filePath)) return;
        try {
            stopPlay();
            if (isPlaying || !isPause) {

            }
            if (mPlayer == null) initMediaPlayer();
            // 设置播放模式
            setAudioMode();
            mPlayer.setDataSource(filePath);
            // prepare() is synchronous and blocks the calling thread until the local file is
            // ready, so start() can follow directly.
            mPlayer.prepare();
            mPlayer.start();
            // The flags change only after start() succeeds; an exception skips them and goes to
            // the catch block.
            isPlaying = true;
            isPause = false;
            Logger.i("start play, filePath: " + filePath);
            if (mOnPlayerListener != null) mOnPlayerListener.onStartPlay(mPlayer, filePath);
        } catch (Exception e) {
            // On any failure the state is cleared, stopPlay and resetAudioModeNormal undo the
            // setup, the path goes to MediaManager.deleteFile, and the listener gets the same
            // false completion a download error sends.
            e.printStackTrace();
            Logger.e("prepare() 71 failed. exception: " + e.getMessage());
            isPlaying = false;
            isPause = false;
            stopPlay();
            resetAudioModeNormal();
            MediaManager.deleteFile(filePath);
            if (mOnPlayerListener != null) mOnPlayerListener.onCompletePlay(mPlayer, false);
        }
    }

    /***
     * @param uri 需要播放uri
     * @description Method ............................................下载语音
     */
    public synchronized void onDownladAudio(final String directory, final Uri uri) {
        // The download is cached under FileUtils.audioDirectory, but onComplete builds the path
        // from the directory argument. Callers must pass that same directory, as startPlayNews
        // does.
        MediaManager.oncacheAudioFile(mContext, uri.toString(), FileUtils.audioDirectory, new MediaManager.OnAudioDownloadListener() {
            @Override
            public void onError() {
                if (mOnPlayerListener != null)
                    mOnPlayerListener.onCompletePlay(mPlayer, false);
            }

            @Override
            public void onComplete() {
                // The file is expected at directory + "/" + MD5 of the full URI string. If nothing
                // is there, setDataSource throws and startPlayFile reports a false completion.
                String audioPath = directory + "/" + MD5.makeMd5(uri.toString());
                Log.e("TAG", "先下载 在播放 : " + audioPath);
                startPlayFile(audioPath);
            }

            @Override
            public void onCancle() {
                // Cancellation is reported with the URI string through onCancle, not as a failed
                // completion.
                if (mOnPlayerListener != null) {
                    mOnPlayerListener.onCancle(uri.toString());
                }
            }
        });
    }

    /***
     * @param uri 需要播放uri
     * @description Method ............................................先下载，再播放
     */
    public synchronized void startPlayNews(final Uri uri) {
        //是否在本地
        File file = MediaManager.isExist(mContext, uri.toString(), FileUtils.audioDirectory);
        // A null lookup result and a file that no longer exists both lead to a fresh download.
        if (file == null || !file.exists()) {
            Log.e("DADADA", "开始下载语音");
            onDownladAudio(FileUtils.audioDirectory, uri);
        } else {
            Log.e("DADADA", "空的地址");
            startPlayFile(file.getPath());
        }
    }


    /***
     * @param uri 需要播放uri
     * @return 是否存在
     * @description Method ............................................判断是否存在
     */

    public static synchronized boolean isExist(Context context, String uri) {
        File file = null;
        file = MediaManager.isExist(context, uri, FileUtils.audioDirectory);
        if (file == null || !file.exists()) {
            return false;
        }
        return true;
    }

    /***
     * @param uri 需要播放uri
     * @description Method ............................................链接/本地
     */
    @Deprecated
    public synchronized void startPlayNews(final Uri uri, MediaPlayer.OnPreparedListener preparedListener) {
        startPlay(uri, preparedListener);
    }

    /***
     * @param uri 需要播放uri
     * @description Method ............................................链接/本地
     */
    @Override
    @Deprecated
    public synchronized void startPlay(final Uri uri) {
        // Here the prepared callback starts playback and sets the flags, which the three-argument
        // overload leaves undone. After starting, it asks MediaManager to cache the same URI into
        // audioDirectory with no listener.
        startPlay(uri, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                isPlaying = true;
                isPause = false;
                if (mOnPlayerListener != null)
                    mOnPlayerListener.onStartPlay(mPlayer, uri.toString());
                MediaManager.oncacheAudioFile(mContext, uri.toString(), FileUtils.audioDirectory, null);
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes MediaPlayer also call its OnCompletionListener, if one is
                // set.
                if (mOnPlayerListener != null) mOnPlayerListener.onCompletePlay(mp, false);
                resetAudioModeNormal();
                return false;
            }
        });
    }

    /***
     * @param uri 需要播放uri
     * @description Method ............................................链接/本地
     */
    @Deprecated
    public synchronized void startPlay(final Uri uri, MediaPlayer.OnPreparedListener preparedListener, MediaPlayer.OnErrorListener onErrorListener) {

        // A null URI returns silently, before stopPlay runs.
        if (uri == null) return;
        stopPlay();
        if (isPlaying || !isPause) {
        }
        try {
            //设置播放方式扬声器/听筒
            setAudioMode();
            if (mPlayer == null) initMediaPlayer();
            mPlayer.setDataSource(mContext, uri);
            // prepareAsync returns at once, and the listeners set next handle the outcome. This
            // method only clears isPause and never sets isPlaying itself.
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(preparedListener);
            mPlayer.setOnErrorListener(onErrorListener);
            isPause = false;
            Logger.i("start play, Uri: " + uri.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("prepare() 166 failed. exception: " + e.getMessage());
            Logger.i("start play, Uri: " + uri.toString());
            isPlaying = false;
            isPause = false;
            stopPlay();
            resetAudioModeNormal();
            // On a failed setup the URI string, not a local path, is handed to
            // MediaManager.deleteFile.
            MediaManager.deleteFile(uri.toString());
            if (mOnPlayerListener != null) mOnPlayerListener.onCompletePlay(mPlayer, false);
        }
    }


    public boolean isDownloadAudio() {
        return MediaManager.isDownloadAudio();
    }

    public static void onCancelDownload(String uri){
          MediaManager.onCancelDownload(uri);
    }
}
