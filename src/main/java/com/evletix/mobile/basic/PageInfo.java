package com.evletix.mobile.basic;

import java.io.Serializable;

/**
 * 分页信息; nothing in this tree reads its fields.
 */
public class PageInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
