/*
 * Password-change screen with three fields (old, new, confirm), each trimmed and capped at 32
 * characters. A watcher on each field stores its text, recomputes three validity flags and posts
 * prompt codes to messageHandler, which shows or hides one prompt line. Submit stays disabled
 * unless all three flags are true. onSubmit checks the network, shows a loading dialog and sends
 * the old and confirm passwords to UserModel.updateUserPassword. Its result returns through the
 * same handler, where success shows a toast and closes the screen.
 */
package com.norvidor.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.UserModel;
import com.norvidor.utils.Log;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ClearEditText;
import com.norvidor.widget.dialog.LoadingDialog;

public class ActivityUpdatePasswrod extends BaseActivity implements BaseActivity.NetworkStateObserver{
	private String tag = "ActivityUpdatePasswrod";
	
	private LinearLayout titleRight;
	/** 确定*/ private TextView subimt;
	/** 输入旧密码*/ private ClearEditText password_old;
	/** 输入新密码*/ private ClearEditText password_news;
	/** 确认新密码*/ private ClearEditText passwrod_confirm;
	/** 提示消息*/ private TextView prompt;

	private LoadingDialog loading;
	
	/**
	 * Any of the three watchers may change any of these flags. onRefreshEnabled(true) runs only
	 * when all three are true after a change.
	 */
	private boolean old_flag = false;
	private boolean news_flag = false;
	private boolean confirm_flag = false;
	
	/**
	 * Trimmed text of each field, kept current by the watchers. An empty string is treated as "not
	 * typed yet" when deciding which checks to run.
	 */
	private String old_pw = "";
	private String pw = "";
	private String confirm_pw = "";
	
	/**
	 * Codes for messageHandler. The first three show a too-short prompt, DID_NOT_MATCH shows the
	 * mismatch prompt and MATCH_SUCCESS hides it. FAILL and SUCCESS report the request result.
	 */
	private final int OLD_PASSWORD_LENGHT = 0x00;
	private final int NEWS_PASSWORD_LENGHT = 0x01;
	private final int CONFIRM_PASSWORD_LENGHT = 0x02;
	private final int DID_NOT_MATCH = 0X03; //不匹配
	private final int MATCH_SUCCESS = 0X04; //匹配成功
	private final int FAILL = 0X05;
	private final int SUCCESS = 0X06;
	private final int NO_NETWORK = 0X07;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_password);
		initView();
		setUpView();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void initView() {
		// Hands this activity to BaseActivity as the NetworkStateObserver; its networkChanged body
		// is empty.
		setObserver(this);
		titleRight = (LinearLayout) findViewById(R.id.activity_update_password_title_right_layout);
		password_old = (ClearEditText) findViewById(R.id.activity_update_password_old);
		password_news = (ClearEditText) findViewById(R.id.activity_update_password);
		passwrod_confirm = (ClearEditText) findViewById(R.id.activity_update_password_confirm);
		subimt = (TextView) findViewById(R.id.activity_update_password_subimt);
		prompt = (TextView) findViewById(R.id.activity_update_password_prompt);
		
		loading = new LoadingDialog(this);
	}

	@Override
	public void setUpView() {
		// One shared filter array caps every field at 32 characters. The 6-character minimum is
		// enforced only by the watchers.
		InputFilter[] filter = { new InputFilter.LengthFilter(32) };
		password_old.setFilters(filter);
		password_news.setFilters(filter);
		passwrod_confirm.setFilters(filter);
		
		password_old.addTextChangedListener(oldPasswordWatcher);
		password_news.addTextChangedListener(newPasswordWatcher);
		passwrod_confirm.addTextChangedListener(confirmPasswordWatcher);
		/** 初始化确定按钮不可点击*/
		onRefreshEnabled(false);
	}
	/**
	 * Sends old_pw and confirm_pw, not pw, as the new password. The button only enables after the
	 * watchers have seen pw equal confirm_pw.
	 */
	public void onSubmit(View v) {
		// The network is checked before the dialog is shown, so no request is made and no dialog
		// appears while offline.
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
			return;
		}
		loading.show();
		UserModel.updateUserPassword(context, old_pw, confirm_pw, tag, new AllCallBackListener(){

			@Override
			public void error(String errorMessage) {
				super.error(errorMessage);
				// The error text rides in msg.obj so the toast is shown from handleMessage.
				Message message = new Message();
				message.what = FAILL;
				message.obj = errorMessage;
				messageHandler.sendMessage(message);
				loading.dismiss();
			}

			@Override
			public void success() {
				super.success();
				loading.dismiss();
				// SUCCESS makes the handler show a toast and finish the activity.
				messageHandler.sendEmptyMessage(SUCCESS);
				
			}});
		 
	}
	@Override
	public void networkChanged(boolean isNetworkState, String netWorkType,
			String netWorkName) {
	}

	/**
	 * 可点击不可点击
	 * @param isEnabled true为可点击
	 */
	private void onRefreshEnabled(boolean isEnabled){
		// Toggles both the title-right layout and the submit text, swapping its background
		// drawable and text colour to match.
		if(isEnabled){
			titleRight.setEnabled(true);
			subimt.setBackgroundResource(R.drawable.shape_update_info_save_bg);
			subimt.setTextColor(0xfff8bd00);
			subimt.setEnabled(true);
		}else{
			titleRight.setEnabled(false);
			subimt.setBackgroundResource(R.drawable.shape_update_info_save_ban_bg);
			subimt.setTextColor(0xff949494);
			subimt.setEnabled(false);
		}
	}
	/** 旧密码输入位数监听*/
	TextWatcher oldPasswordWatcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A length of 6 or more sets old_flag and hides the prompt. Only when both other
			// fields are non-empty does it recheck their lengths and equality. Messages are
			// handled in order, so the last one posted decides the visible prompt. For example,
			// old "abc123", new "abcdef" and confirm "abcdeg" post MATCH_SUCCESS then
			// DID_NOT_MATCH, leaving the mismatch prompt shown and the button disabled.
			int length = s.toString().trim().length();
			old_pw = s.toString().trim();
			if(length >= 6){
				old_flag = true;
				messageHandler.sendEmptyMessage(MATCH_SUCCESS);
				if(!pw.equals("") && !confirm_pw.equals("")){
					if(pw.length() >= 6){
						if(confirm_pw.length() >= 6){
							if(pw.equals(confirm_pw)){
								messageHandler.sendEmptyMessage(MATCH_SUCCESS);
								news_flag = true;
								confirm_flag = true;
							}else{
								messageHandler.sendEmptyMessage(DID_NOT_MATCH);
								news_flag = false;
								confirm_flag = false;
							}
						}else{
							messageHandler.sendEmptyMessage(CONFIRM_PASSWORD_LENGHT);
							news_flag = false;
							confirm_flag = false;
						}
					}else{
						messageHandler.sendEmptyMessage(NEWS_PASSWORD_LENGHT);
						news_flag = false;
						confirm_flag = false;
					}
				}
			}else{
				old_flag = false;
				messageHandler.sendEmptyMessage(OLD_PASSWORD_LENGHT);
			}
			// Every watcher ends with this same gate, so the button always reflects the flags
			// after the latest keystroke.
			if(old_flag && news_flag && confirm_flag){
				onRefreshEnabled(true);
			}else{
				onRefreshEnabled(false);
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
	
	/** 新密码输入位数监听*/
	TextWatcher newPasswordWatcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// With an empty confirm field a 6+ character new password only sets news_flag, leaving
			// confirm_flag as it was. A match sets both flags and re-evaluates the old field.
			int length = s.toString().trim().length();
			pw = s.toString().trim();
			Log.i("--w--");
			if(length >= 6){
				if(!confirm_pw.equals("")){
					if(pw.equals(confirm_pw)){
						news_flag = true;
						confirm_flag = true;
						if(!old_pw.equals("")){
							if(old_pw.length() >= 6){
								messageHandler.sendEmptyMessage(MATCH_SUCCESS);
								old_flag = true;
							}else{
								old_flag = false;
								messageHandler.sendEmptyMessage(OLD_PASSWORD_LENGHT);
							}
						}else{
							messageHandler.sendEmptyMessage(OLD_PASSWORD_LENGHT);
							old_flag = false;
						}
					}else{
						// A mismatch clears news_flag but leaves confirm_flag, and the gate fails
						// either way.
						messageHandler.sendEmptyMessage(DID_NOT_MATCH);
						news_flag = false;
					}
				}else{
					messageHandler.sendEmptyMessage(MATCH_SUCCESS);
					news_flag = true;
					
				}
			}else{
				news_flag = false;
				messageHandler.sendEmptyMessage(NEWS_PASSWORD_LENGHT);
			}
			if(old_flag && news_flag && confirm_flag){
				onRefreshEnabled(true);
			}else{
				onRefreshEnabled(false);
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
	
	/** 确认密码*/
	TextWatcher confirmPasswordWatcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// For example, pw "abcdef", confirm "abcdef" and old "abc" set news_flag and
			// confirm_flag but clear old_flag and show the old-too-short prompt.
			int length = s.toString().trim().length();
			confirm_pw = s.toString().trim();
			if(length >= 6){
				if(pw.equals(confirm_pw)){
					news_flag = true;
					confirm_flag = true;
					if(!old_pw.equals("")){
						if(old_pw.length() >= 6){
							messageHandler.sendEmptyMessage(MATCH_SUCCESS);
							old_flag = true;
						}else{
							old_flag = false;
							messageHandler.sendEmptyMessage(OLD_PASSWORD_LENGHT);
						}
					}else{
						messageHandler.sendEmptyMessage(OLD_PASSWORD_LENGHT);
						old_flag = false;
					}
				}else{
					// If the new field is still empty, the too-short prompt for the new password
					// is shown instead of the mismatch prompt, and news_flag is cleared.
					if(!pw.equals("")){
						messageHandler.sendEmptyMessage(DID_NOT_MATCH);
					}else{
						messageHandler.sendEmptyMessage(NEWS_PASSWORD_LENGHT);
						news_flag = false;
					}
					confirm_flag = false;
				}
			}else{
				messageHandler.sendEmptyMessage(CONFIRM_PASSWORD_LENGHT);
				confirm_flag = false;
			}
			if(old_flag && news_flag && confirm_flag){
				onRefreshEnabled(true);
			}else{
				onRefreshEnabled(false);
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
	 * Makes the prompt visible on first use, then replaces its text.
	 */
	public void setPrompt(String pro){
		if(prompt.getVisibility() == View.GONE){
			prompt.setVisibility(View.VISIBLE);
		}
		prompt.setText(pro);
	}
	
	public void gonePrompt(){
		if(prompt.getVisibility() == View.VISIBLE){
			prompt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Created without a Looper argument during construction, so it runs on the thread that built
	 * the activity. Watcher and request results therefore reach the views through that thread.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(
				android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case OLD_PASSWORD_LENGHT: //旧密码位数不够
				setPrompt("旧密码不得少于6位");
				break;
			case NEWS_PASSWORD_LENGHT: //新密码位数不够
				setPrompt("新密码不得少于6位");
				break;
			case CONFIRM_PASSWORD_LENGHT: //确认密码位数不够
				setPrompt("确认密码不得少于6位");
				break;
			case DID_NOT_MATCH: //密码不匹配
				setPrompt("新密码和确认密码输入不一致");
				break;
			case MATCH_SUCCESS: //密码匹配
				gonePrompt();
				break;
			case FAILL:
				ToastUtils.showMessage(context, (String) msg.obj);
				break;
				
			case SUCCESS:
				ToastUtils.showMessage(context, "密码修改成功");
				// The screen closes right after the success toast is posted.
				finish();
				break;
			default:
					
				break;
			}
		}
	};

}
