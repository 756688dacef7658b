/*
 * Unchecked wrapper for data-access failures that keeps a message and the original cause.
 */
package com.altaro.util.exception;

/**
 * 数据访问异常
 */
public class DAOException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DAOException(String message, Throwable cause) {
		super(message, cause);
	}
}
