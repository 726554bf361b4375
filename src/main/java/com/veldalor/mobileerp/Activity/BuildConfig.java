package com.veldalor.mobileerp.Activity;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
