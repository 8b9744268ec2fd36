package org.caldador.register.exception;

/**
 * 下载管理器未启动
 */
public class DownMangerDisableException extends RuntimeException{
}
