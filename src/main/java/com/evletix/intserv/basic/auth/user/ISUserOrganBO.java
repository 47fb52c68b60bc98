package com.evletix.intserv.basic.auth.user;

import java.io.Serializable;

/**
 * 用户所在机构; nothing in this tree reads its fields.
 */
public class ISUserOrganBO implements Serializable {

	private static final long serialVersionUID = 1L;
}
