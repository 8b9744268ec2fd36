/*
 * Holds the name-check selections and flattens them into a string-keyed map for a request.
 */
package org.caldador.register.entry.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.caldador.register.entry.responce.namecheck.ValueCode;

public class NameCheckSelect implements Serializable {
	public String transactId;
	public String nameId;
	public boolean is_kjwh;
	public ValueCode regOrg;
	public boolean is_nzqy;
	public boolean is_qzsp;
	public boolean is_gszqy;
	public NameCheckBaseData baseData;

	public NameCheckSelect(boolean is_kjwh, ValueCode regOrg,boolean is_nzqy, boolean is_qzsp,
			NameCheckBaseData baseData) {
		this.is_kjwh = is_kjwh;
		this.regOrg = regOrg;
		this.is_nzqy = is_nzqy;
		this.is_qzsp = is_qzsp;
		this.baseData = baseData;
	}

	public Map<String, Object> getDataMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Booleans go out as "1" or "0" through isYes, so is_kjwh true becomes "1".
		map.put("is_kjwh", isYes(is_kjwh));
		// regOrg and baseData must not be null here. is_gszqy and nameId are never put in the map,
		// and transactId may be null.
		map.put("regOrg", regOrg.code);
		map.put("is_nzqy", isYes(is_nzqy));
		map.put("is_qzsp", isYes(is_qzsp));
		map.put("transactId", transactId);
		map.put("userId", baseData.userId);
		return map;
	}

	private String isYes(boolean flag) {
		return flag ? "1" : "0";
	}

}
