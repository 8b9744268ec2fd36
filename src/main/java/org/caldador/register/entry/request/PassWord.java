/*
 * Serializable holder of one password string, kept in desPwd and reached through getPassWord and
 * setPassWord.
 */
package org.caldador.register.entry.request;

import java.io.Serializable;

public class PassWord implements Serializable	{
	private String desPwd;

	public String getPassWord() {
		return desPwd;
	}

	public void setPassWord(String desPwd) {
		this.desPwd = desPwd;
	}

}
