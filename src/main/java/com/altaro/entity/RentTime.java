/*
 * Start and stop times of one current rental, kept as strings and fixed at construction.
 */
package com.altaro.entity;

//在租记录的起租和还车时间
public class RentTime {
	private String starttime;
	private String stoptime;
	public String getStarttime() {
		return starttime;
	}
	public String getStoptime() {
		return stoptime;
	}

	public RentTime(String starttime, String stoptime) {
		this.starttime = starttime;
		this.stoptime = stoptime;
	}

}
