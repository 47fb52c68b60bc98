package com.evletix.intserv.basic.auth;

import com.evletix.intserv.basic.auth.user.ISUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** An application's page, built on RootServlet as applications are: /page/fail throws. */
public class PageServlet extends RootServlet {

    private static final long serialVersionUID = 1L;

    /**
     * Called by `RootServlet` only with a signed-in user; tests without a session get the login
     * page instead.
     */
    public void process(HttpServletRequest req, HttpServletResponse res, ISUser user) throws Exception {
        if ("/fail".equals(req.getPathInfo())) {
            throw new IllegalStateException("page failed");
        }
        res.getWriter().print("page of " + user.getUserName());
    }
}
