/*
 * Holds a JSON-RPC style reply carrying the request id and either an error, with code and message,
 * or a result of type T.
 */
package org.caldador.register.entry;

public class BaseModle<T> {
	public String jsonrpc;
	public String id;
	public ErrorModle error;
	public T result;

	@Override
	public String toString() {
		return "BaseModle [jsonrpc=" + jsonrpc + ", id=" + id + ", error="
				+ error + ", result=" + result + "]";
	}

	public static class ErrorModle{
		public static final int TOP_ERROR=-200;
		public int code;
		public String message;
	}

}
