/*
 * Collects a comment of up to 150 characters and a choice among three rating buttons, then submits
 * them through OrderModel.onCommment together with the type, id and target user read from the
 * launching intent. getIntentData must run before setUpView, because setUpView shows the username.
 * As the user types, the watcher shows a live character count and toggles a right-side layout and
 * a limit prompt. On success the returned OrderRemarkBean goes back to the caller with RESULT_OK
 * and the screen finishes. On failure the message is toasted and the screen stays open.
 */
package com.norvidor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.OrderModel;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;

public class CommentActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener, BaseActivity.NetworkStateObserver {

    /**
     * Passed to OrderModel.onCommment as the request tag.
     */
    private String tag = "CommentActivity";
    private TextView promptTextView, textNumberView, tv_username;
    private RadioGroup rg;
    private RadioButton rb1, rb2, rb3,rb4;
    private EditText edit;
    private LinearLayout rightLayout;
    /**
     * These are filled only when the intent has extras. Without extras they stay null and type
     * stays 0.
     */
    private String username, id, touser;
    private int type;
    /**
     * A string code sent as the rating. setUpView sets it to "1", the same code as the first
     * button, so a submission made without touching the group still carries a value.
     */
    private String score = "";
    private LoadingDialog loading = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_comment);
        getIntentData();
        initView();
        setUpView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Defaults to 1 when the extra is missing. It is later sent as a string.
            type = intent.getIntExtra("type", 1);
            username = intent.getStringExtra("username");
            if (username == null) {
                username = "";
            }
            id = intent.getStringExtra("id");
            if (id == null) {
                id = "";
            }
            touser = intent.getStringExtra("touser");
            if (touser == null) {
                touser = "";
            }
        }
    }

    @Override
    public void initView() {
        // Registers this screen for network-change callbacks, whose handler networkChanged is
        // empty.
        setObserver(this);
        rightLayout = (LinearLayout) findViewById(R.id.comment_right_layout);
        promptTextView = (TextView) findViewById(R.id.comment_text_prompt);
        textNumberView = (TextView) findViewById(R.id.comment_text_number);
        tv_username = (TextView) findViewById(R.id.comment_title_username);
        edit = (EditText) findViewById(R.id.comment_edit);
        rg = (RadioGroup) findViewById(R.id.comment_radio_group);
        rb1 = (RadioButton) findViewById(R.id.comment_radioButton1);
        rb2 = (RadioButton) findViewById(R.id.comment_radioButton2);
        rb3 = (RadioButton) findViewById(R.id.comment_radioButton3);
        // Created once and reused. It is shown for the request and dismissed in both the success
        // and the error callback.
        loading = new LoadingDialog(context);
    }

    @Override
    public void setUpView() {
        tv_username.setText(username);
        edit.addTextChangedListener(this);
        edit.setOnFocusChangeListener(this);
        // With the filter in place, the length seen in onTextChanged never goes past 150, so the
        // ">= 150" branch applies exactly at the cap.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});// 限定输入框的字数（最多输入150个字）
        rg.setOnCheckedChangeListener(scoreCheckListener);
        score = "1";
    }

    // 提交评论
    public void onSubmit(View v) {
        onComment();
    }

    /*
     * 输入框中的字符发生改变之后调用
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    /*
     * 输入框中的字符发生改变之前调用
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /*
     * 输入框中的字符发生改变时调用
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: reaching 150 characters shows the prompt and turns the count red. Deleting one
        // character, down to 149, hides the prompt and turns the count black. Clearing the box to
        // 0 hides the right layout.
        int number = s.length();
        if (number != 0) {
            setRightLayoutVisibility(true);
        } else {
            setRightLayoutVisibility(false);
        }

        textNumberView.setText(number + "");
        if (number >= 150) {
            promptTextView.setVisibility(View.VISIBLE);
            textNumberView.setTextColor(Color.RED);
        } else {
            if (promptTextView.getVisibility() == View.VISIBLE) {
                promptTextView.setVisibility(View.GONE);
            }
            textNumberView.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    RadioGroup.OnCheckedChangeListener scoreCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Mapping: button 1 sends "1", button 2 sends "0" and button 3 sends "2". Any other id
            // leaves score unchanged.
            switch (checkedId) {
                case R.id.comment_radioButton1:
                    score = "1";
                    break;
                case R.id.comment_radioButton2:
                    score = "0";
                    break;
                case R.id.comment_radioButton3:
                    score = "2";
                    break;
            }
        }
    };

    /**
     * 设置右部按钮的可见性
     * @param visible true：将右部的按钮设置为可见
     */
    private void setRightLayoutVisibility(boolean visible) {
        // Only switches between GONE and VISIBLE. A layout set to INVISIBLE is left as it is in
        // either direction.
        if (visible) {
            if (rightLayout.getVisibility() == View.GONE)
                rightLayout.setVisibility(View.VISIBLE);
        } else {
            if (rightLayout.getVisibility() == View.VISIBLE)
                rightLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void networkChanged(boolean isAvailable, String networkName, String networkType) {
    }

    // 评论
    private void onComment() {
        // Without a network the user gets a toast and no request is made.
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
            return;
        }

        // The text is trimmed and each newline is replaced with the literal text "chr(13)". A
        // comment that is empty after trimming is dropped silently, with no message.
        String content = edit.getText().toString().trim().replaceAll("\n", "chr(13)");
        if (content.length() == 0) {
            return;
        }

        loading.show();
        OrderModel.onCommment(context, ""+type, score, touser, id, content, tag, new AllCallBackListener<OrderRemarkBean>() {
            @Override
            public void error(String message) {
                super.error(message);
                ToastUtils.showMessage(context, message);
                loading.dismiss();
            }

            @Override
            public void callback(OrderRemarkBean bean) {
                super.callback(bean);
                ToastUtils.ImageToast(context, "评论成功!", 1000);
                // The caller receives the bean, which must be serializable, under the key
                // "OrderRemarkBean" in the result extras.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("OrderRemarkBean", bean);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                loading.dismiss();
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception while hiding the keyboard during teardown is only printed, so it cannot
        // break onDestroy.
        try {
            hideKeyboard2();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
