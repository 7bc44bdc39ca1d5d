package com.norrelin.dmg.modles.order;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.List;

/**
 * 我的订单
 */
public class OrderList {
	
	/**请求参数*/
	public static class RequestParam {
		/**
		 * Paging values are strings; callers convert numbers before setting them.
		 */
		public String pageNum; // 第几页
		public String pageSize; // 每页几条数据
		public String pagination;
	}
	
	/**对应某一条订单实体数据*/
	public static class ResponseItem {
		
		/**
		 * The Long and Short fields are null when absent; couponState and orderType are primitive
		 * int and read 0 instead.
		 */
		public Long id;
		public Long orderId;
		/** 订单业务性质 1:付费年会费、2：免费年会费、3：转会费、4：约台、5：课程' */
		public Short orderFrom;
		/** 会费式 (1 首会、2 复会、9 年会) */
		public Short memberFeeType;
		/** 处理状态:1 待支付、2 付款完成、3 完成、4-订单无效 */
		public Short orderState; 
		public String transactionType;
		public String gymName;
		public String transactionMoney;
		public String paymentType;
		public String time;
		/** 0:无优惠劵; 1:有优惠劵*/
		public int couponState; 
		/** 订单类型(1 活动、2 赛事、3 课程) */
		public int orderType;
		
		public String saveMoney;
	}
	
	/**对应整个订单result*/
	public static class OrderResult extends DMGResponseResultModel {
		public List<ResponseItem> myFinanceList; // 一页订单数组
	}
}
