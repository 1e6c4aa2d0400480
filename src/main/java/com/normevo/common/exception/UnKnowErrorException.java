/*
 * Checked exception that only passes its message on to Exception.
 */
package com.normevo.common.exception;

/**
 * 未知错误
 */
public class UnKnowErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnKnowErrorException(String message) {
		super(message);
	}
}
