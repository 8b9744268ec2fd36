/*
 * Serializable request carrying a confirmation id, a face image, path parts info and file, and the
 * business gid.
 */
package org.caldador.register.entry.request;

import java.io.Serializable;

public class EntImageRequest implements Serializable {
	public String confirmid;
	
	public String faceImg;
	/**
	 * 二级路径是,findCompanyRegistInfoBystate
	 */
	public String info;
	/**
	 * 一级路径是待确认业务
	 */
	public String file;
	/**
	 * 业务数据的gid
	 */
	public String gid;
	
}
