/*
 * Lets the user edit one profile text, either the nickname (type 2) or the signature (type 3),
 * chosen by the launching intent. The intent extras are read first, then the views are found and
 * set up for that type, which sets the length limit, hint, title and starting text. On submit the
 * text is stripped and checked, and then sent through UserModel.updataUserInfo while a loading
 * dialog shows. On success the stripped text goes back to the caller as the "news" extra with
 * RESULT_OK.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.UserModel;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ClearEditText;
import com.norvidor.widget.dialog.LoadingDialog;

public class Activity_Update_info extends BaseActivity implements BaseActivity.NetworkStateObserver,TextWatcher{
    private ClearEditText edit;
    private TextView leftTitle;
    private TextView rightTitle;
    private TextView hint;
    /**  2修改昵称 3修改个性签名*/
    private int type=0;
    private String nikeName;
    private String signature;
    /**
     * Passed with the update request as its tag.
     */
    private String tag="update_info";
    private LoadingDialog loding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update_info);
        // Order matters: setUpView branches on type and fills the field from nikeName or
        // signature, so the extras must be read before it and the views found before it.
        getIntentData();
        initView();
        setUpView();

    }

    /**
     * Without extras, type stays 0 and both texts stay null, so setUpView leaves the screen
     * unconfigured.
     */
    private void getIntentData(){
        Intent  intent = getIntent();
        if(intent != null && intent.getExtras() != null){
            nikeName =  intent.getStringExtra("nikeName");
            signature =  intent.getStringExtra("signature");
            type =  intent.getIntExtra("type", 0);

        }
    }
    @Override
    public void initView() {
        setObserver(this);
        loding=new LoadingDialog(context);
        leftTitle = (TextView) findViewById(R.id.activity_update_info_title_text);
        rightTitle = (TextView) findViewById(R.id.activity_update_info_title_text2);
        edit = (ClearEditText) findViewById(R.id.activity_update_info_update);
        hint = (TextView) findViewById(R.id.activity_update_info_hint);
    }

    @Override
    public void setUpView() {
        if(type==2){
            // LengthFilter also applies to the setText below, so a stored nickname longer than 12
            // characters is shown cut to 12.
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            hint.setText("一个好昵称更容易让大家记住你");
            edit.setHint("请输入昵称");
            edit.setText(nikeName);
            leftTitle.setText("昵称修改");
            // The guard keeps the cursor inside the cut text: a 15-character nickname is shown as
            // 12 characters, and setSelection(15) would be out of range, so in that case the
            // cursor is left where it is.
            if(nikeName!=null&&nikeName.length()<=12){
                edit.setSelection(nikeName.length());
            }
        }else if(type==3){
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            hint.setText("");
            edit.setHint("请输入个性签名");
            leftTitle.setText("个性签名修改");
            edit.setText(signature);
            if(signature!=null&&signature.length()<=30){
              edit.setSelection(signature.length());
              }
          }
    }
    /**
     * Submit handler for the screen's submit view; all the work is in getRequest.
     */
    public void onSubmit(View v){
        getRequest();
    }


	@Override
	public void networkChanged(boolean state, String statectode, String url) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
    /**
     * Nothing happens if the user is not logged in, and only a toast shows when there is no
     * network.
     */
    private void getRequest(){
        if (!isNetworkState2(context)){
            ToastUtils.showMessage(context, "暂无可用网络");
        }else {
            if (isLogin(context)){
                // Strips all spaces and line breaks, not only the ends: " Ab c\n" becomes "Abc",
                // and that is the value compared, checked and sent.
                final String content=edit.getText().toString().trim().replaceAll("\n", "").replaceAll(" ", "");
                //检测内容时候改变
                if(type == 2){
                    // The unchanged check runs before the empty check, so clearing a field that
                    // was already empty closes the screen without the "cannot be empty" toast. For
                    // any type other than 2 or 3 both checks are skipped.
                    if(content.equals(nikeName)){
                        finish();
                        return;
                    }
                }else if(type == 3){
                    if(content.equals(signature)){
                        finish();
                        return;
                    }
                }

                if(type == 2){
                    if(TextUtil.isEmpty(content)){
                        ToastUtils.showMessage(context, "昵称不能为空!");
                        return;
                    }
                }else if(type == 3){
                    if(TextUtil.isEmpty(content)){
                        ToastUtils.showMessage(context, "个性签名不能为空!");
                        return;
                    }
                }
                loding.show();
                // The dialog is closed in both callbacks; on error the screen stays open with the
                // server message so the user can retry.
                UserModel.updataUserInfo(context, type, content, tag, new AllCallBackListener(){

                    @Override
                    public void error(String message) {
                        super.error(message);
                        loding.dismiss();
                        ToastUtils.showMessage(context, message);
                    }
                    @Override
                    public void success() {
                        super.success();
                        loding.dismiss();
                        Intent in = new Intent();
                        // The caller reads the new text under "news"; it is the stripped value,
                        // which may differ from what was typed.
                        in.putExtra("news", content);
                        setResult(RESULT_OK, in);
                        finish();
                    }
                });
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }



}
