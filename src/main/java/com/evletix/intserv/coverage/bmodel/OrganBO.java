/*
 * Serializable holder for an organ record: an id, a name and three string values named
 * lifePession, wealthPession and endowmentPession. Each field has a plain getter and setter with
 * no checks, so every field stays null until it is set.
 */
package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;

public class OrganBO implements Serializable {
	/**
	 * Fixed serialization id; changing it makes instances serialized before the change fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 3399657756181061077L;
	private String organid;
	private String organName;
	private String lifePession;
	private String wealthPession;
	private String endowmentPession;

	public String getOrganid() {
		return organid;
	}

	public void setOrganid(String organid) {
		this.organid = organid;
	}

	public String getOrganName() {
		return organName;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public String getLifePession() {
		return lifePession;
	}

	public void setLifePession(String lifePession) {
		this.lifePession = lifePession;
	}

	public String getWealthPession() {
		return wealthPession;
	}

	public void setWealthPession(String wealthPession) {
		this.wealthPession = wealthPession;
	}

	public String getEndowmentPession() {
		return endowmentPession;
	}

	public void setEndowmentPession(String endowmentPession) {
		this.endowmentPession = endowmentPession;
	}

}
