/*
 * Serializable result of a mobile lookup, pairing a mobile number with identityId.
 */
package org.caldador.register.entry.responce;

import java.io.Serializable;

//(查询手机号码返回类)
public class MobileQueryResultEntity implements Serializable {
	public String mobile;
	public String identityId;


}
