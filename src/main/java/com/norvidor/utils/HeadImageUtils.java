/*
 * Starts the system picker, camera and crop screens for a head image and resolves the picture's
 * file path. The camera and crop outputs go to new MediaStore rows, whose Uris stay in static
 * fields for onActivityResult to read.
 */
package com.norvidor.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 头像：相册选图（请求码 1）、拍照（0）、裁剪（2）。
 * 拍照和裁剪的输出先登记在媒体库里，调用方按 MediaStore.Images.Media.DATA 查文件是否存在。
 */
public class HeadImageUtils {
	/** 拍照输出 */
	public static Uri photoCamare;
	/** 裁剪输出 */
	public static Uri cutPhoto;

	public static void getFromLocation(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 1);
	}

	public static void getFromCamara(Activity activity) {
		// Inserting an empty row gives a content Uri for the camera to write into. Each call
		// replaces the previous Uri, so only the latest capture is tracked.
		photoCamare = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoCamare);
		activity.startActivityForResult(intent, 0);
	}

	/** 按 1:1 裁剪成 300x300 的 JPEG */
	public static void cutCorePhoto(Activity activity, Uri uri) {
		cutPhoto = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// With return-data false, the cropped image is written to cutPhoto instead of coming back
		// in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPhoto);
		activity.startActivityForResult(intent, 2);
	}

	/** 文件路径；查不到时为 null */
	public static String getImageAbsolutePath(Activity activity, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// A content Uri is resolved through its DATA column, taking the first row. A null cursor
		// or an empty result leaves path null.
		Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
