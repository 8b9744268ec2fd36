/*
 * Serializable request holding an identity id and a Base64 image string.
 */
package org.caldador.register.entry.request;

import java.io.Serializable;

public class LiveStateImmiRequest implements Serializable {
	/**
	 * 待处理业务对象的GID
	 */
	public String identityId;
	/**
	 * 图片 base64
	 */
	public String fileString;

}
