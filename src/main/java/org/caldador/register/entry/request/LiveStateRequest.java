/*
 * Serializable request carrying an agent's mobile, a Base64 face image, an info id and an identity
 * id.
 */
package org.caldador.register.entry.request;

import java.io.Serializable;

public class LiveStateRequest  implements Serializable  {
	/**
	 * 代理人的手机号
	 */
	public String mobile;
	/**
	 * 摄像头捕捉的面照的Base64的字符串
	 */
	public String faceImg;
	
	/**
	 * 代理人证件唯-标识,以及G-分支业务是GID,确认时的唯-值，即是化解reqInfo.confirmId
	 */
	public String info;	
	public String identityId;	

}
