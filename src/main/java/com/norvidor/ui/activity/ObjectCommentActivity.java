/*
 * Lets a user write a text comment with a satisfaction choice, a one-to-five star rating and an
 * estimate value, and returns them to the caller once OrderModel reports success. Intent extras
 * fill type, username, id and touser first, initView then looks up the views, and setUpView wires
 * the listeners, so onCreate must keep that order. The radio group and the star row share score
 * and selectNum, and each radio or star change rebuilds the star row from selectNum. onComment
 * sends the trimmed text through OrderModel.onCommment1, and its success callback puts the
 * submitted values into a RESULT_OK intent and finishes the activity.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.base.BaseActivity.NetworkStateObserver;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.OrderModel;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;

/**
 * @Desc: 用户评论
 */
public class ObjectCommentActivity extends BaseActivity
		implements TextWatcher, OnFocusChangeListener, NetworkStateObserver {

    /**
     * Passed to OrderModel.onCommment1 as its tag argument.
     */
    private String tag = "CommentActivity";

    private String id;
    private String touser;
    private int type;
    private String username;
    /**
     * Satisfaction code sent with the comment and returned as "result": "1", "0" or "2" from the
     * radio group; empty until setUpView sets "1".
     */
    private String score = "";
    private LoadingDialog loading = null;
    private LinearLayout rightLayout;
    private TextView promptTextView; // 评论字数提示
    private TextView textNumberView; // 字数显示
    private TextView tv_username; // 用户名
    private EditText edit; // 评论编辑框
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    private RadioGroup comment_radio_group;

    private RadioButton comment_radioButton1;
    private RadioButton comment_radioButton2;
    private RadioButton comment_radioButton3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_object_comment);
        // Extras are read before setUpView so username is ready to be shown.
        getIntentData();
        initView();
        setUpView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Defaults apply only when the intent carries extras; without them type stays 0 and the
        // strings stay null.
        if (intent != null && intent.getExtras() != null) {
            // A missing "type" extra gives 1.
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
    @SuppressLint("CutPasteId")
	public void initView() {
        setObserver(this);
        rightLayout = (LinearLayout) findViewById(R.id.comment_right_layout);
        promptTextView = (TextView) findViewById(R.id.comment_text_prompt);
        textNumberView = (TextView) findViewById(R.id.comment_text_number);
        tv_username = (TextView) findViewById(R.id.comment_title_username);
        edit = (EditText) findViewById(R.id.comment_edit);
        rb1 = (RadioButton) findViewById(R.id.comment_radioButton1);
        rb2 = (RadioButton) findViewById(R.id.comment_radioButton2);
        rb3 = (RadioButton) findViewById(R.id.comment_radioButton3);
        // Shown by onComment and dismissed in both request callbacks.
        loading = new LoadingDialog(context);
        ll_star = (LinearLayout) findViewById(R.id.ll_star);
        estimate_value = (EditText) findViewById(R.id.estimate_value);
        comment_radio_group = (RadioGroup) findViewById(R.id.comment_radio_group);
        comment_radioButton1 = (RadioButton) findViewById(R.id.comment_radioButton1);
        comment_radioButton2 = (RadioButton) findViewById(R.id.comment_radioButton2);
        comment_radioButton3 = (RadioButton) findViewById(R.id.comment_radioButton3);

    }

    @Override
    public void setUpView() {
        tv_username.setText(username);
        edit.addTextChangedListener(this);
        edit.setOnFocusChangeListener(this);
        // Input is capped at 150 characters, so the counter in onTextChanged never goes above 150.
        edit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(150),
        });

        // Starts on the first radio choice, which matches selectNum's initial 4, so the first
        // initStar fills all five stars.
        score = "1";
        initStar();

        // Each choice sets score and a preset rating: button 1 gives "1" and five stars, button 2
        // gives "0" and one star, button 3 gives "2" and three stars. Star clicks afterwards
        // change only selectNum, so score keeps the radio choice.
        comment_radio_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (comment_radioButton1.getId() == checkedId) {
                    //很满意
                    score = "1";
                    selectNum = 4;
                    // Clearing first is required because initStar appends five new views; without
                    // it the row would grow by five on each change.
                    ll_star.removeAllViews();
                    initStar();

                } else if (comment_radioButton2.getId() == checkedId) {
                    //不满意
                    score = "0";
                    selectNum = 0;
                    ll_star.removeAllViews();
                    initStar();

                } else if (comment_radioButton3.getId() == checkedId) {
                    //一般
                    score = "2";
                    selectNum = 2;
                    ll_star.removeAllViews();
                    initStar();
                }

            }
        });

    }

    /**
     * Number of star views built on each initStar pass.
     */
    private int starCount = 5;//星星数量
    private LinearLayout ll_star;
    private EditText estimate_value;
    /**
     * Zero-based index of the last filled star, 0 to 4; it is sent and returned as selectNum + 1,
     * so 4 means five stars.
     */
    private int selectNum = 4;//默认选中五颗星

    /**
     * 初始化星星
     */
    public void initStar() {

        // Each pass creates fresh ImageViews with their own click listeners, so callers must empty
        // ll_star before calling.
        for (int i = 0; i < starCount; i++) {
            final ImageView star = new ImageView(context);
            star.setScaleType(ScaleType.CENTER);
            // LayoutParams sizes are pixels: each star is 60 by 60 with a 40 pixel left margin.
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(60,
                    60);
            imageParams.leftMargin = 40;
            star.setLayoutParams(imageParams);
            // The tag holds the star's index, which a click reads back as the new selectNum.
            star.setTag(i);
            star.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicking the star at index 2 sets selectNum to 2; the rebuild fills stars 0,
                    // 1 and 2, and the submission sends "3".
                    selectNum = (Integer) star.getTag();
                    ll_star.removeAllViews();
                    initStar();
                }
            });
            // Stars up to and including selectNum are whole; with selectNum 0 only the first star
            // is filled.
            if (i <= selectNum) {
                star.setBackgroundResource(R.drawable.star_whole);
            } else {
                star.setBackgroundResource(R.drawable.star_empty);
            }
            ll_star.addView(star);
        }
    }

    /**
     * Delegates to onComment; the View argument is not used.
     */
    public void onSubmit(View view) {
        onComment();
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
        // The length is that of the text after the change, so the counter and prompt follow the
        // current content.
        int length = s.length();
        if (length != 0) {
            setRightLayoutVisibility(true); // 显示右侧布局
        } else {
            setRightLayoutVisibility(false); // 隐藏右侧布局
        }

        textNumberView.setText(length + ""); // 设置已经输入字符数
        // Because of the length filter, this branch is reached only at exactly 150 characters.
        if (length >= 150) { // 到达上限时，更改数字字体颜色 ，并显示提示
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

    /**
     * Only switches between GONE and VISIBLE; a layout that is INVISIBLE is left as it is.
     */
    private void setRightLayoutVisibility(boolean isShow) {
        if (isShow) {
            if (rightLayout.getVisibility() == View.GONE) {
                rightLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (rightLayout.getVisibility() == View.VISIBLE) {
                rightLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void networkChanged(boolean isConnected, String allNetType, String details) {

    }

    private void onComment() {
        // Without network a toast is shown and nothing is sent.
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "\u6682\u65e0\u53ef\u7528\u7f51\u7edc");
            return;
        }

        // Newlines become the literal text chr(13) before sending, for example "a\nb" becomes
        // "achr(13)b".
        final String content = edit.getText().toString().trim()
                .replaceAll("\n", "chr(13)");
        // Text that is empty after trimming returns without a message and without showing the
        // dialog.
        if (content.length() == 0) {
            return;
        }
        loading.show();


        // The star count goes out as selectNum + 1, and the estimate gets the same trim and
        // newline replacement as the content.
        OrderModel.onCommment1(context,
                "" + type,      //订单类型
                score,            //评价(0不满意 1满意 2一般)
                touser,          //被评人
                id,
                content,
                tag,
                "" + (selectNum + 1),                //星级(1,2,3,4,5)
                estimate_value.getText().toString().trim()
                        .replaceAll("\n", "chr(13)"),      //估价
                new AllCallBackListener() {


                    @Override
                    public void error(String s) {
                        super.error(s);
                        ToastUtils.showMessage(context, s);
                        loading.dismiss();
                    }

                    @Override
                    public void callback(String remarktime, String memo) {
                        super.callback(remarktime);
                        loading.dismiss();
                        ToastUtils.ImageToast(context, memo, 1000);
                        Intent intent = new Intent();
                        intent.putExtra("result", score);
                        intent.putExtra("memo", content);
                        intent.putExtra("remarktime", remarktime);
                        intent.putExtra("star", "" + (selectNum + 1));
                        intent.putExtra("money", estimate_value.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
        );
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
