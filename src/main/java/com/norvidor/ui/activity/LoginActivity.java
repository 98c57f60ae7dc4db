/*
 * Runs the phone-number login screen. Three text watchers keep one flag each for the country code,
 * the number and the password, and the login button is enabled only while all three are true.
 * Pressing login checks the network and the chosen country, validates the number by regex and
 * calls RegisteredLoginModel.login. Its callbacks post results to messageHandler, whose success
 * branch opens HomeActivity and finishes this screen. Country codes are resolved against a list
 * built from a string array at startup or taken from the country picker's result, and keyboard
 * resizes scroll the form and restore focus to the field last touched.
 */
package com.norvidor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.base.BaseApplication;
import com.norvidor.bean.country.CountrySortModelBean;
import com.norvidor.bean.user.LoginBean;
import com.norvidor.db.bean.UserBean;
import com.norvidor.db.dao.UserDao;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.RegisteredLoginModel;
import com.norvidor.ui.activity.user.ForgetPwdActivity;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.DataCache;
import com.norvidor.utils.GetCountryNameSort;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.PinyinFormat;
import com.norvidor.utils.PinyinHelper;
import com.norvidor.utils.SharePrefUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.ClearEditText;
import com.norvidor.widget.dialog.LoadingDialog;
import com.norvidor.widget.layout.IOnResizeListener;
import com.norvidor.widget.layout.ResizeLinearLayout;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Registers itself both as the network observer and as the resize listener of the top layout, so
 * networkChanged and the two onResize callbacks are driven by BaseActivity and ResizeLinearLayout.
 */
public class LoginActivity extends BaseActivity implements BaseActivity.NetworkStateObserver,IOnResizeListener{
   
	/**
	 * Shared request code for the register, SMS-login and forget-password screens. Only request
	 * 101 (the country picker) gets its own branch in onActivityResult, so results for this code
	 * go through the "flag" check there.
	 */
	private int requestCode=200;
    /** header head */
    private ImageView head;
    /** account and password inputs */
    private ClearEditText username, password;
    /** country number */
    private EditText country_code;
    private TextView country_name;
    /** Login */
    private TextView login;
    /**
     * The login button is enabled only when all three are true. country_flag starts true because
     * setUpView always fills the code field from a known countryBean.
     */
    private boolean username_flag = false,password_flag = false,country_flag =true;
    /**
     * beforText holds the code field's text, with spaces removed, as it was just before each edit.
     * The watcher writes it back when the field is emptied, and it defaults to "+86".
     */
    private String userid=null,headUrl="",beforText="+86";
	private LoadingDialog loading;
	
	
	/**
	 * Values of Message.what handled by messageHandler. Each one shows a toast, and LoginSuccess
	 * also navigates away.
	 */
	private static final int IsEmpty = 4; 
	private static final int IsPhoneEmpty = 5; 
	private static final int CheckPwssword = 6; 
	private static final int CheckRePwssword = 7; 
	private static final int CheckPhoneNumber = 9;
	private static final int LoginSuccess = 10;
	private static final int LoginFail = 11;
	/**
	 * The country sent with the login request. It starts as the +86 default and is replaced by
	 * cached country data, by an exact code match in countryCodeWatcher, or by the picker's
	 * result.
	 */
	CountrySortModelBean countryBean=null;
	private String isOutLogin;
	/**
	 * isResutl is set in onActivityResult just before the code field is filled, so
	 * countryCodeWatcher skips its search once for that change.
	 */
	private boolean isPasswordTouch=false,isResutl=false;
	/**
	 * This flag and its neighbours record which field was touched last. onResizeSmaller reads them
	 * and then clears them.
	 */
	private boolean isUsernameTouch;
	private boolean isCountryTouch;
	/**
	 * mAllCountryList is filled by initCountryList and searched by countryCodeWatcher on each code
	 * edit.
	 */
	private GetCountryNameSort countryChangeUtil;
	private List<CountrySortModelBean> mAllCountryList;
	private ScrollView scrollView;
	private ResizeLinearLayout topLayout;
	/**
	 * code to change the textview
	 */
	TextWatcher countryCodeWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			 
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Saved before the change so afterTextChanged can restore it if the user clears the
			// field.
			beforText=s.toString().trim().replaceAll(" ", "");
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Consumes the one-shot skip that onActivityResult sets. The picker already supplied a
			// full CountrySortModelBean, so no search is needed.
			if (isResutl) {
				isResutl=false;
				return;
			}
			String str=country_code.getText().toString();
			CharSequence etinfo = country_code.getText();
			// Codes of two or more characters need an exact match after spaces are removed. For
			// example "+8" may match several entries in the search, but none whose number equals
			// "+8", so the label shows the invalid text and country_flag turns false. countryBean
			// keeps its previous value in that case.
			if (str.length()>1) {
				List<CountrySortModelBean> serarch = (ArrayList<CountrySortModelBean>) countryChangeUtil.search(str, mAllCountryList);
				if (serarch.size()>0) {
					boolean iscontains=false;
					for (int i = 0; i < serarch.size(); i++) {
						if (serarch.get(i).getCountryNumber().trim().replaceAll(" ", "").equals(str.trim().replaceAll(" ", ""))) {
							country_name.setText(serarch.get(i).getCountryName());
							countryBean=serarch.get(i);
							country_flag=true;
							iscontains=true;
							break;
						}
					}
					if (!iscontains) {
						country_name.setText("国家代码无效");
						country_flag=false;
					}
				}else {
					country_name.setText("国家代码无效");
					country_flag=false;
				}
			}else if (str.length()==0) {
				// Writing beforText back fires this watcher again. Deleting the last "+" gives str
				// "" and beforText "+", so the nested call sees "+" and shows the select-from-list
				// label, and the field can never stay empty.
				country_code.setText(beforText);
				country_name.setText("从列表选择");
				country_flag=false;
			}else if (str.length()==1) {
				if (str.equals("+")) {
					country_name.setText("从列表选择");
					country_flag=false;
				}
			}
			// Moves the cursor to the end after any programmatic setText above.
			if(etinfo instanceof Spannable)  
			{  
				Spannable spanText = (Spannable) etinfo;  
				Selection.setSelection(spanText, etinfo.length());  
			} 	
			
			
			
			 // Changing the code can change which number rule applies, so the number flag is
			 // re-evaluated with the same rules as usernameWatcher. phoneReg checks against
			 // countryBean's number, not against str.
			 if (TextUtil.isEmpty(username.getText().toString().trim())) {
					username_flag=false;
				} else {
					int count = username.getText().toString().trim().length();
					if (str.equals("+86")) {
						if (count == 11) {
							if (phoneReg()) {
								username_flag=true;
								onMatchingHead(username.getText().toString().trim());
							}else{
								username_flag=false;
							}
						}else{
							username_flag=false;
						}
					}else {
						if(count >= 7){
							username_flag=true;
							onMatchingHead(username.getText().toString().trim().toString());
						}else{
							username_flag=false;
						}
					}
					
				}
			 
			// Recomputes the button state after each code edit.
			if (username_flag && password_flag && country_flag) {
				onLoginEnabled(true);
			}else {
				onLoginEnabled(false);
			}
		}
	};
	
    /** Listening to mobile phone numbers */
	TextWatcher usernameWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// For "+86" the number must be exactly 11 characters and match phoneReg's pattern. Any
			// other code needs at least 7, and the LengthFilter in setUpView caps it at 11, so
			// "5551234" under "+1" passes.
			int mCount = s.length();
			if (country_code.getText().toString().trim().replaceAll(" ", "").equals("+86")) {
				if (mCount == 11) {
					// phoneReg posts a CheckPhoneNumber toast when it fails, so a full-length but
					// invalid +86 number shows a toast as it is typed.
					if (phoneReg()) {
						username_flag=true;
						onMatchingHead(s.toString());
					}else{
						username_flag=false;
					}
				}else{
					username_flag=false;
				}
			}else {
				if(mCount >= 7){
					username_flag=true;
					onMatchingHead(s.toString());
				}else{
					username_flag=false;
				}
			}
			
			if (username_flag && password_flag && country_flag) {
				onLoginEnabled(true);
			}else {
				onLoginEnabled(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	
    /** Listening for password */
    TextWatcher passwordWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only length is checked here (6 to 32 characters given the filter). No
			// character-class rule is applied before login.
			if (s.length()>=6) {
				password_flag=true;
			}else{
				password_flag=false;
			}
			Log.e("IOP", "--- "+username_flag+"  --- "+password_flag+"  ---  "+country_flag);
			if (username_flag && password_flag && country_flag) {
				onLoginEnabled(true);
			}else {
				onLoginEnabled(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Built during activity construction with no explicit Looper, so it runs on the main thread.
	 * The login callbacks post here to keep their toasts and navigation on that thread.
	 */
	Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IsEmpty:
                    ToastUtils.showMessage(context, "登录信息全部不能为空！");
                    break;
                case IsPhoneEmpty:
                    ToastUtils.showMessage(context, "手机号码不能为空！");
                    break;
                case CheckPwssword:
                    ToastUtils.showMessage(context,
                            "密码为6位数字或字母的组合！");
                    break;
                case CheckRePwssword:
                    ToastUtils.showMessage(context, "两次密码输入不一致！");
                    break;
                case CheckPhoneNumber:
                    ToastUtils.showMessage(context, "手机号格式不正确！");
                    break;
                case LoginSuccess:
                	ToastUtils.showMessage(context, "登录成功！");
                	 // Resets the app-wide logged-out marker before leaving for the home screen.
                	 BaseApplication.outLogin=false;
                	Intent homeActivity = new Intent(LoginActivity.this, HomeActivity.class);
                	homeActivity.putExtra("view", "com.norvidor.ui.activity.HomeActivity");
                	startActivity(homeActivity);
                	Intent lastIntent=new Intent();
                	lastIntent.putExtra("flag", "reg");
                	lastIntent.putExtra("view", "HomeActivity");
                	// setResult must come before finish() for the caller to receive the "reg"
                	// flag, which onActivityResult in a calling LoginActivity forwards.
                	setResult(Activity.RESULT_OK,lastIntent);
                	finish();
                	finishAllNoContainThis("com.norvidor.ui.activity.HomeActivity");
                	break;
                case LoginFail:
                	// failmessage is assigned in the error callback before LoginFail is posted, so
                	// it holds the server's message here.
                	ToastUtils.showMessage(context, "哎呀"+failmessage);
                	break;
            }
        }
    };
    private String failmessage;
    private boolean isResizeLarger=false;
    /** set while a scroll to the bottom is queued after the layout shrinks */
    boolean isScrollPending = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// initView must run first because setUpView uses its views and the default countryBean.
		// The country list is loaded last and any failure is swallowed, which leaves the list
		// holding only the entries read before the error.
		initView();
		setUpView();
		try {
			initCountryList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Finds the views and initialises the fields
	 */
	@Override
	public void initView() {
		// Registers for network-change callbacks. networkChanged ignores them.
		setObserver(this);
		mAllCountryList=new ArrayList<CountrySortModelBean>();
		scrollView=(ScrollView) findViewById(R.id.login_top_layout_scrollView1);
		topLayout=(ResizeLinearLayout) findViewById(R.id.login_top_layout);
		head =(ImageView) findViewById(R.id.activity_login_head);
		username=(ClearEditText) findViewById(R.id.activity_login_usernaem);
		password=(ClearEditText) findViewById(R.id.activity_login_password);
		login=(TextView) findViewById(R.id.activity_login_login);
		country_code=(EditText) findView(R.id.activity_login_country_code);
		country_name=(TextView) findView(R.id.activity_login_country_name);
		loading= new LoadingDialog(context);
		countryChangeUtil=new GetCountryNameSort();
		// Default country used when no valid cached country exists.
		countryBean=new CountrySortModelBean("中国", "+86", "", "1");
	}

	/**
	 * content deal with it
	 */
	@SuppressLint("ClickableViewAccessibility") @Override
	public void setUpView() {
		topLayout.setIOnResizeListener(this);
		country_code.addTextChangedListener(countryCodeWatcher);
		username.addTextChangedListener(usernameWatcher);
		password.addTextChangedListener(passwordWatcher);
		// Caps every number at 11 characters, which is also the upper bound of the non-+86 rule.
		username.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
		country_code.setOnTouchListener(touchListener);
		username.setOnTouchListener(touchListener);
		password.setOnTouchListener(touchListener);
		// The button starts disabled until the watchers set all three flags.
		login.setEnabled(false);
		login.setBackgroundResource(R.drawable.shape_registered_submit_bg);
		/**Have you been logged in to*/
		if (SharePrefUtil.getBoolean(this, "Userid_First", false)) {
			userid = SharePrefUtil.getString(context, "Userid", null);
			if (userid != null) {
				UserDao dao = new UserDao(context);
				UserBean userBean = dao.findQuerById(userid);
				if (userBean != null ) {
					if (userBean.getThumb_s()!=null) {
						headUrl=userBean.getThumb_s();
						loadImage(head, AppConstants.ImagePrefix + userBean.getThumb_s(), ImageOptions.circleHeadOption());
					}
				}
				String countryData = DataCache.getCountryData(context);
				if (!TextUtil.isEmpty(countryData)) {
					countryBean = ParseUtil.parseObject(countryData, CountrySortModelBean.class);
					// The cached country replaces the default only if it parses and has a
					// non-empty id, name and number. Otherwise the +86 default is reinstated.
					if (countryBean==null||TextUtil.isEmpty(countryBean.getCountryId())||TextUtil.isEmpty(countryBean.getCountryName())||TextUtil.isEmpty(countryBean.getCountryNumber())) {
						countryBean=new CountrySortModelBean("中国", "+86", "", "1");
					}
				}
				if (userBean != null && userBean.getPhoneNumber()!=null) {
					// This setText fires usernameWatcher, which sets username_flag from the
					// restored number.
					username.setText(userBean.getPhoneNumber());
					password.setFocusable(true);
					password.requestFocus();
				}else {
					username.setFocusable(true);
					username.requestFocus();
					
				}
			}
		}else {
			username.setFocusable(true);
			username.requestFocus();
		}
		// This fires countryCodeWatcher while mAllCountryList is still empty, because
		// initCountryList runs after setUpView. The next statements overwrite the label and
		// country_flag that the watcher may have changed.
		country_code.setText(countryBean.getCountryNumber());
		country_name.setText(countryBean.getCountryName());
		// Clearing focusability drops any initial focus on the code field, and
		// setFocusableInTouchMode(true) makes it focusable again for touches.
		country_code.setFocusable(false);
		country_flag=true;
		country_code.setFocusableInTouchMode(true);
	}
	
    /**
     * Switches background, text colour and enabled state together so the look always matches
     * whether the button can be pressed.
     */
    public void onLoginEnabled(boolean isEnable){
    	if (isEnable) {
    		login.setBackgroundResource(R.drawable.order_submit_select);
    		login.setTextColor(Color.WHITE);
    		login.setEnabled(true);
		}else{
			login.setBackgroundResource(R.drawable.shape_registered_submit_bg);
			login.setTextColor(0xff949494);
			login.setEnabled(false);
		}
    }
    
    /**
     * Only records which field was touched. Returning false leaves normal touch handling,
     * including focus and the keyboard, to the view.
     */
    View.OnTouchListener touchListener=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.activity_login_country_code:
				isCountryTouch=true;
				break;
			case R.id.activity_login_usernaem:
				isUsernameTouch=true;
				break;
			case R.id.activity_login_password:
				isPasswordTouch=true;
				break;
			}
			return false;
		}
	};
    
    
    /**
	 * 动态检测权限
	 */
	@SuppressLint("NewApi")
	public static boolean checkPermission(Context context, String permission){
		boolean result = false;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			try {
				@SuppressWarnings("rawtypes")
				Class clazz = Class.forName("android.content.Context");
				@SuppressWarnings("unchecked")
				Method method = clazz.getMethod("checkSelfPermission", String.class);
				int rest = (Integer) method.invoke(context, permission);
				result = rest == PackageManager.PERMISSION_GRANTED;
			}catch (Exception e){
				result = false;
			}
		} else {
			PackageManager pm = context.getPackageManager();
			if(pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED){
				result = true;
			}
		}
		return result;
	}
    
    /**
	 * @param context
	 * @return JSONOBJECT(Mac and device_id)
	 */
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = null;
			if(checkPermission(context, Manifest.permission.READ_PHONE_STATE)){
				device_id = tm.getDeviceId();
			}
			// wifi网卡的mac号
			String mac = null;
			FileReader fileReader = null;
			try {
				fileReader = new FileReader(
						"/sys/class/net/wlan0/address");
			} catch (FileNotFoundException e1) {
				fileReader = new FileReader(
						"/sys/class/net/eth0/address");
			}
			if (null != fileReader) {
				BufferedReader bufferedReader = null;
				try {
					bufferedReader = new BufferedReader(fileReader,
							1024);
					// Only the first line of the interface address file is used as the MAC.
					mac = bufferedReader.readLine();
 
				} catch (IOException e) {
				} finally {
					if (null != fileReader) {
						try {
							fileReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (null != bufferedReader) {
						try {
							bufferedReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}


			json.put("mac", mac);
			if( TextUtils.isEmpty(device_id) ){
				device_id = mac;
			}
 
			if( TextUtils.isEmpty(device_id) ){
				device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
			}
 
			json.put("device_id", device_id);
 
			return json.toString();
			} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
    
	/**
	 * Login
	 * @param view
	 */
    public void onLogin(View view) {
    	if (!isNetworkState2(context)) {
    		ToastUtils.showMessage(context, "暂无可用网络");
    	}else {
    		Log.e("DeviceInfo",getDeviceInfo(context));
    		// All of name, number and id must be non-empty, because all three are sent to the
    		// login call.
    		if (countryBean != null && !TextUtil.isEmpty(countryBean.getCountryName()) && !TextUtil.isEmpty(countryBean.getCountryNumber())
    				&& !countryBean.getCountryName().contains("无效") && !TextUtil.isEmpty(countryBean.getCountryId())) {
    			if (checkPhoneReg()) {
    				loading.show();
    				String countryNumber = countryBean.getCountryNumber();
    				// Strips the leading plus, so "+86" is sent as "86".
    				if (countryNumber.contains("+")) {
    					countryNumber = countryNumber.substring(1, countryBean.getCountryNumber().length());
    				}
    				String countryId = countryBean.getCountryId().trim().replaceAll(" ", "");
    				String countryName = countryBean.getCountryName().trim().replaceAll(" ", "");
    				RegisteredLoginModel.login(context, username.getText().toString().trim(), password.getText().toString().trim(), "0", "0", "0", countryNumber, countryId, countryName,new AllCallBackListener() {
    					@Override
    					public void callback(Object obj) {
    						super.callback(obj);
    						// On success this stores the user id in the "test" preferences and the
    						// user_key via SharePrefUtil, then dismisses the dialog and posts
    						// LoginSuccess.
    						LoginBean loginBean=(LoginBean) obj;
    						MobclickAgent.onProfileSignIn( loginBean.getUser_id());//登录成功，统计用户id
    						SharedPreferences sp=getSharedPreferences("test", MODE_PRIVATE);
    						SharedPreferences.Editor edit = sp.edit();
    						edit.putString("name", "Robin");
    						edit.putString("userid", loginBean.getUser_id());
    						///存储user_key
    						SharePrefUtil.saveString(context, "user_key", loginBean.getUser_key());
    						edit.commit();
    						// With push_type "mipush", the user_key is bound as the push alias and
    						// every other alias is unset, so after login only this key stays
    						// registered.
    						if (SharePrefUtil.getString(context, "push_type", "").equals("mipush")) {
    							if (!TextUtil.isEmpty(loginBean.getUser_key())) {
    								Log.e("uuu", "绑定useraccount"+loginBean.getUser_key());
    								MiPushClient.setAlias(context, loginBean.getUser_key(), null);
    								Log.e("uuu", "getAllAlias"+MiPushClient.getAllAlias(context));
    								for(String alias : MiPushClient.getAllAlias(context)) {
    									Log.e("uuu", "hasalias"+alias);
    									if (!loginBean.getUser_key().equals(alias)) {
    										Log.e("uuu", "hasalias"+alias);
    										MiPushClient.unsetAlias(context, alias, null);
    									}
    								}
    								Log.e("uuu", "getAllAlias22"+MiPushClient.getAllAlias(context));
    							}
    						}
    						
    						Log.e("AAA","登陆啊啊啊"+sp.getString("userid", ""));
    						loading.dismiss();
    						messageHandler.sendEmptyMessage(LoginSuccess);
    					}
    					// Hides the dialog, keeps the message for the LoginFail toast, and leaves
    					// the fields as they were so the user can retry.
    					@Override
    					public void error(String msg) {
    						super.error(msg);
    						loading.dismiss();
    						failmessage=msg;
    						Log.e("login before +handle","error"+msg);
    						messageHandler.sendEmptyMessage(LoginFail);
    					}
    				});
    			}
			}else {
				ToastUtils.showMessage(context, "您选择的国家信息有误!");
			}
    	}
    }
    
    
    /**
     * 微信授权
     * @param v
     */
    public void wxlogin(View v){
    	Log.e("wxlogin");
    	 // Starts the WeChat OAuth request. The response is delivered outside this activity.
    	 IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID" , true);
         api.registerApp("YOUR_WECHAT_APP_ID");
         SendAuth.Req req = new SendAuth.Req();
         req.scope = "snsapi_userinfo";
         req.state = "wechat_sdk_demo_test";
         api.sendReq(req);
    }
    
    /**
     * Select Country
     * @param view
     */
    public void goSlectCountry(View view) {
    	// Request 101 is matched in onActivityResult to read the chosen CountrySortModelBean.
    	startActivityForResult(new Intent(context, SelectCountryActivity.class), 101);  
    }
    
    /**
     * go to registered
     * @param view
     */
    public void goRegistered(View view) {
    	if (!isNetworkState2(context)) {
    		ToastUtils.showMessage(context, "暂无可用网络");
    	}else{
    		 HashMap<String, String> m = new HashMap<String, String>();  
			 m.put("type", "book");
			 m.put("quantity", "3");
			 Log.e("MobclickAgent.onEvent(mContext, \"quick_reg_click\");");
			 MobclickAgent.onEvent(context, "quick_reg_click");//快速注册点击次数统计
    		// Opens registration for a result with the shared request code, so a "reg" flag it
    		// returns closes this screen too.
    		startActivityForResult(new Intent(context, RegisteredActivity.class), requestCode);
    	}
    }
    /**
     * Login by code
     * @param view
     */
    public void onSmsLogin(View view) {
    	if (!isNetworkState2(context)) {
    		ToastUtils.showMessage(context, "暂无可用网络");
    	}else{
    		startActivityForResult(new Intent(context, SmsLoginActivity.class), requestCode);
    	}
    }
    /**
     * Forget
     * @param view
     */
	public void onGetPassword(View view) {
		if (!isNetworkState2(context)) {
    		ToastUtils.showMessage(context, "暂无可用网络");
    	}else{
    		startActivityForResult(new Intent(context, ForgetPwdActivity.class), requestCode);
    	}
	}  
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without extras are ignored, including cancelled picks.
        if (data != null && data.getExtras() != null) {  
            if (requestCode == 101 && resultCode == Activity.RESULT_OK) {  
            	CountrySortModelBean bean=(CountrySortModelBean) data.getSerializableExtra("countrySortModelBean");
            	if (bean!=null) {
            		// Set before the setText below so countryCodeWatcher skips its search for this
            		// change.
            		isResutl=true;
            		countryBean=bean;
            		country_flag=true;
            		country_name.setText(countryBean.getCountryName());
            		country_code.setText(countryBean.getCountryNumber());
            		/** Re-validate the entered number for the new country code */
            		String countryNumber = country_code.getText().toString();
            		String username_str = username.getText().toString().trim();
            		if (TextUtil.isEmpty(username_str)) {
            			username_flag=false;
            		} else {
            			int count = username_str.length();
            			if (countryNumber.equals("+86")) {
            				if (count == 11) {
            					username_flag=true;
            					onMatchingHead(username_str);
            				}else{
            					username_flag=false;
            				}
            			}else {
            				if(count >= 7){
            					username_flag=true;
            					onMatchingHead(username_str);
            				}else{
            					username_flag=false;
            				}
            			}
            		}
            		if (username_flag && password_flag && country_flag) {
            			onLoginEnabled(true);
            		}else {
            			onLoginEnabled(false);
            		}
            	}
				
            }else{
            	// Any other result that returns flag "reg" is passed back to this screen's caller
            	// before finishing, so a completed registration or SMS login closes the whole
            	// chain.
            	String flag=data.getStringExtra("flag");
				if (!TextUtil.isEmpty(flag)&&flag.equals("reg")) {
					setResult(Activity.RESULT_OK,data);
					finish();
				}
			}
        }
    }
    
	@Override
	public void networkChanged(boolean isNetworkActive, String netWorkCode,
			String mTypeName) {
		
	}


    /**
   	 * init the country infomation
   	 */
   	private void initCountryList() throws Exception {
   		String[] stringArray = getResources().getStringArray(R.array.country_code_list_ch);
   		for (int i = 0; i < stringArray.length; i++) {
   			String s = stringArray[i];
   			String[] split = s.split("\\*");
   			String countName=split[0].trim().replaceAll(" ", "");
   			String countCode=split[1].trim().replaceAll(" ", "");
   			String countId=split[2].trim().replaceAll(" ", "");
   			String chName = PinyinHelper.convertToPinyinString(countName, "",PinyinFormat.WITHOUT_TONE);
   			if (TextUtils.isEmpty(chName)) {
   				chName = "#";
   			}
   			CountrySortModelBean bean=new CountrySortModelBean(countName, countCode, chName, countId);
   			bean.setSortLetters(chName);
   			 // If the pinyin yields no prefix letter, the raw country name is tried instead.
   			 String sortLetters = countryChangeUtil.getSortLetterBySortKeys(chName) ;
   			 if (sortLetters == null) {
   				 sortLetters=countryChangeUtil.getSortLetterBySortKeys(countName) ;
   			}
   			bean.setPreLetters(sortLetters);
   			String shortPinyin = PinyinHelper.getShortPinyin(countName);
   			bean.setSimpleSpell(shortPinyin);
   			mAllCountryList.add(bean);
   		}
   	}
    
    /**
     * The "+86" pattern takes 11 digits starting 13 to 19, so "13812345678" and
     * "16012345678" pass; other codes take 7 to 11 digits. Returns true only when both fields
     * are filled and the number matches; otherwise it posts a toast and returns false.
     */
    private boolean checkPhoneReg() {
		boolean is_flag=false;
		if (countryBean==null||TextUtil.isEmpty(countryBean.getCountryNumber())) {
			return is_flag;
		}
		Pattern p_phone;
		if (countryBean.getCountryNumber().equals("+86")) {
			String regExp_phone = "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])[0-9]{8}$";
			p_phone = Pattern.compile(regExp_phone);
		}else {
			String regExp_phone = "^\\d{7,11}$";
			p_phone = Pattern.compile(regExp_phone);
		}
		
		Matcher m_phone = p_phone.matcher(username.getText().toString().trim());
		String regExp_pwd = "^[a-zA-Z0-9]{6,30}$";
		Pattern p_pwd = Pattern.compile(regExp_pwd);
		Matcher m_pwd = p_pwd.matcher(username.getText().toString().trim());
		// Failures are reported by posting a Message to messageHandler rather than by showing a
		// toast directly.
		if ("".equals(username.getText().toString().trim()) || "".equals(password.getText().toString().trim())) {
			Message msg = new Message();
			msg.what = IsEmpty;
			messageHandler.sendMessage(msg);
		}else if ("".equals(username.getText().toString().trim())){   /*用户名为空*/
			Message msg = new Message();
			msg.what = IsPhoneEmpty;
			messageHandler.sendMessage(msg);
			
		}else if (!m_phone.matches()){  /*手机号格式验证*/
			Message msg = new Message();
			msg.what = CheckPhoneNumber;
			messageHandler.sendMessage(msg);
			
		}else{
			return true;
		}
		return is_flag;
	}
	
	/**
	 * Applies the same number pattern as checkPhoneReg to the number alone, picking the pattern
	 * from countryBean's code. A mismatch posts the CheckPhoneNumber toast, so "12345678901" under
	 * +86 fails because 12 is outside 13 to 19.
	 */
	public boolean phoneReg() {
		boolean is_flag=false;
		if (countryBean==null||TextUtil.isEmpty(countryBean.getCountryNumber())) {
			return is_flag;
		}
		Pattern p_phone;
		if (countryBean.getCountryNumber().equals("+86")) {
			String regExp_phone = "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])[0-9]{8}$";
			p_phone = Pattern.compile(regExp_phone);
		}else {
			String regExp_phone = "^\\d{7,11}$";
			p_phone = Pattern.compile(regExp_phone);
		}
		Matcher m_phone = p_phone.matcher(username.getText().toString().trim());
		if (!m_phone.matches()){  /*用户名验证*/
			Message msg = new Message();
			msg.what = CheckPhoneNumber;
			messageHandler.sendMessage(msg);
		}else{
			return true;
		}
		return is_flag;
	}
    
	/**
     * Matching head
     * @param username
     */
    private void onMatchingHead(String username) {
    	if (TextUtil.isEmpty(username) || username.length()==0) {
			return ;
		}
    	String loginHead = UserUtils.getLoginHead(context, username);
    	if (!TextUtil.isEmpty(loginHead)) {
    		if (TextUtil.isEmpty(headUrl)) {
    			headUrl = loginHead;
    			loadImage(head, AppConstants.ImagePrefix + headUrl , ImageOptions.userCircleHeadOption());
    		}else{
    			if (!headUrl.equals(loginHead)) {
    				headUrl=loginHead;
    				loadImage(head, AppConstants.ImagePrefix + headUrl , ImageOptions.userCircleHeadOption());
    			}
    		}
    	}
    }
    
    @Override
    public void onResizeLarger(int w, int h, int oldw, int oldh) {
    	if (!isResizeLarger) {
    		isResizeLarger=true;
    		 // Resets any scroll offset of the avatar view when the keyboard closes.
    		 head.scrollTo(0, 0);
    		 isResizeLarger=false;
    		 Log.e("IOP", "--------onResizeLarger---------");
		}
    }

    @Override
    public void onResizeSmaller(int w, int h, int oldw, int oldh) {
    	// post() defers the scroll until after the new layout pass, so fullScroll sees the
    	// shrunken size.
    	if (!isScrollPending) {
    		Log.e("IOP", "--------onResizeSmaller---------");
    		scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					isScrollPending=false;
					// Gives focus back to the field touched last, defaulting to the number. The
					// other fields are made unfocusable and then focusable in touch mode again,
					// which drops their focus but still lets a tap focus them.
					if (isCountryTouch) {
						country_code.setFocusable(true);
						country_code.requestFocus();
						username.setFocusable(false);
						username.setFocusableInTouchMode(true);
						password.setFocusable(false);
						password.setFocusableInTouchMode(true);
					}else if (isUsernameTouch) {
						username.setFocusable(true);
						username.requestFocus();
						country_code.setFocusable(false);
						country_code.setFocusableInTouchMode(true);
						password.setFocusable(false);
						password.setFocusableInTouchMode(true);
					}else if (isPasswordTouch) {
						password.setFocusable(true);
						password.requestFocus();
						country_code.setFocusable(false);
						country_code.setFocusableInTouchMode(true);
						username.setFocusable(false);
						username.setFocusableInTouchMode(true);
					}else {
						username.setFocusable(true);
						username.requestFocus();
						country_code.setFocusable(false);
						country_code.setFocusableInTouchMode(true);
						password.setFocusable(false);
						password.setFocusableInTouchMode(true);
					}
					// Clears the touch flags so the next resize falls back to the number field
					// unless another field is touched first.
					isCountryTouch=false;isUsernameTouch=false;isPasswordTouch=false;
				}
			});
			isScrollPending=true;
		}
    }
    
    
	@Override
    protected void onDestroy() {
        super.onDestroy();
        try {
        	// Errors from hiding the keyboard during teardown are logged and ignored.
        	hideKeyboard2();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the start of this page for the analytics SDK's page tracking.
        MobclickAgent.onPageStart("LoginActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
