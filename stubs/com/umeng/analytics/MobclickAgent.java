// Stand-in for the Umeng analytics SDK's MobclickAgent (an outside analytics service).
// The screens report errors, resumes and pauses; this stand-in sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	/** Would install the error reporter; nothing is reported. */
	public static void onError(Context context) {
	}

	/** Would start a page session; nothing is recorded. */
	public static void onResume(Context context) {
	}

	/** Would end a page session; nothing is recorded. */
	public static void onPause(Context context) {
	}
}
