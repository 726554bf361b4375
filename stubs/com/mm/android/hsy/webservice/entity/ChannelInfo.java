// Stand-in for the video cloud SDK's channel entity (com.mm.android.hsy.webservice, in-memory stand-in).
// The app only creates one; a camera here has the single channel 0.
package com.mm.android.hsy.webservice.entity;

public class ChannelInfo {
}
