/*
 * Unchecked exception carrying a message, so callers need not declare it.
 */
package org.caldador.register.exception;

/**
 * 解析异常
 */
public class PasserException extends RuntimeException {
    public PasserException(String msg) {
        super(msg);
    }
}
