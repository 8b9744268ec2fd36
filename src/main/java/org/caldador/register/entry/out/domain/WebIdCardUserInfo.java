/*
 * Serializable record of an ID-card holder, linked to a business item by gid and confirmid and to
 * the legal person by entIdentityId.
 */
package org.caldador.register.entry.out.domain;

import java.io.Serializable;

public class WebIdCardUserInfo implements Serializable {
	/**
	 * 代理人和法人的唯一标识,确认时的唯一值
	 */
	public String identityId;

	/**
	 * 证件号码
	 */
	public String cerno;
	/**
	 * 证件类型
	 */
	public String certype;
	public String gid;
	public String confirmid;
	/**
	 * 法人的唯一标识 待确认业务用
	 */
	public String entIdentityId;

	public String mobile;
	/**
	 * Stays false until a caller sets it.
	 */
	public boolean isPersonIdCardOk;

}
