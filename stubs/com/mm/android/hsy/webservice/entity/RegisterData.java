// Stand-in for the video cloud SDK's registration form (com.mm.android.hsy.webservice, in-memory stand-in).
package com.mm.android.hsy.webservice.entity;

public class RegisterData {
	public String userName;
	public String password;
	public String phoneNumber;
	/** The code getRegisterAuthCode sent to phoneNumber. */
	public String authCode;
}
