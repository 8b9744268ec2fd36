/*
 * Serializable list row for a business item with gid, enterprise name, operation type, dates and
 * state.
 */
package org.caldador.register.entry.responce;

import java.io.Serializable;

public class MyBussinessItem implements Serializable {
	/**
	 * 唯一标识
	 */
	public String gid;
	/**
	 * 企业名称
	 */
	public String entName;
	/**
	 * 业务类型
	 */
	public String operationType;

	/**
	 * 申报时间
	 */
	public String appDate;
	/**
	 * 业务状态
	 */
	public String state;

	public String approveDate;
	
	/**
	 * Stays false unless a caller sets it.
	 */
	public boolean isFromWeb=false;

}
