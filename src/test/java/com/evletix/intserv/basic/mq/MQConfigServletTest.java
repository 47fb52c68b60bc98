/*
 * Sends interface calls as messages through `MQProxyFactory` proxies, with consumers configured by
 * `MQConfigServlet`, against a local name server and broker started once for the class. `start`
 * creates the topics, writes a config folder with `ONS_ADDR` replaced by that server's address,
 * sets `intserv.config.dir` before the servlet is initialized, and then builds the proxy.
 * `QuoteImpl` records each call it receives in the shared `CALLS` queue, and tests poll that queue
 * with a timeout because delivery is asynchronous. Some tests initialize extra servlets from other
 * XML files to check how names are registered and unregistered.
 */
package com.evletix.intserv.basic.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.MessageListener;
import com.evletix.intserv.basic.mq.client.MQProxyFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ons.MQServers;

/**
 * MQ remote calls through MQConfigServlet and the real ONS client, against one RocketMQ name
 * server and broker for the class. The calls the consumers make land in CALLS.
 */
public class MQConfigServletTest {

	/**
	 * Interface the proxy sends as messages; each method is routed according to the servlet's XML
	 * configuration.
	 */
	public interface Quote {
		Object[] price(String id, Integer qty);

		void book(String id);

		void note(String id);

		void keep(Object value);
	}

	/**
	 * Receives the result of `price` with a key, as the answer to the request.
	 */
	public interface QuoteAck {
		void priced(String key, String id, Integer total);
	}

	/**
	 * Shared by every consumer; tests take entries in arrival order with `poll` timeouts.
	 */
	static final BlockingQueue<String> CALLS = new LinkedBlockingQueue<String>();

	public static class QuoteImpl implements Quote, QuoteAck {
		public Object[] price(String id, Integer qty) {
			// Returns the id with twice the quantity: ("A7", 3) gives {"A7", 6}, which reaches
			// `priced` as total 6.
			return new Object[] { id, qty * 2 };
		}

		public void book(String id) {
			CALLS.add("book " + id);
		}

		public void note(String id) {
			CALLS.add("note " + id);
		}

		public void keep(Object value) {
			CALLS.add("keep " + value);
		}

		public void priced(String key, String id, Integer total) {
			CALLS.add("priced " + key + " " + id + " " + total);
		}
	}

	/**
	 * Listener named in the configuration in place of a service; the servlet is expected to
	 * construct it with its `MQConfig`.
	 */
	public static class Tap implements MessageListener {
		public Tap(MQConfig config) {
		}

		public Action consume(Message message, ConsumeContext context) {
			CALLS.add("tap " + message.getKey());
			return Action.CommitMessage;
		}
	}

	private static MQConfigServlet servlet;
	private static Quote quote;

	@BeforeClass
	public static void start() throws Exception {
		// Created under `target`, so that folder must exist when the tests run.
		File dir = Files.createTempDirectory(Paths.get("target"), "mq").toFile();
		String onsAddr = MQServers.start(new File(dir, "servers"));
		// Topics must exist on the broker before producers and consumers start.
		for (String topic : new String[] { "T_PRICE", "T_PRICE_Ack", "T_BOOK", "T_NOTE", "T_KEPT", "T_KEEP" }) {
			MQServers.createTopic(topic);
		}
		// the configuration folder (read before MQConfig loads): the settings pointing at the
		// address server, and the rocketmq.xml the servlet reads when given no configFile
		String settings = new String(Files.readAllBytes(Paths.get(resource("/intserv.properties"))), "UTF-8");
		// Multiline mode makes `^` and `$` match each line, so only the `ONS_ADDR` line is
		// replaced.
		settings = settings.replaceAll("(?m)^ONS_ADDR=.*$", "ONS_ADDR=" + onsAddr);
		Files.write(new File(dir, "intserv.properties").toPath(), settings.getBytes("UTF-8"));
		Files.copy(Paths.get(resource("/mq/rocketmq.xml")), new File(dir, "rocketmq.xml").toPath());
		// Must be set before `MQConfig` first reads the settings.
		System.setProperty("intserv.config.dir", dir.getPath());

		// With no `configFile` init parameter, the servlet reads `rocketmq.xml` from the config
		// folder.
		servlet = init(null);
		quote = (Quote) new MQProxyFactory().create(Quote.class);
	}

	@AfterClass
	public static void stop() {
		servlet.destroy();
		MQServers.stop();
		System.clearProperty("intserv.config.dir");
	}

	private static String resource(String name) throws Exception {
		return new File(MQConfigServletTest.class.getResource(name).toURI()).getPath();
	}

	private static MQConfigServlet init(final String configFile) throws Exception {
		// Gives the servlet only the `configFile` init parameter; the servlet context is null and
		// there are no other parameters.
		MQConfigServlet servlet = new MQConfigServlet();
		servlet.init(new ServletConfig() {
			public String getServletName() {
				return "MQConfigServlet";
			}

			public ServletContext getServletContext() {
				return null;
			}

			public String getInitParameter(String name) {
				return "configFile".equals(name) ? configFile : null;
			}

			public Enumeration<String> getInitParameterNames() {
				return Collections.emptyEnumeration();
			}
		});
		return servlet;
	}

	@Test
	public void requestReachesServiceAndItsResultTheResponseUnderTheKey() throws Exception {
		// The proxy returns null right away; the computed result arrives later through
		// `QuoteAck.priced`.
		assertNull(quote.price("A7", 3));
		assertEquals("priced A7 A7 6", CALLS.poll(30, TimeUnit.SECONDS));

		// the same call through a proxy a container gets from the factory for a JNDI reference
		Quote bound = (Quote) new MQProxyFactory().getObjectInstance(
				new Reference(Quote.class.getName(), new StringRefAddr("type", Quote.class.getName())), null, null, null);
		assertNull(bound.price("J2", 5));
		assertEquals("priced J2 J2 10", CALLS.poll(30, TimeUnit.SECONDS));
	}

	@Test
	public void messageOfATypeOutsideTheSendersIsRefused() throws Exception {
		// A File is not among the types the sender accepts, so only the BigDecimal arrives. The
		// 3-second empty poll then shows that the File was never delivered.
		quote.keep(new File("k1"));
		quote.keep(new java.math.BigDecimal("2.5"));
		assertEquals("keep 2.5", CALLS.poll(30, TimeUnit.SECONDS));
		assertNull(CALLS.poll(3, TimeUnit.SECONDS));
	}

	@Test
	public void orderedRequestGoesThroughTheOrderProducer() throws Exception {
		quote.book("B1");
		assertEquals("book B1", CALLS.poll(30, TimeUnit.SECONDS));
	}

	@Test
	public void messageListenerNamedIsUsedAndAMissingOneStartsNoConsumer() throws Exception {
		quote.note("N1");
		assertEquals("tap N1", CALLS.poll(30, TimeUnit.SECONDS));
		// The consumer configured with a listener runs, while `noteLost` keeps its config but has
		// no consumer.
		assertTrue(MQConfigServlet.getConsumerConfig("noteService").getConsumer().isStarted());
		assertNull(MQConfigServlet.getConsumerConfig("noteLost").getConsumer());
	}

	@Test
	public void duplicateNameRegistersNothing() throws Exception {
		// A name defined twice in one file is not registered at all.
		init(resource("/mq/rocketmq-dup.xml"));
		assertNull(MQConfigServlet.getConsumerConfig("twice"));
	}

	@Test
	public void destroyShutsClientsAndUnregisters() throws Exception {
		// A second servlet with its own clients alongside the class's servlet.
		MQConfigServlet kept = init(resource("/mq/rocketmq-destroy.xml"));
		MQConfig request = MQConfigServlet.getProducerMap(QuoteAck.class.getName()).values().iterator().next();
		MQConfig service = MQConfigServlet.getConsumerConfig("keptService");
		assertTrue(request.getProducer().isStarted() && service.getConsumer().isStarted() && service.getProducer().isStarted());

		// Destroying this servlet stops and unregisters only the clients it created;
		// `priceService` from the class servlet remains.
		kept.destroy();
		assertFalse(request.getProducer().isStarted() || service.getConsumer().isStarted() || service.getProducer().isStarted());
		assertNull(MQConfigServlet.getProducerMap(QuoteAck.class.getName()));
		assertNull(MQConfigServlet.getConsumerConfig("keptService"));
		assertNotNull(MQConfigServlet.getConsumerConfig("priceService"));
	}
}
