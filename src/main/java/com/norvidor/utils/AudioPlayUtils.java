/*
 * Keeps the play and progress-bar flags on the verify-result entries of TreasuryDetilasBean items
 * in step with one AudioPlayr. It works either on a list shown through a DRecyclerViewAdapter or
 * on a single bean shown on its own, and each public action comes as a list overload and a bean
 * overload with the same steps. onPalyAction reads an entry's isPlay and isComplete flags to
 * choose stop or start. It then clears flags through startPlayAnim, cancels pending downloads
 * through onCancleAllDownloadAudio, marks the chosen entry through startLoadingPb and hands the
 * prefixed url to the player. The stop and error paths (stopAllPlay, stopAllPlayAction, onCancle)
 * reset the same flags, and the adapter is refreshed only from list overloads.
 */
package com.norvidor.utils;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import com.example.recyclerviewtest.recycler.DRecyclerViewAdapter;
import com.norvidor.bean.orders.OrderVerifyResultBean;
import com.norvidor.bean.product.TreasuryDetilasBean;

import java.util.List;

/**
 * 语音播放工具类
 */
public class AudioPlayUtils {
    /**
     * Used for toasts and for the audio service lookup and may be null; the playback methods then
     * skip their "cannot play" toast, but onCancle and checkVolumeSetting call it without a null
     * check, so they need a non-null context.
     */
    private Context mContext = null;

    public AudioPlayUtils(Context context) {
        this.mContext = context;
    }

    /**
     * 语音播放事件处理(item中的子控件多语音播放事件)
     *
     * @param lists
     * @param position
     * @param verifypos
     * @param audioPlayr
     * @param adapter
     */
    public void onPalyAction(List<TreasuryDetilasBean> lists, int position, int verifypos, AudioPlayr audioPlayr, DRecyclerViewAdapter adapter) {
        // A null or empty list, a position at or past the list size, or a null item at that
        // position makes the call return at once, with no toast, no flag change and no adapter
        // refresh.
        if (!CollectionUtil.isEmpty(lists)) {
            if (lists.size() > position) {
                if (lists.get(position) != null) {
                    // The item must have product info, an is_from equal to "1" and a non-empty
                    // verify-result list; this same eligibility test gates every walk in this
                    // class, and an item that fails it is left untouched.
                    TreasuryDetilasBean treasuryDetilasBean = this.getItem(position, lists);
                    if (treasuryDetilasBean != null && treasuryDetilasBean.getProdinfo() != null && !TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getIs_from()) &&
                            treasuryDetilasBean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(treasuryDetilasBean.getVerifyresult())) {
                        // verifypos is not range-checked here, so it must index into this item's
                        // verify-result list, or List.get throws IndexOutOfBoundsException.
                        OrderVerifyResultBean verifyResltBean = treasuryDetilasBean.getVerifyresult().get(verifypos);
                        // With no detail there is no url to play, so the user gets a toast (when a
                        // context exists) and neither the flags nor the player change.
                        if (verifyResltBean.getVerify_detail() == null) {
                            if (mContext != null) {
                                ToastUtils.showMessage(mContext, "抱歉,此语音结果暂无法播放");
                            }
                            return;
                        }
                        String audio_url = verifyResltBean.getVerify_detail().getUrl();

                        // isPlay is the flag startPlayAnim toggles and isComplete the progress-bar
                        // flag startLoadingPb toggles. Three cases follow: entry flagged as
                        // playing, entry with its progress-bar flag set, or idle entry. Only the
                        // idle case starts playback, so tapping an active entry acts as a stop.
                        if (verifyResltBean.getVerify_detail().isPlay()) {
                            // When the player is running, it is stopped first, then play and
                            // complete flags are cleared on every eligible entry and all downloads
                            // are cancelled; when it is not running, only downloads are cancelled
                            // and the flags stay as they are.
                            if (audioPlayr.isPlaying()) {
                                audioPlayr.stopPlay();
                                startPlayAnim(lists, false, audio_url);
                                startLoadingPb(lists, false, audio_url);
                                this.onCancleAllDownloadAudio(lists, audioPlayr);
                            } else {
                                this.onCancleAllDownloadAudio(lists, audioPlayr);
                            }
                        } else if (verifyResltBean.getVerify_detail().isComplete()) {
                            // Entry in its progress-bar state: any playback is stopped, both flags
                            // are cleared across the list and downloads are cancelled, without
                            // starting anything new.
                            if (audioPlayr.isPlaying()) {
                                audioPlayr.stopPlay();
                            }
                            startPlayAnim(lists, false, audio_url);
                            startLoadingPb(lists, false, audio_url);
                            this.onCancleAllDownloadAudio(lists, audioPlayr);
                        } else {
                            // Idle entry: whatever is playing is stopped first, since one
                            // AudioPlayr serves every row of the list.
                            if (audioPlayr.isPlaying()) {
                                audioPlayr.stopPlay();
                            }
                            // Passing false clears isPlay and isComplete on every eligible entry
                            // of every item, so no other row keeps an active state once the new
                            // one starts.
                            startPlayAnim(lists, false, audio_url);
                            // This cancels every eligible prefixed url, the chosen entry's own
                            // included, so it has to run before startPlayNews; run after it, the
                            // cancel would target the request just started.
                            this.onCancleAllDownloadAudio(lists, audioPlayr);
                            // Everything was cleared just above, so this toggle sets isComplete
                            // true for entries whose raw stored url equals audio_url and false for
                            // all others.
                            startLoadingPb(lists, true, audio_url);
                            // The player receives AppConstants.AudioPrefix followed by the stored
                            // url, the same prefixed form the cancel calls and onCancle compare
                            // against.
                            audioPlayr.startPlayNews(Uri.parse(AppConstants.AudioPrefix + verifyResltBean.getVerify_detail().getUrl()));
                        }
                        // All three branches reach this refresh because flags may have changed on
                        // any row; the adapter must be non-null.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 语音播放事件处理(Activity中的子控件下进行语音播放处理)
     *
     * @param bean
     * @param verifypos
     * @param audioPlayr
     */
    public void onPalyAction(TreasuryDetilasBean bean, int verifypos, AudioPlayr audioPlayr) {
        // Same decision as the list overload for a single bean, except that an ineligible bean
        // also gets the "cannot play" toast and there is no adapter to refresh.
        if (bean != null && bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getIs_from()) &&
                bean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(bean.getVerifyresult())) {
            // As in the list overload, verifypos must lie within the verify-result list.
            OrderVerifyResultBean verifyResltBean = bean.getVerifyresult().get(verifypos);
            if (verifyResltBean.getVerify_detail() == null) {
                if (mContext != null) {
                    ToastUtils.showMessage(mContext, "抱歉,此语音结果暂无法播放");
                }
                return;
            }
            String audio_url = verifyResltBean.getVerify_detail().getUrl();

            // Same three cases as the list overload: flagged as playing, progress-bar flag set, or
            // idle.
            if (verifyResltBean.getVerify_detail().isPlay()) {
                if (audioPlayr.isPlaying()) {
                    // Stop comes before the flag reset, so no flag reads as idle while audio is
                    // still running.
                    audioPlayr.stopPlay();
                    startPlayAnim(bean, false, audio_url);
                    startLoadingPb(bean, false, audio_url);
                    this.onCancleAllDownloadAudio(bean, audioPlayr);
                } else {
                    this.onCancleAllDownloadAudio(bean, audioPlayr);
                }
            } else if (verifyResltBean.getVerify_detail().isComplete()) {
                if (audioPlayr.isPlaying()) {
                    audioPlayr.stopPlay();
                }
                startPlayAnim(bean, false, audio_url);
                startLoadingPb(bean, false, audio_url);
                this.onCancleAllDownloadAudio(bean, audioPlayr);
            } else {
                if (audioPlayr.isPlaying()) {
                    audioPlayr.stopPlay();
                }
                startPlayAnim(bean, false, audio_url);
                // Cancelled before startPlayNews for the same reason as in the list overload,
                // since the chosen url is among those cancelled.
                this.onCancleAllDownloadAudio(bean, audioPlayr);
                // All flags are false at this point, so this sets isComplete only on entries whose
                // raw url equals audio_url.
                startLoadingPb(bean, true, audio_url);
                audioPlayr.startPlayNews(Uri.parse(AppConstants.AudioPrefix + verifyResltBean.getVerify_detail().getUrl()));
            }
        } else {
            if (mContext != null) {
                ToastUtils.showMessage(mContext, "抱歉,此语音结果暂无法播放");
            }
        }
    }

    /**
     * 取消所有语音文件下载
     */
    public void onCancleAllDownloadAudio(List<TreasuryDetilasBean> lists, AudioPlayr audioPlayr) {
        // For every eligible item, each verify entry with a non-empty url gets a cancel for
        // AppConstants.AudioPrefix plus that url through the static AudioPlayr.onCancelDownload.
        // Example: items holding two and three such entries, plus one item whose is_from is not
        // "1", give five cancel calls.
        if (!CollectionUtil.isEmpty(lists)) {
            for (int pos = 0; pos < lists.size(); pos++) {
                TreasuryDetilasBean treasuryDetilasBean = this.getItem(pos, lists);
                if (treasuryDetilasBean != null && treasuryDetilasBean.getProdinfo() != null && !TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getIs_from()) &&
                        treasuryDetilasBean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(treasuryDetilasBean.getVerifyresult())) {
                    List<OrderVerifyResultBean> verifyResultList = treasuryDetilasBean.getVerifyresult();
                    for (int pos1 = 0; pos1 < verifyResultList.size(); pos1++) {
                        if (verifyResultList.get(pos1).getVerify_detail() != null && !TextUtil.isEmpty(verifyResultList.get(pos1).getVerify_detail().getUrl())) {
                            String audio_url = verifyResultList.get(pos1).getVerify_detail().getUrl();
                            AudioPlayr.onCancelDownload(AppConstants.AudioPrefix + audio_url);
                        }
                    }
                }
            }
        }
    }

    /**
     * 取消所有语音文件下载
     */
    public void onCancleAllDownloadAudio(TreasuryDetilasBean bean, AudioPlayr audioPlayr) {
        // Same cancel walk over one bean's verify entries; a null or ineligible bean produces no
        // calls.
        if (bean != null && bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getIs_from()) &&
                bean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(bean.getVerifyresult())) {
            List<OrderVerifyResultBean> verifyResultList = bean.getVerifyresult();
            for (int pos1 = 0; pos1 < verifyResultList.size(); pos1++) {
                if (verifyResultList.get(pos1).getVerify_detail() != null && !TextUtil.isEmpty(verifyResultList.get(pos1).getVerify_detail().getUrl())) {
                    String audio_url = verifyResultList.get(pos1).getVerify_detail().getUrl();
                    AudioPlayr.onCancelDownload(AppConstants.AudioPrefix + audio_url);
                }
            }
        }
    }

    /**
     * 取消语音文件正在下载文件
     */
    public void onCancleDownloadAudio(int position, String audio_url, AudioPlayr audioPlayr) {
        // The url is passed on as given, with no AppConstants.AudioPrefix added, so callers hand
        // in the full prefixed url here.
        if (!TextUtil.isEmpty(audio_url)) {
            AudioPlayr.onCancelDownload(audio_url);
        }
    }

    /**
     * 停止所有语音结果播放事件处理(item中的子控件多语音播放事件)
     *
     * @param lists
     * @param audioPlayr
     * @param adapter
     */
    public void stopAllPlay(List<TreasuryDetilasBean> lists, AudioPlayr audioPlayr, DRecyclerViewAdapter adapter) {
        // The player is stopped before the flags are reset; a null player is allowed, and
        // stopAllPlayAction then routes the cancels through MediaManager instead.
        if (audioPlayr != null) {
            audioPlayr.stopPlay();
        }
        this.stopAllPlayAction(lists, audioPlayr, adapter);
    }

    /**
     * 停止所有语音结果播放事件处理(Activity中的子控件下进行语音播放处理)
     *
     * @param bean
     * @param audioPlayr
     */
    public void stopAllPlay(TreasuryDetilasBean bean, AudioPlayr audioPlayr) {
        // Same order as the list overload: stop, then reset flags and cancel downloads.
        if (audioPlayr != null) {
            audioPlayr.stopPlay();
        }
        this.stopAllPlayAction(bean, audioPlayr);
    }

    /**
     * 语音结果全部暂停播放(item中的子控件多语音播放事件)
     */
    public void stopAllPlayAction(List<TreasuryDetilasBean> lists, AudioPlayr audioPlayr, DRecyclerViewAdapter adapter) {
        // Only entries whose isPlay or isComplete is set are reset and have their download
        // cancelled; isChange records whether any such entry was found.
        if (!CollectionUtil.isEmpty(lists)) {
            boolean isChange = false;
            for (int pos = 0; pos < lists.size(); pos++) {
                TreasuryDetilasBean treasuryDetilasBean = this.getItem(pos, lists);
                if (treasuryDetilasBean != null && treasuryDetilasBean.getProdinfo() != null && !TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getIs_from()) &&
                        treasuryDetilasBean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(treasuryDetilasBean.getVerifyresult())) {
                    List<OrderVerifyResultBean> verifyResultList = treasuryDetilasBean.getVerifyresult();
                    for (int pos1 = 0; pos1 < verifyResultList.size(); pos1++) {
                        if (verifyResultList.get(pos1).getVerify_detail() != null && (verifyResultList.get(pos1).getVerify_detail().isPlay() || verifyResultList.get(pos1).getVerify_detail().isComplete())) {
                            isChange = true;
                            verifyResultList.get(pos1).getVerify_detail().setPlay(false);
                            verifyResultList.get(pos1).getVerify_detail().setComplete(false);
                            // The player argument only chooses which static cancel is called,
                            // AudioPlayr's when a player was passed and MediaManager's when it was
                            // null; the url is the prefixed form either way.
                            if (audioPlayr != null) {
                                AudioPlayr.onCancelDownload(AppConstants.AudioPrefix + verifyResultList.get(pos1).getVerify_detail().getUrl());
                            } else {
                                MediaManager.onCancelDownload(AppConstants.AudioPrefix + verifyResultList.get(pos1).getVerify_detail().getUrl());
                            }

                        }
                    }
                }
            }
            // Example: three rows with one entry flagged isPlay give isChange true and one
            // refresh; with nothing flagged there is no refresh, and the adapter is dereferenced
            // only when isChange is true.
            if (isChange) {
                Log.e("IOP", "-----------语音播放   全部暂停  刷新UI---------------");
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 语音结果全部暂停播放(Activity中的子控件下进行语音播放处理)
     */
    public void stopAllPlayAction(TreasuryDetilasBean bean, AudioPlayr audioPlayr) {
        // Unlike the list overload, every entry that has a detail is reset and cancelled whatever
        // its flags, and nothing is refreshed.
        if (bean != null && bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getIs_from()) &&
                bean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(bean.getVerifyresult())) {
            List<OrderVerifyResultBean> verifyResultList = bean.getVerifyresult();
            for (int pos1 = 0; pos1 < verifyResultList.size(); pos1++) {
                if (verifyResultList.get(pos1).getVerify_detail() != null) {
                    verifyResultList.get(pos1).getVerify_detail().setPlay(false);
                    verifyResultList.get(pos1).getVerify_detail().setComplete(false);
                    if (audioPlayr != null) {
                        AudioPlayr.onCancelDownload(AppConstants.AudioPrefix + verifyResultList.get(pos1).getVerify_detail().getUrl());
                    } else {
                        MediaManager.onCancelDownload(AppConstants.AudioPrefix + verifyResultList.get(pos1).getVerify_detail().getUrl());
                    }

                }
            }
        }
    }

    /**
     * 播放动画开始or停止处理
     *
     * @param lists
     * @param playbol
     * @param audio_url
     */
    public void startPlayAnim(List<TreasuryDetilasBean> lists, boolean playbol, String audio_url) {
        // An empty list or an empty audio_url leaves every flag untouched.
        if (!CollectionUtil.isEmpty(lists)) {
            if (!TextUtil.isEmpty(audio_url)) {
                // 只取"audio"之后的部分(跳过其后一个字符)
                String md5url = audio_url.substring(audio_url.indexOf("audio") + 6, audio_url.length());

                // md5url is audio_url from six characters after the start of "audio": for
                // "x/audio/abc" indexOf gives 2, the cut starts at 8 and yields "abc". If "audio"
                // is absent, indexOf gives -1 and the cut starts at 5. A start past the string's
                // length makes substring throw StringIndexOutOfBoundsException, and the cut is
                // taken before either branch runs.
                if (playbol) {  // true == 播放动画开始
                    // Play branch: entries whose stored url equals md5url toggle isPlay, so a
                    // second call with the same url switches the animation off again; every other
                    // entry with a url is set to false, and isComplete is not touched.
                    for (int i = 0; i < lists.size(); i++) {
                        TreasuryDetilasBean treasuryDetilasBean = this.getItem(i, lists);
                        if (treasuryDetilasBean != null && treasuryDetilasBean.getProdinfo() != null && !TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getIs_from()) &&
                                treasuryDetilasBean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(treasuryDetilasBean.getVerifyresult())) {
                            List<OrderVerifyResultBean> verifyResultList = treasuryDetilasBean.getVerifyresult();
                            for (int j = 0; j < verifyResultList.size(); j++) {
                                if (verifyResultList.get(j).getVerify_detail() != null && !TextUtil.isEmpty(verifyResultList.get(j).getVerify_detail().getUrl())) {
                                    // The stored url is compared with the cut part, not the whole
                                    // audio_url, so callers pass a path that holds "audio" and one
                                    // more character before the stored url.
                                    if (verifyResultList.get(j).getVerify_detail().getUrl().equals(md5url)) {
                                        if (verifyResultList.get(j).getVerify_detail().isPlay()) {
                                            verifyResultList.get(j).getVerify_detail().setPlay(false);
                                        } else {
                                            verifyResultList.get(j).getVerify_detail().setPlay(true);
                                        }
                                    } else {
                                        verifyResultList.get(j).getVerify_detail().setPlay(false);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Stop branch: both flags are cleared on every eligible entry whatever its
                    // url; audio_url only needs to be non-empty, and long enough for the cut, to
                    // get here.
                    for (int i = 0; i < lists.size(); i++) {
                        TreasuryDetilasBean treasuryDetilasBean = this.getItem(i, lists);
                        if (treasuryDetilasBean != null && treasuryDetilasBean.getProdinfo() != null && !TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getIs_from()) &&
                                treasuryDetilasBean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(treasuryDetilasBean.getVerifyresult())) {
                            List<OrderVerifyResultBean> verifyResultList = treasuryDetilasBean.getVerifyresult();
                            for (int j = 0; j < verifyResultList.size(); j++) {
                                if (verifyResultList.get(j).getVerify_detail() != null) {
                                    verifyResultList.get(j).getVerify_detail().setPlay(false);
                                    verifyResultList.get(j).getVerify_detail().setComplete(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 播放动画开始or停止处理
     *
     * @param bean
     * @param playbol
     * @param audio_url
     */
    public void startPlayAnim(TreasuryDetilasBean bean, boolean playbol, String audio_url) {
        // One-bean form of the same toggle and clear; a null bean or an empty audio_url changes
        // nothing.
        if (bean != null) {
            if (!TextUtil.isEmpty(audio_url)) {
                // 只取"audio"之后的部分(跳过其后一个字符)
                String md5url = audio_url.substring(audio_url.indexOf("audio") + 6, audio_url.length());
                // The cut has already run before this branch, so audio_url must be long enough for
                // substring even when the call only clears.
                if (playbol) {  // true == 播放动画开始
                    if (bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getIs_from()) &&
                            bean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(bean.getVerifyresult())) {
                        List<OrderVerifyResultBean> verifyResultList = bean.getVerifyresult();
                        for (int j = 0; j < verifyResultList.size(); j++) {
                            if (verifyResultList.get(j).getVerify_detail() != null && !TextUtil.isEmpty(verifyResultList.get(j).getVerify_detail().getUrl())) {
                                // A match on the cut part toggles isPlay; a non-match clears it.
                                if (verifyResultList.get(j).getVerify_detail().getUrl().equals(md5url)) {
                                    if (verifyResultList.get(j).getVerify_detail().isPlay()) {
                                        verifyResultList.get(j).getVerify_detail().setPlay(false);
                                    } else {
                                        verifyResultList.get(j).getVerify_detail().setPlay(true);
                                    }
                                } else {
                                    verifyResultList.get(j).getVerify_detail().setPlay(false);
                                }
                            }
                        }
                    }
                } else {
                    // Clearing resets isPlay and isComplete of every entry that has a detail.
                    if (bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getIs_from()) &&
                            bean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(bean.getVerifyresult())) {
                        List<OrderVerifyResultBean> verifyResultList = bean.getVerifyresult();
                        for (int j = 0; j < verifyResultList.size(); j++) {
                            if (verifyResultList.get(j).getVerify_detail() != null) {
                                verifyResultList.get(j).getVerify_detail().setPlay(false);
                                verifyResultList.get(j).getVerify_detail().setComplete(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 进度条开始or停止处理
     *
     * @param lists
     * @param playbol
     * @param audio_url
     */
    public void startLoadingPb(List<TreasuryDetilasBean> lists, boolean playbol, String audio_url) {
        // Unlike startPlayAnim, each stored url is compared with the whole audio_url, with no cut,
        // so callers pass the raw stored url, as onPalyAction does.
        if (!TextUtil.isEmpty(audio_url) && !CollectionUtil.isEmpty(lists)) {
            // true toggles isComplete on matching entries and sets it false on all others; isPlay
            // is never touched in this method.
            if (playbol) {
                for (int i = 0; i < lists.size(); i++) {
                    TreasuryDetilasBean treasuryDetilasBean = this.getItem(i, lists);
                    if (treasuryDetilasBean != null && treasuryDetilasBean.getProdinfo() != null && !TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getIs_from()) &&
                            treasuryDetilasBean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(treasuryDetilasBean.getVerifyresult())) {
                        List<OrderVerifyResultBean> verifyResultList = treasuryDetilasBean.getVerifyresult();
                        for (int j = 0; j < verifyResultList.size(); j++) {
                            if (verifyResultList.get(j).getVerify_detail() != null && !TextUtil.isEmpty(verifyResultList.get(j).getVerify_detail().getUrl())) {
                                String audiourl = verifyResultList.get(j).getVerify_detail().getUrl();
                                if (!TextUtil.isEmpty(audiourl)) {
                                    // Example: entries "a" and "b" with isComplete false and
                                    // audio_url "a" leave "a" true and "b" false; a second call
                                    // with "a" turns "a" back to false.
                                    if (audiourl.equals(audio_url)) {
                                        if (verifyResultList.get(j).getVerify_detail().isComplete()) {
                                            verifyResultList.get(j).getVerify_detail().setComplete(false);
                                        } else {
                                            verifyResultList.get(j).getVerify_detail().setComplete(true);
                                        }
                                    } else {
                                        verifyResultList.get(j).getVerify_detail().setComplete(false);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // false clears isComplete on every eligible entry regardless of its url.
                for (int i = 0; i < lists.size(); i++) {
                    TreasuryDetilasBean treasuryDetilasBean = this.getItem(i, lists);
                    if (treasuryDetilasBean != null && treasuryDetilasBean.getProdinfo() != null && !TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getIs_from()) &&
                            treasuryDetilasBean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(treasuryDetilasBean.getVerifyresult())) {
                        List<OrderVerifyResultBean> verifyResultList = treasuryDetilasBean.getVerifyresult();
                        for (int j = 0; j < verifyResultList.size(); j++) {
                            if (verifyResultList.get(j).getVerify_detail() != null) {
                                verifyResultList.get(j).getVerify_detail().setComplete(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 进度条开始or停止处理
     *
     * @param bean
     * @param playbol
     * @param audio_url
     */
    public void startLoadingPb(TreasuryDetilasBean bean, boolean playbol, String audio_url) {
        // One-bean form of the same toggle; an empty audio_url or an ineligible bean changes
        // nothing.
        if (!TextUtil.isEmpty(audio_url)) {
            if (playbol) {
                if (bean != null && bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getIs_from()) &&
                        bean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(bean.getVerifyresult())) {
                    List<OrderVerifyResultBean> verifyResultList = bean.getVerifyresult();
                    for (int j = 0; j < verifyResultList.size(); j++) {
                        if (verifyResultList.get(j).getVerify_detail() != null && !TextUtil.isEmpty(verifyResultList.get(j).getVerify_detail().getUrl())) {
                            String audiourl = verifyResultList.get(j).getVerify_detail().getUrl();
                            if (!TextUtil.isEmpty(audiourl)) {
                                // Matched against the raw audio_url, as in the list overload.
                                if (audiourl.equals(audio_url)) {
                                    if (verifyResultList.get(j).getVerify_detail().isComplete()) {
                                        verifyResultList.get(j).getVerify_detail().setComplete(false);
                                    } else {
                                        verifyResultList.get(j).getVerify_detail().setComplete(true);
                                    }
                                } else {
                                    verifyResultList.get(j).getVerify_detail().setComplete(false);
                                }
                            }
                        }
                    }
                }
            } else {
                if (bean != null && bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getIs_from()) &&
                        bean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(bean.getVerifyresult())) {
                    List<OrderVerifyResultBean> verifyResultList = bean.getVerifyresult();
                    for (int j = 0; j < verifyResultList.size(); j++) {
                        if (verifyResultList.get(j).getVerify_detail() != null) {
                            verifyResultList.get(j).getVerify_detail().setComplete(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 播放动画开始or停止处理
     *
     * @param lists
     * @param playbol
     * @param audio_url
     */
    public void startPlayAnimMd5(List<TreasuryDetilasBean> lists, boolean playbol, String audio_url) {
        // Same toggle as startPlayAnim, but the key for each entry is the makeMd5 value of the
        // prefixed stored url, matched against the part of audio_url after "audio" and one
        // character; callers therefore pass a path that ends in that value.
        if (!CollectionUtil.isEmpty(lists)) {
            if (!TextUtil.isEmpty(audio_url)) {
                // 只取"audio"之后的部分(跳过其后一个字符)
                String md5url = audio_url.substring(audio_url.indexOf("audio") + 6, audio_url.length());
                // The cut is taken before this branch, so even the clearing branch needs an
                // audio_url long enough for substring.
                if (playbol) {  // true == 播放动画开始
                    for (int i = 0; i < lists.size(); i++) {
                        TreasuryDetilasBean treasuryDetilasBean = this.getItem(i, lists);
                        if (treasuryDetilasBean != null && treasuryDetilasBean.getProdinfo() != null && !TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getIs_from()) &&
                                treasuryDetilasBean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(treasuryDetilasBean.getVerifyresult())) {
                            List<OrderVerifyResultBean> verifyResultList = treasuryDetilasBean.getVerifyresult();
                            for (int j = 0; j < verifyResultList.size(); j++) {
                                if (verifyResultList.get(j).getVerify_detail() != null && !TextUtil.isEmpty(verifyResultList.get(j).getVerify_detail().getUrl())) {
                                    // One makeMd5 call per entry with a url, computed on
                                    // AppConstants.AudioPrefix plus the stored url, the same
                                    // prefixed form that startPlayNews and the cancel calls
                                    // receive.
                                    String md5newurl = MD5.makeMd5(AppConstants.AudioPrefix + verifyResultList.get(j).getVerify_detail().getUrl());
                                    // A match toggles isPlay; every other entry with a url gets
                                    // false, and isComplete is not touched.
                                    if (md5newurl.equals(md5url)) {
                                        if (verifyResultList.get(j).getVerify_detail().isPlay()) {
                                            verifyResultList.get(j).getVerify_detail().setPlay(false);
                                        } else {
                                            verifyResultList.get(j).getVerify_detail().setPlay(true);
                                        }
                                    } else {
                                        verifyResultList.get(j).getVerify_detail().setPlay(false);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // false clears both flags on every eligible entry.
                    for (int i = 0; i < lists.size(); i++) {
                        TreasuryDetilasBean treasuryDetilasBean = this.getItem(i, lists);
                        if (treasuryDetilasBean != null && treasuryDetilasBean.getProdinfo() != null && !TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getIs_from()) &&
                                treasuryDetilasBean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(treasuryDetilasBean.getVerifyresult())) {
                            List<OrderVerifyResultBean> verifyResultList = treasuryDetilasBean.getVerifyresult();
                            for (int j = 0; j < verifyResultList.size(); j++) {
                                if (verifyResultList.get(j).getVerify_detail() != null) {
                                    verifyResultList.get(j).getVerify_detail().setPlay(false);
                                    verifyResultList.get(j).getVerify_detail().setComplete(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 播放动画开始or停止处理
     *
     * @param bean
     * @param playbol
     * @param audio_url
     */
    public void startPlayAnimMd5(TreasuryDetilasBean bean, boolean playbol, String audio_url) {
        // One-bean form of startPlayAnimMd5; an empty audio_url changes nothing, and the bean null
        // check sits inside each branch, after the cut.
        if (!TextUtil.isEmpty(audio_url)) {
            // 只取"audio"之后的部分(跳过其后一个字符)
            String md5url = audio_url.substring(audio_url.indexOf("audio") + 6, audio_url.length());
            if (playbol) {  // true == 播放动画开始
                if (bean != null && bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getIs_from()) &&
                        bean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(bean.getVerifyresult())) {
                    List<OrderVerifyResultBean> verifyResultList = bean.getVerifyresult();
                    for (int j = 0; j < verifyResultList.size(); j++) {
                        if (verifyResultList.get(j).getVerify_detail() != null && !TextUtil.isEmpty(verifyResultList.get(j).getVerify_detail().getUrl())) {
                            // Same hashed key as the list overload.
                            String md5newurl = MD5.makeMd5(AppConstants.AudioPrefix + verifyResultList.get(j).getVerify_detail().getUrl());
                            if (md5newurl.equals(md5url)) {
                                if (verifyResultList.get(j).getVerify_detail().isPlay()) {
                                    verifyResultList.get(j).getVerify_detail().setPlay(false);
                                } else {
                                    verifyResultList.get(j).getVerify_detail().setPlay(true);
                                }
                            } else {
                                verifyResultList.get(j).getVerify_detail().setPlay(false);
                            }
                        }
                    }
                }
            } else {
                if (bean != null && bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getIs_from()) &&
                        bean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(bean.getVerifyresult())) {
                    List<OrderVerifyResultBean> verifyResultList = bean.getVerifyresult();
                    for (int j = 0; j < verifyResultList.size(); j++) {
                        if (verifyResultList.get(j).getVerify_detail() != null) {
                            verifyResultList.get(j).getVerify_detail().setPlay(false);
                            verifyResultList.get(j).getVerify_detail().setComplete(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 进度条开始or停止处理
     *
     * @param lists
     * @param playbol
     * @param audio_url
     */
    public void startLoadingPbMd5(List<TreasuryDetilasBean> lists, boolean playbol, String audio_url) {
        // Only the list is checked, not audio_url, so audio_url must be non-null and long enough
        // for the cut below.
        if (!CollectionUtil.isEmpty(lists)) {
            // 只取"audio"之后的部分(跳过其后一个字符)
            String md5url = audio_url.substring(audio_url.indexOf("audio") + 6, audio_url.length());
            // true toggles isComplete on entries whose hashed prefixed url equals the cut and
            // clears it elsewhere; false clears it on every eligible entry. isPlay is left as it
            // is.
            if (playbol) {
                for (int i = 0; i < lists.size(); i++) {
                    TreasuryDetilasBean treasuryDetilasBean = this.getItem(i, lists);
                    if (treasuryDetilasBean != null && treasuryDetilasBean.getProdinfo() != null && !TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getIs_from()) &&
                            treasuryDetilasBean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(treasuryDetilasBean.getVerifyresult())) {
                        List<OrderVerifyResultBean> verifyResultList = treasuryDetilasBean.getVerifyresult();
                        for (int j = 0; j < verifyResultList.size(); j++) {
                            if (verifyResultList.get(j).getVerify_detail() != null && !TextUtil.isEmpty(verifyResultList.get(j).getVerify_detail().getUrl())) {
                                // Example: if the cut yields value h and an entry's makeMd5 of
                                // prefix plus url equals h, that entry's isComplete flips; every
                                // other entry with a url gets false.
                                String md5newurl = MD5.makeMd5(AppConstants.AudioPrefix + verifyResultList.get(j).getVerify_detail().getUrl());
                                if (md5newurl.equals(md5url)) {
                                    if (verifyResultList.get(j).getVerify_detail().isComplete()) {
                                        verifyResultList.get(j).getVerify_detail().setComplete(false);
                                    } else {
                                        verifyResultList.get(j).getVerify_detail().setComplete(true);
                                    }
                                } else {
                                    verifyResultList.get(j).getVerify_detail().setComplete(false);
                                }
                            }

                        }
                    }
                }
            } else {
                for (int i = 0; i < lists.size(); i++) {
                    TreasuryDetilasBean treasuryDetilasBean = this.getItem(i, lists);
                    if (treasuryDetilasBean != null && treasuryDetilasBean.getProdinfo() != null && !TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getIs_from()) &&
                            treasuryDetilasBean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(treasuryDetilasBean.getVerifyresult())) {
                        List<OrderVerifyResultBean> verifyResultList = treasuryDetilasBean.getVerifyresult();
                        for (int j = 0; j < verifyResultList.size(); j++) {
                            if (verifyResultList.get(j).getVerify_detail() != null) {
                                verifyResultList.get(j).getVerify_detail().setComplete(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 进度条开始or停止处理
     *
     * @param bean
     * @param playbol
     * @param audio_url
     */
    public void startLoadingPbMd5(TreasuryDetilasBean bean, boolean playbol, String audio_url) {
        // One-bean form; an empty audio_url changes nothing and an ineligible bean is skipped in
        // both branches.
        if (!TextUtil.isEmpty(audio_url)) {
            // 只取"audio"之后的部分(跳过其后一个字符)
            String md5url = audio_url.substring(audio_url.indexOf("audio") + 6, audio_url.length());
            if (playbol) {
                if (bean != null && bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getIs_from()) &&
                        bean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(bean.getVerifyresult())) {
                    List<OrderVerifyResultBean> verifyResultList = bean.getVerifyresult();
                    for (int j = 0; j < verifyResultList.size(); j++) {
                        if (verifyResultList.get(j).getVerify_detail() != null && !TextUtil.isEmpty(verifyResultList.get(j).getVerify_detail().getUrl())) {
                            String md5newurl = MD5.makeMd5(AppConstants.AudioPrefix + verifyResultList.get(j).getVerify_detail().getUrl());
                            if (md5newurl.equals(md5url)) {
                                if (verifyResultList.get(j).getVerify_detail().isComplete()) {
                                    verifyResultList.get(j).getVerify_detail().setComplete(false);
                                } else {
                                    verifyResultList.get(j).getVerify_detail().setComplete(true);
                                }
                            } else {
                                verifyResultList.get(j).getVerify_detail().setComplete(false);
                            }
                        }

                    }
                }
            } else {
                if (bean != null && bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getIs_from()) &&
                        bean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(bean.getVerifyresult())) {
                    List<OrderVerifyResultBean> verifyResultList = bean.getVerifyresult();
                    for (int j = 0; j < verifyResultList.size(); j++) {
                        if (verifyResultList.get(j).getVerify_detail() != null) {
                            verifyResultList.get(j).getVerify_detail().setComplete(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 语音结果取消播放
     *
     * @param audio_url
     * @param lists
     * @param adapter
     */
    public void onCancle(String audio_url, List<TreasuryDetilasBean> lists, DRecyclerViewAdapter adapter) {
        // Needs a non-empty list and a non-empty audio_url; audio_url is compared with
        // AppConstants.AudioPrefix plus each stored url, so it is the prefixed form given to
        // startPlayNews.
        if (!CollectionUtil.isEmpty(lists) && !TextUtil.isEmpty(audio_url)) {
            for (int i = 0; i < lists.size(); i++) {
                TreasuryDetilasBean treasuryDetilasBean = this.getItem(i, lists);
                if (treasuryDetilasBean != null && treasuryDetilasBean.getProdinfo() != null && !TextUtil.isEmpty(treasuryDetilasBean.getProdinfo().getIs_from()) &&
                        treasuryDetilasBean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(treasuryDetilasBean.getVerifyresult())) {
                    List<OrderVerifyResultBean> verifyResultBeans = treasuryDetilasBean.getVerifyresult();
                    for (int i1 = 0; i1 < verifyResultBeans.size(); i1++) {
                        OrderVerifyResultBean orderVerifyResultBean = verifyResultBeans.get(i1);
                        if (orderVerifyResultBean != null && orderVerifyResultBean.getVerify_detail() != null && !TextUtil.isEmpty(orderVerifyResultBean.getVerify_detail().getUrl())) {
                            // Every matching entry, possibly spread over several items, gets both
                            // flags cleared; lists.get(i) is the same object getItem returned.
                            if ((AppConstants.AudioPrefix + orderVerifyResultBean.getVerify_detail().getUrl()).equals(audio_url)) {
                                lists.get(i).getVerifyresult().get(i1).getVerify_detail().setPlay(false);
                                lists.get(i).getVerifyresult().get(i1).getVerify_detail().setComplete(false);
                            }
                        }
                    }
                }
            }
            // The toast and refresh follow the walk whether or not any entry matched, so mContext
            // and adapter must be non-null here.
            ToastUtils.showMessage(mContext, "获取语音媒体失败,请稍后再试");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 语音结果出错播放
     *
     * @param audio_url
     * @param bean
     */
    public void onCancle(String audio_url, TreasuryDetilasBean bean) {
        // Resets both flags of entries whose prefixed url equals audio_url; an empty audio_url or
        // an ineligible bean does nothing, not even the toast.
        if (!TextUtil.isEmpty(audio_url)) {
            if (bean != null && bean.getProdinfo() != null && !TextUtil.isEmpty(bean.getProdinfo().getIs_from()) &&
                    bean.getProdinfo().getIs_from().equals("1") && !CollectionUtil.isEmpty(bean.getVerifyresult())) {
                List<OrderVerifyResultBean> verifyResultBeans = bean.getVerifyresult();
                for (int i = 0; i < verifyResultBeans.size(); i++) {
                    OrderVerifyResultBean orderVerifyResultBean = verifyResultBeans.get(i);
                    if (orderVerifyResultBean != null && orderVerifyResultBean.getVerify_detail() != null && !TextUtil.isEmpty(orderVerifyResultBean.getVerify_detail().getUrl())) {
                        if ((AppConstants.AudioPrefix + orderVerifyResultBean.getVerify_detail().getUrl()).equals(audio_url)) {
                            bean.getVerifyresult().get(i).getVerify_detail().setPlay(false);
                            bean.getVerifyresult().get(i).getVerify_detail().setComplete(false);
                        }
                    }
                }
                // Shown after the walk even when no entry matched.
                ToastUtils.showMessage(mContext, "获取语音媒体失败,请稍后再试");
            }
        }
    }

    /**
     * 返回第position个子项内容
     *
     * @param position
     * @param cacheData
     * @param <T>
     * @return
     */
    public <T> T getItem(int position, List<T> cacheData) {
        // A null or empty list yields null; otherwise List.get is called directly, so a position
        // outside 0 to size-1 throws IndexOutOfBoundsException and a stored null comes back as
        // null.
        return (CollectionUtil.isEmpty(cacheData)) ? null : cacheData.get(position);
    }

    /**
     * 播放语音的时候检测一下系统媒体音量设置
     */
    public void checkVolumeSetting() {
        // getSystemService is called on mContext directly, so a non-null context is required.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Integer halving: with a maximum of 15 the threshold is 7, so a volume of 6 shows the
        // toast and 7 does not. The check only advises and never changes the volume.
        if (streamVolume < streamMaxVolume / 2) {
            ToastUtils.showMessage(mContext,
                    "媒体音量设置过低，建议您跳高音量");
        }
    }
}
