/*
 * Unchecked exception, built either without a message or with a given one.
 */
package org.caldador.register.exception;

public class ResponseException extends RuntimeException {

    public ResponseException() {
    }

    /**
     * @param msg 错误信息
     */
    public ResponseException(String msg) {
        super(msg);
    }
}
