/*
 * Holds the one static switch that the debug log, map-log and toast helpers check before they do
 * anything.
 */
package com.norrelin.dmg.debugutils;

public class DebugCtrl {
	public static boolean debug = false;
}
