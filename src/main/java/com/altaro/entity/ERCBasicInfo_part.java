/*
 * Plain mutable holder for one record's basic profile: an integer id, eight text fields for code,
 * name and contact details, and five integers for flags, ratings and points. Every field has a
 * getter and a setter that store or return the value with no checks, and the class can be built
 * empty or with all fourteen values at once.
 */
package com.altaro.entity;

public class ERCBasicInfo_part {
	private int ercId;
	private String ercCode;
	private String ercName;
	private String legalPerson;
	private String regMobile;
	private String regEmail;
	private String address;
	private String custCarePhone;
	private String custCareFax;	
	/**
	 * The meaning of each integer value is not defined here, and any int is accepted, including
	 * negatives.
	 */
	private int certificationFlag;
	private int status;
	private int serviceSatisfaction;
	private int reputation;  
    /**
     * There are no bounds here, so callers that add or subtract points must keep the value in
     * range themselves.
     */
    private int availablePoints;
    
    public int getAvailablePoints() {
		return availablePoints;
	}

	public void setAvailablePoints(int availablePoints) {
		this.availablePoints = availablePoints;
	}

	public int getErcId() {
		return ercId;
	}

	public void setErcId(int ercId) {
		this.ercId = ercId;
	}

	public String getErcCode() {
		return ercCode;
	}

	public void setErcCode(String ercCode) {
		this.ercCode = ercCode;
	}

	public String getErcName() {
		return ercName;
	}

	public void setErcName(String ercName) {
		this.ercName = ercName;
	}

	public String getLegalPerson() {
		return legalPerson;
	}

	public void setLegalPerson(String legalPerson) {
		this.legalPerson = legalPerson;
	}

	public String getRegMobile() {
		return regMobile;
	}

	public void setRegMobile(String regMobile) {
		this.regMobile = regMobile;
	}

	public String getRegEmail() {
		return regEmail;
	}

	public void setRegEmail(String regEmail) {
		this.regEmail = regEmail;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCustCarePhone() {
		return custCarePhone;
	}

	public void setCustCarePhone(String custCarePhone) {
		this.custCarePhone = custCarePhone;
	}

	public String getCustCareFax() {
		return custCareFax;
	}

	public void setCustCareFax(String custCareFax) {
		this.custCareFax = custCareFax;
	}

	public int getCertificationFlag() {
		return certificationFlag;
	}

	public void setCertificationFlag(int certificationFlag) {
		this.certificationFlag = certificationFlag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getServiceSatisfaction() {
		return serviceSatisfaction;
	}

	public void setServiceSatisfaction(int serviceSatisfaction) {
		this.serviceSatisfaction = serviceSatisfaction;
	}

	public int getReputation() {
		return reputation;
	}

	public void setReputation(int reputation) {
		this.reputation = reputation;
	}	

	/**
	 * Leaves every int at 0 and every String at null, so code that fills the object through
	 * setters must set each field it later reads.
	 */
	public ERCBasicInfo_part() {

	}

	/**
	 * Parameters follow field order, with availablePoints last. Eight of them are consecutive
	 * Strings, so swapping two at a call site still compiles and silently stores values in the
	 * wrong fields.
	 */
	public ERCBasicInfo_part(int ercId, String ercCode, String ercName,
			String legalPerson, String regMobile, String regEmail,
			String address, String custCarePhone, String custCareFax,
			int certificationFlag, int status, int serviceSatisfaction,
			int reputation,int availablePoints) {
		this.ercId = ercId;
		this.ercCode = ercCode;
		this.ercName = ercName;
		this.legalPerson = legalPerson;
		this.regMobile = regMobile;
		this.regEmail = regEmail;
		this.address = address;
		this.custCarePhone = custCarePhone;
		this.custCareFax = custCareFax;
		this.certificationFlag = certificationFlag;
		this.status = status;
		this.serviceSatisfaction = serviceSatisfaction;
		this.reputation = reputation;
		this.availablePoints=availablePoints;
	}

}
