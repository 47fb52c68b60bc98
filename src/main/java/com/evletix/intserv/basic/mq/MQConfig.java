/*
 * Holds the settings of one mq entry as read, the ONS client that serves it and the method it
 * stands for. A static block reads the ONS address and keys once when the class loads; a failure
 * is logged and leaves them null. registerInvoker resolves the method and the class by reflection,
 * and getMangleName turns a method's signature into a name.
 */
package com.evletix.intserv.basic.mq;

import com.aliyun.openservices.ons.api.Consumer;
import com.aliyun.openservices.ons.api.Producer;
import com.aliyun.openservices.ons.api.order.OrderProducer;
import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.lang.reflect.Method;

/**
 * One mq element of rocketmq.xml: where its messages go, the ONS client that sends or receives
 * them, and the interface method (with the class that runs it) they stand for.
 */
public class MQConfig {

	private static Log log = LogFactory.getLog(MQConfig.class);

	/**
	 * ONS address server URL and keys, from intserv.properties
	 */
	public static String ONSADDR;
	/**
	 * Read once at class load, so later edits to the properties file are not seen here.
	 */
	public static String ACCESS_KEY;
	public static String SECRET_KEY;
	static {
		try {
			// All three reads share one try, so a failure on the first leaves all three null.
			ONSADDR = Property.getProperty(0, "ONS_ADDR");
			ACCESS_KEY = Property.getProperty(0, "ONS_ACCESS_KEY");
			SECRET_KEY = Property.getProperty(0, "ONS_SECRET_KEY");
		} catch (Exception e) {
			log.error("ons settings not read", e);
		}
	}

	private String stage;
	private String mqName;
	private String mqType;
	private String topic;
	private String tag;
	/**
	 * These settings are held as text; nothing here parses them.
	 */
	private String sendMsgTimeoutMS;
	private String consumeThreadNums;
	private String maxReconsumeTimes;
	private String consumeTimeout;
	private String suspendTimeMS;
	private int keyNo;
	private String producerId;
	private String consumerId;
	private String msgListenerName;
	/**
	 * The client fields stay null until a caller sets them.
	 */
	private Producer producer;
	private OrderProducer orderProducer;
	private Consumer consumer;

	/**
	 * Producers are keyed by the interface, consumers instantiate the implementation.
	 */
	private Class<?> clazz;
	/**
	 * Set only by registerInvoker; there is no setter.
	 */
	private Method method;

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getMqName() {
		return mqName;
	}

	public void setMqName(String mqName) {
		this.mqName = mqName;
	}

	public String getMqType() {
		return mqType;
	}

	public void setMqType(String mqType) {
		this.mqType = mqType;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSendMsgTimeoutMS() {
		return sendMsgTimeoutMS;
	}

	public void setSendMsgTimeoutMS(String sendMsgTimeoutMS) {
		this.sendMsgTimeoutMS = sendMsgTimeoutMS;
	}

	public String getConsumeThreadNums() {
		return consumeThreadNums;
	}

	public void setConsumeThreadNums(String consumeThreadNums) {
		this.consumeThreadNums = consumeThreadNums;
	}

	public String getMaxReconsumeTimes() {
		return maxReconsumeTimes;
	}

	public void setMaxReconsumeTimes(String maxReconsumeTimes) {
		this.maxReconsumeTimes = maxReconsumeTimes;
	}

	public String getConsumeTimeout() {
		return consumeTimeout;
	}

	public void setConsumeTimeout(String consumeTimeout) {
		this.consumeTimeout = consumeTimeout;
	}

	public String getSuspendTimeMS() {
		return suspendTimeMS;
	}

	public void setSuspendTimeMS(String suspendTimeMS) {
		this.suspendTimeMS = suspendTimeMS;
	}

	public int getKeyNo() {
		return keyNo;
	}

	public void setKeyNo(int keyNo) {
		this.keyNo = keyNo;
	}

	public String getProducerId() {
		return producerId;
	}

	public void setProducerId(String producerId) {
		this.producerId = producerId;
	}

	public String getConsumerId() {
		return consumerId;
	}

	public void setConsumerId(String consumerId) {
		this.consumerId = consumerId;
	}

	public String getMsgListenerName() {
		return msgListenerName;
	}

	public void setMsgListenerName(String msgListenerName) {
		this.msgListenerName = msgListenerName;
	}

	public Producer getProducer() {
		return producer;
	}

	public void setProducer(Producer producer) {
		this.producer = producer;
	}

	public OrderProducer getOrderProducer() {
		return orderProducer;
	}

	public void setOrderProducer(OrderProducer orderProducer) {
		this.orderProducer = orderProducer;
	}

	public Consumer getConsumer() {
		return consumer;
	}

	public void setConsumer(Consumer consumer) {
		this.consumer = consumer;
	}

	public Class<?> getClazz() {
		// null until registerInvoker has run.
		return clazz;
	}

	/**
	 * The interface method the messages stand for.
	 */
	public Method getMethod() {
		return method;
	}

	/**
	 * Finds the method named method on the interface vclass; clazz becomes rclass when given,
	 * else vclass.
	 */
	public void registerInvoker(String vclass, String method, String rclass) {
		try {
			Class<?> api = Class.forName(vclass);
			// For an overloaded name, whichever method getMethods lists first is taken, and that
			// order is not specified.
			for (Method m : api.getMethods()) {
				if (m.getName().equals(method)) {
					this.method = m;
					break;
				}
			}
			if (this.method == null) {
				throw new NoSuchMethodException(vclass + "." + method);
			}
			// A null or empty rclass leaves the interface itself as clazz.
			clazz = (rclass == null || "".equals(rclass)) ? api : Class.forName(rclass);
		} catch (Exception e) {
			// A missing class or method comes out as IllegalArgumentException naming
			// vclass.method.
			throw new IllegalArgumentException("invoker " + vclass + "." + method + " not registered", e);
		}
	}

	/**
	 * One stable name per method: its name and parameter types, e.g. "send_java.lang.String_int".
	 */
	public static String getMangleName(Method method) {
		StringBuilder name = new StringBuilder(method.getName());
		for (Class<?> param : method.getParameterTypes()) {
			// Array types use Class.getName, so send(String[]) gives "send_[Ljava.lang.String;"; a
			// method with no parameters gives just its name.
			name.append('_').append(param.getName());
		}
		return name.toString();
	}
}
