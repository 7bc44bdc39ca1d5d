/*
 * Serializable value object for one venue returned by a yard search. It holds the venue's
 * identity, photo, reservation day, location and flag fields behind plain getters and setters.
 * Every field except the signed flag is a string, so codes such as the half-court and venue-type
 * values are kept as text.
 */
package com.norrelin.dmg.modles.order;

import java.io.Serializable;

public class SearchYardVO implements Serializable {

	/**
	 * A fixed stream id keeps serialized instances readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 153453116518114L;

	/**球馆id*/
	private String gymId;
	
	/**球馆名称*/
	private String gymName;
	
	/**球馆图片地址*/
	private String gymPhoto;
	
	/**预约日期*/
	private String reserveDay;
	
	/**是否半场，1：半场，0不是半场*/
	private String is_half;
	
	private String existCoach;
	
	/**纬度*/
	private String latitude;
	
	/**经度*/
	private String longitude;
	
	/**类型  1：俱乐部  2：健身房*/
	private String gym_type;
	
	/**
	 * The accessors are isSigned and setSigned, so JavaBeans introspection sees this property as
	 * signed, not isSigned.
	 */
	private boolean isSigned;
	

	public String getGymId() {
		return gymId;
	}

	public void setGymId(String gymId) {
		this.gymId = gymId;
	}

	public String getGymName() {
		return gymName;
	}

	public void setGymName(String gymName) {
		this.gymName = gymName;
	}

	public String getGymPhoto() {
		return gymPhoto;
	}

	public void setGymPhoto(String gymPhoto) {
		this.gymPhoto = gymPhoto;
	}

	public String getReserveDay() {
		return reserveDay;
	}

	public void setReserveDay(String reserveDay) {
		this.reserveDay = reserveDay;
	}

	public String getIs_half() {
		return is_half;
	}

	public void setIs_half(String is_half) {
		this.is_half = is_half;
	}

	public String getExistCoach() {
		return existCoach;
	}

	public void setExistCoach(String existCoach) {
		this.existCoach = existCoach;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getGym_type() {
		return gym_type;
	}

	public void setGym_type(String gym_type) {
		this.gym_type = gym_type;
	}

	public boolean isSigned() {
		return isSigned;
	}

	public void setSigned(boolean isSigned) {
		this.isSigned = isSigned;
	}

	/**
	 * This static accessor for the serialization constant is not a bean property.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
	
}
