package com.evletix.intserv.basic.remote;

import com.caucho.hessian.server.HessianServlet;

/**
 * Base of the services this plant offers over Hessian: a subclass implements its API interface
 * and is registered as a servlet.
 */
public class RemoteServlet extends HessianServlet {

	private static final long serialVersionUID = -2786472637618394817L;
}
