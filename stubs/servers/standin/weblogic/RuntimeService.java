/*
 * Stand-in for the WebLogic host's runtime MBean server (java:comp/env/jmx/runtime; WebLogic is a
 * host program these machines lack), with just what ThisServer asks it: the RuntimeService MBean's
 * ServerRuntime (an ObjectName) and that MBean's ListenAddress and ListenPort, the run's own.
 * Bound for the run only, by stubs/servers/jetty-env.xml (an EnvEntry that the jetty plugin reads
 * before the web application starts).
 */
package standin.weblogic;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;

public class RuntimeService {

	public interface RuntimeServiceMBean {
		ObjectName getServerRuntime();
	}

	public interface ServerRuntimeMBean {
		String getListenAddress();

		int getListenPort();
	}

	/** An MBean server answering the given listen address and port. */
	public static MBeanServer create(final String listenAddress, final int listenPort) throws JMException {
		MBeanServer server = MBeanServerFactory.newMBeanServer();
		final ObjectName runtime = new ObjectName("com.bea:Name=AdminServer,Type=ServerRuntime");
		server.registerMBean(new StandardMBean(new ServerRuntimeMBean() {
			public String getListenAddress() {
				return listenAddress;
			}

			public int getListenPort() {
				return listenPort;
			}
		}, ServerRuntimeMBean.class), runtime);
		server.registerMBean(new StandardMBean(new RuntimeServiceMBean() {
			public ObjectName getServerRuntime() {
				return runtime;
			}
		}, RuntimeServiceMBean.class), new ObjectName(
				"com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean"));
		return server;
	}
}
