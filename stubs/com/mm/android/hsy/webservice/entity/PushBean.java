// Stand-in for the video cloud SDK's push channel request (com.mm.android.hsy.webservice, in-memory stand-in).
package com.mm.android.hsy.webservice.entity;

/** The phone that alarm messages are pushed to. */
public class PushBean {
	public String phoneId;
}
