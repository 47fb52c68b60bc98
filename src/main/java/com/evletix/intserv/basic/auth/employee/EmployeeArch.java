/*
 * Declares the nine query operations on employees, agents, tellers, sub-organisations and users.
 * EmployeeArchClient casts a RemoteFactory proxy to this type when SSO is not local, so every
 * signature here must match what the remote side serves.
 */
package com.evletix.intserv.basic.auth.employee;

import com.evletix.intserv.basic.util.exception.AppException;

import java.util.List;
import java.util.Map;

public interface EmployeeArch {

	public ISBankEmployee getBankEmployee(String userId, String bankCode, String teller, String posNo) throws AppException;
	public ISBankAgent getAgentInfo(String agentId) throws AppException;
	public String getTeller(String bankCode, String empCode) throws AppException;
	public ISAgentAgent getAgent(String userId) throws AppException;
	public ISAgentAgent getAgentByCode(String agentCode) throws AppException;
	public String getAgentB(String userId) throws AppException;
	public ISAgentAgent getRenewAgent(String userId) throws AppException;
	/**
	 * Raw Map elements carry no key or value types, so callers must cast whatever they read.
	 */
	public List<Map> getSubOrganList(String organId) throws AppException;
	public List getUserList(String organId, String userRights) throws AppException;
}
