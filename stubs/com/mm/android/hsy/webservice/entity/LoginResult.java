// Stand-in for the video cloud SDK's login answer (com.mm.android.hsy.webservice, in-memory stand-in).
package com.mm.android.hsy.webservice.entity;

/** Status code and, on success (1), the session id the other calls take. */
public class LoginResult {
	public int errorCode;
	public String session;
}
