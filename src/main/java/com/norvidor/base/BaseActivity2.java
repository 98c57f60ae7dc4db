/*
 * Base activity that keeps a static list of its live instances and finishes chosen ones by class
 * name. Each instance joins the list in onCreate and leaves it in onDestroy. An inner receiver,
 * registered in onStart and unregistered in onStop and onDestroy, tracks connectivity into
 * isConnected, networkState, networkType and isWifi. When the network is lost it shows a dialog
 * that leads to the settings screen, and it passes each change to an optional observer. The class
 * also offers a login prompt, image cache checks, helpers for a ListView loading footer, and unit
 * and screen helpers. Subclasses provide initView and setUpView.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public abstract class BaseActivity2
  extends FragmentActivity
{
  /**
   * Shared by every subclass, in creation order; the same class may appear more than once. All
   * finish helpers read and change this list.
   */
  private static ArrayList<BaseActivity2> activities = new ArrayList();
  protected Context context;
  protected SweetAlertDialog dialog;
  protected LoadingBottomLayout footerLayout;
  protected InputMethodManager inputMethodManager;
  public boolean isConnected;
  public LoadingDialog loading;
  private NetworkStateObserver observer;
  public String networkState = "notInitial";
  public String networkType = "";
  private NetworkStateReceiver networkStateReceiver;
  protected TitleBarView titleBar;
  private Timer timer;
  private boolean isWifi = true;

  /**
   * Matches the fully qualified class name exactly and finishes every instance of it. For [A, B,
   * B, C] with name B, index 1 is removed, i drops back to 0, and the loop then reaches the second
   * B, now shifted to index 1.
   */
  public static void finishActivity(String activityName)
  {
    if (!CollectionUtil.isEmpty(activities)) {
      for (int i = 0; i < CollectionUtil.size(activities); i++) {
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
   * Finishes each entry in list order, then clears the list, so later onDestroy calls find nothing
   * left to remove.
   */
  public static void finishAll()
  {
    for (int i = 0; ; i++)
    {
      if (i >= activities.size())
      {
        activities.clear();
        return;
      }
      activities.get(i).finish();
    }
  }

  /**
   * Takes entries from the head until the list is empty. It then asks ActivityManager to kill this
   * package's background processes.
   */
  public static void finishAll(Context context)
  {
    while (!activities.isEmpty())
    {
      activities.remove(0).finish();
    }
    ((ActivityManager)context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(context.getPackageName());
  }

  /**
   * Finishes every activity whose class name differs from activityName. All instances of that class
   * are kept.
   */
  public static void finishAllNoContainThis(String activityName)
  {
    // The index only advances when an entry is kept, because remove shifts the next entry into
    // slot i.
    int i = 0;
    while (i < activities.size())
    {
      if (!activities.get(i).getClass().getName().equals(activityName))
      {
        activities.remove(i).finish();
      }
      else{
      	i++;
      }
    }
  }
  
  /**
   * Keeps only ChatActivity and HomeActivity instances and finishes all others. Indices are
   * collected first and then removed from the highest down, so earlier indices stay valid. For
   * example, indices [0, 2] are handled as 2 and then 0.
   */
  public void finishChatActivity()
  {
    if (!CollectionUtil.isEmpty(activities))
    {
      List list = new ArrayList();
      int size = activities.size();
      for (int i = 0; i < size; i++)
      {
        if ((!activities.get(i).getClass().getName().equals("com.norvidor.ui.activity.ChatActivity")) && (!activities.get(i).getClass().getName().equals("com.norvidor.ui.activity.HomeActivity"))) {
          list.add(Integer.valueOf(i));
        }
      }
      if (!CollectionUtil.isEmpty(list)) {
        for (int j = -1 + list.size(); j != -1; j--)
        {
          activities.get(((Integer)list.get(j)).intValue()).finish();
          activities.remove(((Integer)list.get(j)).intValue());
        }
      }
    }
  }
  
  /**
   * Finishes each activity whose class name is in none of activityList. An empty or null activityList
   * returns without finishing anything.
   */
  public void finishActivitysWithoutActivityList(List<String> activityList)
  {
    if ((CollectionUtil.isEmpty(activities)) || (CollectionUtil.isEmpty(activityList))) {
      return;
    }
    int i = 0;
    while (i < activities.size())
    {
      int k = 0;
      // k counts the listed names that differ from this activity's class. k equal to the list size
      // means the class matched none of them.
      for (int l = 0; l < activityList.size(); l++)
      {
        if (!activities.get(i).getClass().getName().equals(activityList.get(l))) {
          k++;
        }
      }
      if (k == activityList.size())
      {
        activities.get(i).finish();
        activities.remove(i);
        // Together with the i++ below, this keeps i on the same slot after a removal.
        i--;
      }
      i++;
    }
  }
  
  /**
   * Built by setObserver, registered in onStart for connectivity broadcasts, and unregistered in
   * onStop and onDestroy.
   */
  private class NetworkStateReceiver
    extends BroadcastReceiver
  {
    /**
     * setObserver is the only place the receiver is built, so no receiver exists until it is
     * called.
     */
    private NetworkStateReceiver() {}
    
    @Override
    @SuppressLint({"DefaultLocale"})
    public void onReceive(Context context, Intent intent)
    {
      ConnectivityManager connectivityManager;
      NetworkInfo networkInfo;
      NetworkInfo.State state;
      // Reads the active network through the enclosing activity's application context, not through
      // the broadcast's context.
      connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
      networkInfo = connectivityManager.getActiveNetworkInfo(); //判断网络是否可用
      // Reset on every broadcast. With no active network it stays false, while networkState and
      // networkType keep their last values.
      isConnected = false;
      if (networkInfo != null) //当前有网络
      {
        if (networkInfo.isConnected()) { isConnected = true; }
        int type = networkInfo.getType();
        String extraInfo;
        if (type == ConnectivityManager.TYPE_MOBILE)
        {//2G/3G/4G 蜂窝网络数据  网络类型为TYPE_MOBILE
          // isWifi changes only for mobile or Wi-Fi networks. Any other type leaves the previous
          // value in place.
          isWifi = false;
          extraInfo = networkInfo.getExtraInfo();
          if (!TextUtil.isEmpty(extraInfo)) {
            Log.e("IOP", "---GPRS--- " + extraInfo);
          }
        } else if (type == ConnectivityManager.TYPE_WIFI)
        {//wifi网络   网络类型为TYPE_WIFI
          isWifi = true;
          Log.e("IOP", "---wifi---");
        }
        // Maps the NetworkInfo.State enum to the string stored in networkState.
        state = networkInfo.getState();
        if (state.equals(NetworkInfo.State.CONNECTED)) {
          networkState = "CONNECTED";
        } else if (state.equals(NetworkInfo.State.CONNECTING)) {
          networkState = "CONNECTING";
        } else if (state.equals(NetworkInfo.State.DISCONNECTED)) {
          networkState = "DISCONNECTED";
        } else if (state.equals(NetworkInfo.State.DISCONNECTING)) {
          networkState = "DISCONNECTING";
        } else if (state.equals(NetworkInfo.State.SUSPENDED)) {
          networkState = "SUSPENDED";
        } else if (state.equals(NetworkInfo.State.UNKNOWN)) {
          networkState = "UNKNOWN";
        }
        type= networkInfo.getType();
        if (networkState != "CONNECTED")
        {
        }
        networkType = networkInfo.getTypeName();
      }
      // A lost connection shows the settings dialog, which does not stack while one is already
      // showing. A restored connection dismisses that same dialog if it is visible.
      if (!isConnected){ 
    	  networkStateDialog(context);
      }else if ((dialog != null) && (dialog.isShowing())) {
        dialog.dismiss();
      }
      // The observer runs after the dialog handling and receives the values just computed.
      if (observer != null) {
        observer.networkChanged(isConnected, networkState, networkType);
      }
      isWifi();
    }
  }
  
  public static ArrayList<BaseActivity2> getActivities()
  {
    return activities;
  }

  public static void setActivities(ArrayList<BaseActivity2> activities) {
		// Replaces the shared list, so all later adds, removals and finish helpers work on the new
		// list.
		BaseActivity2.activities = activities;
	}
  
  public NetworkStateObserver getObserver()
  {
    return this.observer;
  }
  
  /**
   * A null or empty URL gives false. Otherwise the result is true only when the disk cache returns
   * a file that exists on disk.
   */
  public boolean isImageDiskCache(String url)
  {
    boolean isExist = false;
    if (!TextUtil.isEmpty(url)) {
      File file = ImageLoader.getInstance().getDiskCache().get(url);
      if (file != null) {
        if (file.exists()) {
          isExist = true;
        }
      }
    }
    return isExist;
  }

  public boolean isImageMemoryCache(String url)
  {
    // Returns true if any bitmap cached for this URI, at any size, is still not recycled.
    List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
    for (Bitmap bitmap : bitmaps) {
      if ((bitmap != null) && (!bitmap.isRecycled()))
        return true;
    }
    return false;
  }
  
  /**
   * Not logged in means the login prompt is shown as a side effect and false is returned.
   */
  public boolean isLogin(Context context)
  {
    if (!UserUtils.isLogin(context))
    {
      loginDialog(context);
      return false;
    }
    return true;
  }
  
  public boolean isLogin2(Context context){
	  if (UserUtils.isLogin(context)) return true;
	  return false;
  }
  
  /**
   * Returns the field as last set by the receiver. It starts false, and the context argument is
   * not read.
   */
  public boolean isNetworkState2(Context context)
  {
    if (isConnected)
      return true;
    return isConnected;
  }
  
  public boolean isWifi(){
	  return isWifi;
  }

  public void loginDialog(Context context){
	  
	    // The dialog is built on this activity's context. The parameter is only used for the intents.
	    final SweetAlertDialog alertDialog = new SweetAlertDialog(this.context, SweetAlertDialog.NORMAL_TYPE);
	    alertDialog.setTitleText("提示");
	    alertDialog.setContentText("您尚未登录，现在登录吗？");
	    alertDialog.setCancelText("极速注册");
	    alertDialog.setConfirmText("立即登录");
	    alertDialog.showCancelButton(true);
	    alertDialog.setCancelable(true);//是否按下返回键
	    // The back key cancels the prompt, but a touch outside it does not. Both buttons use
	    // request code 200, and onActivityResult reacts to the result through its "flag" extra.
	    alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
			{
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog)
			{
				Intent intent = new Intent(context, RegisteredActivity.class);
				startActivityForResult(intent, 200);
				alertDialog.dismiss();
			}
			}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
			{
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog)
			{
				Intent intent = new Intent(context, LoginActivity.class);//跳到登录
				startActivityForResult(intent, 200);
				alertDialog.dismiss();
				}
			}).setCancelBackground(R.drawable.blue_button_background).show();
  }
  
  public void networkStateDialog(final Context context){
	  // Only one network dialog is kept at a time, held in the dialog field that the receiver and
	  // onDestroy dismiss.
	  if ((dialog != null) && (dialog.isShowing())) {
			return;
		}


		dialog = new SweetAlertDialog(this.context, SweetAlertDialog.ERROR_TYPE);
		dialog.setTitleText("暂无可用网络");
		dialog.setContentText("您当前网络不可用,是否去设置？");
		dialog.setCancelText("算了吧");
		dialog.setConfirmText("立即前往");
		dialog.showCancelButton(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);

		dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
		@Override
		public void onClick(SweetAlertDialog sweetAlertDialog) {
			dialog.dismiss();
		}
		});
		
		dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				Intent intent;
				// Above API 10 the Wi-Fi settings action is used. Older versions open the wireless
				// settings component by its explicit name.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					intent = new Intent("android.settings.WIFI_SETTINGS");
				} else {
					intent = new Intent();
					ComponentName component = new ComponentName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction("android.intent.action.VIEW");
				}
				// The confirm button does not dismiss the dialog. It stays until a connected
				// broadcast or onDestroy dismisses it.
				context.startActivity(intent);
			}
		}).show();
	  
  }
  /**
   * Called on the main thread with each broadcast's result, after the dialog has been updated.
   */
  public interface NetworkStateObserver {
		public void networkChanged(boolean isConnected, String networkState, String networkType);
	}
	
  /**
   * Returns false at once when offline, and shows the dialog 500 ms later through a Handler on the
   * calling thread's looper.
   */
  protected boolean checkNetwork(final Context context) {
		if (!isConnected) {
		  new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				networkStateDialog(context);
			}
		}, 500);
			return false;
		}
		return true;
	}
  
	protected void hideKeyboard() {
		// Does nothing until inputMethodManager has been assigned.
		if (inputMethodManager == null) {
			return;
		}
		// Skipped only when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN.
		// Hiding also needs a focused view for its window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
  
	public void ShowTitleBar() {
		if (titleBar != null) {
			titleBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideTitleBar() {
		if (titleBar != null) {
			titleBar.setVisibility(View.GONE);
		}
	}

  public abstract void initView();

  @Override
  public void onDetachedFromWindow(){
	try{
		// An IllegalArgumentException raised during detach is swallowed, so it does not propagate.
		super.onDetachedFromWindow();
	}
	catch(IllegalArgumentException e){
	}
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	try {
	  // Only a string extra "flag" equal to "reg" triggers refresh. Any exception is written to
	  // logBaseActivity.txt and not rethrown.
	  if(null != data) {
		if(null != data.getExtras()){
		  String flag = data.getStringExtra("flag");
		  if(flag != null && flag.equals("reg")) {
			refresh();
			Log.e("TAG", "baseActivity拦截");
		  }
		}
	  }
	} catch(Exception e) {
	  IOUtils.writeLog("BaseActivity--->onActivityResult error " + e.getMessage(), "logBaseActivity.txt");
	  Log.e("TAG", "BaseActivity--->onActivityResult error " + e.getMessage());
	  e.printStackTrace();
	}
  }

	//父类刷新
	protected void refresh() {
	  // Default only logs. Subclasses override it to reload after a registration result.
	  Log.e("TAG", "父类刷新方法执行");
	}

	// 取消带该标记的网络请求
	protected void cancelRequest(Object tag) {
	  OkHttpClientManager.getInstance();
	  OkHttpClientManager.cancelTag(tag);
	}

	public int getActivitiesCount() {
		return activities.size();
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

  protected void displayImage2(ImageView imageView, final String url, DisplayImageOptions options) {
    // Passing false tells the image loader not to read the view's measured size for this load.
    ImageViewAware imageAware = new ImageViewAware(imageView, false);
    getImageLoader().displayImage(url, imageAware, options);
  }

	protected void clearMemoryCache2() {
	  getImageLoader().clearMemoryCache();
	}

  protected void clearDiskCache2(){
	  getImageLoader().clearDiskCache();
  }

	public abstract void setUpView();

	public void skipEvent() {

	}

	/**
	 * These helpers use context, which onCreate assigns, so onCreate must run before they are
	 * called.
	 */
	protected final int dpToPx(int dpValues) {
		return ResourceUtil.dp2px(context, dpValues);
	}

	protected final int dimenToPx(int dimenResId) {
		return ResourceUtil.dimen2px(context, dimenResId);
	}

	protected final int getScreenWidth() {
		return Configurators.getScreenWidth(context);
	}

	protected final int getScreenHeight() {
		return Configurators.getScreenHeight(context);
	}

	protected final int getStatusBarHeight() {
		return Configurators.getStatusBarHeight(context);
	}

	public void setObserver(NetworkStateObserver observer) {
		// A fresh receiver is created on every call. onStop and onDestroy unregister whichever
		// instance the field holds at that time.
		networkStateReceiver = new NetworkStateReceiver();
		this.observer = observer;
	}

	public void setFullScreen() {
	  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  // requestWindowFeature must run before content is set, so call this before setContentView or
	  // setLayout.
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	protected <T extends View> T findView(@IdRes int id) {
		// The cast is unchecked. A wrong target type fails with ClassCastException where the
		// result is assigned.
		return (T) findViewById(id);
	}

	protected <T extends View> T findChildView(View rootView, @IdRes int id) {
		return (T) rootView.findViewById(id);
	}

	protected void setLayout(@LayoutRes int layout) {
		setContentView(layout);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// Runs after super but before any subclass calls setContentView, as
			// requestWindowFeature requires. setObserver builds the receiver here so that onStart
			// registers it, and the observer passed is whatever the field holds at this point.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			context = this;
			setObserver(this.observer);
			activities.add(this);
			loading = new LoadingDialog(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (null != networkStateReceiver) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// Registered on each start and paired with the unregister call in onStop.
			registerReceiver(networkStateReceiver, intentFilter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (null != networkStateReceiver) {
			try {
				// Unregistering a receiver that is not registered throws IllegalArgumentException,
				// which is ignored here.
				unregisterReceiver(networkStateReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer != null){
			timer.cancel();
		}
		// Removes only this instance. If the list was cleared or replaced already, nothing
		// happens.
		activities.remove(this);
		if (dialog != null) {
			dialog.dismiss();
		}
		if(null != networkStateReceiver){
			// Covers a receiver that is not registered, e.g. when onStop already unregistered it.
			try {
				unregisterReceiver(networkStateReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// ImageLoader is a singleton, so this clears the memory cache for every activity, not only
		// this one.
		clearMemoryCache2();
	}
	
	public void addListFooterView(Context context,ListView listView) {
		footerLayout = new LoadingBottomLayout(context);
		// The footer is added only when the list has no footer yet.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerLayout);
		}
	}

	public void showLoadingFooterView() {
		if (footerLayout != null) {
			footerLayout.setVisibility(View.VISIBLE);
			footerLayout.showLoading();
			footerLayout.setPadding(0, 0, 0, 0);
		}
	}

	public void hideLoadingFooterView() {
		if (footerLayout != null) {
			footerLayout.setVisibility(View.GONE);
			footerLayout.hideLoading();
			//由于之前設置了pading，避免占位，需要還原
			footerLayout.setPadding(0, -footerLayout.getHeight(), 0, 0);
		}
	}

	public void onLoadingFooterViewAllEnd() {
		if (footerLayout != null) {
			footerLayout.setVisibility(View.VISIBLE);
			footerLayout.setPadding(0, 0, 0, 0);
			footerLayout.onAllEnd();
		}
	}

	public void removeListViewFooterView(ListView listView){
		// Removal happens only when the list has a footer and footerLayout is set.
		if (listView.getFooterViewsCount() != 0 && footerLayout != null) {
			listView.removeFooterView(footerLayout);
		}
	}
	
	public <T> T getItem(int position, List<T> data)
	{
		// An empty or null list gives null. A position out of range in a non-empty list throws
		// IndexOutOfBoundsException.
		return CollectionUtil.isEmpty(data)?null:data.get(position); 
	}
	

}
