/*
 * Serializable manager record: identity id, certificate number and type, user type and name, user
 * id, identity state and check state.
 */
package org.caldador.register.entry.responce;

import java.io.Serializable;

//(管理人员返回类)
public class PeopleEntity implements Serializable {
	public String identityId;
	public String cerNo;
	public String cerType;
	public String userType;
	public String userName;
	/**
	 * 身份表 id
	 */
	public String userId;
	/**
	 * 身份状态
	 */
	public String identityState;
	/**
	 * 审核状态
	 */
	public String checkState;

}
