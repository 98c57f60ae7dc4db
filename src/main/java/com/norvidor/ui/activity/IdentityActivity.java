/*
 * Lets the user photograph three identity-card images with the system camera and upload them
 * together. Tapping an image first probes the camera. It then either shows a PhotoPopupWindow for
 * an image already taken, or calls startPhotograph, which creates a timestamped file and launches
 * capture with request code 1. onActivityResult compresses that file, records its path under the
 * tapped view's id and shows it. clickImageViewId and fileName are saved and restored across
 * recreation because they link the camera result back to its file and view.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.lubanlibrary.LubanUtils;
import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.NullBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.Configurators;
import com.norvidor.utils.DialogUtils;
import com.norvidor.utils.Log;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.pop.PhotoPopupWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证
 */
public class IdentityActivity extends BaseActivity implements View.OnClickListener,PhotoPopupWindow.PhotographInterface {
	
	private ImageView iv_card_face,iv_card_back,iv_card_hold;
	private Button btn_commint;
	/**
	 * Holds the id of the ImageView being photographed; onActivityResult uses it to decide which
	 * image and which photoPath entry the result belongs to.
	 */
	private int clickImageViewId = 0;//判断点击的是那一个imagview
	private String fileName = "";
	/**
	 * Keyed by ImageView id, so retaking a photo replaces that view's entry instead of adding one;
	 * a size of 3 therefore means each of the three views has a photo.
	 */
	private Map<Integer,String> photoPath = new HashMap<Integer,String>(); 
	/**
	 * Directory under the app directory where getNewFile puts captured photos; it is passed to
	 * LubanUtils.delete on back and on destroy.
	 */
	private String fileDefultDir = Configurators.getAppDirectory()+"identityphoto";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored because the activity can be recreated while the camera app is in front;
			// without these values the returned photo could not be matched to its file or view.
			clickImageViewId = savedInstanceState.getInt("clickImageViewId", clickImageViewId);
			fileName = savedInstanceState.getString("fileName", fileName);
		}
		setContentView(R.layout.activity_identity);
		initView();
		setUpView();
	}
	
	@Override
	public void initView() {
		iv_card_face = (ImageView) findViewById(R.id.iv_card_face);
		iv_card_back = (ImageView) findViewById(R.id.iv_card_back);
		iv_card_hold = (ImageView) findViewById(R.id.iv_card_hold);
		btn_commint = (Button) findViewById(R.id.btn_commint);
	}
	
	@Override
	public void setUpView() {
		iv_card_face.setOnClickListener(this);
		iv_card_back.setOnClickListener(this);
		iv_card_hold.setOnClickListener(this);
		btn_commint.setOnClickListener(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_commint: //提交图片
				submintPhoto();
			break;
			case R.id.iv_card_face: //点击拍照
			case R.id.iv_card_back: //点击拍照
			case R.id.iv_card_hold: //点击拍照
					try {
						// Opening and immediately releasing the camera is only a probe; if it
						// throws, the dialog is shown and the break skips the photo steps.
						Camera camera = Camera.open();
						camera.release();
					} catch(Exception e) {
						// cannot get camera or does not exist
						DialogUtils.dialogMessage(context, "无法打开相机", "请到设置->权限设置中开启相机权限");
						break;
					}
							clickImageViewId = v.getId();
							ImageView img = (ImageView) findViewById(clickImageViewId);
							// A drawable means this slot already has a photo, so the popup is
							// shown with that image and this activity as its PhotographInterface
							// callback.
							if (img.getDrawable() != null) {
								// 图片存在
								Drawable dra = ((ImageView) findViewById(clickImageViewId)).getDrawable();
								PhotoPopupWindow popupWindow = new PhotoPopupWindow(this, dra,this);
								popupWindow.show();
							} else {
								// 图片不存在
								startPhotograph();
							}
					
				break;

			default:
				break;
		}
	}
	/**
	 * 上传实名认证照片
	 */
	private void submintPhoto() {
		if(photoPath.size() == 3){//判断是否把所有照片拍全
			String name[] = new String[photoPath.size()];
			int i = 0;
			// HashMap iteration order is unspecified, so the order of paths in name does not
			// follow face, back, hold.
			for (int key : photoPath.keySet()) {
				 name[i] = photoPath.get(key);
				 Log.e("submintPhoto", photoPath.get(key));
				 i++;
			}
			loading.show();		
			// The parameter map is sent empty; only the three files are passed in the request.
			HashMap<String,String> datamap = new HashMap<String,String>();
				NetWorkUtils.requestNetFile(this, AppConstants.register, "addidcardpic", datamap, name,null, NullBean.class, getClass().getSimpleName(), new CallBack<NullBean>() {
					
					@Override
					public void onSuccess(NullBean bean) {
						loading.dismiss();
						// Marks authentication as "2" locally and returns RESULT_OK so the caller
						// can react before this screen finishes.
						UserUtils.updateAuthentication(context, "2");
						setResult(RESULT_OK);
						ToastUtils.showMessage(context, "实名认证上传成功");
						finish();
					}
					
					@Override
					public void onError(String error) {
						loading.dismiss();
						ToastUtils.showMessage(context, error);
						Log.e("alipay", error);
					}
				});
		}else{
			ToastUtils.showMessage(context, "请拍摄三张照片后上传");
		}
	}
	
	
	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the one used in startPhotograph.
		if (requestCode == 1) { // 拍照回调
			if (resultCode != RESULT_OK) {
				return;
			}

			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(fileName);
				// File.length is 0 both for a missing file and an empty one, so either case is
				// reported as a save error.
				if (file.length() <= 0) {
					Toast.makeText(context, "保存图片出错", Toast.LENGTH_LONG).show();
					return;
				}
				 // The compressed file returned here, not the original capture, is what gets
				 // stored for upload and displayed.
				 file = LubanUtils.compress(new File(fileName));
				 photoPath.put(clickImageViewId, file.getAbsolutePath());
				((ImageView) findViewById(clickImageViewId)).setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			} else {
				Toast.makeText(context, "您没有安装外部存储卡,无法保存图片",Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	@Override
	public void back(View view) {
		super.back(view);
		LubanUtils.delete(new File(fileDefultDir));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LubanUtils.delete(new File(fileDefultDir));
	}
	
	/**
	 * 拿到要保存图片的文件对象
	 */
	private File getNewFile() {
		File pathFile = new File(fileDefultDir);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}

		// Names the file by current milliseconds; this local shadows the fileName field, which
		// startPhotograph sets from the returned path.
		String fileName = System.currentTimeMillis() + ".jpg";
		return new File(pathFile, fileName);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("clickImageViewId", clickImageViewId);
		outState.putString("fileName", fileName);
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
	public void startPhotograph() {
		File file = getNewFile();
		// Stored in the field before launching because the result is read back from this path, not
		// from the returned intent.
		fileName = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
		startActivityForResult(intent, 1);
	}

	
}
