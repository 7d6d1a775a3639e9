/* Stand-in for the Umeng social SDK (sign-in): a sign-in failure (the stand-in never fails). */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
