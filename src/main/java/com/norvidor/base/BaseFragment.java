/*
 * Gives each fragment a shared base in which visibility drives loading: a visible hint calls
 * lazyLoad, which calls the overridable getData, and a hidden hint calls onUserInvisible. One
 * loading footer is kept per fragment; addListFooterView creates it, and the show, hide, all-end
 * and remove methods act on it only once it exists. onActivityResult calls loginRefreshFragment
 * when the returned intent carries flag "reg", and onResume and onPause report the page to
 * MobclickAgent. The image helpers all go through the shared ImageLoader singleton.
 */
package com.norvidor.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvidor.utils.Log;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.LoadingBottomLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    //view布局中的各个控件初始化
    protected abstract void initView();


	/**
	 * 初始化数据
	 */
	protected abstract void initData2();

    /**
     * The found view is cast to whatever type the caller assigns it to, so a wrong type fails with
     * ClassCastException at the call site, and an id that is not in the view gives null.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View view,@IdRes int id) {
        return (T) view.findViewById(id);

    }

    /**
     * Holds the last visibility passed to setUserVisibleHint; it is true only after a visible
     * hint.
     */
    protected boolean userVisible;
    /**
     * Holds the footer made by the latest addListFooterView call; it stays null until then, so the
     * footer methods below do nothing before that call.
     */
    private LoadingBottomLayout loadingFooter;
    protected  InputMethodManager inputMethodManager;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Runs on every switch to visible, not only the first, so getData is called again each time
     * the fragment becomes visible.
     */
    protected void lazyLoad() {
        getData();
    }


    protected void onUserInvisible() {
    }

	protected void hideSoftInput() {
		// Hiding is skipped when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN, and
		// the focus check keeps getWindowToken from being called on null. getActivity() must be
		// non-null here.
		if(getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

    public void getData(){};

    public void reData(){};

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // After super stores the hint, getUserVisibleHint returns that same value, so a true hint
        // loads data and a false hint calls onUserInvisible.
        if (getUserVisibleHint() && isVisibleToUser) {
            userVisible= true;
            lazyLoad();
        }else {
            userVisible= false;
            onUserInvisible();
        }
    }


    /**
     * 检测网络
     * @return 网络是否可用
     */
    public boolean isNetworkState2(){
        // Starts as true, so the fragment reports the network as available when it has no
        // activity, or when the activity is not a BaseActivity and the cast throws into the catch.
        boolean is_network = true;
        try {
            BaseActivity mAct = (BaseActivity) getActivity();
            if(mAct != null){
                is_network = mAct.isNetworkState2(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is_network;
    }

    /**
     * 给列表中添加FooterView
     *
     * @param context
     * @param lv
     */
    public void addListFooterView(Context context, ListView lv) {
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A new footer is made and stored on each call, but it is added only when the list has no
        // footers; if the list already has one, the stored footer is not attached to it.
        loadingFooter = new LoadingBottomLayout(context);
        if (lv.getFooterViewsCount() == 0) {
            lv.addFooterView(loadingFooter);
        }
    }

    /**
     * 设置footerview的显示状态
     */
    public void showLoadingFooterView() {
        if (loadingFooter != null) {
            loadingFooter.setVisibility(View.VISIBLE);
            loadingFooter.setPadding(0, 0, 0, 0);
            loadingFooter.showLoading();
        }
    }

    /**
     * 设置footerview的隐藏状态
     */
    public void hideLoadingFooterView() {
        if (loadingFooter != null) {
            loadingFooter.setVisibility(View.GONE);
            // A negative top padding equal to the current height pulls the footer out of view; for
            // example, a footer 120 px high gets a top padding of -120.
            loadingFooter.setPadding(0, -loadingFooter.getHeight(), 0, 0);
            loadingFooter.hideLoading();
        }
    }

    /**
     * 设置footerview,显示所有加载完毕
     */
    public void onLoadingFooterViewAllEnd() {
        if (loadingFooter != null) {
            loadingFooter.setVisibility(View.VISIBLE);
            loadingFooter.setPadding(0, 0, 0, 0);
            loadingFooter.onAllEnd();
        }
    }


    /**
     * 移除listview 里面的footerview
     *
     * @param lv
     */
    public void removeListViewFooterView(ListView lv) {
        // Removes only the stored footer, and only when the list has at least one footer; any
        // other footers stay.
        if (lv.getFooterViewsCount() != 0) {
            if (loadingFooter != null) {
                lv.removeFooterView(loadingFooter);
            }
        }
    }


	/**
	 * 测试的用户是否登录
	 *
	 * @param context
	 */
	public boolean isLogin(Context context) {

		// Delegates to UserUtils, so login state comes from there and not from this fragment.
		return UserUtils.isLogin(context);
	}


	//重新登陆后，刷新fragment数据
	public void loginRefreshFragment(){

	}

	//退出登录后，刷新fragment数据
	public void outLoginRefreshFragment(){

	}


	/**
	 * Empty by default; subclasses override it to react when the network comes back.
	 */
	public void onNetworkReconnect() {

	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	// 1，显示图片>>>设置options
	protected void displayImageWithOptions(ImageView imageView , String imageUrl,
			DisplayImageOptions options) {
		// The false argument turns off checking the view's actual size in ImageViewAware.
		ImageViewAware imageAware = new ImageViewAware(imageView,false);


		getImageLoader().displayImage(imageUrl, imageAware, options);
	}

	// 2，清除内存缓存
	protected void clearImageMemoryCache() {
		getImageLoader().clearMemoryCache();

	}

	// 2，清除本地缓存
	protected void clearImageDiskCache() {
		getImageLoader().clearDiskCache();
	}







	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each level is null-checked, so a result with no intent, no extras or no flag extra is
		// ignored; only the flag "reg" triggers loginRefreshFragment.
		if (data != null){
			Bundle bundle = data.getExtras();
			if (bundle!= null){
				String mFlag = data.getStringExtra("flag");
				if (mFlag != null){
					if (mFlag.equals("reg")){
						Log.e("TAG","baseFragment拦截");
						loginRefreshFragment();
					}
				}
			}
		}
	}

	public void onRefreshChatData() {
	}

	public void isOpenActivity(String activityClassName, boolean isOpen) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, so each resumed period of the host activity is reported to
		// MobclickAgent.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
}
