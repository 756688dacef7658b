/*
 * Holds the same position data as ERCGPSInfo for one record, plus a mapPic string, with
 * coordinates kept as text and an integer display flag.
 */
package com.altaro.entity;

//腾讯地图的GPS
public class ERCTencentGPSInfo {
	private int ercGpsId;
	private String ercCode;
	/**
	 * Stored exactly as given; nothing in this class loads or checks it.
	 */
	private String mapPic;
	private String longitude;//经度
	private String latitude;	//纬度
	private int isHow;//是否在地图上显示，1显示，0不显示
	public int getErcGpsId() {
		return ercGpsId;
	}
	public void setErcGpsId(int ercGpsId) {
		this.ercGpsId = ercGpsId;
	}
	public String getErcCode() {
		return ercCode;
	}
	public void setErcCode(String ercCode) {
		this.ercCode = ercCode;
	}
	public String getMapPic() {
		return mapPic;
	}
	public void setMapPic(String mapPic) {
		this.mapPic = mapPic;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public int getIsHow() {
		return isHow;
	}
	public void setIsHow(int isHow) {
		this.isHow = isHow;
	}

	/**
	 * Three Strings follow the code in the order mapPic, longitude, latitude, so a swapped
	 * argument compiles without any warning.
	 */
	public ERCTencentGPSInfo(int ercGpsId, String ercCode, String mapPic,
			String longitude, String latitude, int isHow) {
		this.ercGpsId = ercGpsId;
		this.ercCode = ercCode;
		this.mapPic = mapPic;
		this.longitude = longitude;
		this.latitude = latitude;
		this.isHow = isHow;
	}

	/**
	 * Leaves both ints at 0 and every String at null.
	 */
	public ERCTencentGPSInfo() {

	}

}
