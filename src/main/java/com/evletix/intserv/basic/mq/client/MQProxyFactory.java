package com.evletix.intserv.basic.mq.client;

import com.evletix.intserv.basic.mq.MQConfig;
import com.evletix.intserv.basic.mq.MQConfigServlet;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Creates MQProxy-backed interface proxies, either directly or as a JNDI ObjectFactory.
 */
public class MQProxyFactory implements ObjectFactory {

	static protected Log log = LogFactory.getLog(MQProxyFactory.class);

	private final ClassLoader _loader;
	
	public MQProxyFactory() {
		// The context class loader is captured once, when the factory is built, and is used for
		// both proxy creation and class lookup.
		_loader = Thread.currentThread().getContextClassLoader();
	}
	
	public Object create(Class<?> api) {
		//源rpc调用接口全名
		String clsName = api.getName();
		//methodName,rpcConfig
		HashMap<String, MQConfig> configMap = MQConfigServlet.getProducerMap(clsName);
		return create(api, configMap, _loader);
	}
	
	/**     
	 * 创建客户端代理,主要的API方法 参数
	 * 
	 * @param api the interface the proxy class needs to implement
	 * @return a proxy to the object with the specified interface
	 */
	public Object create(Class<?> api, HashMap<String, MQConfig> configMap, ClassLoader loader) {
		if (api == null) {
			throw new NullPointerException("api must not be null for MQProxyFactory.create()");
		}
		
		/**
		 * A proxy instance maintains a function MQProxy,<code>invoke</code> 
		 * that dispatches method invocations from the proxy instance to 
		 * an invocation handler 
		 */
		InvocationHandler handler = new MQProxy(configMap, this, api);

		return Proxy.newProxyInstance(loader, new Class[] { api }, handler);//重要信息
	}

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception {

		Reference ref = (Reference) obj;

		String api = null;

		// If several addresses have type "type", the last one wins; addresses of other types are
		// ignored.
		for (int i = 0; i < ref.size(); i++) {
			RefAddr addr = ref.get(i);

			String type = addr.getType();
			String value = (String) addr.getContent();

			if (type.equals("type"))
				api = value;
		}

		if (api == null)
			throw new NamingException("'type' must be configured for MQProxyFactory.");

		// The class is loaded without being initialized.
		Class<?> apiClass = Class.forName(api, false, _loader);

		// The proxy is built with the interface's configs, as create(Class) does.
		return create(apiClass, MQConfigServlet.getProducerMap(api), _loader);
	}
}
