/*
 * Serializable row for an activity list that holds an identifier, a photo, a title, an address,
 * begin, stop and close times, and a publisher flag, each with a getter and setter. The three
 * times are kept as raw strings, so this class never parses, compares or orders them.
 */
package com.norrelin.dmg.db.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DmgActivityListInfo implements Serializable{
private Long  activityId;
private String acPhoto;
private String acTitle;
private String acAddress;
private String acBeginTime;
private String acStopTime;
private String acCloseTime;
private String publisherFlag;

	


	/**
	 * Builds a debug string that shows activityId under the label id and does not include
	 * publisherFlag.
	 */
	@Override
	public String toString() {
		return "DmgActivityListInfo [id=" + activityId + ", acPhoto=" + acPhoto
				+ ", acTitle=" + acTitle + ", acAddress=" + acAddress
				+ ", acBeginTime=" + acBeginTime + ", acStopTime="
				+ acStopTime + ", acCloseTime=" + acCloseTime + "]";
	}


	public String getAcCloseTime() {
		return acCloseTime;
	}


	public void setAcCloseTime(String acCloseTime) {
		this.acCloseTime = acCloseTime;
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


	/**
	 * The id accessors read and write activityId, and no getActivityId exists, so accessor-based
	 * code sees this property as id.
	 */
	public Long getId() {
		return activityId;
	}
	public void setId(Long id) {
		this.activityId = id;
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
	public String getAcAddress() {
		return acAddress;
	}
	public void setAcAddress(String acAddress) {
		this.acAddress = acAddress;
	}
	public String getPublisherFlag() {
		return publisherFlag;
	}
	public void setPublisherFlag(String publisherFlag) {
		this.publisherFlag = publisherFlag;
	}
	
}
