/*
 * Serializable record of a person whose certificate image is uploaded: identity id, certificate
 * number and type, and mobile.
 */
package org.caldador.register.entry.out.domain;

import java.io.Serializable;

public class UploadCertImg implements Serializable {
	/**
	 * 代理人和法人的唯一标识,确认时的唯一值
	 */
	public String identityId;
	/**
	 * 证件号
	 */
	public String cerno;
	/**
	 * 证件类型
	 */
	public String certype;
	
	public String mobile;

}
