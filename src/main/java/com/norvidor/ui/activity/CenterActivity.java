/*
 * Shows a menu screen whose content slides in, whose home button rotates and holds its final pose,
 * and whose root background fades in from transparent. All of this starts in initView. A
 * background thread there posts rising alpha values to the handler, and the handler applies them
 * to ll_root's background on the main thread. onClick switches on the view id: each of the four
 * entries opens another screen and finishes this one, and the home button just closes it.
 * setUpView is empty.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class CenterActivity extends BaseActivity  implements View.OnClickListener {
	private LinearLayout ll_one, ll_two, ll_three, ll_fore, ll_root, ll_content;
	private ImageButton footer_home_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center);
		initView();
		setUpView();
	}

	@Override
	public void initView() {
		ll_one = (LinearLayout) findViewById(R.id.ll_one);
		ll_two = (LinearLayout) findViewById(R.id.ll_two);
		ll_three = (LinearLayout) findViewById(R.id.ll_three);
		ll_fore = (LinearLayout) findViewById(R.id.ll_fore);
		ll_root = (LinearLayout) findViewById(R.id.ll_root);

		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		Animation translateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a_translate);
		ll_content.startAnimation(translateAnimation);

		footer_home_img = (ImageButton) findViewById(R.id.footer_home_img);
		Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a_rotate);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		// Keeps the button at the rotation's last frame instead of snapping back to its starting
		// angle when the animation ends.
		rotateAnimation.setFillAfter(true);
		footer_home_img.startAnimation(rotateAnimation);

		// The thread only paces the fade and never touches views. It passes each alpha as the
		// message's what value to handler, whose no-argument constructor binds it to the thread
		// that created the activity, so setAlpha runs on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// i takes 0, 3, 6, … 219, which is 74 messages. The background stops at alpha 219
				// out of 255, after at least about 148 ms of sleeping.
				for (int i = 0; i < 220; i += 3) {
					try {
						Thread.sleep(2);// 采用渐变的形式逐渐显示，每2ms更新一次透明度
						handler.sendEmptyMessage(i);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		footer_home_img.setOnClickListener(this);
		ll_one.setOnClickListener(this);
		ll_two.setOnClickListener(this);
		ll_three.setOnClickListener(this);
		ll_fore.setOnClickListener(this);
	}

	@Override
	public void setUpView() {

	}

	/**
	 * Uses the close animation for both the entering and the exiting screen once the default back
	 * handling has run.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each menu entry opens its screen and then calls finish, so this menu does not stay on
		// the back stack underneath it.
		case R.id.ll_one:// 快速鉴定
			MobclickAgent.onEvent(context, "quickidentify_click");
			startActivity(new Intent(this, RapidIdentificationActivity.class));
			finish();
			break;
		case R.id.ll_two: // 找鉴定专家
			MobclickAgent.onEvent(context, "findexpert_click");
			Intent i = new Intent(this, FindexpertActivity.class);
			startActivity(i);
			finish();
			break;
		// ll_three and ll_fore open the same screen and differ only in the string passed under the
		// "servideId" key.
		case R.id.ll_three:
			Intent ii = new Intent(this, RecommendedExpertActivity.class);
			ii.putExtra("servideId", "3");
			startActivity(ii);
			finish();
			break;
		case R.id.ll_fore:
			Intent iii = new Intent(this, RecommendedExpertActivity.class);
			iii.putExtra("servideId", "4");
			startActivity(iii);
			finish();
			break;
		// The home button closes the menu with the same transition that onBackPressed uses.
		case R.id.footer_home_img:
			finish();
			overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
			break;
		default:
			break;
		}
	}

	// 更改背景透明度使动画看起来有渐变的效果
	private Handler handler = new Handler() {
		// mutate() gives this view its own drawable state, so changing the alpha does not also
		// fade other views that share the same background resource.
		public void handleMessage(Message msg) {
			// msg.what为逐步递增的透明度值，以达到渐变的效果
			ll_root.getBackground().mutate().setAlpha(msg.what);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

}
