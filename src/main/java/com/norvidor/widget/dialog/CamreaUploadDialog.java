/*
 * Shows a modal upload-progress dialog whose layout is dialog_camrea_upload; the back key and
 * outside touches cannot close it, so the caller must dismiss it.
 */
package com.norvidor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.norvidor.R;

/**
 * @Description:(相机上传图片进度条)
 */
public class CamreaUploadDialog extends Dialog {

	public CamreaUploadDialog(Context context) {
		super(context, R.style.update_dialog_style);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_camrea_upload);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

}
