/*
 * Wraps a typed reply; isSuccess holds only when result equals "success" exactly.
 */
package org.caldador.register.entry.responce.web;

/**
 * 返回结果封装
 */
public class ResultRes<T> {
    public String result;
    public String message;
    public T data;

    public boolean isSuccess() {
        return "success".equals(result);
    }
}
