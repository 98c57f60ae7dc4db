/*
 * Shows the signed-in user's profile and lets them edit it: nickname, signature, phone,
 * verification status and avatar. On creation, initView binds the views, and setUpView adds a
 * hidden full-screen MaskImage overlay and fills the views from the locally stored user via
 * getUserInfo. Edits are started with startActivityForResult, and onActivityResult routes each
 * result by request code. The avatar path runs from pick or capture, to crop, to upload, passing
 * Uris through static fields of HeadImageUtils. Users whose type is "2" (isExpert) are blocked
 * from changing their avatar and nickname.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.user.LoginBean;
import com.norvidor.bean.utils.MaskBean;
import com.norvidor.db.bean.UserBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.UserModel;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.HeadImageUtils;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.MaskImage;
import com.norvidor.widget.TitleBarView;
import com.norvidor.widget.dialog.LoadingDialog;
import com.norvidor.widget.dialog.PhotoSelectDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

// 个人中心
public class PersonalCenterActivity extends BaseActivity implements
		BaseActivity.NetworkStateObserver {

	private RelativeLayout topLayout;
	private MaskImage maskImage;
	TitleBarView titleBar2;
	private LoadingDialog loding;
	private ImageView head;
	private TextView nikeName_tv, nikeName_hint_tv, callPhone_tv,
			signature_tv,tv_identification;
	private LinearLayout ll_identification;
	/**
	 * Request codes for Activity_Update_info; onActivityResult uses the same constants to tell a
	 * nickname result from a signature result.
	 */
	private final int NIKE_CODE = 101;
	private final int SIGNATRUE＿CODE = 103;
	/**
	 * Tags passed to UserModel with the upload and info requests.
	 */
	private String headTAG = "headTAG", infoTAG = "getInfo";
	private String user_head_img = "";
	/**
	 * Stays null until a large-image URL is known, and onSeeHead does nothing while it is null.
	 */
	private MaskBean user_head_img_l;
	private boolean isData = true;
	/**
	 * Mirrors the stored verification status as 0 to 3; every unknown or empty value is stored as
	 * 0.
	 */
	private int Is_authentication = 0;
	private boolean isExpert = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personalcenter);
		initView();
		setUpView();
	}

	@Override
	public void initView() {
		setObserver(this);
		maskImage = new MaskImage(this);
		loding = new LoadingDialog(context);
		topLayout = findViewById(R.id.personal_center_main);
		titleBar2 = findViewById(R.id.personal_center_title);
		ll_identification = findViewById(R.id.ll_identification);
		head = findViewById(R.id.personal_center_head);
		nikeName_tv = findViewById(R.id.personal_center_nikename);
		nikeName_hint_tv = findViewById(R.id.personal_center_nick_hint);
		callPhone_tv = findViewById(R.id.personal_center_callphone);
		signature_tv = findViewById(R.id.personal_center_signature_hint);
		tv_identification = findView(R.id.tv_identification);
	}

	@Override
	public void setUpView() {
		// The overlay is sized to fill topLayout and starts hidden; onSeeHead later calls
		// showImage on it to display the large avatar.
		maskImage.setBackgroundResource(R.color.background_black_trans);
		maskImage.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		maskImage.setVisibility(View.GONE);
		topLayout.addView(maskImage);
		getUserInfo();
		ll_identification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // 0:未认证  1：已认证 2：审核中 3：认证失败
				if (Is_authentication != 1 && Is_authentication != 2) {
					Intent intent = new Intent(PersonalCenterActivity.this,
							IdentityActivity.class);
					// Result 102 is handled by re-reading the stored user, whatever the result
					// code, so the status label reflects any change.
					startActivityForResult(intent, 102);
				}
			}
		});
	}

	/**
	 * Reads only the locally stored UserBean, with no network call; if there is no stored user,
	 * the views keep their layout text.
	 */
	private void getUserInfo() {
		UserBean user = UserUtils.getUser(context);
		if (user != null) {
			nikeName_tv.setText(user.getNickName());
			nikeName_hint_tv.setText(user.getNickName());
			signature_tv.setText(user.getSignature());
			callPhone_tv.setText(user.getPhoneNumber());
			// isExpert is only ever set to true here, never reset, so a later reload after request
			// 102 cannot clear it.
			if (!TextUtil.isEmpty(user.getUser_type())
					&& user.getUser_type().equals("2")) {
				isExpert = true;
			}
			if (!TextUtil.isEmpty(user.getIs_authentication())) {
				if (user.getIs_authentication().equals("1")) {
					tv_identification.setText("已认证");
					Is_authentication = 1;
				} else if (user.getIs_authentication().equals("2")) {
					tv_identification.setText("审核中");
					Is_authentication = 2;
				} else if (user.getIs_authentication().equals("3")) {
					tv_identification.setText("认证失败");
					Is_authentication = 3;
				} else {
					Is_authentication = 0;
					tv_identification.setText("未认证");
				}
			}else {
				Is_authentication = 0;
				tv_identification.setText("未认证");
			}
			// The small thumbnail is shown in the header, and a MaskBean is built from the large
			// thumbnail for full-screen viewing. Without thumb_s, both the avatar and
			// user_head_img_l are left unchanged.
			if (!TextUtil.isEmpty(user.getThumb_s())) {
				user_head_img = AppConstants.ImagePrefix + user.getThumb_s();
				loadImage(head, user_head_img, ImageOptions.circleHeadOption());
				String imgUrl = AppConstants.ImagePrefix + user.getThumb_l();
				user_head_img_l = new MaskBean(imgUrl, imgUrl,
						imgUrl, "", "", "");
			}
		}

	}

	// 查看头像
	public void onSeeHead(View view) {
		if (isNetworkState2(context)) {
			if (user_head_img_l != null
					&& !TextUtil.isEmpty(user_head_img_l.getUrl_l())) {
				maskImage.showImage(user_head_img_l);
			}
		} else {
			ToastUtils.showMessage(context, "暂无可用网络");
		}
	}

	// 修改头像
	public void onSetHead(View view) {
		// The expert check comes before the network check, so an expert offline sees the
		// contact-support message rather than the no-network one.
		if(isExpert){
			ToastUtils.showMessage(context, "您不能自主修改用户信息,请联系客服修改");
			return;
		}
		if (isNetworkState2(context)) {
			myShowDialog();
		} else {
			ToastUtils.showMessage(context, "暂无可用网络");
		}
	}

	// 修改用户昵称
	public void onUpdateNikeName(View view) {
		if(isExpert){
			ToastUtils.showMessage(context, "您不能自主修改用户信息,请联系客服修改");
			return;
		}
		if (isNetworkState2(context)) {
			Intent intent = new Intent(this, Activity_Update_info.class);
			intent.putExtra("type", 2);
			intent.putExtra("nikeName", nikeName_tv.getText().toString());
			startActivityForResult(intent, NIKE_CODE);
		} else {
			ToastUtils.showMessage(context, "暂无可用网络");
		}
	}

	// 修改用户签名
	public void onUpdateSignature(View view) {
		// There is no isExpert check here, unlike nickname and avatar, so experts can still edit
		// their signature.
		if (isNetworkState2(context)) {
			Intent intent = new Intent(this, Activity_Update_info.class);
			intent.putExtra("type", 3);
			intent.putExtra("signature", signature_tv.getText().toString());
			startActivityForResult(intent, SIGNATRUE＿CODE);
		} else {
			ToastUtils.showMessage(context, "暂无可用网络");
		}
	}

	@Override
	public void networkChanged(boolean isConnected, String type, String extra) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent cData) {
		super.onActivityResult(requestCode, resultCode, cData);
		switch (requestCode) {
		// Gallery result: the picked content Uri is handed straight to the crop step.
		case 1:// 相册
			if (cData != null && cData.getData() != null) {
				HeadImageUtils.cutCorePhoto(this,
						cData.getData());
			}
			break;
		case 0:// 拍照
			// The camera target is read from a static field, and it is cleared whether or not the
			// file exists, so a later result cannot reuse a stale capture.
			if (HeadImageUtils.photoCamare != null) {
				boolean isExists = isExist(HeadImageUtils.photoCamare);
				if (isExists) {
					HeadImageUtils.cutCorePhoto(this,
							HeadImageUtils.photoCamare);
				}
				HeadImageUtils.photoCamare = null;
			}
			break;
		case 2:// 裁剪返回
			// The crop output is uploaded only if its file exists; the static field is then
			// cleared, as for the camera.
			if (HeadImageUtils.cutPhoto != null) {
				boolean isExists = isExist(HeadImageUtils.cutPhoto);
				if (isExists) {
					String newImagePath = HeadImageUtils.getImageAbsolutePath(
							this, HeadImageUtils.cutPhoto);
					uploadHead(newImagePath);
				}
				HeadImageUtils.cutPhoto = null;
			}
			break;
		case NIKE_CODE:
			if (cData != null && cData.getExtras() != null) {
				String news = cData.getStringExtra("news");
				// An empty or missing "news" extra, for example after the user backs out, leaves
				// the shown text unchanged.
				if (news != null && !"".equals(news)) {
					nikeName_hint_tv.setText(news);
					nikeName_tv.setText(news);
				}
			}
			break;
		case SIGNATRUE＿CODE:
			if (cData != null && cData.getExtras() != null) {
				String news = cData.getStringExtra("news");
				if (news != null && !"".equals(news)) {
					signature_tv.setText(news);
				}
			}
			break;
		case 102:
			getUserInfo();
			break;
		default:
			break;
		}
	}

	// 点击显示选择头像dialog
	private void myShowDialog() {
		// The network check is repeated here even though onSetHead already checked it.
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
		} else {
			PhotoSelectDialog.showPhotoDialog(context, "更改头像", new int[] {
					R.drawable.conversation_options_secretfile,
					R.drawable.conversation_options_camera }, new String[] {
					"相册", "照相" }, new PhotoSelectDialog.MyDialogItemOnClick() {
				@Override
				public void itemSelect(String str) {
					// Matches the chosen label against the same strings passed in the labels
					// array, so both must change together.
					if (str.equals("相册")) {
						HeadImageUtils.getFromLocation(PersonalCenterActivity.this);
					}
					if (str.equals("照相")) {
						HeadImageUtils.getFromCamara(PersonalCenterActivity.this);
					}
				}
			});
		}
	}

	// 获取用户信息
	private void getUserInfo1() {
		// Fetches the profile from the server instead of local storage; the loading dialog is
		// dismissed on both error and callback. Unlike getUserInfo, it does not update
		// verification status or isExpert.
		loding.show();
		UserModel.getUserInfo(context, infoTAG,
				new AllCallBackListener<LoginBean>() {

					@Override
					public void error(String msg) {
						super.error(msg);
						loding.dismiss();
					}

					@Override
					public void callback(LoginBean bmobInfo) {
						super.callback(bmobInfo);
						loding.dismiss();
						if (bmobInfo != null) {
							nikeName_tv.setText(bmobInfo.getNickname());
							nikeName_hint_tv.setText(bmobInfo.getNickname());
							signature_tv.setText(bmobInfo.getSignature());
							callPhone_tv.setText(bmobInfo.getCellphone());
							// Both the holder and its small URL must be non-null. The large URL is
							// read without a check and may append "null" to ImagePrefix.
							if (bmobInfo.getUser_head() != null
									&& bmobInfo.getUser_head().getS() != null) {
								user_head_img = AppConstants.ImagePrefix
										+ bmobInfo.getUser_head().getS();
								loadImage(head, user_head_img,
										ImageOptions.circleHeadOption());
								String imgUrl = AppConstants.ImagePrefix
										+ bmobInfo.getUser_head().getL();
								user_head_img_l = new MaskBean(imgUrl, imgUrl,imgUrl, "", "", "");
							}
						}
					}
				});
	}

	// 上传头像
	private void uploadHead(final String filePath) {
		// Uses the inherited isConnected flag rather than isNetworkState2, unlike the other entry
		// points.
		if (!isConnected) {
			ToastUtils.showMessage(context, "当前暂无可有网络,请您稍后再试");
			return;
		}
		loding.show();
		UserModel.onUploadHead(context, filePath, headTAG,
				new AllCallBackListener() {
					@Override
					public void error(String msg) {
						super.error(msg);
						loding.dismiss();
						ToastUtils.showMessage(context, msg);
					}

					@Override
					public void success() {
						super.success();
						user_head_img = "file://" + filePath;
						user_head_img_l = new MaskBean(user_head_img, user_head_img,
								user_head_img, "", "", "");
						// The same file URL can be reused across uploads, so the disk and memory
						// cache entries are removed first; otherwise loadImage could show the
						// previous image cached under that key.
						DiskCacheUtils.removeFromCache(user_head_img,
								ImageLoader.getInstance().getDiskCache());
						MemoryCacheUtils.removeFromCache(user_head_img,
								ImageLoader.getInstance().getMemoryCache());
						loadImage(head, user_head_img,
								ImageOptions.circleHeadOption());
						loding.dismiss();
						ToastUtils.showMessage(context, "头像上传成功!");
					}
				});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Resolves the Uri to a file path through the MediaStore DATA column of the first row. It
	 * returns true only if that file exists; any failure along the way, such as a null cursor, no
	 * rows or a null path, is caught and gives false.
	 */
	private boolean isExist(Uri uri) {
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			String img_path = actualimagecursor
					.getString(actual_image_column_index);
			File file = new File(img_path);
			if (file != null && file.exists()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
