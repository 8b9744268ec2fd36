/*
 * Serializable agent record: user id, user name, login name and check state.
 */
package org.caldador.register.entry.responce;

import java.io.Serializable;

//(代理人返回类)
public class UserEntity implements Serializable {
	/**
	 * userId是用户Id
	 */
	public String userId;
	public String userName;
	public String loginName;
	public String checkState;

}
