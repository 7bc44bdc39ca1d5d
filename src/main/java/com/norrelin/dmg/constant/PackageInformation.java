/*
 * Mutable static holders for package, version and device details; every field except APPID starts
 * as null until it is assigned.
 */
package com.norrelin.dmg.constant;

/**
 * 包名等信息
 *
 */
public class PackageInformation {

public static String PACKAGE_NAME;
public static String VERSION_CODE;
public static String VERSION_NAME;
public static String VERSION;
public static String OS;
public static String IMEI;//手机唯一标识
public static String APPID = "DMG2.1";
}
