/*
 * Serializable state of a name-check change: transaction and name ids, user id, query info, the
 * two person lists invList and oldInvList, and the query job.
 */
package org.caldador.register.entry.responce;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.caldador.register.entry.responce.namecheck.NameCheckPersonInfo;
import org.caldador.register.entry.responce.namecheck.NameCheckQueryInfo;
import org.caldador.register.entry.responce.namecheck.NameCheckQueryJobInfo;

public class NameCheckChange implements Serializable {
	public String transactId;
	public String nameId;
	public NameCheckQueryInfo queryInfo;
	public String userId;
	
	public List<NameCheckPersonInfo> invList;
	public List<NameCheckPersonInfo> oldInvList;
	public NameCheckQueryJobInfo.NameCheckQueryJob queryJob;
	
	
	/**
	 * Starts both lists empty, so callers can add people at once without a null check.
	 */
	public NameCheckChange(){
		invList = new ArrayList<NameCheckPersonInfo>();
		oldInvList = new ArrayList<NameCheckPersonInfo>();
	}
	
	/**
	 * Stores the given lists as they are, so null arguments leave the lists null and the caller's
	 * lists are shared, not copied.
	 */
	public NameCheckChange(String transactId, String nameId, String userId,
			NameCheckQueryInfo queryInfo,
			List<NameCheckPersonInfo> invList,
			List<NameCheckPersonInfo> oldInvList,NameCheckQueryJobInfo.NameCheckQueryJob queryJob) {
		super();
		this.transactId = transactId;
		this.nameId = nameId;
		this.queryInfo = queryInfo;
		this.invList = invList;
		this.oldInvList = oldInvList;
		this.queryJob=queryJob;
		this.userId=userId;
	}

}
