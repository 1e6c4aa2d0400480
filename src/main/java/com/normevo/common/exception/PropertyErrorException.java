/*
 * Checked exception that DateUtil throws when a date or format argument is null or blank.
 */
package com.normevo.common.exception;

/**
 * 参数错误
 */
public class PropertyErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public PropertyErrorException(String message) {
		super(message);
	}
}
