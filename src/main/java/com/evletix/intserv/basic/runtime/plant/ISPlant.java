/*
 * A serializable plant id with its two URL bases; plantId is 0 and both URLs null until set.
 */
package com.evletix.intserv.basic.runtime.plant;

import java.io.Serializable;

/**
 * 平台信息: the URL bases other plants use to reach it.
 */
public class ISPlant implements Serializable {

	private static final long serialVersionUID = 5235094628367193372L;

	private int plantId;
	private String urlBase;
	private String urlBaseCross;

	public int getPlantId() {
		return plantId;
	}

	public void setPlantId(int plantId) {
		this.plantId = plantId;
	}

	public String getUrlBase() {
		return urlBase;
	}

	public void setUrlBase(String urlBase) {
		this.urlBase = urlBase;
	}

	public String getUrlBaseCross() {
		return urlBaseCross;
	}

	public void setUrlBaseCross(String urlBaseCross) {
		this.urlBaseCross = urlBaseCross;
	}
}
