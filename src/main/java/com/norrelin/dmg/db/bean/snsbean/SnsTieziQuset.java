/*
 * Empty class with no fields or methods.
 */
package com.norrelin.dmg.db.bean.snsbean;

public class SnsTieziQuset {
}
