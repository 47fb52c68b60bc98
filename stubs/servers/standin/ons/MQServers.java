// Starts the message queue the ONS client talks to: Apache RocketMQ's name server and broker
// (real packages), and the OnsAddressServer pointing the client at that name server. In the run
// (mvn jetty:run) it is a ServletContextListener, registered by stubs/servers/services-web.xml,
// on the fixed ports intserv.properties names; tests start it on free ports.
package standin.ons;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.rocketmq.broker.BrokerController;
import org.apache.rocketmq.common.BrokerConfig;
import org.apache.rocketmq.common.MQVersion;
import org.apache.rocketmq.common.TopicConfig;
import org.apache.rocketmq.common.namesrv.NamesrvConfig;
import org.apache.rocketmq.namesrv.NamesrvController;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.apache.rocketmq.remoting.netty.NettyServerConfig;
import org.apache.rocketmq.store.config.MessageStoreConfig;

public class MQServers implements ServletContextListener {

	private static NamesrvController namesrv;
	private static BrokerController broker;
	private static OnsAddressServer addressServer;

	/**
	 * Starts the name server on nsPort, the broker on brokerPort (also brokerPort - 2, its fast
	 * port, and brokerPort + 1, its HA port) with its store in storeDir, and the address server
	 * on addrPort; returns the ONSAddr URL.
	 */
	public static synchronized String start(int nsPort, int brokerPort, int addrPort, File storeDir) throws Exception {
		// without it the name server and broker speak a version the client reads as "No route info"
		System.setProperty("rocketmq.remoting.version", Integer.toString(MQVersion.CURRENT_VERSION));
		System.setProperty("tls.server.mode", "disabled");
		if (System.getProperty("ons.client.logRoot") == null) {
			System.setProperty("ons.client.logRoot", new File(storeDir, "ons-logs").getAbsolutePath());
		}
		String root = storeDir.getAbsolutePath();

		NamesrvConfig nsConfig = new NamesrvConfig();
		nsConfig.setKvConfigPath(root + "/namesrv/kvConfig.json");
		nsConfig.setConfigStorePath(root + "/namesrv/namesrv.properties");
		NettyServerConfig nsNetty = new NettyServerConfig();
		nsNetty.setListenPort(nsPort);
		namesrv = new NamesrvController(nsConfig, nsNetty);
		if (!namesrv.initialize()) {
			throw new IllegalStateException("name server not initialized");
		}
		namesrv.start();

		BrokerConfig brokerConfig = new BrokerConfig();
		brokerConfig.setNamesrvAddr("127.0.0.1:" + nsPort);
		brokerConfig.setBrokerIP1("127.0.0.1");
		brokerConfig.setBrokerIP2("127.0.0.1");
		brokerConfig.setAutoCreateTopicEnable(true);
		NettyServerConfig brokerNetty = new NettyServerConfig();
		brokerNetty.setListenPort(brokerPort);
		MessageStoreConfig store = new MessageStoreConfig();
		store.setStorePathRootDir(root + "/store");
		store.setStorePathCommitLog(root + "/store/commitlog");
		store.setMappedFileSizeCommitLog(16 * 1024 * 1024);
		store.setHaListenPort(brokerPort + 1);
		broker = new BrokerController(brokerConfig, brokerNetty, new NettyClientConfig(), store);
		if (!broker.initialize()) {
			throw new IllegalStateException("broker not initialized");
		}
		broker.start();

		addressServer = new OnsAddressServer("127.0.0.1:" + nsPort);
		return addressServer.start(addrPort);
	}

	/**
	 * Starts all on free ports, for tests run beside others on one machine.
	 */
	public static String start(File storeDir) throws Exception {
		int brokerPort;
		do {
			brokerPort = freePort(0);
		} while (freePort(brokerPort - 2) < 0 || freePort(brokerPort + 1) < 0);
		return start(freePort(0), brokerPort, freePort(0), storeDir);
	}

	/**
	 * Creates a topic at once, so clients find its route without waiting for the broker's next
	 * registration at the name server.
	 */
	public static void createTopic(String topic) {
		broker.getTopicConfigManager().updateTopicConfig(new TopicConfig(topic, 4, 4, 6));
		broker.registerBrokerAll(true, false, true);
	}

	public static synchronized void stop() {
		if (broker != null) {
			addressServer.stop();
			broker.shutdown();
			namesrv.shutdown();
			broker = null;
		}
	}

	/**
	 * The port given (or a free one for 0), -1 when it is taken.
	 */
	private static int freePort(int port) {
		try (ServerSocket socket = new ServerSocket(port)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			return -1;
		}
	}

	public void contextInitialized(ServletContextEvent event) {
		try {
			if (broker == null) {
				start(9876, 10911, 8091, new File("target/rocketmq"));
			}
		} catch (Exception e) {
			throw new IllegalStateException("message queue not started", e);
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		stop();
	}
}
