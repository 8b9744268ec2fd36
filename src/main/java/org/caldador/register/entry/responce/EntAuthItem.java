/*
 * Serializable enterprise authorization record: code, state, operator code and validity window,
 * with both times kept as strings.
 */
package org.caldador.register.entry.responce;

import java.io.Serializable;

public class EntAuthItem implements Serializable {
	/**
	 * 授权码
	 */
	public String authCode;
	/**
	 * 授权状态 1是已申请,2是审核不通过,3是正常
	 */
	public String authState;
	/**
	 * 授权代码
	 */
	public String operCode;
	/**
	 * 授权截止时间
	 */
	public String validateCodeEndTime;
	/**
	 * 授权开始时间
	 */
	public String validateCodeStartTime;

}
