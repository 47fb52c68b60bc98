package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;

/**
 * A model passed to and from the mobile server; nothing in this tree reads its fields.
 */
public class CoverInformationBO implements Serializable {

	private static final long serialVersionUID = 1L;
}
