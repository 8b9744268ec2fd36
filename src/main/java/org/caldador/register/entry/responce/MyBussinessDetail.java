/*
 * Serializable detail of one business item, adding approval and censor notes, regOrg and
 * canTerminate to the list-row fields.
 */
package org.caldador.register.entry.responce;

import java.io.Serializable;

public class MyBussinessDetail implements Serializable {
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
	
	public String approveNotion;
	
	public String approveDate;

	public String censorNotion;
	
	public String regOrg;
	
	public String canTerminate;
	
	/**
	 * Stays false unless a caller sets it.
	 */
	public boolean isFromWeb=false;


}
