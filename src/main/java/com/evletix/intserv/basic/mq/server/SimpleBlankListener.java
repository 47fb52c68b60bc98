/*
 * Acknowledges every message without processing it. consume writes one info line with the
 * configured stage, topic and message ID, then returns CommitMessage, so the message is never
 * redelivered.
 */
package com.evletix.intserv.basic.mq.server;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.MessageListener;
import com.evletix.intserv.basic.mq.MQConfig;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

/**
 * 空的消息监听器：只记录日志，不做业务处理。
 */
public class SimpleBlankListener implements MessageListener {
    private static Log log = LogFactory.getLog(SimpleMessageListener.class);
    /**
     * Supplied at construction. consume reads only its stage, so a null config makes consume
     * throw.
     */
    private MQConfig config = null;

    public SimpleBlankListener(MQConfig config) {
        this.config = config;
    }

    /**
     * 处理消息-异步消息
     * 只记录日志，总是返回CommitMessage
     */
    @Override
    public Action consume(Message message, ConsumeContext consumeContext) {
        log.info(config.getStage() + " consumer start. topic=" + message.getTopic() + ", msgId=" + message.getMsgID());
        return Action.CommitMessage;
    }
}
