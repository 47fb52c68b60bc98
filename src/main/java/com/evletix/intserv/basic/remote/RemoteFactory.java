/*
 * Creates remote service proxies through ISHessianProxyFactory, each at a base URL plus a service
 * path. Constructors fix the base URL. The default reads HESSIAN_URLBASE, an alias reads
 * HESSIAN_URLBASE_<alias>, and a plant ID reads REMOTE_URLBASE_<id> with a fallback resolver. Each
 * constructor then loads the timeout. create applies overloading, the timeout, the logging context
 * and, optionally, the encoded operator to the factory, then builds the proxy.
 */
package com.evletix.intserv.basic.remote;

import com.evletix.intserv.basic.auth.secure.Operator;
import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.runtime.plant.PlantAccessClient;
import com.evletix.intserv.basic.util.Tools;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.lang.reflect.Method;

import org.apache.log4j.MDC;

public class RemoteFactory {
    private static Log log = LogFactory.getLog(RemoteFactory.class);

    private ISHessianProxyFactory factory = null;
    private String UrlBase = null;
    /**
     * In seconds. create multiplies it by 1000 for the read timeout, and zero or a negative value
     * leaves the read timeout unset.
     */
    private long timeout  = 30L;

    public RemoteFactory() {
        factory = new ISHessianProxyFactory();
        try{
            UrlBase = Property.getProperty(0, "HESSIAN_URLBASE");
        }catch(Exception e){
            log.error("default",e);
        }

        _initTimeout();
    }

    public RemoteFactory(int plantId) {
        factory = new ISHessianProxyFactory();

        // The fallback sits in the same try as the property lookup. If the lookup throws, no
        // fallback is tried and UrlBase stays null.
        try{
            //获取URLBase,优先使用配置的远程服务化地址
            UrlBase = Property.getProperty
                    (0, "REMOTE_URLBASE_" + plantId);
            // 如果配置的远程服务化URLBase为空，则从PlantAccessClient获取
            if(UrlBase==null || "".equals(UrlBase)){
                UrlBase = PlantAccessClient.getPlantUrlBase(plantId);
            }
        }catch(Exception e){
            log.error("plantId:" + plantId,e);
        }
        _initTimeout();
    }

    public RemoteFactory(String plantAlias) {
        factory = new ISHessianProxyFactory();
        try{
            UrlBase = Property.getProperty(0, "HESSIAN_URLBASE_" + plantAlias);
        }catch(Exception e){
            log.error("plantAlias:" + plantAlias,e);
        }

        _initTimeout();
    }

    public RemoteFactory(String bundleName, int plantId) {
        factory = new ISHessianProxyFactory();

        try{
            UrlBase = Property.getProperty
                    (bundleName, "REMOTE_URLBASE_" + plantId);
            if(UrlBase==null || "".equals(UrlBase)){
                UrlBase = getPlantUrlBase(bundleName, plantId);
            }
        }catch(Exception e){
            log.error("plantId:" + plantId,e);
        }
        _initTimeout();
    }

    public RemoteFactory(String bundleName, String plantAlias) {
        factory = new ISHessianProxyFactory();
        try{
            UrlBase = Property.getProperty(bundleName, "HESSIAN_URLBASE_" + plantAlias);
        }catch(Exception e){
            log.error("plantAlias:" + plantAlias,e);
        }

        _initTimeout();
    }

    /**
     * PLANT_URLBASE_METHOD names a static method as 'pkg.Class.method', with any trailing
     * parenthesised part stripped. For example, 'a.b.Resolver.urlFor(int)' loads a.b.Resolver and
     * calls its public static urlFor(int) with plantId, casting the result to String. A missing or
     * blank setting throws.
     */
    public static String getPlantUrlBase(String bundleName, int plantId) throws Exception{
        String method = Property.getProperty(bundleName, "PLANT_URLBASE_METHOD");
        if(method==null || "".equals(method.trim())){
            throw new Exception("PLANT_URLBASE_METHOD not define.");
        }
        String clsName = method.substring(0, method.lastIndexOf(".")).trim();
        String mtdName = method.substring(method.lastIndexOf(".")+1).replaceAll("\\(.*\\).*", "").trim();

        Class<?> cls = Class.forName(clsName);
        Method mtd = cls.getMethod(mtdName, int.class);

        return (String)mtd.invoke(null, new Integer(plantId));
    }

    private void _initTimeout(){
        //获取超时时间
        try{
            // Always read from bundle 0, even for the bundleName constructors. A non-numeric value
            // makes parseInt throw, which resets the timeout to 30.
            String sTimeout = Property.getProperty(0, "HESSIAN_TIMEOUT_SECS");
            if(sTimeout!=null && !"".equals(sTimeout)){
                timeout = Integer.parseInt(sTimeout);
            }
        }catch(Exception e){
            timeout = 30L;
        }
    }

    public long getTimeout(){
        return timeout;
    }

    public void setTimeout(long timeout){
        this.timeout = timeout;
    }

    public Object create(Class cls, String url) throws Exception{
        // Settings are applied to this instance's one factory on every call. Request and session
        // IDs missing from the logging context are simply not set, not cleared.
        factory.setOverloadEnabled(true);
        if(timeout>0){
            factory.setReadTimeout(timeout*1000L);
        }

        //7、当前交易上下文信息传出 ----RemoteFactory
        String log4jRequestID = (String)MDC.get("RequestID");
        String log4jSessionID = (String)MDC.get("SessionID");
        if(log4jRequestID != null){
            factory.setLog4jRequestID(log4jRequestID);
        }
        if(log4jSessionID != null){
            factory.setLog4jSessionID(log4jSessionID);
        }

        // Plain concatenation, so a base ending in '/app/' and url 'svc' join to '.../app/svc'.
        return factory.create(cls, UrlBase + url);
    }

    public Object create(Class cls, String url, Operator oper) throws Exception{
        factory.setOverloadEnabled(true);
        if(timeout>0){
            factory.setReadTimeout(timeout*1000L);
        }

        //6、当前操作人信息传出 ----RemoteFactory
        String sOper = encodeOperator(oper);
        if(sOper!=null){
            factory.setUserOperator(sOper);
        }

        //7、当前交易上下文信息传出 ----RemoteFactory
        String log4jRequestID = (String)MDC.get("RequestID");
        String log4jSessionID = (String)MDC.get("SessionID");
        if(log4jRequestID != null){
            factory.setLog4jRequestID(log4jRequestID);
        }
        if(log4jSessionID != null){
            factory.setLog4jSessionID(log4jSessionID);
        }

        return factory.create(cls, UrlBase + url);
    }

    /**
     * Builds ';'-separated tag/value pairs in the fixed order U, T, IP, DT, DI, G, P, with no
     * separator after P. DT and P become empty text when null, and the other fields go through
     * Tools.nullToBlank.
     */
    private String encodeOperator(Operator oper){
        StringBuffer buff = new StringBuffer();
        buff.append("U/").append(Tools.nullToBlank(oper.getUserId())).append(";");
        buff.append("T/").append(Tools.nullToBlank(oper.getAuthToken())).append(";");
        buff.append("IP/").append(Tools.nullToBlank(oper.getIpAddr())).append(";");
        buff.append("DT/").append(oper.getDeviceType()==null?"":oper.getDeviceType()).append(";");
        buff.append("DI/").append(Tools.nullToBlank(oper.getDeviceId())).append(";");
        buff.append("G/").append(Tools.nullToBlank(oper.getGeoXy())).append(";");
        buff.append("P/").append(oper.getPlantId()==null?"":oper.getPlantId());
        return buff.toString();
    }
}
