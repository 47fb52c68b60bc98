/*
 * Static facade that sends each employee or agent query either to EmployeeArchBean in the same
 * process or to a remote EmployeeArch proxy, choosing on every call by Plant.isLocalSso(). All
 * methods share one shape: test the flag, call the bean's static method or build a proxy through
 * createArch, and return the result unchanged. No state is kept between calls, and each remote
 * call gets a fresh RemoteFactory and proxy. Exceptions from either path reach the caller as
 * Exception.
 */
package com.evletix.intserv.basic.auth.employee;

import com.evletix.intserv.basic.remote.RemoteFactory;
import com.evletix.intserv.basic.runtime.plant.Plant;

import java.util.List;
import java.util.Map;

public class EmployeeArchClient {

	public static ISBankEmployee getBankEmployee(String userId, String bankCode, String teller, String posNo) throws Exception { 
        ISBankEmployee employee;
		// The local branch never touches RemoteFactory, so no remote setup is needed when SSO runs
		// in this process.
		if(Plant.isLocalSso()) {
            employee = EmployeeArchBean.getBankEmployee(userId, bankCode, teller, posNo);
		} else {	
			EmployeeArch intf = createArch();
			employee = intf.getBankEmployee(userId, bankCode, teller, posNo);
		}
		return employee;
	}
	
	public static ISBankAgent getAgentInfo(String agentId) throws Exception {
	    ISBankAgent ret;
        if(Plant.isLocalSso()) {
            ret = EmployeeArchBean.getAgentInfo(agentId);
        } else {    
            EmployeeArch intf = createArch();
            ret = intf.getAgentInfo(agentId);
        }
        return ret;
    }
	
	public static String getTeller(String bankCode, String empCode) throws Exception { 
        String ret;
        if(Plant.isLocalSso()) {
            ret = EmployeeArchBean.getTeller(bankCode, empCode);
        } else {	
            EmployeeArch intf = createArch();
            ret = intf.getTeller(bankCode, empCode);
        }
        return ret;
	}

    public static ISAgentAgent getAgent(String userId) throws Exception {
        ISAgentAgent ret;
        if(Plant.isLocalSso()) {
            ret = EmployeeArchBean.getAgent(userId);
        } else {    
            EmployeeArch intf = createArch();
            ret = intf.getAgent(userId);
        }
        return ret;
    }

    public static ISAgentAgent getAgentByCode(String agentCode) throws Exception {
        ISAgentAgent ret;
        if(Plant.isLocalSso()) {
            ret = EmployeeArchBean.getAgentByCode(agentCode);
        } else {    
            EmployeeArch intf = createArch();
            ret = intf.getAgentByCode(agentCode); 
        }
        return ret;
    }

    public static String getAgentB(String userId) throws Exception {
        String rst;
        if(Plant.isLocalSso()) {
            rst = EmployeeArchBean.getAgentB(userId);
        } else {    
            EmployeeArch intf = createArch();
            rst = intf.getAgentB(userId);
        }
        return rst;
    }

    public static ISAgentAgent getRenewAgent(String userId) throws Exception {
        ISAgentAgent ret;
        if(Plant.isLocalSso()) {
            ret = EmployeeArchBean.getRenewAgent(userId);
        } else {    
            EmployeeArch intf = createArch();
            ret = intf.getRenewAgent(userId);
        }
        return ret;
    }

    public static List<Map> getSubOrganList(String organId) throws Exception {
        // Held as a raw List so the bean's result and the proxy's result can both be assigned. It
        // is returned as List<Map> with no check of its elements.
        List ret;
        if(Plant.isLocalSso()) {
            ret = EmployeeArchBean.getSubOrganList(organId);
        } else {    
            EmployeeArch intf = createArch();
            ret = intf.getSubOrganList(organId);
        }
        return ret;
    }

    public static List getUserList(String organId, String userRights) throws Exception {
        List ret;
        if(Plant.isLocalSso()) {
            ret = EmployeeArchBean.getUserList(organId, userRights);
        } else {    
            EmployeeArch intf = createArch();
            ret = intf.getUserList(organId, userRights);
        }
        return ret;
    }

    /**
     * Builds a new proxy on every call and caches nothing, so repeated remote queries each pay the
     * factory setup cost.
     */
    private static EmployeeArch createArch() throws Exception {
        // The factory is opened for the "SSO" channel and given the interface plus
        // EmployeeArchServlet's fully qualified name. The result is cast to EmployeeArch, so a
        // factory that returned another type would fail here with ClassCastException.
        RemoteFactory factory = new RemoteFactory("SSO");
        return (EmployeeArch) factory.create(EmployeeArch.class,
            "com.evletix.intserv.basic.auth.employee.EmployeeArchServlet");
    }
}
