/*
 * Serializable enterprise account record: account id, uniScid, user type, enterprise name,
 * managerId and userAuth.
 */
package org.caldador.register.entry.responce;

import java.io.Serializable;

public class EntUser implements Serializable {
	/**
	 * 账号ID
	 */
	public String accountId;
	
	public String uniScid;
	
	public String userType;
	/**
	 * 企业名称
	 */
	public String entName;
	
	public String managerId;
	
	public String userAuth;

}
