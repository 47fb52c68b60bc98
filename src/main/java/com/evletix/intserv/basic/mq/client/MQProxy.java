/*
 * Invocation handler behind the proxies MQProxyFactory builds: each interface call becomes a
 * one-way message. invoke maps the Method to its mangled name and caches it. It answers equals,
 * hashCode and toString locally. Every other call goes to sendRequest, which serializes the
 * arguments to a hex string, finds the MQConfig under the mangled name and sends through the
 * config's ordered or plain producer. invoke returns null after sending, so callers get no reply
 * value.
 */
package com.evletix.intserv.basic.mq.client;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.SendResult;
import com.evletix.intserv.basic.mq.MQConfig;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;
import com.evletix.intserv.basic.util.security.Converter;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.WeakHashMap;

public class MQProxy implements InvocationHandler, Serializable {

	private static final long serialVersionUID = 5695301740432131353L;
	
	private static final Log log = LogFactory.getLog(MQProxy.class);

	/**
	 * 方法与mangle名称的缓存
	 */
    private WeakHashMap<Method, String> _mangleMap = new WeakHashMap<Method, String>();

    /**
     * Mangled method name to config, as published by MQConfigServlet for this interface; it may be
     * null.
     */
    private HashMap<String, MQConfig> _configMap = null;

    /**     
     * MQ
     */
    protected MQProxy(HashMap<String, MQConfig> configMap, MQProxyFactory proxyFactory, Class<?> remoteApi) {
    	_configMap = configMap;
    }

	public HashMap<String, MQConfig> getConfigMap() {
		return _configMap;
	}

	/**     
	 * 代理类执行真正调用,业务逻辑调用实现
	 * @param proxy the proxy object to invoke the method
	 * @param method the method to call
	 * @param args the arguments to the proxy object
	 */
	public Object invoke(Object proxy, Method method, Object []args) throws Throwable {//真实调用该方法
        
		String name;

        // WeakHashMap is not thread-safe, so every read and write of the cache is wrapped in a
        // lock on the map.
        synchronized (_mangleMap) {
            name = _mangleMap.get(method);
        }

        // equals, hashCode and toString are never cached, so they pass through this branch on
        // every call.
        if (name == null) {//未用
            String methodName = method.getName();
            Class<?> []params = method.getParameterTypes();

            // equals, hashCode and toString are special cased
            if (methodName.equals("equals")
                && params.length == 1 && params[0].equals(Object.class)) {
                Object value = args[0];
                // Equality holds only for another proxy whose handler is an MQProxy with an equal
                // config map.
                if (value == null || ! Proxy.isProxyClass(value.getClass())) {
                    return Boolean.FALSE;
                }
                InvocationHandler handler = Proxy.getInvocationHandler(value);
                if (! (handler instanceof MQProxy)) {
                    return Boolean.FALSE;
                }
                MQProxy proxyHandler = (MQProxy) handler;

                return new Boolean(_configMap.equals(proxyHandler.getConfigMap()));
           
            } else if (methodName.equals("hashCode") && params.length == 0) {
                return new Integer(_configMap.hashCode());
            
            } else if (methodName.equals("toString") && params.length == 0) {
                return "MQProxy[" + _configMap.toString() + "]";
            }
            /**
             * 即Producer的方法名
             */
            name = MQConfig.getMangleName(method);

            synchronized (_mangleMap) {
            	_mangleMap.put(method, name);
            }
        }
        
        // Every non-Object method is sent as a message.
        sendRequest(name, args);
        return null;
	}

	/**
	 * 将参数序列化后作为消息发送
	 */
	protected void sendRequest(String methodName, Object []args) throws IOException {
	    //对象转换为String
		String sVal=Converter.objectToHexString(args);
		
		// Looked up by the same mangled name that _keepLive used as its key.
		MQConfig mqConfig = _configMap.get(methodName);//methodName或method信息
		Message msg = new Message(mqConfig.getTopic(), mqConfig.getTag(), sVal.getBytes());//topic,tag
		// keyNo is 1-based: keyNo 2 uses args[1].toString() as the message key.
		if (mqConfig.getKeyNo() > 0) {//消息标识序号,用于唯一性标识
			msg.setKey(args[mqConfig.getKeyNo()-1].toString());
		}
		
		//发送消息,发送Ack
		log.info("producer writting... topic=" + mqConfig.getTopic() + "_Ack key=" + msg.getKey());
		// Ordered entries send through the order producer, with the message key as sharding key.
		SendResult sendResult = (mqConfig.getOrderProducer() != null) ? mqConfig.getOrderProducer().send(msg, msg.getKey()) : mqConfig.getProducer().send(msg);
		// A null SendResult is only logged; no exception reaches the caller from here.
		if (sendResult != null) {
			log.info("producer write success! topic=" + mqConfig.getTopic() + "_Ack msgId=" + sendResult.getMessageId());
		} else {
			log.info("producer write failed!");
		}
	}

}
