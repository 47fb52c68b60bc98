/*
 * Pairs a template id with raw parameter bytes for a print request; the setter keeps the caller's
 * own array, so later changes to that array show through here.
 */
package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;

public class CoverPrintBO implements Serializable {
	private static final long serialVersionUID = -1963429814446473704L;
	private byte[] printParam;
	private String templateId;
	public byte[] getPrintParam() {
		return printParam;
	}
	public void setPrintParam(byte[] printParam) {
		this.printParam = printParam;
	}
	public String getTemplateId() {
		return templateId;
	}
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
}
