/*
 * Serializable detail of a refused confirmation: operation type, back time, enterprise name,
 * processing notes and the related ConfimItem, all reached through getters and setters.
 */
package org.caldador.register.entry.responce;

import java.io.Serializable;

public class ConfimRefuseDetail implements Serializable {

	private String operationType;
	private String backTime;
	private String entName;
	/**
	 * The setter stores the given object itself, so changes made later to that item show through
	 * this detail.
	 */
	private ConfimItem confimItem;
	private String processNotion;


	public String getBackTime() {
		return backTime;
	}

	public void setBackTime(String backTime) {
		this.backTime = backTime;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public String getEntName() {
		return entName;
	}

	public void setEntName(String entName) {
		this.entName = entName;
	}

	public String getProcessNotion() {
		return processNotion;
	}

	public void setProcessNotion(String processNotion) {
		this.processNotion = processNotion;
	}


	public ConfimItem getConfimItem() {
		return confimItem;
	}

	public void setConfimItem(ConfimItem confimItem) {
		this.confimItem = confimItem;
	}

}
