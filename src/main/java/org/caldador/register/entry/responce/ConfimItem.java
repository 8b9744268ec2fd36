/*
 * Serializable row for a business item awaiting confirmation, with enterprise, type, submit date,
 * state, document file id and optional identity data.
 */
package org.caldador.register.entry.responce;

import java.io.Serializable;

import org.caldador.register.entry.out.domain.IdentityBo;

public class ConfimItem implements Serializable {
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
	 * 是否待确认的业务
	 */
	public String isConfirm;
	/**
	 * 申报时间
	 */
	public String submitDate;
	/**
	 * 业务状态
	 */
	public String state;
	
	public String showText;

	/**
	 * 查询（待确认业务）证件照
	 */
	public String docFileId;
	
	public boolean isFromWeb=false;
	public IdentityBo idData;
	
	/**
	 * 是否得到授权
	 */
	public String authToApplyUser;

	/**
	 * 1、state等于“17”
	 * 2、isConfirm等于“待确认”
	 * 3、authToApplyUser等于“未授权”
	 * 同时满足以上3个条件的记录为“可以办理业务”的记录
	 */
	public boolean canBusiness(){
		// Each check calls equals on the constant, so a null field just makes the result false and
		// throws nothing.
		return "17".equals(state) && "待确认".equals(isConfirm) && "未授权".equals(authToApplyUser);
	}
}
