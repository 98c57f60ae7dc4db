/*
 * Holds one set of temporary OSS credentials, made of the key id, key secret and security token,
 * together with the endpoint and bucket they apply to. All five values are plain strings set
 * through setters with no checks, so any of them stays null until it is filled.
 */
package com.norvidor.bean;

import java.io.Serializable;

/**
 * getOSSSecurityToken 返回的 STS 临时凭证，OssTokenModel 用它建 OSSClient。
 */
public class OssToken implements Serializable {
	private String accessKeyId;
	private String accessKeySecret;
	private String securityToken;
	private String endpoint;	// OSS 访问域名
	private String bucket;

	public String getAccessKeyId() {
		return accessKeyId;
	}

	public void setAccessKeyId(String accessKeyId) {
		this.accessKeyId = accessKeyId;
	}

	public String getAccessKeySecret() {
		return accessKeySecret;
	}

	public void setAccessKeySecret(String accessKeySecret) {
		this.accessKeySecret = accessKeySecret;
	}

	public String getSecurityToken() {
		return securityToken;
	}

	public void setSecurityToken(String securityToken) {
		this.securityToken = securityToken;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}
}
