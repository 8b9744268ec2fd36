/*
 * Serializable request that pairs a company gid and a confirmation id with a Base64 camera face
 * image.
 */
package org.caldador.register.entry.request;

import java.io.Serializable;

public class GidLiveStateRequest implements Serializable {
	/**
	 * 企业gid
	 */
	public String gid;
	/**
	 * 确认书,代理人认证用
	 */
	public String confirmid;
	/**
	 * 摄像头捕捉的面照的Base64的字符串
	 */
	public String faceImg;

}
