/*
 * Carries a call's outcome; a new Results has errCode 0, so a fresh instance means success, with
 * errMsg and errDesc null until set.
 */
package com.evletix.intserv.basic.util;

import java.io.Serializable;

/**
 * 处理结果: errCode 0 为成功
 */
public class Results implements Serializable
{
	private static final long serialVersionUID = -6420731254617291021L;

	private int errCode;
	private String errMsg;
	private String errDesc;

	public int getErrCode()
	{
		return errCode;
	}

	public void setErrCode(int errCode)
	{
		this.errCode = errCode;
	}

	public String getErrMsg()
	{
		return errMsg;
	}

	public void setErrMsg(String errMsg)
	{
		this.errMsg = errMsg;
	}

	public String getErrDesc()
	{
		return errDesc;
	}

	public void setErrDesc(String errDesc)
	{
		this.errDesc = errDesc;
	}
}
