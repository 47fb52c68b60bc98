package com.evletix.intserv.basic.util.exception;

/**
 * 应用异常, 带错误码(未给出时为0). It travels over Hessian, which builds it through the no-arg
 * constructor and sets its fields.
 */
public class AppException extends Exception
{
	private static final long serialVersionUID = 3504447226851520154L;

	private int errCode;

	public AppException()
	{
	}

	public AppException(String message)
	{
		super(message);
	}

	public AppException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public AppException(int errCode, String message)
	{
		super(message);
		this.errCode = errCode;
	}

	public AppException(int errCode, Throwable cause)
	{
		super(cause);
		this.errCode = errCode;
	}

	public int getErrCode()
	{
		return errCode;
	}
}
