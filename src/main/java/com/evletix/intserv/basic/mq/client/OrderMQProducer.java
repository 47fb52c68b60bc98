/*
 * Creates or reuses an ordered ONS producer for an MQConfig and attaches it to the config.
 * Producers are cached in a static map by producer id, so configs sharing an id share one
 * OrderProducer. start only builds the client; MQConfigServlet starts it later.
 */
package com.evletix.intserv.basic.mq.client;

import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.order.OrderProducer;
import com.evletix.intserv.basic.mq.MQConfig;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.util.HashMap;
import java.util.Properties;

public class OrderMQProducer {

	private static Log log = LogFactory.getLog(SimpleMQProducer.class);
	
	/**
	 * Shared by all instances and emptied by clear().
	 */
	private static HashMap<String, OrderProducer> producerMap = new HashMap<String, OrderProducer>();

	public static void clear() {
		producerMap.clear();
	}

	public OrderMQProducer() {
		
	}

	public void start(MQConfig config) {
		Properties producerProperties = new Properties();//Properties参数
		producerProperties.setProperty("ONSAddr", MQConfig.ONSADDR);//Name Server
		producerProperties.setProperty("SecretKey", MQConfig.SECRET_KEY);//Secret Key
		producerProperties.setProperty("AccessKey", MQConfig.ACCESS_KEY);//Access Key
		producerProperties.setProperty("ProducerId", config.getProducerId());//Producer id

		//生产者消息发送超时时间
		if ((config.getSendMsgTimeoutMS() != null) && (!"".equals(config.getSendMsgTimeoutMS()))) {
			// The timeout is set only when the config gives a non-empty value; otherwise the
			// client's own default applies.
			producerProperties.setProperty("SendMsgTimeoutMillis", config.getSendMsgTimeoutMS());//单位毫秒
		}
		
		// When the id is already cached, the new properties, including this config's timeout, are
		// not applied; the existing producer is reused.
		OrderProducer producer = producerMap.get(config.getProducerId());
		if (producer == null) {
			producer = ONSFactory.createOrderProducer(producerProperties);//OrderProducer对象--Producer id
			producerMap.put(config.getProducerId(), producer);
		}
		config.setOrderProducer(producer);
		
		log.info("Producer " + config.getMqName() + " create success.");
	}
	
}
