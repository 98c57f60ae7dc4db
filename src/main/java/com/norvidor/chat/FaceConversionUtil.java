/*
 * Turns bracketed face text in a string into inline images. getFileText reads a two-column asset
 * table once into a map from face text to drawable name. getExpressionString then finds each
 * bracketed token, looks it up and covers it with an image span drawn at 20dp. Until getFileText
 * has run, the map is empty and every token stays plain text. All use goes through the one shared
 * instance, whose map is guarded by locking on that instance.
 */
package com.norvidor.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.norvidor.utils.ResourceUtil;
import com.norvidor.utils.textloader.MyImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：assets/emoji 每行 "drawable名,[表情文字]"，把文字中的 [表情文字] 换成对应图片
 */
public class FaceConversionUtil {
	/** 表情表所在的 asset 文件 */
	private static final String EMOJI_FILE = "emoji";
	/** 表情文字的格式，如 [微笑] */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
	/** 每条内容最多可用的表情数，由服务器返回的 emoji_limit 设置 */
	public static int maxface = 10;

	/**
	 * Created lazily by getInstace under the class lock, so concurrent first calls still share one
	 * map.
	 */
	private static FaceConversionUtil mFaceConversionUtil;
	/** 表情文字 -> drawable 名 */
	private final Map<String, String> emojiMap = new HashMap<String, String>();

	private FaceConversionUtil() {
	}

	/**
	 * The method is static synchronized, so the null check and creation happen as one step and a
	 * second caller cannot create another instance.
	 */
	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 读取表情表，只读一次
	 */
	public synchronized void getFileText(Context context) {
		// A non-empty map counts as loaded. An asset with no valid line leaves the map empty, so
		// every later call reads the file again.
		if (!emojiMap.isEmpty()) {
			return;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(EMOJI_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// For example, the line "smile,[微笑]" gives key "[微笑]" and value "smile". Lines
				// with no comma or with extra commas are skipped. For a repeated key, the later
				// line wins.
				String[] parts = line.trim().split(",");
				if (parts.length == 2) {
					emojiMap.put(parts[1].trim(), parts[0].trim());
				}
			}
		} catch (IOException e) {
			// After a read error the lines read so far stay in the map, and because it is then
			// non-empty no later call retries.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 把字符串中的表情文字转换成图片，未知的表情文字原样保留
	 */
	public SpannableString getExpressionString(Context context, String str) {
		// Null input becomes an empty spannable, so callers always get a non-null result.
		SpannableString spannableString = new SpannableString(str == null ? "" : str);
		if (TextUtils.isEmpty(str)) {
			return spannableString;
		}
		// Every face is drawn into the same square, 20dp converted to pixels once per call.
		int size = ResourceUtil.dp2px(context, 20);
		// The pattern allows no bracket inside a token, so "[[a]]" matches only the inner "[a]".
		Matcher matcher = FACE_PATTERN.matcher(str);
		while (matcher.find()) {
			String name;
			// Map reads are locked because getFileText may be filling the map on another thread.
			synchronized (this) {
				name = emojiMap.get(matcher.group());
			}
			// An unknown token, or a drawable id of 0, leaves the text unchanged.
			int resId = name == null ? 0 : ResourceUtil.getDrawableName(context, name);
			if (resId == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			// Each match is drawn into its own new bitmap, so a face repeated three times makes
			// three bitmaps.
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, size, size);
			drawable.draw(new Canvas(bitmap));
			// The span covers exactly the matched token. EXCLUSIVE_EXCLUSIVE keeps text typed at
			// either edge out of the image.
			spannableString.setSpan(new MyImageSpan(context, bitmap), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
}
