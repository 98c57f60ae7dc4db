/*
 * Runs the first-launch intro: four full-screen images in a pager with a row of indicator dots
 * under it. initView builds one image view and one dot per drawable and marks the first dot.
 * onPageSelected moves the highlight and shows the start button only on the last page. onWelcome
 * opens the login or home screen, records that the app has launched and closes the intro.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.adapter.WelcomePagerAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.utils.Configurators;
import com.norvidor.utils.ImageOptions;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	private ViewPager viewPager;
	private TextView startButton;
	private ArrayList<View> views;
	private LinearLayout indicatorLayout;
	private PagerAdapter pagerAdapter;
	private int[] images;
	private ImageView indicators[] = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		initView();
	}

	@Override
	public void initView() {
		// The length of this array sets both the page count and the dot count.
		images = new int[]{R.drawable.welcome_01,R.drawable.welcome_02,R.drawable.welcome_03,R.drawable.welcome_04};
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		startButton = (TextView) findViewById(R.id.start_Button);
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
		views = new ArrayList<View>();
		indicators = new ImageView[images.length];
		for(int i=0;i<images.length;i++){
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			loadImage(image, "drawable://" + images[i], ImageOptions.welcomeImageOption());
			views.add(image);
			indicators[i] = new ImageView(context);
			// The size and margin are raw pixels, so the dots look larger or smaller with screen
			// density.
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(20, 20);
			linearParams.leftMargin = 30;
			indicators[i].setScaleType(ImageView.ScaleType.CENTER);
			indicators[i].setLayoutParams(linearParams);
			indicators[i].setBackgroundResource(R.drawable.cicle_banner_dian_sport);
			if(i==0){
				indicators[i].setBackgroundResource(R.drawable.cicle_banner_dian_sport_selected);
			}
			indicatorLayout.addView(indicators[i]);
		}
		pagerAdapter = new WelcomePagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void setUpView() {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// With four images, only position 3 shows the start button.
		if(position==indicators.length-1){
			startButton.setVisibility(View.VISIBLE);
		}else{
			startButton.setVisibility(View.INVISIBLE);
		}
		// The selected dot is highlighted and every other dot is reset, so only one dot is
		// highlighted.
		for(int i=0;i<indicators.length;i++){
			indicators[position].setBackgroundResource(R.drawable.cicle_banner_dian_sport_selected);
			if(position!=i){
				indicators[i].setBackgroundResource(R.drawable.cicle_banner_dian_sport);
			}
		}
	}
	
	/**
	 * Chooses the next screen by login state.
	 */
	public void onWelcome(View v){
		Intent loginIntent = null;
		if(!isLogin2(context)){
			loginIntent = new Intent(context, LoginActivity.class);
			startActivity(loginIntent);
		}else{
			Intent intent = new Intent(context, HomeActivity.class);
			startActivity(intent);
		}
		// Records the launch before finish() so the intro is not treated as a first launch again.
		Configurators.saveAppLaunched(context);
		finish();
	}
}
