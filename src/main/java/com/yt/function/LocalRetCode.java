/*
 * Outcome values with ERR_OK first, so its ordinal is 0; three error kinds follow.
 */
package com.yt.function;

public enum LocalRetCode {
	ERR_OK,
	ERR_HTTP,
	ERR_JSON,
	ERR_OTHER;
}
