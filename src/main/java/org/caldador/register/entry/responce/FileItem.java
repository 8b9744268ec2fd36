/*
 * Pairs a file id in the image store with the id of its thumbnail.
 */
package org.caldador.register.entry.responce;

public class FileItem {
	/**
	 * 影像系统中文件的唯一标识
	 */
	public String fileId;
	/**
	 * 影像系统中文件预览图对应的唯一标识
	 */
	public String thumbFileId;
}
