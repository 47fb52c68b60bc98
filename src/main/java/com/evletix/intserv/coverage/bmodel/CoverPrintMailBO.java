/*
 * Carries a mail-out request for a print: recipient, subject and body text, plus the same template
 * id and raw parameter bytes that CoverPrintBO holds. Every field is a plain, unchecked accessor.
 */
package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;

public class CoverPrintMailBO implements Serializable {
	private static final long serialVersionUID = 369294200122962331L;
	private String templateId;
	private String tomail;
	private String subject;
	private String content;
	/**
	 * The array is stored and returned by reference, not copied.
	 */
	private byte[] printParam;

	public String getTemplateId() {
		return templateId;
	}

	public String getTomail() {
		return tomail;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public void setTomail(String tomail) {
		this.tomail = tomail;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public byte[] getPrintParam() {
		return printParam;
	}

	public void setPrintParam(byte[] printParam) {
		this.printParam = printParam;
	}

}
