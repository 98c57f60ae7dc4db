/*
 * Full-screen popup that previews a given drawable above two buttons. The retake button calls back
 * to start taking a photo and then closes the popup; the other button only closes it. The activity
 * passed in supplies the inflater for the layout and, in show, the decor view used as the anchor.
 * The callback interface is stored in the constructor, before any click can arrive.
 */
package com.norvidor.widget.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norvidor.R;

public class PhotoPopupWindow extends PopupWindow implements View.OnClickListener {

	private Button btn_rephotograph;
	private Button btn_user;
	private ImageView iv_photo;
	private Activity mActivity;

	public PhotoPopupWindow(final Activity context, Drawable d, PhotographInterface photographInterface) {
		this.mActivity = context;  
		this.photographInterface = photographInterface;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.photo_popup_window, null);
		
		btn_rephotograph = (Button) view.findViewById(R.id.btn_rephotograph);
		btn_user = (Button) view.findViewById(R.id.btn_user);
 
		iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
		// The drawable is displayed as passed in; a null drawable leaves the preview empty.
		iv_photo.setImageDrawable(d);
		
		btn_rephotograph.setOnClickListener(this);
		btn_user.setOnClickListener(this);
		
		setContentView(view);
		// Match-parent in both directions makes the popup as large as the screen area it is shown
		// in, rather than sized to its content.
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// 设置弹出窗体需要软键盘
	    setInputMethodMode(INPUT_METHOD_NEEDED);
		// 再设置模式，和Activity的一样，覆盖，调整大小。
	    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		update();
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.social_pop_anim);
	}
	
	public interface PhotographInterface{
		public void startPhotograph();
	}
	
	private PhotographInterface photographInterface;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rephotograph:
			// The callback runs while the popup is still visible and dismissal follows it. A
			// non-null interface from the constructor is required here.
			photographInterface.startPhotograph();
			dismiss();
			break;
		case R.id.btn_user:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	public void show(){
		// With Gravity.CENTER the offsets are applied from the centered position, so y shifts the
		// popup down by the decor view's current height. That height is 0 if the decor view has
		// not been laid out yet.
		this.showAtLocation( mActivity.getWindow().getDecorView(), Gravity.CENTER, 0,
				mActivity.getWindow().getDecorView().getHeight());
	}

}
