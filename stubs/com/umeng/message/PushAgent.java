/*
 * Stand-in for the push service's PushAgent. The service itself can't be had, so nothing is pushed:
 * this keeps what it is told (enabled, alias, tag) in memory for the process, and onAppStart does
 * nothing. Members are the ones the app's UPushMgr calls.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	private boolean enabled;

	private String alias;

	private String tag;

	private PushAgent() {
	}

	/** The one agent of the process; the context is not needed by this stand-in. */
	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/** Called as each screen starts; the stand-in has nothing to count it for. */
	public void onAppStart() {
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** null clears it. */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	/** null clears it. */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
