/*
 * Builds a queue consumer for one MQConfig and, when the configured method returns a value, a
 * producer to send that value back. start copies the static connection constants and any optional
 * tuning values into Properties. It then picks a listener: the default SimpleMessageListener, or a
 * class named in the config and built through its MQConfig constructor. Finally it reuses or
 * creates the cached consumer and subscribes it to the config's topic and tag. Consumers and
 * producers live in two static maps keyed by ID, which every instance shares until clear empties
 * them.
 */
package com.evletix.intserv.basic.mq.server;

import com.aliyun.openservices.ons.api.Consumer;
import com.aliyun.openservices.ons.api.MessageListener;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.Producer;
import com.evletix.intserv.basic.mq.MQConfig;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Properties;

public class SimpleMQConsumer {
    private static Log log = LogFactory.getLog(SimpleMQConsumer.class);

    /**
     * Keyed by consumer ID, so configs with the same ID share one consumer, and each config adds
     * its own subscription to it.
     */
    private static HashMap<String,Consumer> consumerMap = new HashMap<String, Consumer>();
    private static HashMap<String,Producer> producerMap = new HashMap<String, Producer>();

    /**
     * Only empties both caches. The clients already created are not shut down here, and the next
     * start for an ID creates a new client.
     */
    public static void clear() {
        consumerMap.clear();
        producerMap.clear();
    }

    public void start(MQConfig config) {
        Properties consumerProperties = new Properties();
        consumerProperties.setProperty("ONSAddr", MQConfig.ONSADDR);
        consumerProperties.setProperty("SecretKey", MQConfig.SECRET_KEY);
        consumerProperties.setProperty("AccessKey", MQConfig.ACCESS_KEY);
        consumerProperties.setProperty("ConsumerId", config.getConsumerId());
        // Each optional setting is copied only when it is non-null and non-empty, so otherwise the
        // client keeps its own default. Values pass through unchanged as strings.
        if (config.getConsumeThreadNums() != null && !"".equals(config.getConsumeThreadNums())) {
            consumerProperties.setProperty("ConsumeThreadNums", config.getConsumeThreadNums());
        }
        if (config.getMaxReconsumeTimes() != null && !"".equals(config.getMaxReconsumeTimes())) {
            consumerProperties.setProperty("maxReconsumeTimes", config.getMaxReconsumeTimes());
        }
        if (config.getConsumeTimeout() != null && !"".equals(config.getConsumeTimeout())) {
            consumerProperties.setProperty("consumeTimeout", config.getConsumeTimeout());
        }
        if (config.getSuspendTimeMS() != null && !"".equals(config.getSuspendTimeMS())) {
            consumerProperties.setProperty("suspendTimeMillis", config.getSuspendTimeMS());
        }

        MessageListener msgListener;
        String msgListenerName = config.getMsgListenerName();
        if (msgListenerName != null) {
            msgListenerName = msgListenerName.trim();
        }
        // A missing or blank name, or 'SimpleMQConsumer' in short or fully qualified form, selects
        // the default listener. Any other name is loaded by reflection.
        if (msgListenerName == null || "".equals(msgListenerName) || "SimpleMQConsumer".equals(msgListenerName)
                || "com.evletix.intserv.basic.mq.server.SimpleMQConsumer".equals(msgListenerName)) {
            msgListener = new SimpleMessageListener(config);
        } else {//自定义的MessageListener
            try {
                Class<?> clazz = Class.forName(msgListenerName);
                //初始化传参
                Constructor<?> cs = clazz.getDeclaredConstructor(new Class<?>[] {MQConfig.class});
                // The class must declare a constructor taking exactly one MQConfig and must
                // implement MessageListener. Otherwise start logs the error and returns before any
                // consumer is created or subscribed.
                msgListener = (MessageListener)cs.newInstance(new Object[] {config});
            } catch (ClassNotFoundException e) {
                log.error(msgListenerName+" class not found", e);
                return;
            } catch (NoSuchMethodException e) {
                log.error(msgListenerName+"(MQConfig config) method not found", e);
                return;
            } catch (Exception e) {
                log.error("new " + msgListenerName + "(config) failed", e);
                return;
            }
        }

        // Because consumers are reused by ID, the properties built above take effect only for the
        // first config with that ID. Later configs subscribe to the existing consumer, and their
        // tuning values are ignored.
        Consumer consumer = consumerMap.get(config.getConsumerId());
        if (consumer == null) {
            consumer = ONSFactory.createConsumer(consumerProperties);
            consumerMap.put(config.getConsumerId(), consumer);
        }
        consumer.subscribe(config.getTopic(), config.getTag(), msgListener);
        config.setConsumer(consumer);
        log.info("Consumer " + config.getMqName() + " create success.");

        //返回值不为void时才建立producer
        //1、producer默认赋值静态属性 ONSAddr、SecretKey、AccessKey，以及ProducerId
        Method method = config.getMethod();
        // A producer is built only for methods that return something to write back. A void method
        // leaves the config's producer unset, and the listener checks for that before sending.
        if (!method.getReturnType().equals(void.class)) {//返回值不为void
            Properties producerProperties = new Properties();
            producerProperties.setProperty("ONSAddr", MQConfig.ONSADDR);
            producerProperties.setProperty("SecretKey", MQConfig.SECRET_KEY);
            producerProperties.setProperty("AccessKey", MQConfig.ACCESS_KEY);
            producerProperties.setProperty("ProducerId", config.getProducerId());
            if (config.getSendMsgTimeoutMS() != null && !"".equals(config.getSendMsgTimeoutMS())) {
                producerProperties.setProperty("SendMsgTimeoutMillis", config.getSendMsgTimeoutMS());
            }

            //2、同一ProducerId的producer只建立一次，用于给consumer回写返回值
            Producer producer = producerMap.get(config.getProducerId());
            if (producer == null) {
                producer = ONSFactory.createProducer(producerProperties);
                producerMap.put(config.getProducerId(), producer);
            }
            config.setProducer(producer);
            log.info("Producer " + config.getMqName() + " create success.");
        }
    }
}
