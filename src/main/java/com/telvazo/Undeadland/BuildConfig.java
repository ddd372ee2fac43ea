package com.telvazo.Undeadland;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
