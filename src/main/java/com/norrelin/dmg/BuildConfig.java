package com.norrelin.dmg;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
