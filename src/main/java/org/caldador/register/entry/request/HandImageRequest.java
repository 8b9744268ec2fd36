/*
 * Serializable request carrying a Base64 image in file, together with its identity id and mobile.
 */
package org.caldador.register.entry.request;

import java.io.Serializable;

/**身份证识别接口
 * 
 * */

public class HandImageRequest implements Serializable {

	/**
	 * 摄像头捕捉的面照的Base64的字符串
	 */
	public String file;
	
	public String identityId;
	
	public String mobile;

	
}
