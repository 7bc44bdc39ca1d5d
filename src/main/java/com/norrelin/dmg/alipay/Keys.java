/*
 * Holds one Base64-encoded public key string as a constant for the alipay package.
 */
package com.norrelin.dmg.alipay;

public final class Keys {

	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCyxKEfzYXDtb5Uat0cecNdbyrYbuHlARwhuUpC11Bb+MDbiTEv6L0nTLzp3hc6fVQbZ9V181uNsfbkFYJF6GWrFIiJB0EbyqqFLrHpoOEVm6ZmC7Rbv13SvT/68/Z+Py039mN6O7nx6WmBvjifgsciCjYXeNIYOuTmh6r/DRfNtQIDAQAB";
}
