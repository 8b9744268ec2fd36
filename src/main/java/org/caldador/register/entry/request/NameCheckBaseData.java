/*
 * Serializable pair of a user id and a creation flag, both set by the constructor; NameCheckSelect
 * reads userId from it.
 */
package org.caldador.register.entry.request;

import java.io.Serializable;

public class NameCheckBaseData implements Serializable {
	public  String userId;
	public boolean isCreat;
	public NameCheckBaseData(String userId, boolean isCreat) {
		super();
		this.userId = userId;
		this.isCreat = isCreat;
	}
}
