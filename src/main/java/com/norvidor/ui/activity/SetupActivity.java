/*
 * Runs the settings screen: three notification switches, logout, version check with APK download
 * and install, and cache cleanup. The switch states live in stateMap, which is loaded from
 * "/setup.txt" through IOUtils as JSON, and the whole map is rewritten to that file on every
 * toggle. A version check calls UtilsModel.versionUpdata and saves the result to SharePrefUtil
 * through saveUpdataInfo. If the server version is newer, a SweetAlertDialog follows; its confirm
 * button either installs an APK already on disk or downloads one, with downloadListener driving
 * updateDialog. Cache cleanup runs on a worker thread and reports back through cacheHandler so the
 * label and dialog are updated on the main thread. isCance is shared between cancle() and the
 * download listener's onError.
 */
package com.norvidor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.utils.UtilsBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.RegisteredLoginModel;
import com.norvidor.model.UtilsModel;
import com.norvidor.utils.Configurators;
import com.norvidor.utils.DownLoadUtils;
import com.norvidor.utils.FileUtils;
import com.norvidor.utils.IOUtils;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.SharePrefUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.SwitchView;
import com.norvidor.widget.dialog.LoadingDialog;
import com.norvidor.widget.dialog.UpdateVersionDialog;
import com.norvidor.widget.dialoganim.SweetAlertDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置提醒
 *
 */
public class SetupActivity extends BaseActivity implements BaseActivity.NetworkStateObserver,UpdateVersionDialog.OnUpdateDialogListener {

    private UpdateVersionDialog updateDialog;
    /**
     * loading covers the logout and version-check requests and is dismissed in both their success
     * and error callbacks; cleanCacheLoading is kept separate because cacheHandler dismisses it.
     */
    private LoadingDialog loading,cleanCacheLoading = null;// 加载动画
    private SwitchView sv_setup_message,sv_sound,sv_vibration;
    private LinearLayout ll_sound_and_vibration;
    /**
     * Keys are "message_state", "sound_state" and "vibration_state" with values "on" or "off"; the
     * file is always written from this whole map, so every key it holds is saved together.
     */
    private Map<String, String> stateMap;
    /**
     * Set by cancle() so that an onError arriving after a user cancel skips the network-error
     * toast; onError clears it again.
     */
    private boolean isCance = false;
    private TextView updataInfo,cacheSize;
    /**
     * Visible when the "NewsVersion" preference is true, that is when the last check found a newer
     * version.
     */
    private ImageView  update_dot;//小圆点

    /**
     *  分享监听
     */
    private UMShareListener umShareListener =new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showMessage(context, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showMessage(context, platform + " 分享失败啦");
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showMessage(context, platform + " 分享取消了");
        }
    };
    /**
     * 下载状态监听
     */
    DownLoadUtils.onDownloadListener downloadListener=new DownLoadUtils.onDownloadListener() {
        @Override
        public void onStart() {
            updateDialog.show();
        }

        @Override
        public void onProgressChange(long progress, long max,int percent) {
            // progress and max are raw sizes shown as text, while percent drives the bar.
            updateDialog.setProgressSize(progress,max);
            updateDialog.setProgress(percent);
        }

        @Override
        public void onError() {
            updateDialog.initialization();
            updateDialog.dismiss();
            // A user cancel has already shown its own toast in cancle(), so only an interruption
            // the user did not ask for reports a network problem.
            if (!isCance){
                ToastUtils.showMessage(context, "更新中断,请检查网络环境!",Toast.LENGTH_LONG);
            }
            isCance=false;
        }

        @Override
        public void onComplete() {
            updateDialog.initialization();
            updateDialog.dismiss();
        }

        @Override
        public void onCancel() {
            updateDialog.initialization();
            updateDialog.dismiss();
        }

        @Override
        public void onInstallError() {
            updateDialog.initialization();
            updateDialog.dismiss();
            ToastUtils.showMessage(context, "很抱歉,您下载的安装包有异常,请您重新更新或联系客服!",Toast.LENGTH_LONG);
        }

        @Override
        public void onSpeed(int speed) {
            updateDialog.setSpeed(FileUtils.onInternetSpeed(speed));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setup);
        // setUpView uses the views and dialogs created in initView, so this order must stay.
        initView();
        setUpView();
    }

    @Override
    public void initView() {
        // Registers for BaseActivity network callbacks; networkChanged below has an empty body.
        setObserver(this);//设置监听
        loading = new LoadingDialog(context);
        cleanCacheLoading = new LoadingDialog(context);
        updateDialog = new UpdateVersionDialog(context);
        sv_setup_message = ((SwitchView)findViewById(R.id.sv_setup_message));
        sv_sound = ((SwitchView)findViewById(R.id.sv_sound));
        sv_vibration = ((SwitchView)findViewById(R.id.sv_vibration));
        ll_sound_and_vibration = ((LinearLayout)findViewById(R.id.ll_sound_and_vibration));
        updataInfo = ((TextView)findViewById(R.id.activity_setup_update_info));
        update_dot= ((ImageView)findViewById(R.id.activity_setup_update_dot));
        cacheSize = ((TextView)findViewById(R.id.activity_setup_cache_size));
    }

    @Override
    public void setUpView() {
        updateDialog.setOnUpdateDialogListener(SetupActivity.this);
        stateMap = new HashMap<>();
        // An empty result is treated as first run and takes the else branch, which writes
        // defaults.
        String state = IOUtils.readTopid("/setup.txt");
        if (!TextUtils.isEmpty(state)) {
            // fastjson returns a JSONObject, which is a Map, so the cast works. A key that is
            // missing or holds a value other than "on"/"off" leaves its switch, and the
            // sound/vibration row, as the layout defined them.
            stateMap = (Map<String, String>) JSON.parse(state);
            if (stateMap.containsKey("message_state") && "on".equals(stateMap.get("message_state"))) {
                sv_setup_message.setState(true);
                ll_sound_and_vibration.setVisibility(View.VISIBLE);
            } else if (stateMap.containsKey("message_state") && "off".equals(stateMap.get("message_state"))) {
                sv_setup_message.setState(false);
                ll_sound_and_vibration.setVisibility(View.GONE);
            }
            if (stateMap.containsKey("sound_state") && "on".equals(stateMap.get("sound_state"))) {
                sv_sound.setState(true);
            } else if (stateMap.containsKey("sound_state") && "off".equals(stateMap.get("sound_state"))) {
                sv_sound.setState(false);
            }
            if (stateMap.containsKey("vibration_state") && "on".equals(stateMap.get("vibration_state"))) {
                sv_vibration.setState(true);
            } else if (stateMap.containsKey("vibration_state") && "off".equals(stateMap.get("vibration_state"))) {
                sv_vibration.setState(false);
            }
        } else {
            // First run: all three switches on, and the defaults are persisted at once so the next
            // launch reads them from the file.
            sv_setup_message.setState(true);
            sv_sound.setState(true);
            sv_vibration.setState(true);
            stateMap.put("message_state", "on");
            stateMap.put("sound_state", "on");
            stateMap.put("vibration_state", "on");
            IOUtils.writeTopid(JSON.toJSONString(stateMap), "/setup.txt");
        }
        sv_setup_message.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                // Each handler moves the switch, records the new value in stateMap and rewrites
                // the file, so the file and the UI stay in step. Turning messages off also hides
                // the sound and vibration row.
                sv_setup_message.toggleSwitch(true);
                ll_sound_and_vibration.setVisibility(View.VISIBLE);
                stateMap.put("message_state", "on");
                IOUtils.writeTopid(JSON.toJSONString(stateMap), "/setup.txt");
            }

            @Override
            public void toggleToOff() {
                sv_setup_message.toggleSwitch(false);
                ll_sound_and_vibration.setVisibility(View.GONE);
                stateMap.put("message_state", "off");
                IOUtils.writeTopid(JSON.toJSONString(stateMap), "/setup.txt");
            }
        });
        sv_sound.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                sv_sound.toggleSwitch(true);
                stateMap.put("sound_state", "on");
                IOUtils.writeTopid(JSON.toJSONString(stateMap), "/setup.txt");
            }

            @Override
            public void toggleToOff() {
                sv_sound.toggleSwitch(false);
                stateMap.put("sound_state", "off");
                IOUtils.writeTopid(JSON.toJSONString(stateMap), "/setup.txt");
            }
        });
        sv_vibration.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                sv_vibration.toggleSwitch(true);
                stateMap.put("vibration_state", "on");
                IOUtils.writeTopid(JSON.toJSONString(stateMap), "/setup.txt");
            }

            @Override
            public void toggleToOff() {
                sv_vibration.toggleSwitch(false);
                stateMap.put("vibration_state", "off");
                IOUtils.writeTopid(JSON.toJSONString(stateMap), "/setup.txt");
            }
        });
        //设置版本更新
        String newVersionInfo = SharePrefUtil.getString(context,"NewsVersion_info","");
        // "NewsVersion" and "NewsVersion_info" are written by saveUpdataInfo. With an empty
        // version name the label keeps its layout text, while the dot still follows the flag.
        if (SharePrefUtil.getBoolean(context,"NewsVersion",false)){
            update_dot.setVisibility(View.VISIBLE);
            if (!TextUtil.isEmpty(newVersionInfo)){
                updataInfo.setText("有新版本:" + newVersionInfo);
            }
        }else {
            update_dot.setVisibility(View.GONE);
            if (!TextUtil.isEmpty(newVersionInfo)){
                updataInfo.setText("已是最新版本:" + newVersionInfo);
            }
        }
        //设置缓存
        long cacheSizeResult = FileUtils.onCacheSize();
        // -1 from onCacheSize leaves the label unchanged rather than showing a size.
        if (cacheSizeResult!=-1){
            cacheSize.setText(FileUtils.convertFileSize(cacheSizeResult));
        }
    }


    /**
     * 关于我们
     *
     * @param v
     */
    public void onAbout(View v) {
        startActivity(new Intent(context, AboutActivity.class));
    }

    /**
     * 修改密码
     *
     * @param v
     */
    public void onUpdatePassword(View v) {
        if(!isNetworkState2(context)){
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        // Without a login nothing happens here; the password screen is only opened for a logged-in
        // user.
        if (isLogin(context)) {
            startActivity(new Intent(context, ActivityUpdatePasswrod.class));
        }
    }

    /**
     * 退出登录
     *
     * @param v
     */
    public void onOutLogin(View v) {
        if(!isNetworkState2(context)){
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        if (!isLogin(context)) {
            return;
        }
        // The network check comes first so no loading dialog is shown when there is no network.
        loading.show();
        RegisteredLoginModel.onOutLogin(context, new AllCallBackListener() {
            @Override
            public void error(String errorMsg) {
                super.error(errorMsg);
                loading.dismiss();
                ToastUtils.showMessage(context, errorMsg);
            }

            @Override
            public void success() {
                super.success();
                loading.dismiss();
                outLoginAction();
            }
        });
    }

    /**
     * 退出登录动作
     */
    private void outLoginAction(){
        ToastUtils.showMessage(context, "账号退出登录成功");
        // With Mi Push in use, the alias bound to the stored user key is removed on logout; an
        // empty key skips the call.
        if (SharePrefUtil.getString(context,"push_type","").equals("mipush")){
            String alias = SharePrefUtil.getString(context,"user_key","");
            if (!TextUtil.isEmpty(alias)){
                MiPushClient.unsetAlias(context,alias,null);
            }
        }
        // LoginActivity is started before this screen and the rest of the stack (finishAll from
        // BaseActivity) are closed.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        finishAll();
    }
    @Override
    public void networkChanged(boolean isNetworkAvalible,String networkType,String networkName) {
    }

    //===============================================================================
    // 版本更新
    //===============================================================================

    /**
     * 版本更新
     * @param v
     */
    public void onUpdateAction(View v) {
        onVersionUpdata();
    }

    /**
     * 版本更新检测
     */
    private void onVersionUpdata() {
        if(!isNetworkState2(context)){
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }
        loading.show();
        UtilsModel.versionUpdata(context, "VersionUpdata",new AllCallBackListener<UtilsBean>(){

            @Override
            public void error(String errorMsg) {
                super.error(errorMsg);
                loading.dismiss();
                ToastUtils.showMessage(context,errorMsg);
            }

            @Override
            public void callback(final UtilsBean upInfo) {
                super.callback(upInfo);
                loading.dismiss();
                if (upInfo != null){
                    // A current version code of 0 is treated as unreadable, and the check ends
                    // silently.
                    int currentVersionCode = Configurators.getAppVersionCode(context);//当前版本
                    if (currentVersionCode == 0){
                        return;
                    }
                    if (TextUtil.isEmpty(upInfo.getVersion())){
                        return;
                    }
                    // The server's version string is parsed as an int and compared with the
                    // installed versionCode. Example: server "12" against installed 11 marks a new
                    // version, saves its name and shows the dialog 400 ms later. Server "11"
                    // toasts, saves the installed version name with the flag off, and deletes any
                    // downloaded APK.
                    if (NumberUtil.parseInt(upInfo.getVersion()) > currentVersionCode) {
                        saveUpdataInfo(upInfo.getVersion_name(),true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onUpdateDialog(context, upInfo);
                            }
                        }, 400);
                    } else {
                        ToastUtils.showMessage(context, "已是最新版本,无需更新");
                        saveUpdataInfo(Configurators.getAppVersionName(context),false);
                        DownLoadUtils.getInstance().onDeleteFileApk();
                    }
                }
            }
        });
    }

    @Override
    public void cancle() {
        // The flag is raised before cancelling the download so the listener's onError knows the
        // stop was requested.
        isCance = true;
        ToastUtils.showMessage(context, "已取消更新",Toast.LENGTH_LONG);
        DownLoadUtils.getInstance().onCancelDownLoad();
        updateDialog.initialization();
        updateDialog.dismiss();
    }

    /**
     * 安装文件
     */
    public void onInstallAPK(String version){
        // Installs only when DownLoadUtils confirms the APK for this version is present.
        if (isInspectFileAPK(version)){
            DownLoadUtils.getInstance().onInstallAPK(context, version);
        }
    }

    /**
     * 检测apk存不存在
     * @return
     */
    private boolean isInspectFileAPK(String apk) {
        return DownLoadUtils.getInstance().onCheckFile(apk,context);
    }

    /**
     * 下载APK
     */
    private void onUpdateDownloadAPK(UtilsBean upInfo, boolean isDownload) {
        // The listener is attached only for a real download; with isDownload false the call goes
        // to onDownload with whatever listener was set before.
        if (isDownload){
            DownLoadUtils.getInstance().setDownLoadListener(downloadListener);
        }
        DownLoadUtils.getInstance().onDownload(context, upInfo.getUrl(),upInfo.getVersion(),isDownload);
    }

    /**
     * 版本更新对话框
     */
    public void onUpdateDialog(Context context,final UtilsBean upInfo) {

        // Built with the activity's context field.
        final com.norvidor.widget.dialoganim.SweetAlertDialog sweetDialog = new com.norvidor.widget.dialoganim.SweetAlertDialog(this.context, SweetAlertDialog.NORMAL_TYPE);
        sweetDialog.setTitleText("新版本提示");
        sweetDialog.setContentText(upInfo.getMemo());
        sweetDialog.setCancelText("暂不更新");
        sweetDialog.setConfirmText("立即更新");
        sweetDialog.showCancelButton(true);
        // Neither back nor a touch outside closes it, so the user has to choose one of the two
        // buttons.
        sweetDialog.setCancelable(false);
        sweetDialog.setCanceledOnTouchOutside(false);//点击外部不关闭
        sweetDialog.setCancelClickListener(new com.norvidor.widget.dialoganim.SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(com.norvidor.widget.dialoganim.SweetAlertDialog sweetAlertDialog) {
                sweetDialog.dismiss();
                Log.e("TAG","取消更新");
            }
        }).setConfirmClickListener(new com.norvidor.widget.dialoganim.SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(com.norvidor.widget.dialoganim.SweetAlertDialog sweetAlertDialog) {
                // The file check and the start of the download run on a new thread, and the dialog
                // is dismissed at once without waiting for them.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // An APK already downloaded for this version is installed directly;
                        // otherwise a download starts with isDownload true, so downloadListener is
                        // attached and installation follows from DownLoadUtils.
                        if (isInspectFileAPK(upInfo.getVersion())){
                            onInstallAPK(upInfo.getVersion());
                        }else {
                            ToastUtils.showMessage(SetupActivity.this.context, "开始下载,文件较大请您耐心等待,稍后会为您自动安装!",Toast.LENGTH_LONG);
                            onUpdateDownloadAPK(upInfo, true);
                        }
                    }
                }).start();
                sweetDialog.dismiss();
            }
        }).show();
    }

    /**
     * 保存更新到本地
     */
    private void saveUpdataInfo(String version_name,boolean isNew){
        if (isNew){
            SharePrefUtil.saveBoolean(context,"NewsVersion",true);
        }else {
            SharePrefUtil.saveBoolean(context,"NewsVersion",false);
        }
        // An empty version name keeps the previously saved one; only the flag changes.
        if (!TextUtil.isEmpty(version_name)){
            SharePrefUtil.saveString(context,"NewsVersion_info",version_name);
        }
    }

    /**
     * 清理缓存
     * @param v
     */
    public void onCleanCache(View v){
        // Cleanup runs off the main thread; on completion it sends what=1 to cacheHandler, which
        // does the UI work.
        cleanCacheLoading.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.onCleanCache(new FileUtils.onDeteleListener() {
                    @Override
                    public void onDelete(String type, String delete, String error) {
                    }

                    @Override
                    public void onComplete() {
                        cacheHandler.sendEmptyMessage(1);
                    }
                });
            }
        }).start();
    }

    /**
     * Created as a field, so it is tied to the Looper of the thread that builds the activity,
     * which is where the cache label is updated.
     */
    Handler cacheHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){// 清理完毕
                try {
                    ToastUtils.showMessage(context, "全部清空");
                    // The size is measured again after cleanup and shown unless onCacheSize
                    // returns -1.
                    long cacheSizeResult = FileUtils.onCacheSize();
                    if (cacheSizeResult!=-1){
                        cacheSize.setText(FileUtils.convertFileSize(cacheSizeResult));
                    }
                    if (SetupActivity.this == null || SetupActivity.this.isFinishing()){
                    }else {
                        // The loading dialog is dismissed only while the activity is not
                        // finishing.
                        cleanCacheLoading.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
