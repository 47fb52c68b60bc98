/*
 * Reads a RocketMQ XML file when the servlet starts and turns each <mq> element into an MQConfig
 * with a consumer or producer client attached. Configs are collected per servlet in configMap.
 * They are then published into two static lookup maps: producers by interface class name and then
 * mangled method name, and consumers by mqName. Only after that are the clients started.
 * MQProxyFactory reads the producer map through getProducerMap to build proxies. destroy reverses
 * the steps: it shuts the clients down, removes the configs from the static maps and clears the
 * client caches.
 */
package com.evletix.intserv.basic.mq;

import com.evletix.intserv.basic.mq.client.OrderMQProducer;
import com.evletix.intserv.basic.mq.client.SimpleMQProducer;
import com.evletix.intserv.basic.mq.server.SimpleMQConsumer;
import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.runtime.file.FileUtil;
import com.evletix.intserv.basic.util.Tools;
import com.evletix.intserv.basic.util.XMLTools;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.dom4j.Element;

public class MQConfigServlet extends HttpServlet {

	private static final long serialVersionUID = 1586813782963486605L;
	
	private static Log log = LogFactory.getLog(MQConfigServlet.class);
	
	/**
	 * rop1-2 Producer配置信息
	 */
	private static HashMap<String, HashMap<String, MQConfig>> producerConfigMap = new HashMap<String, HashMap<String, MQConfig>>();
	/**
	 * rop2-1 Consumer配置信息
	 */
	private static HashMap<String, MQConfig> consumerConfigMap = new HashMap<String, MQConfig>();
	
	/**
	 * Every config this servlet created, keyed by mqName; startConsumer and startProducer refuse a
	 * name already present here, so names are unique per file.
	 */
	private HashMap<String, MQConfig> configMap = new HashMap<String, MQConfig>();
	
	public void init(ServletConfig config) throws ServletException {
		FileInputStream fin = null;
		ByteArrayOutputStream os = null;
		try {
			String configFile = config.getInitParameter("configFile");
			
			// With no init parameter the path is built from the root path, e.g. root "app" gives
			// "/app/rocketmq.xml".
			if ((configFile == null) || "".equals(configFile)) {
				configFile = "/" + Property.getRootPath() + "/rocketmq.xml";
			}
			
			log.info("rocketmq config file is " + configFile);
			
			File file = new File(configFile);
			fin = new FileInputStream(file);
			os = new ByteArrayOutputStream();
			FileUtil.rw(fin, os);		

			// ByteArrayOutputStream.toString() decodes the bytes with the platform default charset
			// before the XML is parsed.
			config(os.toString());
			
		} catch (Exception e) {
			// Any failure, such as a duplicate mqname or a missing invoker element, is only
			// logged, so the servlet still initializes. Configs created before the failure stay in
			// configMap but are neither published to the static maps nor started.
			log.error("rocket mq init failed. ", e);
		} finally {
			FileUtil.close(fin, os);
		}
		
		super.init(config);
	}

	public void destroy() {
		// Clients are shut down only if started. Several configs can share one cached producer
		// object, and the isStarted check keeps it from being shut down twice.
		Iterator<MQConfig> it = configMap.values().iterator();
		while (it.hasNext()) {
			MQConfig mqConfig = it.next();
			if (mqConfig.getProducer() != null) {//rpc:Producer
				log.debug("Producer " + mqConfig.getMqName() + " shutdown");
				if (mqConfig.getProducer().isStarted()) mqConfig.getProducer().shutdown();
			}
			if (mqConfig.getOrderProducer() != null) {//rpc:OrderProducer
				log.debug("OrderProducer " + mqConfig.getMqName() + " shutdown");
				if (mqConfig.getOrderProducer().isStarted()) mqConfig.getOrderProducer().shutdown();
			}
			if (mqConfig.getConsumer() != null) {//rpc:Consumer
				log.debug("Consumer " + mqConfig.getMqName() + " shutdown");
				if (mqConfig.getConsumer().isStarted()) mqConfig.getConsumer().shutdown();
			}
		}
		// Unregistering happens after shutdown and before configMap is cleared, because _keepLive
		// needs the entries to know which keys to remove.
		_keepLive(configMap, false);
		
		configMap.clear();
		// Clearing the static client caches makes a later init create fresh clients instead of
		// reusing shut-down ones.
		SimpleMQConsumer.clear();
		SimpleMQProducer.clear();
		
		super.destroy();
	}

	/**
	 * 解析配置文件
	 * @param xml
	 */
	private void config(String xml) {
		Element doc = XMLTools.Elementize(xml, "rocketmq");
	
		Iterator<?> iter = doc.elements("mq").iterator();
		while (iter.hasNext()) {
			Element mqElement = (Element) iter.next();
			
			String stage = mqElement.elementTextTrim("stage");
			// Stage is matched case-insensitively. An <mq> element with any other stage, or none,
			// is skipped without a message.
			if ("service".equalsIgnoreCase(stage) || "response".equalsIgnoreCase(stage)) {//rpc:Service
				startConsumer(mqElement);
			} else if ("request".equalsIgnoreCase(stage)) {//rpc:Producer
				startProducer(mqElement);	
			}
		}
		// All configs are published to the static maps before any client is started.
		_keepLive(configMap, true);
		
		//start Producer/Consumer
		Iterator<MQConfig> it = configMap.values().iterator();
		// start is skipped when already started, because producers are cached by producer id and
		// the same object may be attached to several configs.
		while (it.hasNext()) {
			MQConfig mqConfig = it.next();
			if (mqConfig.getProducer() != null) {//rpc:Producer
				log.debug("Producer " + mqConfig.getMqName() + " start");
				if (!mqConfig.getProducer().isStarted()) mqConfig.getProducer().start();
			}
			if (mqConfig.getOrderProducer() != null) {//rpc:OrderProducer
				log.debug("OrderProducer " + mqConfig.getMqName() + " start");
				if (!mqConfig.getOrderProducer().isStarted()) mqConfig.getOrderProducer().start();
			}
			if (mqConfig.getConsumer() != null) {//rpc:Consumer
				log.debug("Consumer " + mqConfig.getMqName() + " start");
				if (!mqConfig.getConsumer().isStarted()) mqConfig.getConsumer().start();
			}
		}
		log.debug("rocketmq start success.");
	}

	/**
	 * Consumer注册
	 * Request/Response 非顺序消息
	 * @param mqElement
	 */
	private void startConsumer(Element mqElement) {
		MQConfig config = new MQConfig();
		// stage cannot be null here, since config only calls this method after matching it. It is
		// lowercased so _keepLive can compare it consistently.
		config.setStage(mqElement.elementTextTrim("stage").toLowerCase());//消息类型,request,response,service
		config.setMqName(mqElement.elementTextTrim("mqname"));//自定义名称
		//自定义名称 注册名称
		if (configMap.containsKey(config.getMqName())) {
			throw new RuntimeException("config file contains same mqname.");
		}
		config.setMqType(mqElement.elementTextTrim("mqtype"));//mq类型
		config.setTopic(mqElement.elementTextTrim("topic"));//主题
		config.setTag(mqElement.elementTextTrim("tag"));//标签
		config.setSendMsgTimeoutMS(mqElement.elementTextTrim("sendMsgTimeoutMillis"));//生产者消息发送超时时间
		config.setConsumeThreadNums(mqElement.elementTextTrim("consumeThreadNums"));//消费者处理线程数量
		config.setMaxReconsumeTimes(mqElement.elementTextTrim("maxReconsumeTimes"));//消费者消息重试次数
		config.setConsumeTimeout(mqElement.elementTextTrim("consumeTimeout"));//消息处理超时时间
		config.setSuspendTimeMS(mqElement.elementTextTrim("suspendTimeMillis"));//消息处理挂起时间
		// keyNo is a 1-based argument position used by MQProxy to pick the message key; a value of
		// 0 or less means no key.
		config.setKeyNo(Tools.toInteger(mqElement.elementTextTrim("keyNo")));//消息标识序号
		config.setProducerId(mqElement.elementTextTrim("producer"));//Producer id
		config.setConsumerId(mqElement.elementTextTrim("consumer"));//Consumer id
		config.setMsgListenerName(mqElement.elementTextTrim("messageListener"));//消息监听类名称

		Element invoker = null;
		// The invoker element is required, because a missing one makes the next line throw
		// NullPointerException.
		invoker = mqElement.element("invoker");
		String vclass = invoker.elementTextTrim("vclass");//rpc接口类
		String method = invoker.elementTextTrim("method");//rpc接口方法名
		String rclass = invoker.elementTextTrim("rclass");//rpc接口类(实现)
		config.registerInvoker(vclass, method, rclass);//注册代理
	
		//开启消费者
		SimpleMQConsumer consumer = new SimpleMQConsumer();
		consumer.start(config);
		
		//注册rpc
		configMap.put(config.getMqName(), config);
	}

	/**
	 * Producer注册
	 * Request/Response 非顺序消息
	 * @param mqElement
	 */
	private void startProducer(Element mqElement) {
		MQConfig config = new MQConfig();
		config.setStage(mqElement.elementTextTrim("stage").toLowerCase());//消息类型,request,response,service
		config.setMqName(mqElement.elementTextTrim("mqname"));//自定义名称
		//自定义名称 注册名称
		if (configMap.containsKey(config.getMqName())) {
			// Same uniqueness rule as for consumers: producer and consumer names share one
			// namespace in configMap.
			throw new RuntimeException("config file contains same mqname.");
		}
		config.setMqType(mqElement.elementTextTrim("mqtype"));//mq类型
		config.setTopic(mqElement.elementTextTrim("topic"));//主题
		config.setTag(mqElement.elementTextTrim("tag"));//标签
		config.setSendMsgTimeoutMS(mqElement.elementTextTrim("sendMsgTimeoutMillis"));//生产者消息发送超时时间
		config.setConsumeThreadNums(mqElement.elementTextTrim("consumeThreadNums"));//消费者处理线程数量
		config.setMaxReconsumeTimes(mqElement.elementTextTrim("maxReconsumeTimes"));//消费者消息重试次数
		config.setConsumeTimeout(mqElement.elementTextTrim("consumeTimeout"));//消息处理超时时间
		config.setSuspendTimeMS(mqElement.elementTextTrim("suspendTimeMillis"));//消息处理挂起时间
		config.setKeyNo(Tools.toInteger(mqElement.elementTextTrim("keyNo")));//消息标识序号
		config.setProducerId(mqElement.elementTextTrim("producer"));//Producer id
		config.setConsumerId(mqElement.elementTextTrim("consumer"));//Consumer id
		
		Element invoker = null;
		invoker = mqElement.element("invoker");
		String vclass = invoker.elementTextTrim("vclass");//rpc接口类
		String method = invoker.elementTextTrim("method");//rpc接口方法名
		String rclass = invoker.elementTextTrim("rclass");//rpc接口类(实现)
		config.registerInvoker(vclass, method, rclass);//注册代理

		//rpc原始代理注册
		//一个rpc 一个接口方法
		if ("ordered".equalsIgnoreCase(config.getMqType())) {
			//开启顺序生产者
			OrderMQProducer producer = new OrderMQProducer();
			producer.start(config);
		} else {
			//开启生产者
			SimpleMQProducer producer = new SimpleMQProducer();
			producer.start(config);
		}
	
		//注册rpc
		configMap.put(config.getMqName(), config);
	}
	
	/**
	 * 注册或清理RPC注册数据
	 * @param configMap
	 * @param live true注册, false清理
	 */
	private synchronized void _keepLive(HashMap<String, MQConfig> configMap, boolean live) {
		// The static maps are shared by every servlet instance, while the synchronized lock is
		// only on this instance.
		if (configMap != null) {
			Iterator<MQConfig> it = configMap.values().iterator();
			while (it.hasNext()) {
				MQConfig mqConfig = it.next();
				String stage = mqConfig.getStage();
				//Consumer
				if ("service".equalsIgnoreCase(stage) || "response".equalsIgnoreCase(stage)) {//rpc:Service
					if (live) {
						consumerConfigMap.put(mqConfig.getMqName(), mqConfig);
					} else {
						consumerConfigMap.remove(mqConfig.getMqName());
					}
				} else if ("request".equalsIgnoreCase(stage)) {//rpc:Producer
					//源rpc调用接口全名
					String clsName = mqConfig.getClazz().getName();
					//rpc调用接口方法名
					String methodName = MQConfig.getMangleName(mqConfig.getMethod());
					
					HashMap<String, MQConfig> methodMap = producerConfigMap.get(clsName);
					if (live) {
						if (methodMap == null) {
							methodMap = new HashMap<String, MQConfig>();
							producerConfigMap.put(clsName, methodMap);
						}
						methodMap.put(methodName, mqConfig);
					} else {
						if (methodMap != null) {
							methodMap.remove(methodName);
							// An inner map left empty is dropped, so getProducerMap returns null
							// again for that interface.
							if (methodMap.size() == 0) {
								producerConfigMap.remove(clsName);
							}
						}
					}
				}	
			}
		}
	}

	/**
	 * 获取Producer
	 * @param clsName class name
	 * @return
	 */
	public static HashMap<String, MQConfig> getProducerMap(String clsName) {
		// Returns null when no request-stage config names this interface; the proxy then holds a
		// null config map.
		return producerConfigMap.get(clsName);
	}

	/**
	 * 获取Consumer
	 * @param mqName
	 * @return
	 */
	public static MQConfig getConsumerConfig(String mqName) {
		return consumerConfigMap.get(mqName);
	}

}
