package com.base.net.http.request.error;

/**
 * Stand-in for the outside network library's NetRequestException, which LoginService names in its throws
 * clauses only.
 */
public class NetRequestException extends Exception {
	private static final long serialVersionUID = 1L;
}
