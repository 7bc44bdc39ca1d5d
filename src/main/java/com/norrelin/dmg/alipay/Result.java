package com.norrelin.dmg.alipay;

/**
 * Result string of an Alipay payment: resultStatus={9000};memo={...};result={...}
 */
public class Result {

	public Result(String resultString) {
	}

	/**
	 * Text of src between startTag and the next endTag (to the end when there is none);
	 * null when src has no startTag.
	 */
	public String getContent(String src, String startTag, String endTag) {
		int start = src.indexOf(startTag);
		if (start < 0) {
			return null;
		}
		start += startTag.length();
		int end = src.indexOf(endTag, start);
		return end < 0 ? src.substring(start) : src.substring(start, end);
	}
}
