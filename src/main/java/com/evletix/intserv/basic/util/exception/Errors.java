/*
 * Holds at most one error code with its description, plus a separate free-text message, and
 * renders the error as a red HTML table. push sets the error and marks it present; clear only
 * unmarks it, so the old code and description stay readable through the getters.
 */
package com.evletix.intserv.basic.util.exception;

import java.io.Serializable;

/**
 * 错误消息
 */
public class Errors implements Serializable
{
	private int err_code   ;
	private String err_desc;
	private int count = 0   ;
    private String message  ;

	public Errors()
	{
		count = 0   ;
        message = null;
	}

	public void push(int code,String desc)
	{
		// count is set to 1, not incremented, so a second push replaces the first error rather
		// than adding one.
		count = 1;
		err_code = code;
		err_desc = desc;
	}

    public void pushMsg(String msg)
    {
        message = msg;
    }

	public int hasError()
	{
		return count;
	}

	public int getErrCode()
	{
		return err_code;
	}

	public String getErrDesc()
	{
		return err_desc;
	}

	public String getError()
	{
		// For description "Not found" and code 404 this gives "Not found(404)".
		return err_desc+"("+err_code+")";
	}

    public String getMsg()
    {
        return message;
    }

	public void clear()
	{
		count = 0;
	}

    public String getHtml(String width)
    {
        // count is only 0 or 1, so the loop writes one row; an empty string comes back after clear
        // or before any push.
        if(count>0)
        {
            StringBuffer buff = new StringBuffer();
            if (width == null || "".equals(width))
            {
                buff.append("<table class=\"clsTabbedPane\">\n");
            } else
            {
                buff.append("<table class=\"clsTabbedPane\" width=\"" + width + "\">\n");
            }
            for(int i=0;i<count;i++)
            {
                buff.append("  <tr>\n");
                buff.append("    <td align=\"left\" width=50><font color=\"red\">"+err_code+"</font></td>\n");
                buff.append("    <td align=\"left\"><font color=\"red\">"+err_desc+"</font></td>\n");
                buff.append("  </tr>\n");
            }
            buff.append("</table>\n");
            return buff.toString();
        }
        else
        {
            return "";
        }
    }

    public String getHtml()
    {
        return getHtml(null);
    }
}
