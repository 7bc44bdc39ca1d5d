/*
 * Paging request for the ranking feed; the constructor presets flag "0", page size 5 and page 1,
 * and leaves city_code null.
 */
package com.norrelin.dmg.modles.rank;

public class DMGRankDynamicRequest {

	public String pageflag;

	public String city_code;

	public String page_size;

	public String page_no;
	
	public DMGRankDynamicRequest() {
		super();
		pageflag = "0";
		page_size = "5";
		page_no = "1";
	}
}
