/*
 * Collects a user's rating and tag remarks for an expert and submits them as a comment on an
 * order. The launching intent supplies a RemarkBean, and initData turns it into the expert header,
 * the three radio labels and one tag array per rating. Checking a radio sets score and currentTags
 * and rebuilds the choice tags. Tapping a choice copies it into mAddTags and the selected-tag
 * layout, and the two stay in the same order. onSubmit joins the picked tags into a
 * comma-separated string for onComment. On success the result carries action 1 and the caller's
 * row position back.
 */
package com.norvidor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.expert.ExpertInfo;
import com.norvidor.bean.orders.ExpertRemarkBean;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.bean.orders.RemarkBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.OrderModel;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.norvidor.widget.dialoganim.SweetAlertDialog;
import com.norvidor.widget.tag.FlowLayout;
import com.norvidor.widget.tag.TagItem;

import java.util.ArrayList;
import java.util.List;

public class UserCommentActivity extends BaseActivity implements BaseActivity.NetworkStateObserver{

	private ImageView expertHead;
	private TextView expertName;
	private TextView expertitle;
	private FlowLayout mAddTagLayout,mTagLayout;
	private RadioButton veryGoodRadio,goodRadio,depressedRadio;
	private RadioGroup scoreGroup;
	private ExpertInfo expert_info;
	private ImageView head;
	private String tag = UserCommentActivity.class.getSimpleName();
	private int type;
	private String id;
	private RemarkBean bean;
	/**
	 * Row index supplied by the caller and returned in the result intent; -1 when the extras exist
	 * but carry no position, 0 when there are no extras.
	 */
	private int position = 0;
	/**
	 * Picked tags, kept in the same order as the children of mAddTagLayout, because removeAddTag
	 * removes a view by its list index.
	 */
	private ArrayList<TagItem> mAddTags = new ArrayList<TagItem>();
	/**
	 * Filled from remark entries 0, 1 and 2 in initData; an array stays null when its entry is
	 * missing or has no remarks, and that rating then shows no tags.
	 */
	private String[] veryGoodList = null;
	private String[] goodList =null;
	private String[] depressedList = null;
	/**
	 * Tag array for the checked rating; the click listeners built by initLayout read it when
	 * clicked, not when built.
	 */
	String[] currentTags = null;
	
	/**
	 * "1", "2" or "3" for the first, second and third radio, sent unchanged by onComment.
	 */
	private String score="";
	private LoadingDialog loading =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_comment);
		// Must run before setUpView, because initData reads the bean taken from the intent.
		getIntentData();
		initView();
		setUpView();
	}

	/**
	 * Extras are read only when a Bundle exists; otherwise type stays 0, id null and position 0.
	 */
	private void getIntentData(){
		Intent intent = getIntent();
		if(intent!=null){
			Bundle bundle = intent.getExtras();
			if(bundle!=null){
				type = intent.getIntExtra("type", 1);
				id = intent.getStringExtra("id");
				if(id==null){
					id = "";
				}
				bean = (RemarkBean) intent.getSerializableExtra("usercomment");
				position = intent.getIntExtra("position", -1);
			}
		}
	}
	@Override
	public void initView() {
		loading = new LoadingDialog(context);
		// Registers this activity for network change callbacks; networkChanged ignores them.
		setObserver(this);
		expertHead = (ImageView) findViewById(R.id.user_comment_head);
		expertName = (TextView) findViewById(R.id.user_comment_expert_name);
		expertitle = (TextView) findViewById(R.id.user_comment_expert_title);
		mTagLayout = (FlowLayout) findViewById(R.id.user_comment_addflowlayout);
		mAddTagLayout =  (FlowLayout) findViewById(R.id.user_comment_flowlayout);
		scoreGroup = (RadioGroup) findViewById(R.id.user_comment_radiogroup);
		scoreGroup.check(R.id.user_comment_radio1);
		veryGoodRadio = (RadioButton) findView(R.id.user_comment_radio1);
		goodRadio = (RadioButton) findView(R.id.user_comment_radio2);
		depressedRadio = (RadioButton) findView(R.id.user_comment_radio3);
	}

	@Override
	public void setUpView() {
		initData();
		scoreGroup.check(R.id.user_comment_radio1);
		// The radio is checked before the listener is attached, so no callback fires here;
		// currentTags and score are set by hand to match the first radio.
		currentTags = veryGoodList;
		scoreGroup.setOnCheckedChangeListener(new UserCommentRadioListenter());
		initLayout();
		score = "1";
	}
	
	private void initData(){
		if(bean!=null){
			expert_info = bean.getUserinfo();
			List<ExpertRemarkBean> remark = bean.getRemark();
			if(expert_info!=null){
				if(!TextUtil.isEmpty(expert_info.getUser_thumb())){
					loadImage(expertHead, AppConstants.ImagePrefix + expert_info.getUser_thumb(), ImageOptions.circleHeadOption());
				}
				expertName.setText(expert_info.getUser_name());
				expertitle.setText(expert_info.getUser_title());
			}
			// The remark index picks the radio: 0 is the first, 1 the second, 2 the third, and
			// entries past 2 are ignored. A blank memo falls back to a fixed label.
			if(!CollectionUtil.isEmpty(remark)){
				for(int i=0;i<remark.size();i++){
					ExpertRemarkBean bean = remark.get(i);
					if(bean!=null){
						switch (i) {
						case 0:
							if(!TextUtil.isEmpty(bean.getRemark_score_memo())){
								veryGoodRadio.setText(bean.getRemark_score_memo());
							}else{
								veryGoodRadio.setText("非常满意");
							}
							if(!CollectionUtil.isEmpty(bean.getRemark())){
								// toArray returns a new array sized to the list when the list
								// holds more than one item; for a single item it fills the given
								// one-slot array.
								veryGoodList = bean.getRemark().toArray(new String[1]);
							}
							break;
						case 1:
							if(!TextUtil.isEmpty(bean.getRemark_score_memo())){
								goodRadio.setText(bean.getRemark_score_memo());
							}else{
								goodRadio.setText("满意");
							}
							if(!CollectionUtil.isEmpty(bean.getRemark())){
								goodList = bean.getRemark().toArray(new String[1]);
							}
							break;
						case 2:
							if(!TextUtil.isEmpty(bean.getRemark_score_memo())){
								depressedRadio.setText(bean.getRemark_score_memo());
							}else{
								depressedRadio.setText("不满意");
							}
							if(!CollectionUtil.isEmpty(bean.getRemark())){
								depressedList = bean.getRemark().toArray(new String[1]);
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each branch clears both tag layouts and the picked tags before rebuilding, so tags picked
	 * under one rating are dropped when the rating changes.
	 */
	private class UserCommentRadioListenter implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.user_comment_radio1:
				score = "1";
				currentTags = veryGoodList;
				mAddTags.clear();
				mTagLayout.removeAllViews();
				mAddTagLayout.removeAllViews();
				initLayout();
				break;
			case R.id.user_comment_radio2:
				score = "2";
				currentTags = goodList;
				mAddTags.clear();
				mTagLayout.removeAllViews();
				mAddTagLayout.removeAllViews();
				initLayout();
				break;
			case R.id.user_comment_radio3:
				score = "3";
				currentTags = depressedList;
				mAddTags.clear();
				mTagLayout.removeAllViews();
				mAddTagLayout.removeAllViews();
				initLayout();
				break;
			default:
				break;
			}
		}
		
	}
	public void onBack(View v) {
		finish();
	}
	
	/**
	 * Needs a network connection and at least one picked tag. For picked "A" and "B" the loop
	 * builds "A,B," and the substring drops the trailing comma, giving "A,B".
	 */
	public void onSubmit(View v){
		if(!isNetworkState2(context)){
			ToastUtils.showMessage(context, "暂无可用网络");
		}else{
			String remarks = "";
			if(mAddTags.size()==0){
				ToastUtils.showMessage(this, "最少选择一条评论");
			}else{
				for(int i=0;i<mAddTags.size();i++){
					remarks = remarks + mAddTags.get(i).tagText+",";
				}
				 onComment(remarks.substring(0,remarks.length()-1));
			}
		}
	}
	
	/**
	 * Inflates one clickable view per entry of currentTags into mTagLayout, in array order, so a
	 * child's index equals its array index; a null array adds nothing.
	 */
	private void initLayout() {
		if(currentTags==null){
			return;
		}
		for(int idx=0;idx<currentTags.length;idx++) {
			final int tagIndex = idx;
			final TextView tagView = (TextView)LayoutInflater.from(this).inflate(R.layout.tag_text, mTagLayout, false);
			tagView.setText(currentTags[idx]);
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The toggle happens first. resetTagStates then clears the marks on the picked
					// views, and the new state decides between adding and removing. doAddText
					// always returns true, so an added tag stays activated.
					tagView.setActivated(!tagView.isActivated());
					resetTagStates();
					if(tagView.isActivated()){
						boolean isContain = doAddText(currentTags[tagIndex], false, tagIndex);
						tagView.setActivated(isContain);
					}else{
						removeAddTag(currentTags[tagIndex]);
					}
				}
			});
			mTagLayout.addView(tagView);
		}
	}
	
	/**
	 * Finds the first picked tag with this text and removes its view at the same index. A tag that
	 * is not custom edited also clears the activated state of the choice view at its stored idx.
	 */
	protected void removeAddTag(String text) {
		int addTagCount = mAddTags.size();
		for(int idx=0;idx<addTagCount;idx++) {
			TagItem it = mAddTags.get(idx);
			if(text.equals(it.tagText)) {
				mAddTagLayout.removeViewAt(idx);
				mAddTags.remove(idx);
				if(!it.tagCustomEdit) {
					View v = mTagLayout.getChildAt(it.idx);
					v.setActivated(false);
				}
				break;
			}
		}
	}
	
	/**
	 * Puts a view at the front of mAddTagLayout without touching mAddTags; a first click activates
	 * it and a second click removes it from the layout.
	 */
	protected void addAddTagView(String text) {
		final TextView tagView = (TextView)LayoutInflater.from(this).inflate(R.layout.addtag_text, mAddTagLayout, false);
		tagView.setText(text);
		tagView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tagView.isActivated()) {
					mAddTagLayout.removeView(tagView);
				} else {
					tagView.setActivated(true);
				}
			}
		});
		mAddTagLayout.addView(tagView, 0);
	}
	
	/**
	 * Linear search by exact text; returns -1 when no picked tag matches.
	 */
	protected int indexOfTag(String text) {
		int addTagCount = mAddTags.size();
		for(int idx=0;idx<addTagCount;idx++) {
			if(text.equals(mAddTags.get(idx).tagText)) {
				return idx;
			}
		}
		return -1;
	}
	
	/**
	 * A duplicate text only updates the existing item and adds no second view. A new text is
	 * appended to mAddTags and its view is placed at the same index in mAddTagLayout.
	 */
	private boolean doAddText(final String text, boolean isCustomEdit, int index) {
		int foundIndex = indexOfTag(text);
		if(foundIndex>=0) {
			// 更新
			TagItem it = mAddTags.get(foundIndex);
			it.tagCustomEdit = false;
			it.idx = foundIndex;
		} else {
			// Read before the add, so it equals the new item's index in mAddTags and keeps the
			// list and the layout aligned.
			int insertIndex = mAddTags.size();
			TagItem it = new TagItem();
			it.tagText = text;
			it.tagCustomEdit = isCustomEdit;
			it.idx = index;
			mAddTags.add(it);
			
			final TextView tagView = (TextView)LayoutInflater.from(this).inflate(R.layout.addtag_text, mAddTagLayout, false);
			it.mView = tagView;
			tagView.setText(text);
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Two-step removal: the first tap clears the other picked views, appends " x"
					// and activates this one; a second tap while activated removes the tag.
					if(tagView.isActivated()) {
						removeAddTag(text);
					} else {
						resetTagStates();
						tagView.setText(tagView.getText() + " x");
						tagView.setActivated(true);
					}
				}
			});
			mAddTagLayout.addView(tagView, insertIndex);
		}
		return true;
	}
	
	/**
	 * Restores every picked view to unactivated and to its plain text, which removes any " x"
	 * suffix added by a tap.
	 */
	protected void resetTagStates() {
		int addTagCount = mAddTags.size();
		for(int idx=0;idx<addTagCount;idx++) {
			TagItem it = mAddTags.get(idx);
			it.mView.setActivated(false);
			it.mView.setText(it.tagText);
		}
	}
	
	/**
	 * Success dialog; confirming it returns the same result as the non-first-rating path in
	 * onComment, action 1 plus the row position, and closes the screen.
	 */
	public void dialogMessage(Context context,String title,String message){
		final SweetAlertDialog alertDialog = new SweetAlertDialog(context,SweetAlertDialog.SUCCESS_TYPE);
		alertDialog.setCancelable(true);
		alertDialog.setTitleText(title);
		alertDialog.setContentText(message);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				alertDialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("action", 1);
				intent.putExtra("position", position);
				UserCommentActivity.this.setResult(RESULT_OK, intent);
				UserCommentActivity.this.finish();
			}
		});
		alertDialog.show();
	}

	@Override
	public void networkChanged(boolean isOpen, String chageVerb, String to) {
		
	}

	private void onComment(String remarks){
		// Without expert info nothing is sent and no feedback is shown.
		if(expert_info!=null){
			loading.show();
			// type is sent as a string, and tag, the class simple name, goes with the request.
			OrderModel.onCommment(context, type+"", score, expert_info.getUser_id(), id,
					remarks, tag, new AllCallBackListener<OrderRemarkBean>(){

				@Override
				public void error(String err) {
					super.error(err);
					ToastUtils.showMessage(context, err);
					loading.dismiss();
				}

				@Override
				public void callback(OrderRemarkBean bean) {
					super.callback(bean);
					loading.dismiss();
					// Only the first rating gets the thank-you dialog before closing; the other
					// ratings return the result at once.
					if(scoreGroup.getCheckedRadioButtonId()==R.id.user_comment_radio1){
						dialogMessage(context, "极速鉴宝","提交评价成功！感谢您对该专家给予了好评");
					}else{
						Intent intent = new Intent();
						intent.putExtra("action", 1);
						intent.putExtra("position", position);
						UserCommentActivity.this.setResult(RESULT_OK, intent);
						UserCommentActivity.this.finish();
					}
				}
				
			});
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
