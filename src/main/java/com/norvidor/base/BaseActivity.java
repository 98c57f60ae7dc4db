/*
 * Provides a common base for the app's screens. Each instance adds itself to a static list on
 * creation and removes itself in onDestroy, and static and instance helpers finish groups of
 * screens from that list by class name. A connectivity broadcast receiver is created in onCreate
 * through setObserver and registered only between onStart and onStop. On each broadcast it updates
 * the connection fields, shows or dismisses a network-settings dialog, and forwards the change to
 * an optional observer. Other helpers cover keyboard hiding, typed view lookup, unit conversion,
 * list footers, login prompts, image-cache checks, request cancelling and analytics calls paired
 * in onResume and onPause.
 */
package com.norvidor.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvidor.R;
import com.norvidor.ui.activity.LoginActivity;
import com.norvidor.ui.activity.RegisteredActivity;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Configurators;
import com.norvidor.utils.IOUtils;
import com.norvidor.utils.Log;
import com.norvidor.utils.OkHttpClientManager;
import com.norvidor.utils.ResourceUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.LoadingBottomLayout;
import com.norvidor.widget.TitleBarView;
import com.norvidor.widget.dialog.LoadingDialog;
import com.norvidor.widget.dialoganim.SweetAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 基类Activity.
 */
public abstract class BaseActivity extends FragmentActivity
{
    /**
     * This class never calls initView or setUpView itself, so each subclass decides when they run.
     */
    public abstract void initView();
    public abstract void setUpView();

    /**
     * One list is shared by every screen in the process. onCreate appends to it, onDestroy removes
     * from it, and the finish helpers remove entries as they finish them, so a screen stays
     * strongly referenced here until one of those runs.
     */
    private static ArrayList<BaseActivity> activities = new ArrayList<BaseActivity>();

    /**
     * Set to this in onCreate. The dialogs and the unit helpers use it, so they only work after
     * onCreate.
     */
    protected Context context;
    public LoadingDialog loading;
    /**
     * Stays null until a subclass calls setObserver with a real observer, because onCreate passes
     * this same null field; the receiver checks for null before notifying.
     */
    private NetworkStateObserver observer;
    /**
     * Remains empty until a broadcast arrives with an active network, because networkType is only
     * written inside that branch.
     */
    public String networkType = "";
    /**
     * Keeps this initial value until the receiver first sees a network whose state it maps.
     */
    public String networkState = "notInitial";
    /**
     * Starts false, so checkNetwork reports no network until the receiver has run at least once.
     */
    public boolean isConnected;
    /**
     * Only mobile or wifi network types change this value; any other type, or no active network,
     * leaves the previous value in place.
     */
    private boolean isWifi = true;
    protected SweetAlertDialog sweetDialog;
    private NetworkStateReceiver networkStateReceiver;
    private boolean mReceiverTag = false; // 标记是否注册了广播
    protected InputMethodManager inputMethodManager;
    protected TitleBarView titleBar;
    private Timer timer;
    /**
     * Created by addListFooterView; the show, hide and end helpers silently do nothing while it is
     * null.
     */
    protected LoadingBottomLayout loadingFooter;

    public interface NetworkStateObserver
    {
        void networkChanged(boolean isNetwork, String networkState, String type);
    }

    /**
     * requestWindowFeature must run before any content view is set, so subclasses call
     * super.onCreate before setLayout or setContentView.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        // The observer field is still null at this point, so the real effect is creating the
        // receiver that onStart registers; without this call onStart would register nothing.
        setObserver(observer);
        activities.add(this);
        loading = new LoadingDialog(this);
    };

    /**
     * 隐藏系统键盘.
     */
    @SuppressWarnings("static-access")
    public static void hideSystemKeyBoard(Context context, View v)
    {
        // The service is looked up through the instance, which is why the static-access warning is
        // suppressed. The view v must be non-null, since its window token selects the keyboard to
        // hide.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * T is inferred from the caller's assignment target. A view of a different type therefore
     * fails with ClassCastException at that assignment, not here.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int resId) {
        return (T) findViewById(resId);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewFrom(View view, @IdRes int resId) {
        return (T) view.findViewById(resId);
    }

    protected void setLayout(@LayoutRes int resId) {
        setContentView(resId);
    }

    /**
     * Empty default hook; subclasses override it if they need it.
     */
    public void skipEvent()
    {
    }

    /**
     * 返回
     */
    public void back(View view)
    {
        // The View parameter matches the signature that an android:onClick attribute in layout XML
        // requires.
        finish();
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard2()
    {
        // Does nothing while inputMethodManager is null, and this class never assigns that field.
        // It also skips hiding when the window's soft-input mode is exactly STATE_HIDDEN.
        if (inputMethodManager != null && (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN))
        {
            // getCurrentFocus returns null when no view has focus, so the null check keeps the
            // token lookup from throwing.
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS) ;
        }
    }

    /**
     * 显示头部标题
     */
    public void ShowTitleBar()
    {
        // titleBar is never assigned in this class, so this method and hideTitleBar act only after
        // a subclass sets it.
        if (titleBar != null)
        {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏头部标题
     */
    public void hideTitleBar()
    {
        if (titleBar != null)
        {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * dp to px
     * @param dp
     * @return
     */
    protected final int dpToPx(int dp)
    {
        // Uses the context field, so calling this before onCreate passes null.
        return ResourceUtil.dp2px(context, dp);
    }

    /**
     * dimen to px
     * @param dimen
     * @return
     */
    protected final int dimenToPx(int dimen)
    {
        return ResourceUtil.dimen2px(context, dimen);
    }

    /**
     * 获取屏幕宽
     * @return
     */
    protected final int getScreenWidth()
    {
        // Like the other size helpers, this delegates to Configurators with the context set in
        // onCreate.
        return Configurators.getScreenWidth(context);
    }

    /**
     * 获取屏幕高
     * @return
     */
    protected final int getScreenHeight()
    {
        return Configurators.getScreenHeight(context);
    }

    /**
     * 获取状态栏高
     * @return
     */
    protected final int getStatusBarHeight()
    {
        return Configurators.getStatusBarHeight(context);
    }

    /**
     * 网络状态变化广播
     */
    private class NetworkStateReceiver extends BroadcastReceiver
    {
        @SuppressWarnings("deprecation")
        @SuppressLint("DefaultLocale")
        public void onReceive(Context context, Intent intent)
        {
            // getActiveNetworkInfo returns null when there is no default network. In that case
            // isConnected stays false and networkState, networkType and isWifi keep their earlier
            // values.
            ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
            // Resetting first makes a missing network count as disconnected.
            isConnected = false;
            if (networkInfo != null)
            {
                if (networkInfo.isConnected())
                {
                    isConnected = true;
                }
                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_MOBILE)
                {
                    isWifi = false;

                    // On mobile networks the extra info is only logged when non-empty; it has no
                    // other effect here.
                    String proxyHost = networkInfo.getExtraInfo();

                    if ( TextUtil.isEmpty(proxyHost) ) {
						/* do nothing */
                    } else {
                        Log.e("IOP", "---GPRS--- " + proxyHost);
                    }
                }
                else if (type == ConnectivityManager.TYPE_WIFI)
                {
                    isWifi = true;
                    Log.e("IOP", "---wifi---");
                }
                // Maps the NetworkInfo.State to its name. A state that matches none of the
                // branches leaves networkState unchanged.
                NetworkInfo.State gprs = networkInfo.getState();
                if (gprs.equals(NetworkInfo.State.CONNECTED))
                {
                    networkState = "CONNECTED";
                }
                else if (gprs.equals(NetworkInfo.State.CONNECTING))
                {
                    networkState = "CONNECTING";
                }
                else if (gprs.equals(NetworkInfo.State.DISCONNECTED))
                {
                    networkState = "DISCONNECTED";
                }
                else if (gprs.equals(NetworkInfo.State.DISCONNECTING))
                {
                    networkState = "DISCONNECTING";
                }
                else if (gprs.equals(NetworkInfo.State.SUSPENDED))
                {
                    networkState = "SUSPENDED";
                }
                else if (gprs.equals(NetworkInfo.State.UNKNOWN))
                {
                    networkState = "UNKNOWN";
                }

                networkInfo.getType();
                if (networkState == "CONNECTED")
                {
					/* do nothing */

                }
                else
                {
					/* do nothing */
                }
                // getTypeName gives names such as "WIFI" or "MOBILE", which are passed to the
                // observer.
                BaseActivity.this.networkType = networkInfo.getTypeName();
            }
            // When connectivity is lost the settings dialog appears, and when it returns any
            // dialog still showing is dismissed. For example, wifi drops with no fallback, the
            // active info is null, isConnected is false and the dialog shows; on reconnect it
            // closes.
            if (!isConnected)
            {
                networkStateDialog(context);
            }
            else
            {
                if (sweetDialog != null && sweetDialog.isShowing())
                {
                    sweetDialog.dismiss();
                }
            }
            // The observer is notified after the dialog handling. When the active info was null,
            // it receives the previous networkState and networkType along with false.
            if (observer != null)
            {
                observer.networkChanged(isConnected, networkState, networkType);
            }
            isWifi();
        }
    };

    //------------------------------getter and setter 方法区域--------------------------------
    public static ArrayList<BaseActivity> getActivities()
    {
        return activities;
    }

    /**
     * Replaces the list that every screen and every static helper uses.
     */
    public static void setActivities(ArrayList<BaseActivity> activities)
    {
        BaseActivity.activities = activities;
    }

    public int getActivitiesCount()
    {
        // This is an instance method, but it counts the shared static list.
        return activities.size();
    }

    public NetworkStateObserver getObserver()
    {
        return observer;
    }

    public void setObserver(NetworkStateObserver observer)
    {
        // Each call creates a fresh receiver instance, which onStart then registers. onCreate
        // calls this once with null to create the first one.
        networkStateReceiver = new NetworkStateReceiver();
        this.observer = observer;
    }

    //------------------------------getter and setter 方法区域结束--------------------------------

    /**
     * 结束所有activity
     */
    public static void finishAll(Context context)
    {
        // i never increments, so the loop keeps removing index 0 and finishing it until the list
        // is empty.
        for (int i = 0; i < activities.size();)
        {
            activities.remove(i).finish();
        }

        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // After all screens are finished, asks the system to kill this package's background
        // processes; that call requires the KILL_BACKGROUND_PROCESSES permission.
        activityManager.killBackgroundProcesses(context.getPackageName());
    }

    /**
     * 结束所有activity除了这个
     */
    public static void finishAllNoContainThis(String activityName)
    {
        // Compares fully qualified class names, and advances i only when the entry is kept. For
        // example, [Login, Home, Chat] with Home's name: Login is removed, then Home is kept and i
        // becomes 1, then Chat is removed, leaving [Home].
        for (int i = 0; i < activities.size();)
        {
            if (!(activities.get(i).getClass().getName().equals(activityName)))
            {
                activities.remove(i).finish();
            }
            else
            {
                i++;
            }
        }
    }

    /**
     * 结束除聊天页和首页外的所有activity
     */
    public void finishChatActivity()
    {
        if (!(CollectionUtil.isEmpty(activities)))
        {
            // Collects indexes first and removes them afterwards, so the scan never runs over a
            // list that is changing. For example, [Home, A, Chat, B] gives indexes [1, 3];
            // removing 3 and then 1 leaves [Home, Chat].
            List<Integer> indexes = new ArrayList<Integer>();
            int size = activities.size();
            for (int i = 0; i < size; i++)
            {
                if (!activities.get(i).getClass().getName().equals("com.norvidor.ui.activity.ChatActivity")
                        && !activities.get(i).getClass().getName().equals("com.norvidor.ui.activity.HomeActivity"))
                {
                    indexes.add(i);
                }
            }
            if (!(CollectionUtil.isEmpty(indexes)))
            {
                // 从后往前移除，避免下标错位
                for (int i = indexes.size() - 1; i != -1; i--)
                {
                    int index = indexes.get(i);
                    activities.get(index).finish();
                    // index is a primitive int after unboxing, so List.remove(int) by position is
                    // chosen, not remove(Object).
                    activities.remove(index);
                }
            }
        }
    }

    /**
     * 结束所有activity除了这些
     */
    public void finishActivitysWithoutActivityList(List<String> activityList)
    {
        // Does nothing if either list is empty. number counts how many kept names differ from the
        // entry, and it equals the list size only when none match.
        if (!(CollectionUtil.isEmpty(activities)) && !(CollectionUtil.isEmpty(activityList)))
        {
            for (int i = 0; i < activities.size();)
            {
                int number = 0;
                for (int j = 0; j < activityList.size(); j++)
                {
                    if (!(activities.get(i).getClass().getName().equals(activityList.get(j))))
                    {
                        number++;
                    }
                }
                if (number == activityList.size())
                {
                    activities.get(i).finish();
                    activities.remove(i);
                    // The decrement cancels the increment below, so after a removal the element
                    // that moved into slot i is checked next. For example, with kept names [Home,
                    // Chat], screen A gives number 2 and is finished, while Home gives 1 and
                    // stays.
                    i--;
                }
                i++;
            }
        }
    }

    /**
     * 结束所有activity
     */
    public static void finishAll()
    {
        // Unlike finishAll(Context), this finishes every screen in order and clears the list
        // without killing background processes.
        for (int i = 0; i < activities.size(); i++)
        {
            activities.get(i).finish();
        }
        activities.clear();
    }


    /**
     * 结束activity
     *
     * @param activityName
     */
    public static void finishActivity(String activityName)
    {
        if (!(CollectionUtil.isEmpty(activities)))
        {
            // The size is read again on each pass, and the i-- after a removal makes the loop
            // re-examine the element that shifted into slot i, so consecutive matches are all
            // finished.
            for (int i = 0; i < CollectionUtil.size(activities); i++)
            {
                if (activities.get(i).getClass().getName().equals(activityName))
                {
                    activities.get(i).finish();
                    activities.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * 设置全屏
     */
    public void setFullScreen()
    {
        // requestWindowFeature throws if content has already been set, so this must be called
        // before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onDetachedFromWindow()
    {
        // Only IllegalArgumentException from the superclass is swallowed; any other exception
        // still propagates.
        try
        {
            super.onDetachedFromWindow();
        }
        catch (IllegalArgumentException e)
        {
        }
    }

    public boolean isWifi()
    {
        return isWifi;
    }

    protected void onStart()
    {
        super.onStart();
        // After onCreate the receiver is always non-null, so this registers on every start.
        if (networkStateReceiver != null)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // This registers on every start, and onStop unregisters. mReceiverTag records that a
            // registration is active, so onStop and onDestroy unregister only then.
            registerReceiver(networkStateReceiver, filter);
            mReceiverTag = true; // 标识此广播已注册
        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Checking the flag avoids unregistering a receiver that is not registered, which throws
        // IllegalArgumentException.
        if (mReceiverTag && networkStateReceiver != null)
        {
            unregisterReceiver(networkStateReceiver);
            mReceiverTag = false;
        }
    }

    protected void onDestroy()
    {
        super.onDestroy();
        if (timer != null)
        {
            timer.cancel();
        }
        // Usually removes this screen's own entry. If a finish helper already removed it, remove
        // returns false and nothing changes.
        activities.remove(this);
        if (sweetDialog != null)
        {
            sweetDialog.dismiss();
        }
        if (networkStateReceiver != null)
        {
            try
            {
                // onStop has normally already unregistered the receiver and cleared the flag, so
                // this path runs only if onStop did not. The catch keeps a failing unregister from
                // stopping the rest of the teardown.
                if (mReceiverTag)
                {
                    unregisterReceiver(networkStateReceiver);
                }

                Log.e("\u6ce8\u9500networkStateReceiver");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // ImageLoader.getInstance is a shared singleton, so destroying any screen clears cached
        // bitmaps for all screens.
        clearImageMemory();

    };

    /**
     * 获取图片加载器.
     * @return
     */
    public ImageLoader getImageLoader()
    {
        return ImageLoader.getInstance();
    }

    /**
     * 加载图片.
     */
    protected void loadImage(ImageView view, String url, DisplayImageOptions options)
    {
        // Passing false tells the wrapper not to check the view's actual measured size when
        // decoding.
        ImageViewAware imageAware = new ImageViewAware(view, false);
        getImageLoader().displayImage(url, imageAware, options);
    }

    /**
     * 清除imageLoader内存缓存.
     */
    protected void clearImageMemory()
    {
        getImageLoader().clearMemoryCache();
    }

    /**
     * 清除imageLoader在disk上的缓存.
     */
    protected void clearImageDisk()
    {
        getImageLoader().clearDiskCache();
    }

    /**
     * 取消网络请求.
     */
    protected void cancelRequests(Object tag)
    {
        // Cancels every pending request that was tagged with this same object.
        OkHttpClientManager.getInstance().cancelTag(tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // refreshData runs whenever the result intent has a "flag" extra equal to "reg", whatever
        // the requestCode or resultCode are. Any exception is written to a log file and the log,
        // and is not rethrown.
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            if (data != null)
            {
                if (data.getExtras() != null)
                {
                    String flag = data.getStringExtra("flag");
                    if (flag != null && flag.equals("reg"))
                    {
                        refreshData();
                        Log.e("TAG", "baseActivity\u62e6\u622a");
                    }
                }
            }
        }
        catch (Exception e)
        {
            IOUtils.writeLog("BaseActivity--->onActivityResult error " + e.getMessage(), "logBaseActivity.txt");
            Log.e("TAG", "BaseActivity--->onActivityResult error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 刷新数据.
     */
    protected void refreshData()
    {
        // The default only logs; subclasses override it to reload their data after the "reg"
        // result.
        Log.e("TAG", "\u7236\u7c7b\u5237\u65b0\u65b9\u6cd5\u6267\u884c");
    }

    /**
     * 检查网络状况.
     * @param ctx
     * @return
     */
    protected boolean checkNetwork(final Context ctx)
    {
        // Returns false at once when disconnected and shows the dialog 500 ms later. new Handler()
        // binds to the calling thread's Looper, so the caller must run on a thread that has one,
        // such as the main thread.
        if (!isConnected)
        {
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    networkStateDialog(ctx);
                }
            }, 500);
            return false;
        }
        else
        {
            return true;
        }
    }

    public boolean isNetworkState2(final Context context){
        // The Context argument is ignored; the method returns the last value the receiver set.
        return isConnected;
    }

    /**
     * 登录dialog.
     * @param ctx
     */
    public void loginDialog(final Context ctx)
    {
        // The dialog is built on the context field, while ctx is used only for the intents. Back
        // can cancel it, but a touch outside cannot.
        final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        alertDialog.setTitleText("\u63d0\u793a");
        alertDialog.setContentText("\u60a8\u5c1a\u672a\u767b\u5f55\uff0c\u73b0\u5728\u767b\u5f55\u5417\uff1f");
        alertDialog.setCancelText("\u6781\u901f\u6ce8\u518c");
        alertDialog.setConfirmText("\u7acb\u5373\u767b\u5f55");
        alertDialog.showCancelButton(true);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                Intent intent = new Intent(ctx, RegisteredActivity.class);
                // Registration and login both start with request code 200, so their results return
                // through onActivityResult, where a "reg" flag triggers refreshData.
                startActivityForResult(intent, 200);
                alertDialog.dismiss();
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                Intent intent = new Intent(ctx, LoginActivity.class);
                startActivityForResult(intent, 200);
                alertDialog.dismiss();
            }
        }).setCancelBackground(R.drawable.blue_button_background).show();
    }

    /**
     * 网络设置dialog.
     * @param ctx
     */
    public void networkStateDialog(final Context ctx)
    {
        // A new dialog is built only when none is showing, so repeated disconnect broadcasts do
        // not stack dialogs.
        if (sweetDialog == null || !sweetDialog.isShowing())
        {
            sweetDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            sweetDialog.setTitleText("\u6682\u65e0\u53ef\u7528\u7f51\u7edc");
            sweetDialog.setContentText("\u60a8\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528,\u662f\u5426\u53bb\u8bbe\u7f6e\uff1f");
            sweetDialog.setCancelText("\u7b97\u4e86\u5427");
            sweetDialog.setConfirmText("\u7acb\u5373\u524d\u5f80");
            sweetDialog.showCancelButton(true);
            sweetDialog.setCancelable(true);
            sweetDialog.setCanceledOnTouchOutside(false);
            sweetDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog)
                {
                    // The cancel button dismisses the dialog, while the confirm button opens
                    // settings and leaves the dialog open until a reconnect broadcast dismisses
                    // it.
                    sweetDialog.dismiss();
                }
            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog)
                {
                    Intent intent;
                    // Above API 10 the public wifi-settings action is used; on older systems the
                    // settings screen is addressed by its explicit component.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                    {
                        intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    }
                    else
                    {
                        intent = new Intent();
                        ComponentName component = new ComponentName("com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ctx.startActivity(intent);
                }
            }).show();
        }
    }

    /**
     * 添加底部显示.
     * @param ctx
     */
    public void addListFooterView(Context ctx, ListView list)
    {
        // A new footer is created and stored on every call, but it is attached only when the list
        // has no footer yet.
        loadingFooter = new LoadingBottomLayout(ctx);
        if (list.getFooterViewsCount() == 0)
        {
            list.addFooterView(loadingFooter);
        }
    }

    /**
     * 显示底部.
     */
    public void showLoadingFooterView()
    {
        if (loadingFooter != null)
        {
            loadingFooter.setVisibility(View.VISIBLE);
            loadingFooter.showLoading();
            loadingFooter.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 隐藏底部.
     */
    public void hideLoadingFooterView()
    {
        if (loadingFooter != null)
        {
            loadingFooter.setVisibility(View.GONE);
            loadingFooter.hideLoading();
            // Negative top padding equal to the footer's height collapses the space it takes up.
            // getHeight is 0 before layout, so at that point the padding stays 0.
            loadingFooter.setPadding(0, -loadingFooter.getHeight(), 0, 0);
        }
    }

    /**
     * 所有数据都加载完
     */
    public void onLoadingFooterViewAllEnd()
    {
        if (loadingFooter != null)
        {
            loadingFooter.setVisibility(View.VISIBLE);
            // Shows the footer again with its padding restored before switching it to the
            // all-loaded state.
            loadingFooter.setPadding(0, 0, 0, 0);
            loadingFooter.onAllEnd();
        }
    }

    /**
     * 移除底部显示.
     */
    public void removeListViewFooterView(ListView ll)
    {
        // Removes the stored footer only when the list has footers and a footer has been created.
        if (ll.getFooterViewsCount() != 0)
        {
            if (loadingFooter != null)
            {
                ll.removeFooterView(loadingFooter);
            }
        }
    }

    /**
     * 判断是否登录，没有的话就提示是否登录.
     * @param context
     * @return
     */
    public boolean isLogin(Context context)
    {
        // Unlike isLogin2, a logged-out user also gets the login dialog, whose buttons start login
        // or registration.
        if (!UserUtils.isLogin(context)) {
            loginDialog(context);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是否登录.
     * @param context
     * @return
     */
    public boolean isLogin2(Context context) {
        if (!UserUtils.isLogin(context))
            return false;
        else
            return true;
    }

    /**
     * 判断imageUrl 是否有对应的文件缓存.
     * @param bitmapUrl
     * @return
     */
    public boolean isImageDiskCache(String bitmapUrl) {
        boolean isExist = false;
        if (!TextUtil.isEmpty(bitmapUrl)) {
            // A null or empty URL returns false straight away. The disk cache returns a File or
            // null, and the file must also exist on disk.
            File file = ImageLoader.getInstance().getDiskCache().get(bitmapUrl);
            if (file != null) {
                if (file.exists())
                    isExist = true;
            }
        }
        return isExist;
    }

    /**
     * 判断imageUrl 是否有对应的内存缓存.
     * @param bitmapUrl 图片URL.
     * @return
     */
    public boolean isImageMemoryCache(String bitmapUrl) {
        // The lookup returns cached bitmaps for this URI at any size, and one that is non-null and
        // not recycled is enough to return true.
        for (Bitmap bitmap : MemoryCacheUtils.findCachedBitmapsForImageUri(bitmapUrl, ImageLoader.getInstance().getMemoryCache())) {
            if (bitmap != null && !bitmap.isRecycled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取自定义列表的点击项.
     * @param position 选中项
     * @param datas 数据集
     * @return
     */
    public <T> T getItem(int position, List<T> datas) {
        // Returns null for an empty list. Otherwise datas.get is called directly, so a position
        // out of range throws IndexOutOfBoundsException.
        if (CollectionUtil.isEmpty(datas))
            return null;
        else
            return datas.get(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics session call here is paired with the onPause call below, so each
        // visible period of every screen is tracked.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
