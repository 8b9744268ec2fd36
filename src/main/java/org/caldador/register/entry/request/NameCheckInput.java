/*
 * Collects the name-check form fields and flattens them into parameter maps. getSimpleDataMap
 * copies this object's own fields. It adds transactId and nameId only once saveResult holds a
 * serial number. getAllDataMap starts from the selection map and overlays these entries.
 */
package org.caldador.register.entry.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.caldador.register.entry.responce.namecheck.NameCheckSaveResult;

public class NameCheckInput implements Serializable {
	public String fullname;
	public String nameInd;
	public String entTra;
	public String orgForm;
	public NameCheckSaveResult.NameCheckSaveResultMap saveResult;
	public String industryCo;
	public String uniteCo;
	/**
	 * Sent as similarSign and is "1" unless a caller changes it.
	 */
	public String similarSign = "1";
	public NameCheckSelect selectData;

	public NameCheckInput(String fullname, String nameInd, String entTra,
			String orgForm, String industryCo, String uniteCo,
			NameCheckSelect data) {
		super();
		this.fullname = fullname;
		this.nameInd = nameInd;
		this.entTra = entTra;
		this.orgForm = orgForm;
		this.industryCo = industryCo;
		this.uniteCo = uniteCo;
		this.selectData = data;
	}

	public Map<String, Object> getSimpleDataMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fullname", fullname);
		map.put("nameInd", nameInd);
		map.put("entTra", entTra);
		map.put("orgForm", orgForm);
		map.put("industryCo", industryCo);
		map.put("uniteCo", uniteCo);
		map.put("similarSign", similarSign);
		// Both ids are added only when serialNo is set, and nameId is copied even when it is null.
		if(saveResult!=null&&saveResult.serialNo!=null){
			map.put("transactId", saveResult.serialNo);
			map.put("nameId", saveResult.nameId);
		}
		return map;
	}

	public Map<String, Object> getAllDataMap() {
		// selectData must not be null; when the simple map also has transactId, its value replaces
		// the one from the selection.
		Map<String, Object> map = selectData.getDataMap();
		map.putAll(getSimpleDataMap());
		return map;
	}

}
