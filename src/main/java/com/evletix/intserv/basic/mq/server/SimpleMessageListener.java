/*
 * Runs the configured handler method for each incoming message. The body is a hex string, decoded
 * into the argument array through an allow-list filter built in the constructor. In the response
 * stage the message key is prepended as the first argument. In the service stage, if a producer
 * exists, the result is hex-encoded and sent to the topic plus '_Ack' under the same key and tag.
 * Success commits the message, and any exception requests redelivery.
 */
package com.evletix.intserv.basic.mq.server;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.MessageListener;
import com.aliyun.openservices.ons.api.SendResult;
import com.evletix.intserv.basic.mq.MQConfig;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;
import com.evletix.intserv.basic.util.security.Converter;

import java.io.ObjectInputFilter;
import java.io.Serializable;

public class SimpleMessageListener  implements MessageListener {
    private static Log log = LogFactory.getLog(SimpleMessageListener.class);
    private MQConfig config = null;
    private ObjectInputFilter filter = null;

    SimpleMessageListener(MQConfig config) {
        this.config = config;
        //消息体只接受发送方放入的类型：参数数组、java基本类型与集合、本程序的类及方法参数类型所在的包
        StringBuilder pattern = new StringBuilder("java.lang.*;java.util.*;java.math.*;com.evletix.**;");
        // The pattern allows java.lang, java.util, java.math and everything under com.evletix,
        // plus the package of each parameter type, and the closing '!*' rejects all other classes.
        // Arrays are unwrapped to their element type, so a java.time.LocalDate[] parameter adds
        // 'java.time.*;'. Primitives and default-package classes have no dot in their names, so
        // they add nothing.
        for (Class<?> type : config.getMethod().getParameterTypes()) {
            while (type.isArray()) {
                type = type.getComponentType();
            }
            int pos = type.getName().lastIndexOf('.');
            if (pos > 0) {
                pattern.append(type.getName(), 0, pos).append(".*;");
            }
        }
        this.filter = ObjectInputFilter.Config.createFilter(pattern.append("!*").toString());
    }

    /**
     * 处理消息-异步消息
     * return Action.ReconsumeLater Action.CommitMessage 成功返回CommitMessage，失败返回ReconsumeLater
     */
    @Override
    public Action consume(Message message, ConsumeContext consumeContext) {
        log.info(config.getStage() + " consumer start. topic=" + message.getTopic() + ", msgId=" + message.getMsgID());
        Action action;
        try{
            String body = new String(message.getBody());

            // The decoded object must be an Object[] in parameter order; any other type fails the
            // cast, and the message is retried.
            Object[] values =(Object[])Converter.hexStringToObject(body, filter);
            //response时，将消息key插入为第一个参数，原参数依次后移
            if ("response".equals(config.getStage())) {
                // Example: decoded [a, b] with key K becomes [K, a, b]. The old array's slots are
                // nulled as they are copied.
                Object[] values2 = new Object[values.length + 1];
                for (int i = 0; i < values.length; i++) {
                    values2[i + 1] = values[i];
                    values[i] = null;
                }
                values2[0] = message.getKey();
                values = values2;
            }

            Object object = config.getClazz().newInstance();

            Object result = config.getMethod().invoke(object,values);

            //打印返回值信息
            log.debug("key=" + message.getKey() + " result=" + String.valueOf(result));

            if ("service".equals(config.getStage()) && config.getProducer() != null) {
                // The result must be Serializable or this cast throws. Because the send comes
                // before CommitMessage is chosen, a send that throws causes the whole message,
                // handler call included, to be consumed again.
                String sVal = Converter.objectToHexString((Serializable)result);
                Message msg = new Message(config.getTopic()+"_Ack", config.getTag(), sVal.getBytes());
                msg.setKey(message.getKey());
                SendResult sendResult = config.getProducer().send(msg);

                if (sendResult != null) {
                    log.info("consumer result writeback success! topic=" + config.getTopic() + "_Ack msgId=" + sendResult.getMessageId());
                } else {
                    log.info("consumer result writeback failed!");
                }
            }

            log.info("consumer success.");
            action = Action.CommitMessage;
        } catch (Exception e) {
            log.error("consume failed. " + message.getBody(), e);
            action = Action.ReconsumeLater;
        }
        return action;
    }
}
