/*
 * Outgoing call carrying a request id, method name and typed parameters, all set by the
 * constructor.
 */
package org.caldador.register.entry;

public class BaseReq<T> {
	public String method;
	public String id;
	public T params;
	
	public BaseReq( String id,String method,T params ) {
		this.method=method;
		this.id=id;
		this.params=params;
	}
	
	
}
