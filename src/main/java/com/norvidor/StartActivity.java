/*
 * Splash screen that runs a scale-and-fade animation on the bottom image, then routes the user
 * after a 2 second delay. onCreate builds the views and loads the stored user key, which it writes
 * to client_id.txt. The first onResume schedules the jump and also starts the face-text loading
 * and photo cleanup. The jump goes to the welcome screen on first launch, to login when isLogin2
 * fails, and otherwise to home. onDestroy cancels the pending jump.
 */
package com.norvidor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.norvidor.base.BaseActivity2;
import com.norvidor.chat.FaceConversionUtil;
import com.norvidor.ui.activity.HomeActivity;
import com.norvidor.ui.activity.LoginActivity;
import com.norvidor.ui.activity.WelcomeActivity;
import com.norvidor.utils.Configurators;
import com.norvidor.utils.FileUtils;
import com.norvidor.utils.IOUtils;
import com.norvidor.utils.Log;
import com.norvidor.utils.UserUtils;

public class StartActivity extends BaseActivity2 {
	private ImageView topImage;
	private ImageView bottomImage;
	/**
	 * Nothing in this class assigns type, so it stays 0 and initView always takes the first case.
	 */
	private int type = 0;//0:正常启动界面		1:360客户端	2:百度客户端	3:小米客户端
	private String userkey;
	/**
	 * Cleared on first use, so a later resume does not schedule a second jump or repeat the
	 * loading and cleanup.
	 */
	private boolean isData = true; //只在首次onResume时延迟2s跳转
	private final Handler jumpHandler = new Handler();
	/**
	 * Kept so that onDestroy can remove exactly this pending callback.
	 */
	private Runnable jumpRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setUpView();
	}

	@Override
	public void initView() {
		// Type 5 falls back to the Xiaomi layout and, in setUpView, skips the animation.
		switch (type) {
		case 0:
			setContentView(R.layout.activity_start);
			topImage = (ImageView) findViewById(R.id.activity_start_image1);
			bottomImage = (ImageView) findViewById(R.id.activity_start_image2);
			break;
		case 1:
			setContentView(R.layout.activity_start_360);
			topImage = (ImageView) findViewById(R.id.activity_start_image1_360);
			bottomImage = (ImageView) findViewById(R.id.activity_start_image2_360);
			break;
		case 2:
			setContentView(R.layout.activity_start_baidu);
			topImage = (ImageView) findViewById(R.id.activity_start_image1_baidu);
			bottomImage = (ImageView) findViewById(R.id.activity_start_image2_baidu);
			break;
		case 3:
			setContentView(R.layout.activity_start_xiaomi);
			topImage = (ImageView) findViewById(R.id.activity_start_image1_xiaomi);
			bottomImage = (ImageView) findViewById(R.id.activity_start_image2_xiaomi);
			break;
		case 5:
			setContentView(R.layout.activity_start_xiaomi);
			topImage = (ImageView) findViewById(R.id.activity_start_image1_xiaomi);
			bottomImage = (ImageView) findViewById(R.id.activity_start_image2_xiaomi);
			break;
		default:
			break;
		}
	}

	@Override
	public void setUpView() {
		if (type != 5) {
			Handler handler = new Handler();
			// Posting defers the animation until after onCreate returns and the layout set in
			// initView is attached.
			handler.post(new Runnable() {
				@Override
				public void run() {
					positiveRotation(bottomImage, 0f, 720f, 1300);
				}
			});
		}
		UserUtils.getUserInfo(this.context);
		this.userkey = UserUtils.getUserKey(this.context);
		// A null key is replaced by an empty string, so a value is always written.
		IOUtils.writeTopid(this.userkey ==null ?"":this.userkey,"/client_id.txt");
		Log.i("HomeFragment", "startActivity行添加连接userkey:" + (this.userkey == null ? "":this.userkey));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isData){
			isData = false;
			// This runs 2000 ms after the first resume, on the main thread.
			jumpHandler.postDelayed(jumpRunnable = new Runnable() {
   
    			@Override
    			public void run() {
    				if(Configurators.isAppFirstLaunch(context)) {
    					startActivity(new Intent(context,WelcomeActivity.class));
    				} else {
    					if(!isLogin2(context)) {
    						startActivity(new Intent(context,LoginActivity.class));
    					} else {
    						startActivity(new Intent(context,HomeActivity.class));
    					}
    				}
    				// Finishing removes the splash screen, so Back from the next screen does not
    				// return here.
    				finish();
    			}
    		}, 2000);
			
			// These run right away during the delay, not after the jump.
			FaceConversionUtil.getInstace().getFileText(getApplicationContext());
			deletePhotoFile();
		}
	}

	@Override
	protected void onDestroy() {
		// Without this, a splash that is closed early would still launch the next screen after it
		// is gone.
		if (jumpRunnable != null) {
			jumpHandler.removeCallbacks(jumpRunnable);
		}
		super.onDestroy();
	}

	/**
	 * 缩放并淡入显示，角度和时长参数未使用
	 */
	public void positiveRotation(View v, float angle_start, float angle_end, int duration) {
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scale = new ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		set.addAnimation(scale);
		set.addAnimation(alpha);
		set.setFillAfter(true);
		// The set duration overrides the children, so both the scale from 0.3 to 1 and the fade
		// run for 800 ms around the view centre.
		set.setDuration(800);
		v.startAnimation(set);
	}
	
	public void deletePhotoFile() {
		FileUtils.onCleanPhoto();
	}
}
