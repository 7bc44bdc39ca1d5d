/*
 * Carries the details of one activity as a serializable bean: private fields with getters and
 * setters, plus a toString that prints every field. Times, dates and gym coordinates are kept as
 * strings, so any parsing, ordering or date comparison is left to the code that reads them. No
 * serialVersionUID is declared, so Java derives one from the class shape, and adding or removing a
 * field changes it for serialized copies.
 */
package com.norrelin.dmg.modles.freeplay;

import java.io.Serializable;

/**
 *@功能描述：┊(免陪)约打信息
 */
public class DmgActivityInfo implements Serializable {

	/**
	 * Boxed Long, so an unset ID reads as null; unboxing it to long would throw
	 * NullPointerException.
	 */
	private Long activityId;			//约打ID
	private String acPhoto;				//约打图标
	private String acTitle;				//约打标题
	private Long pubUserId;				//发布者用户ID
	private String pubPhoto;			//发布约打图片
	private String pubName;				//发布约打人
	private String acContent;			//约打内容 
	/**
	 * Begin, stop and close times are stored exactly as given, with no check that begin comes
	 * before stop.
	 */
	private String acBeginTime;			//开始时间
	private String acStopTime;			//结束时间
	private String acCloseDate;			//报名截止日期
	private String acGym;				//约打球馆
	/**
	 * Coordinates stay strings, so an empty or non-numeric value passes through unchanged until
	 * something parses it.
	 */
	private String gymLon;				//球馆经度 
	private String gymLat;				//球馆纬度
	private Double acAmount;			//约打金额
	/**
	 * Short caps both counts at 32767; a caller narrowing an int such as 40000 to short gets
	 * -25536 instead.
	 */
	private Short acPeopleNum;			//招募人数
	private Short acSignupNum;			//报名人数
	/**
	 * Nothing here keeps acLevelLow at or below acLevelHigh; each setter stores its value on its
	 * own.
	 */
	private Double acLevelLow;			//级别范围低
	private Double acLevelHigh;			//级别范围高
	/**
	 * Integer flags whose code values are not defined in this class; an unset flag is null, not 0.
	 */
	private Integer publisherFlag;		//约打／加入标识
	private String sysTime;				//系统当前时间
	private String shareUrl;    		//分享的URL
	private Integer userType;			//区分请我/我请
	
	/**
	 * Builds the text by plain concatenation, so any null field prints as the word null, and the
	 * content and share URL appear in full.
	 */
	@Override
	public String toString() {
		return "DmgActivityInfo [activityId=" + activityId + ", acPhoto="
				+ acPhoto + ", acTitle=" + acTitle + ", pubUserId=" + pubUserId
				+ ", pubPhoto=" + pubPhoto + ", pubName=" + pubName
				+ ", acContent=" + acContent + ", acBeginTime=" + acBeginTime
				+ ", acStopTime=" + acStopTime + ", acCloseDate=" + acCloseDate
				+ ", acGym=" + acGym + ", gymLon=" + gymLon + ", gymLat="
				+ gymLat + ", acAmount=" + acAmount + ", acPeopleNum="
				+ acPeopleNum + ", acSignupNum=" + acSignupNum
				+ ", acLevelLow=" + acLevelLow + ", acLevelHigh=" + acLevelHigh
				+ ", publisherFlag=" + publisherFlag + ", sysTime=" + sysTime
				+ ", shareUrl=" + shareUrl + ", userType=" + userType + "]";
	}
	
	/**
	 * Returns the boxed value as stored, which may be null if setUserType was never called.
	 */
	public Integer getUserType() {
		return userType;
	}



	public void setUserType(Integer userType) {
		this.userType = userType;
	}



	public Long getPubUserId() {
		return pubUserId;
	}

	/**
	 * Stores the publisher ID as given; null is accepted.
	 */
	public void setPubUserId(Long pubUserId) {
		this.pubUserId = pubUserId;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getSysTime() {
		return sysTime;
	}

	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}

	public Integer getPublisherFlag() {
		return publisherFlag;
	}

	public void setPublisherFlag(Integer publisherFlag) {
		this.publisherFlag = publisherFlag;
	}

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	public String getAcPhoto() {
		return acPhoto;
	}

	public void setAcPhoto(String acPhoto) {
		this.acPhoto = acPhoto;
	}

	public String getAcTitle() {
		return acTitle;
	}

	public void setAcTitle(String acTitle) {
		this.acTitle = acTitle;
	}

	public String getPubPhoto() {
		return pubPhoto;
	}

	public void setPubPhoto(String pubPhoto) {
		this.pubPhoto = pubPhoto;
	}

	public String getPubName() {
		return pubName;
	}

	public void setPubName(String pubName) {
		this.pubName = pubName;
	}

	public String getAcContent() {
		return acContent;
	}

	public void setAcContent(String acContent) {
		this.acContent = acContent;
	}

	public String getAcBeginTime() {
		return acBeginTime;
	}

	public void setAcBeginTime(String acBeginTime) {
		this.acBeginTime = acBeginTime;
	}

	public String getAcStopTime() {
		return acStopTime;
	}

	public void setAcStopTime(String acStopTime) {
		this.acStopTime = acStopTime;
	}

	public String getAcCloseDate() {
		return acCloseDate;
	}

	public void setAcCloseDate(String acCloseDate) {
		this.acCloseDate = acCloseDate;
	}

	public String getAcGym() {
		return acGym;
	}

	public void setAcGym(String acGym) {
		this.acGym = acGym;
	}

	public String getGymLon() {
		return gymLon;
	}

	public void setGymLon(String gymLon) {
		this.gymLon = gymLon;
	}

	public String getGymLat() {
		return gymLat;
	}

	public void setGymLat(String gymLat) {
		this.gymLat = gymLat;
	}

	public Double getAcAmount() {
		return acAmount;
	}

	public void setAcAmount(Double acAmount) {
		this.acAmount = acAmount;
	}

	public Short getAcPeopleNum() {
		return acPeopleNum;
	}

	public void setAcPeopleNum(Short acPeopleNum) {
		this.acPeopleNum = acPeopleNum;
	}

	public Short getAcSignupNum() {
		return acSignupNum;
	}

	public void setAcSignupNum(Short acSignupNum) {
		this.acSignupNum = acSignupNum;
	}

	public Double getAcLevelLow() {
		return acLevelLow;
	}

	public void setAcLevelLow(Double acLevelLow) {
		this.acLevelLow = acLevelLow;
	}

	public Double getAcLevelHigh() {
		return acLevelHigh;
	}

	public void setAcLevelHigh(Double acLevelHigh) {
		this.acLevelHigh = acLevelHigh;
	}
	
	
}
