/*
 * Gym entry for a list and map view: id, name, image, coordinates, prices, order count, distance
 * and several flags, plus a Baidu map Marker and InfoWindow. The map objects are transient, so
 * they travel neither through Java serialization nor through default Gson mapping and must be set
 * again on the map after the bean is rebuilt. All other members are plain getters and setters
 * without validation.
 */
package com.norrelin.dmg.db.bean.shouyeliebiao;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;

import java.io.Serializable;
import java.math.BigDecimal;

public class DmgGym implements Serializable{

    private String id;
    
    private String showImage;

    /**
     * BigDecimal keeps the coordinate as sent without binary rounding; turn it into a double only
     * where the map API needs one.
     */
    private BigDecimal longitude;//地址经度

    private BigDecimal latitude;//地址纬度

    /**
     * Integer wrapper, so it is null when the value is absent; unboxing it without a check throws
     * NullPointerException.
     */
    private Integer ordernum;//月订单量

    private BigDecimal minscj;//最低成交价

    private BigDecimal minsaleprice;//最低门市价
    
    /**
     * Kept with the other values; nothing in this class computes it from longitude and latitude.
     */
    private BigDecimal distance;//距离
    private String name;//体育馆名称
    /**
     * These three flags are strings, not booleans, and their expected values are not checked here.
     */
    private String reserveDay;//是否可以预约明天
    private String isHalf;//是否10点半营业
    private String existCoach;//是否有教练
    
    /**
     * Transient, so after Java deserialization (for example through an Android Intent) this and
     * mInfoWindow are null and have to be rebuilt.
     */
    private transient Marker marker ;
    private transient InfoWindow mInfoWindow ;
    
    private Integer focusNum;
    /**
     * Short wrapper; it may be null when the field is missing.
     */
    private Short agreementState;
    private String xuanchuanyu;
    private String gymType;
    
    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShowImage() {
		return showImage;
	}

	public void setShowImage(String showImage) {
		this.showImage = showImage;
	}

	public Integer getFocusNum() {
		return focusNum;
	}

	public void setFocusNum(Integer focusNum) {
		this.focusNum = focusNum;
	}

	public Short getAgreementState() {
		return agreementState;
	}

	public void setAgreementState(Short agreementState) {
		this.agreementState = agreementState;
	}

	public String getXuanchuanyu() {
		return xuanchuanyu;
	}

	public void setXuanchuanyu(String xuanchuanyu) {
		this.xuanchuanyu = xuanchuanyu;
	}

	public String getGymType() {
		return gymType;
	}

	public void setGymType(String gymType) {
		this.gymType = gymType;
	}

	public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public Integer getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(Integer ordernum) {
        this.ordernum = ordernum;
    }

    public BigDecimal getMinscj() {
        return minscj;
    }

    public void setMinscj(BigDecimal minscj) {
        this.minscj = minscj;
    }

    public BigDecimal getMinsaleprice() {
        return minsaleprice;
    }

    public void setMinsaleprice(BigDecimal minsaleprice) {
        this.minsaleprice = minsaleprice;
    }

	public BigDecimal getDistance() {
		return distance;
	}

	public void setDistance(BigDecimal distance) {
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReserveDay() {
		return reserveDay;
	}

	public void setReserveDay(String reserveDay) {
		this.reserveDay = reserveDay;
	}

	public String getIsHalf() {
		return isHalf;
	}

	public void setIsHalf(String isHalf) {
		this.isHalf = isHalf;
	}

	public String getExistCoach() {
		return existCoach;
	}

	public void setExistCoach(String existCoach) {
		this.existCoach = existCoach;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	/**
	 * Because of the lower-case m in getmInfoWindow, bean-based tools see the property as
	 * mInfoWindow, not infoWindow.
	 */
	public InfoWindow getmInfoWindow() {
		return mInfoWindow;
	}

	public void setmInfoWindow(InfoWindow mInfoWindow) {
		this.mInfoWindow = mInfoWindow;
	}

}
