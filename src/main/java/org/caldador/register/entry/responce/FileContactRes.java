/*
 * Response body holding a single file id in fId.
 */
package org.caldador.register.entry.responce;

public class FileContactRes {
	public String fId;
}
