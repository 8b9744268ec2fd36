/*
 * Holds a confirmation id and a gid and turns them into an image request.
 */
package org.caldador.register.entry.out.domain;

import java.io.Serializable;

import org.caldador.register.entry.request.EntImageRequest;

public class WebEntInfo implements Serializable {
	/**
	 * 确认ID
	 */
	public String confirmid;
	/**
	 * 唯一标识
	 */
	public String gid;

	/**
	 * Builds a new EntImageRequest with only confirmid and gid copied, leaving faceImg, info and
	 * file null for the caller to fill.
	 */
	public EntImageRequest creatRequest() {
		EntImageRequest entImageRequest=new EntImageRequest();
		entImageRequest.confirmid=this.confirmid;
		entImageRequest.gid=this.gid;
		return entImageRequest;
	}

}
