/*
 * Addresses of one picture in four sizes, plus file sizes for three of them; the thumbnail t has
 * no file size. Every value is a string, so a file size must be parsed before it is compared or
 * shown.
 */
package com.norvidor.bean.user;

import java.io.Serializable;

/**
 * 一张图片的各尺寸地址：s 小图、m 中图、l 大图、t 缩略图；pic_s/pic_m/pic_l 是对应尺寸的文件大小
 */
public class ImageThumbBean implements Serializable {
	private String s;
	private String m;
	private String l;
	private String t;
	/**
	 * The object fields default to null until set, so getPic_s() can return null; check for null
	 * before calling getFilesize().
	 */
	private PicSizeBean pic_s;
	private PicSizeBean pic_m;
	private PicSizeBean pic_l;

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getL() {
		return l;
	}

	public void setL(String l) {
		this.l = l;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public PicSizeBean getPic_s() {
		return pic_s;
	}

	public void setPic_s(PicSizeBean pic_s) {
		this.pic_s = pic_s;
	}

	public PicSizeBean getPic_m() {
		return pic_m;
	}

	public void setPic_m(PicSizeBean pic_m) {
		this.pic_m = pic_m;
	}

	public PicSizeBean getPic_l() {
		return pic_l;
	}

	public void setPic_l(PicSizeBean pic_l) {
		this.pic_l = pic_l;
	}

	/** 图片文件大小 */
	public static class PicSizeBean implements Serializable {
		private String filesize;

		public String getFilesize() {
			return filesize;
		}

		public void setFilesize(String filesize) {
			this.filesize = filesize;
		}
	}
}
