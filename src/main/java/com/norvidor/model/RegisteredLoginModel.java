/*
 * Runs the phone-number account flows against the server: registration, login, logout, SMS code
 * request, SMS code check, and a timing probe. Each method builds a JSON string by concatenation
 * and posts it asynchronously as the "body" form field, together with an "oper" name and the
 * device id from Configurators.getDeviceID2. Each response handler treats a "code" of "1" as
 * success and otherwise hands the server "message" to the listener. On success, register and login
 * write the user to UserDao, SharePrefUtil, IOUtils and DataCache, and only then call
 * listener.callback.
 */
package com.norvidor.model;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.norvidor.base.BaseApplication;
import com.norvidor.base.BaseModel;
import com.norvidor.bean.country.CountrySortModelBean;
import com.norvidor.bean.user.LoginBean;
import com.norvidor.db.bean.UserBean;
import com.norvidor.db.dao.UserDao;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.Configurators;
import com.norvidor.utils.DataCache;
import com.norvidor.utils.IOUtils;
import com.norvidor.utils.Log;
import com.norvidor.utils.MD5;
import com.norvidor.utils.OkHttpClientManager;
import com.norvidor.utils.OkHttpUtil;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.SharePrefUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.UserUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Date;

import okhttp3.Request;

/**
 * Has no fields and every member is static; results reach the caller only through the
 * AllCallBackListener argument, except in test, which takes none.
 */
public class RegisteredLoginModel extends BaseModel {
	//注册
	public static void register(final Context context,String cellphone, String passwd, String country_code,String country_id,
			final String countryName, final AllCallBackListener listener) {
		// The password goes out only as its MD5 digest and type is fixed at "1"; the other values
		// are placed into the JSON text exactly as passed, e.g. cellphone 13800000000 and
		// country_code 86 give "cellphone":"13800000000" and "country_code":"86".
		String body = "{\"type\":\"1\",\"cellphone\":\"" + cellphone + "\",\"passwd\":\"" + MD5.makeMd5(passwd)
				+ "\",\"country_code\":\"" + country_code + "\",\"country_id\":\""+country_id+"\"}";
		final String url = AppConstants.register;
		// Kept final because the response callback stores the same device id on the saved
		// UserBean; it is also sent as the uuid parameter.
		final String uuid = Configurators.getDeviceID2(context);//用户设备号
		String MODEL = Build.MODEL;
		// Each Build value is replaced by "" when null, so a missing value is posted as an empty
		// parameter rather than null.
		if(MODEL==null){
			MODEL = "";
		}
		String PRODUCT = "";
		// Build.MANUFACTURER exists only from API level 4, so on CUPCAKE (level 3) or lower the
		// manufacturer stays empty.
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.CUPCAKE){
			PRODUCT="";
		}else{
			PRODUCT = Build.MANUFACTURER;
		}
		if(PRODUCT==null){
			PRODUCT = "";
		}
		String RELEASE = Build.VERSION.RELEASE;
		if(RELEASE==null) {
			RELEASE = "";
		}
		String appVersion = Configurators.getAppVersionName(context);
		if(TextUtil.isEmpty(appVersion)){
			appVersion = "";
		}
		// Posted as width and height joined by "*", e.g. 1080 and 1920 give "1080*1920".
		String screen = Configurators.getScreenWidth(context) + "*"+ Configurators.getScreenHeight(context);
		// Returns as soon as the request is queued; the parameters are body, oper "reg", uuid,
		// device "1", model, OS release, screen, manufacturer and app version.
		OkHttpUtil.getInstance().postAsyn(url, new OkHttpUtil.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						// A transport failure always produces this fixed message, whereas a server
						// rejection passes the server's own message in the else branch below.
						listener.error("请求失败,请您稍后再试");
					}
					@Override
					public void onResponse(String response) {
						Log.i("reg "+response);
						JSONObject jsonObject = ParseUtil.parseJSONObject(response);
						String code = jsonObject.getString("code");
						// Only the exact string "1" counts as success; any other code, or none at
						// all, goes to the error branch.
						if("1".equals(code)){
							UserDao userDao = new UserDao(context);
							 String data =  jsonObject.getString("data");
							// The data field is itself parsed as a JSON string into LoginBean
							// before the local user record is built.
							LoginBean loginBean = ParseUtil.parseObject(data,LoginBean.class);
							UserBean userBean = new UserBean();
							userBean.setPassword(MD5.makeMd5(passwd));
							// The null checks leave UserBean defaults in place when the server
							// omits a field; nickname and the country fields use isEmpty, so an
							// empty string also keeps the default.
							if(loginBean.getUser_id()!=null){
								userBean.setUserid(loginBean.getUser_id());
							}
							if(loginBean.getUser_key()!=null){
								userBean.setUserKey(loginBean.getUser_key());
							}
							if(loginBean.getToken()!=null){
								userBean.setToken(loginBean.getToken());
							}
							if(loginBean.getCellphone()!=null){
								userBean.setPhoneNumber(loginBean.getCellphone());
							}
							if(loginBean.getUser_name()!=null){
								userBean.setUsername(loginBean.getUser_name());
							}
							if(!TextUtil.isEmpty(loginBean.getNickname())){
								userBean.setNickName(loginBean.getNickname());
							}
							if(!TextUtil.isEmpty(loginBean.getCountry_code())){
								userBean.setCountryCode(loginBean.getCountry_code());
							}
							if(!TextUtil.isEmpty(loginBean.getCountry_id())){
								userBean.setCountryId(loginBean.getCountry_id());
							}
							// When the server sends none, the authentication flag defaults to "0"
							// and the user type to "1", so the stored user always has both.
							if(!TextUtil.isEmpty(loginBean.getIs_realname())){
								userBean.setIs_authentication(loginBean.getIs_realname());
							}else{
								userBean.setIs_authentication("0");
							}
							if (!TextUtil.isEmpty(loginBean.getUser_type())) {
								userBean.setUser_type(loginBean.getUser_type());
							} else {
								userBean.setUser_type("1");
							}
							// Marks the app as signed in before the user row and preferences are
							// written.
							BaseApplication.outLogin = false;
							userBean.setUuid(uuid);
							// Registration always inserts; unlike login, it does not first check
							// for an existing row with this user id.
							userDao.saveUser(userBean);
							SharePrefUtil.saveBoolean(context,"Userid_First",true);//是否加载用户信息
							SharePrefUtil.saveString(context, "Userid", loginBean.getUser_id());
							// the MQTT client's id: the new user's key, as StartActivity writes it at launch
							IOUtils.writeTopid(loginBean.getUser_key(), IOUtils.CLIENT_ID);
							// The country record comes from the caller's arguments rather than the
							// response and is stored under the new user id; its country code is
							// kept as passed, with no "+" prefix.
							String counstryLetters = "";
							CountrySortModelBean sortModelBean = new CountrySortModelBean(countryName,country_code,counstryLetters,country_id);
							DataCache.setCountryData(context, loginBean.getUser_id(),ParseUtil.toJSONString(sortModelBean));
							// Called last, so every store above is already written when the caller
							// reacts.
							listener.callback(loginBean);
						}else{
							String message = jsonObject.getString("message");
							listener.error(message);
						}
	            }
	        },new OkHttpUtil.Param("body",body),new OkHttpUtil.Param("oper", "reg"),
				new OkHttpUtil.Param("uuid",uuid),new OkHttpUtil.Param("device","1"),
				new OkHttpUtil.Param("device_type",MODEL),new OkHttpUtil.Param("version", RELEASE),
				new OkHttpUtil.Param("screen", screen),new OkHttpUtil.Param("manufacturer", PRODUCT),new OkHttpUtil.Param("appversion", appVersion));
	}
	//登录
	public static void login(final Context context,final String cellphone,final String passwd,String sms,String checkCode,String codeKey,
							 final String country_code,final String country_id, final String countryName, final AllCallBackListener listener){

		// Besides the hashed password, the login body carries the sms, checkcode and codekey
		// values exactly as given.
		String body = "{\"type\":\"1\",\"cellphone\":\"" + cellphone + "\",\"passwd\":\"" + MD5.makeMd5(passwd)
				+ "\",\"sms\":\"" + sms + "\",\"checkcode\":\"" + checkCode
				+ "\",\"codekey\":\"" + codeKey
				+ "\",\"country_code\":\"" + country_code
				+ "\",\"country_id\":\"" + country_id + "\"}";
		// Login posts to AppConstants.registers, while every other method here uses
		// AppConstants.register.
		final String url = AppConstants.registers;
		Log.e("url"+url);
		final String uuid = Configurators.getDeviceID2(context);
		String MODEL = Build.MODEL;
		if(MODEL==null){
			MODEL = "";
		}
		String PRODUCT = "";
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.CUPCAKE){
			PRODUCT="";
		}else{
			PRODUCT = Build.MANUFACTURER;
		}
		if(PRODUCT==null){
			PRODUCT = "";
		}
		String RELEASE = Build.VERSION.RELEASE;
		if(RELEASE==null) {
			RELEASE = "";
		}
		String appVersion = Configurators.getAppVersionName(context);
		if(TextUtil.isEmpty(appVersion)){
			appVersion = "";
		}
		String screen = Configurators.getScreenWidth(context) + "*"+ Configurators.getScreenHeight(context);
		// Read with "" as the default, so when no token has been saved the condition below falls
		// to the shorter parameter list.
		String getDivertoken = SharePrefUtil.getString(context, "devicetoken", "");//华为推送获取设备号
		Log.e("hwpush","getDivertoken"+getDivertoken);

		OkHttpUtil.Param[] paramstr;//登录参数

		// A devicetoken parameter is appended only when a token is stored and push_type is
		// "hwpush". Both arrays are otherwise the same, so a new login parameter must be added to
		// both.
		if(!TextUtil.isEmpty(getDivertoken)&"hwpush".equals(SharePrefUtil.getString(context, "push_type", ""))){//如果获取设备号不为空
			Log.e("hwpush","getDivertoken 不为空"+getDivertoken);
			paramstr = new OkHttpUtil.Param[]{new OkHttpUtil.Param("body",body),new OkHttpUtil.Param("oper", "login"),
					new OkHttpUtil.Param("uuid",uuid),new OkHttpUtil.Param("device","1"),
					new OkHttpUtil.Param("device_type",MODEL),new OkHttpUtil.Param("version", RELEASE),
					new OkHttpUtil.Param("screen", screen),new OkHttpUtil.Param("manufacturer", PRODUCT),new OkHttpUtil.Param("appversion", appVersion),
					new OkHttpUtil.Param("device","1"),
					new OkHttpUtil.Param("devicetoken", getDivertoken)};

		}else{
			paramstr = new OkHttpUtil.Param[]{new OkHttpUtil.Param("body",body),new OkHttpUtil.Param("oper", "login"),
					new OkHttpUtil.Param("uuid",uuid),new OkHttpUtil.Param("device","1"),
					new OkHttpUtil.Param("device_type",MODEL),new OkHttpUtil.Param("version", RELEASE),
					new OkHttpUtil.Param("screen", screen),new OkHttpUtil.Param("manufacturer", PRODUCT),new OkHttpUtil.Param("appversion", appVersion),
					new OkHttpUtil.Param("device","1")};
		}


		Log.e("login","uuid parsm"+uuid);
		Log.e("login","MODEL parsm"+MODEL);
		Log.e("login","uuid parsm"+RELEASE);
		Log.e("login","PRODUCT parsm"+PRODUCT);
		Log.e("login","appVersion parsm"+appVersion);

		// Both arrays carry oper "login" and the same device description that registration sends.
		OkHttpUtil.getInstance().postAsyn(url, new OkHttpUtil.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.e("login","onError 001"+e);
				e.printStackTrace();
				listener.error("请求失败,请您稍后再试");
			}
			@Override
			public void onResponse(String response) {
				Log.i("TAG --- login  "+response);
				JSONObject jsonObject = ParseUtil.parseJSONObject(response);
				String code = jsonObject.getString("code");
				if("1".equals(code)){
					String data =  jsonObject.getString("data");
					UserDao userDao = new UserDao(context);
					// Login parses data through parseLoginBean, while registration uses
					// ParseUtil.parseObject.
					LoginBean loginBean = parseLoginBean(data);
					UserBean userBean = new UserBean();
					userBean.setPassword(MD5.makeMd5(passwd));
					if(loginBean.getUser_id()!=null){
						userBean.setUserid(loginBean.getUser_id());
					}
					if(loginBean.getUser_key()!=null){
						userBean.setUserKey(loginBean.getUser_key());
					}
					if(loginBean.getToken()!=null){
						userBean.setToken(loginBean.getToken());
					}
					if(loginBean.getCellphone()!=null){
						userBean.setPhoneNumber(loginBean.getCellphone());
					}
					if(loginBean.getUser_name()!=null){
						userBean.setUsername(loginBean.getUser_name());
					}
					// Avatar thumbnails are copied only when the head object and that size are
					// both present, so accounts without an avatar leave the thumbnail fields
					// unset.
					if(loginBean.getUser_head()!=null&&loginBean.getUser_head().getS()!=null){
						userBean.setThumb_s(loginBean.getUser_head().getS());
					}
					if(loginBean.getUser_head()!=null&&loginBean.getUser_head().getL()!=null){
						userBean.setThumb_l(loginBean.getUser_head().getL());
					}
					// Nickname here is copied on any non-null value, including an empty string,
					// unlike registration's isEmpty check.
					if(loginBean.getNickname()!=null){
						userBean.setNickName(loginBean.getNickname());
					}
					if (loginBean.getSignature() != null) {
						Log.i("----------登陆 个性签名-----------");
						userBean.setSignature(loginBean.getSignature());
					}
					if(!TextUtil.isEmpty(loginBean.getCountry_code())){
						userBean.setCountryCode(loginBean.getCountry_code());
					}
					if(!TextUtil.isEmpty(loginBean.getCountry_id())){
						userBean.setCountryId(loginBean.getCountry_id());
					}
					if(!TextUtil.isEmpty(loginBean.getIs_realname())){
						userBean.setIs_authentication(loginBean.getIs_realname());
					}else{
						userBean.setIs_authentication("0");
					}
					if (!TextUtil.isEmpty(loginBean.getUser_type())) {
						userBean.setUser_type(loginBean.getUser_type());
					} else {
						userBean.setUser_type("1");
					}
					userBean.setUuid(uuid);
					BaseApplication.outLogin = false;
					// Works as an upsert keyed by user id: a first login inserts a row, and later
					// logins of the same user replace it.
					if (!userDao.isExist(loginBean.getUser_id())) {
						Log.i("==login  用户第一次登陆==");
						userDao.saveUser(userBean);
					} else {
						Log.i("==login  已有此用户记录  替换用户信息==");
						userDao.updateUser(loginBean.getUser_id(), userBean);
					}
					// The same Userid, client-id file and Userid_First writes that registration
					// makes, so later code sees the same state after either flow.
					SharePrefUtil.saveString(context, "Userid", loginBean.getUser_id());
					IOUtils.writeTopid(loginBean.getUser_key(), IOUtils.CLIENT_ID);
					SharePrefUtil.saveBoolean(context,"Userid_First",true);//是否加载用户信息
					// Login stores the country code with a leading plus, e.g. "86" becomes "+86".
					String countryCode = "+"+country_code;
					String counstryLetters = "";
					CountrySortModelBean sortModelBean = new CountrySortModelBean(countryName,countryCode,counstryLetters,country_id);
					DataCache.setCountryData(context, loginBean.getUser_id(),ParseUtil.toJSONString(sortModelBean));
					// Only login keeps the user key in preferences under "user_key".
					SharePrefUtil.saveString(context,"user_key",loginBean.getUser_key());

					// The Mi push alias is touched only when the stored push_type is "mipush", and
					// only when the user key is non-empty.
					if(SharePrefUtil.getString(context, "push_type", "").equals("mipush")){//小米推送别名
						if(!TextUtil.isEmpty(loginBean.getUser_key())) {
							Log.e("uuu","绑定useraccount"+loginBean.getUser_key());
							// Sets the user key as the alias, then unsets each alias in
							// getAllAlias that differs from that key.
							MiPushClient.setAlias(context, loginBean.getUser_key(), null);//设置别名
							Log.e("uuu","getAllAlias"+MiPushClient.getAllAlias(context));
							for(String hasalias : MiPushClient.getAllAlias(context)){
								Log.e("uuu","hasalias"+hasalias);
								if(!loginBean.getUser_key().equals(hasalias)) {
									Log.e("uuu","hasalias"+hasalias);
									MiPushClient.unsetAlias(context, hasalias, null);
								}
							}
							Log.e("uuu","getAllAlias22"+MiPushClient.getAllAlias(context));
						}
					}

					listener.callback(loginBean);
				}else{
					String message = jsonObject.getString("message");
					listener.error(message);
				}
            }
        },paramstr);

		// Runs right after the request is queued, so this line logs before any response arrives.
		Log.e("/"+uuid+"/"+MODEL+"/"+RELEASE+"/"+screen + "/"+ PRODUCT+"/"+appVersion);
	}
	
    //退出登录
	public static void onOutLogin(final Context context, final AllCallBackListener listener){
		// Logout sends the device id with oper "logout" to the same endpoint that registration
		// uses.
		final String uuid = Configurators.getDeviceID2(context);
		final String url = AppConstants.register;
		OkHttpUtil.getInstance().postAsyn(url, new OkHttpUtil.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				listener.error("请求失败,请您稍后再试");
			}
			@Override
			public void onResponse(String response) {
				Log.i("--退出登陆--"+ response+"");
				JSONObject jsonObject = ParseUtil.parseJSONObject(response);
				String code = jsonObject.getString("code");
				// Local sign-out through UserUtils.outLogin happens only when the server confirms.
				// On a failure or rejection, local state is left as it was.
				if("1".equals(code)){
					UserUtils.outLogin(context);
					listener.success();
				}else{
					listener.error(jsonObject.getString("message"));
				}
            }
        },new OkHttpUtil.Param("body","{\"key\":\"123\"}"),new OkHttpUtil.Param("oper", "logout"),
				new OkHttpUtil.Param("uuid",uuid));
	}
	/**
	 * 获取验证码
	 */
	public static void smsCode(final Context context,String codekey, final String cellphone,String countryCode,String countryId, final AllCallBackListener listener){
		// Builds the request for an SMS code; the caller's codekey, phone and country values are
		// forwarded unchanged.
		String body = "{\"codekey\":\"" + codekey + "\",\"cellphone\":\"" + cellphone + "\",\"country_code\":\"" + countryCode + "\",\"country_id\":\""+countryId+"\"}"; 
		Log.e("IOP", body);
		String url = AppConstants.register;
        String uuid = Configurators.getDeviceID2(context);
        
        OkHttpUtil.getInstance().postAsyn(url, new OkHttpUtil.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						listener.error("请求失败,请您稍后再试");
					}
					@Override
					public void onResponse(String response) {
						Log.i(" -smscode-  "+ response+"");
						JSONObject jsonObject = ParseUtil.parseJSONObject(response);
						String code = jsonObject.getString("code");
                        // Success carries no data, so the listener gets success() without
                        // arguments.
                        if("1".equals(code)){
                            listener.success();
                        }else{
                            listener.error(jsonObject.getString("message"));
                        }
                    }
                },new OkHttpUtil.Param("body",body),new OkHttpUtil.Param("oper", "smscode"),new OkHttpUtil.Param("uuid", uuid));
	}
	/**
	 * 验证验证码
	 */
	public static void submitSmsCode(final Context context,String key,String cellphone,String checkcode,String countryCode,String countries_id,String tag, final AllCallBackListener listener){
		// Unlike smsCode, which forwards the caller's codekey, this body always sends codekey
		// "reg" with the entered checkcode.
		String body = "{\"codekey\":\"reg\",\"checkcode\":\"" + checkcode
				+ "\",\"cellphone\":\"" + cellphone + "\",\"country_code\":\""
				+ countryCode + "\",\"country_id\":\""+countries_id+"\"}";
		String url = AppConstants.register;
        final String uuid = Configurators.getDeviceID2(context);
        
        // Goes through OkHttpClientManager instead of OkHttpUtil and passes the caller's tag as
        // the last argument.
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
        	@Override
        	public void onError(Request request, Exception e) {
        		Log.i("error");
        		// This failure path calls error() without a message, while the other methods pass
        		// fixed text.
        		listener.error();
        	}
        	@Override
        	public void onResponse(String response) {
        		Log.i("response " + response);
        		JSONObject jsonObject = ParseUtil.parseJSONObject(response);
        		String code = jsonObject.getString("code");
        		if("1".equals(code)){
        			listener.success();
        		}else{
        			listener.error(jsonObject.getString("message"));
        		}
        	}
        },new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "verifysmscode"),
        		new OkHttpClientManager.Param("body",body),new OkHttpClientManager.Param("uuid",uuid)}
        		,tag);
	}
	
	/**
	 * Posts oper "test" and logs a GMT timestamp before sending and another on response, so the
	 * two log lines show the round-trip time; errors are only logged.
	 */
	public static void test(Context context,String tag){
		final String url = AppConstants.register;
		Log.i("start—- date" + new Date().toGMTString());
		OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.i("error"+request.toString());
			}
			@Override
			public void onResponse(String response) {
				Log.i("response " + response);
				Log.i("end—- date" + new Date().toGMTString());
			}
		},new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("oper", "test"),new OkHttpClientManager.Param("body","{\"key\":\"123\"}")},tag);
	}
}
