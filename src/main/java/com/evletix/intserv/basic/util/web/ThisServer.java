/*
 * Holds this server's plant id, read from the INTSERV_PLANT_ID property, and its listen address
 * and port, read from the WebLogic runtime MBean looked up through JNDI. The values are loaded
 * when the class initializes, and each getter reloads when its value is still unset. On any
 * failure the address and port become "0", so their getters stop reloading. plantId, however, is
 * retried on every call while it is 0 or less.
 */
package com.evletix.intserv.basic.util.web;

import com.evletix.intserv.basic.runtime.Property;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;

public class ThisServer {
	private static int plantId = -1;
	private static String serverAddr = null;
	private static String serverPort = null;

	static {
		getServerAddrPort();
	}

	public static int getPlantId() {
		if (plantId <= 0)
			getServerAddrPort();
		return plantId;
	}

	public static String getServerAddr() {
		if (serverAddr == null)
			getServerAddrPort();
		return serverAddr;
	}

	public static String getServerPort() {
		if (serverPort == null)
			getServerAddrPort();
		return serverPort;
	}

	public static String info() {
		// Reads the fields directly without triggering a reload, so it shows whatever the last
		// load left, for use in log messages.
		return new StringBuilder().append(plantId).append(",").append(serverAddr).append(",").append(serverPort).toString();
	}

	private static void getServerAddrPort() {
		try {
			plantId = Integer.parseInt(Property.getProperty(0, "INTSERV_PLANT_ID"));
			MBeanServer mBeanServer = (MBeanServer) new InitialContext().lookup("java:comp/env/jmx/runtime");
			ObjectName objectName = new ObjectName("com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean");
			ObjectName runtime = (ObjectName) mBeanServer.getAttribute(objectName, "ServerRuntime");
			String listenPort = String.valueOf(mBeanServer.getAttribute(runtime, "ListenPort"));
			String listenAddr = (String) mBeanServer.getAttribute(runtime, "ListenAddress");

			// 监听地址可能含"/"分隔的多段，取最后一段非空内容
			String[] tempAddr = listenAddr.split("/");
			if (tempAddr.length == 1) {
				listenAddr = tempAddr[0];
			} else {
				if (tempAddr[tempAddr.length - 1].trim().length() != 0) {
					listenAddr = tempAddr[tempAddr.length - 1];
				} else {
					if (tempAddr.length > 2) {
						listenAddr = tempAddr[tempAddr.length - 2];
					}
				}
			}
			serverAddr = listenAddr;
			serverPort = listenPort;
		} catch (Exception e) {
			// Address and port become "0" together, but plantId keeps whatever the parse set
			// before the failure.
			e.printStackTrace();
			serverAddr="0";
			serverPort="0";
		}
	}
}
