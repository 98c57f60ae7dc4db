/*
 * Supplies universal-image-loader display options built from three base builders. Network images
 * are cached in memory and on disk, local images only in memory, and full-size images only on
 * disk, all with EXIF orientation applied. Each public method builds a new options object on every
 * call. Over half of them return the plain network setting unchanged, so the named variants differ
 * only where a method alters a builder.
 */
package com.norvidor.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * universal-image-loader 的显示配置。占位图由调用方自己用 "drawable://" 地址给出，这里不设
 */
public class ImageOptions {

	/**
	 * 网络图片的通用配置：内存 + 磁盘缓存，按控件尺寸缩放，RGB_565 省内存
	 */
	private static DisplayImageOptions.Builder networkBuilder() {
		// EXACTLY scales the decoded bitmap to the target view's size, and RGB_565 uses two bytes
		// per pixel instead of four, dropping alpha.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * 本地图片（file:// 、drawable://）：不写磁盘缓存
	 */
	private static DisplayImageOptions.Builder localBuilder() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * 原图：不缩小（超出纹理上限时才缩），ARGB_8888
	 */
	private static DisplayImageOptions.Builder originalBuilder() {
		// Memory caching is off here, so each full-size bitmap is decoded again from the disk
		// cache whenever it is shown.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE_SAFE)
				.bitmapConfig(Bitmap.Config.ARGB_8888);
	}

	/** 圆形显示的头像/图片 */
	private static DisplayImageOptions circle() {
		// The three circle methods share this, and each bitmap is cropped into a circle when it is
		// displayed.
		return networkBuilder().displayer(new CircleBitmapDisplayer()).build();
	}

	/** 圆形头像 */
	public static DisplayImageOptions circleHeadOption() {
		return circle();
	}

	/** 圆形图片（如排行榜藏品缩略图） */
	public static DisplayImageOptions circleImageOption() {
		return circle();
	}

	/** 用户圆形头像 */
	public static DisplayImageOptions userCircleHeadOption() {
		return circle();
	}

	/** 用户头像 */
	public static DisplayImageOptions userHeadOption() {
		return networkBuilder().build();
	}

	/** 聊天列表/搜索结果中的用户头像 */
	public static DisplayImageOptions userChatHeadOption() {
		return networkBuilder().build();
	}

	/** 藏友圈用户头像 */
	public static DisplayImageOptions discoverUserHeadOption() {
		return networkBuilder().build();
	}

	/** 评论者头像 */
	public static DisplayImageOptions onCommentUserheadImageOption() {
		return networkBuilder().build();
	}

	/** 藏友圈消息中的头像与藏品图 */
	public static DisplayImageOptions onsquareUserheadImageOption() {
		return networkBuilder().build();
	}

	/** 用户或圈子图标 */
	public static DisplayImageOptions getUserOrTribeIconOptions() {
		return networkBuilder().build();
	}

	/** 图标（筛选弹窗中的分类图标） */
	public static DisplayImageOptions iconImageOption() {
		return networkBuilder().build();
	}

	/** 活动/消息详情中的小图 */
	public static DisplayImageOptions iconActivityImageOption() {
		return networkBuilder().build();
	}

	/** 积分活动图片 */
	public static DisplayImageOptions campaignImageOption() {
		return networkBuilder().build();
	}

	/** 中等尺寸的藏品图（详情页图片列表） */
	public static DisplayImageOptions setImage_M_Option() {
		return networkBuilder().build();
	}

	/** 轮播图：只用磁盘缓存 */
	public static DisplayImageOptions onNewImage_M_Option() {
		// This is the network setting with memory caching turned off, so each display decodes
		// again from the disk cache. getCycleImageOptions returns this as well.
		return networkBuilder().cacheInMemory(false).build();
	}

	/** 轮播图：同时使用内存缓存 */
	public static DisplayImageOptions onNewImage_M_Memory_Option() {
		return networkBuilder().build();
	}

	/** 轮播图 */
	public static DisplayImageOptions getCycleImageOptions() {
		return onNewImage_M_Option();
	}

	/** 广场藏品图 */
	public static DisplayImageOptions SquareOriginalOption() {
		return networkBuilder().build();
	}

	/** 广场/瀑布流藏品图 */
	public static DisplayImageOptions SquareOriginalOption2() {
		return networkBuilder().build();
	}

	/** 提交订单、发布页中已选的图片（本地或网络） */
	public static DisplayImageOptions addOrdersOriginalOption() {
		return networkBuilder().build();
	}

	/** 提交订单页的"添加图片"按钮图 */
	public static DisplayImageOptions addOrdersOriginalOption2() {
		return localBuilder().build();
	}

	/** 全屏浏览已选的本地图片 */
	public static DisplayImageOptions ImageGalleryOption() {
		// The two full-screen local viewers and the add-image button all use localBuilder, so
		// changing it changes all three.
		return localBuilder().build();
	}

	/** 全屏浏览本地图片 */
	public static DisplayImageOptions GalleyImageOption() {
		return localBuilder().build();
	}

	/** 原图（大图查看） */
	public static DisplayImageOptions ImageOriginalOption() {
		return originalBuilder().build();
	}

	/** 本地原图 */
	public static DisplayImageOptions ImageOriginalOption2() {
		// This is the full-size setting with the disk cache also turned off, so nothing is cached
		// for local originals.
		return originalBuilder().cacheOnDisk(false).build();
	}

	/** 欢迎页大图：只显示一次，不缓存 */
	public static DisplayImageOptions welcomeImageOption() {
		// It is built from scratch rather than from a base builder, so unlike the others it does
		// not apply EXIF orientation.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
