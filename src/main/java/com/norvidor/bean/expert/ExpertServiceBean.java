/*
 * Describes one service an expert offers: its id, name, normal and disabled icons, price and
 * on/off status, all kept as strings.
 */
package com.norvidor.bean.expert;

import java.io.Serializable;

/**
 * 专家提供的一项服务。
 */
public class ExpertServiceBean implements Serializable {
	private String service_id;	// 2 在线鉴定 3 朋友代送 4 专家上门
	private String service_name;
	private String service_thumb;
	private String service_disable_thumb;	// 停用时的图标
	/**
	 * An amount in fen as a string: "1990" means 19.90 yuan, so parse it and divide by 100 to
	 * display it.
	 */
	private String price;	// 分
	/**
	 * Any value other than "1", including null, means the service is not open, and the disabled
	 * icon is the one for that state.
	 */
	private String status;	// 1 开通

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getService_thumb() {
		return service_thumb;
	}

	public void setService_thumb(String service_thumb) {
		this.service_thumb = service_thumb;
	}

	public String getService_disable_thumb() {
		return service_disable_thumb;
	}

	public void setService_disable_thumb(String service_disable_thumb) {
		this.service_disable_thumb = service_disable_thumb;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
