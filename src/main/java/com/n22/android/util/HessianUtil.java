/*
 * Calls remote Hessian services from Android. Each public method builds a new HessianProxyFactory
 * through createHessianProxyFactory using the caller's header map. It then creates a typed proxy,
 * pointed at the URL from urlApi or, for isCheckVersion, at a caller-given URL, makes one remote
 * call and returns the result. No state is shared between calls. Every method catches all
 * exceptions, prints the stack trace and returns what had been assigned by then, so callers
 * receive an empty HashMap or null rather than an exception.
 */
package com.n22.android.util;

import android.util.Log;

import com.caucho.hessian.client.HessianConnectionFactory;
import com.caucho.hessian.client.HessianProxyFactory;
import com.evletix.intserv.coverage.bmodel.CoverPrintBO;
import com.evletix.intserv.coverage.bmodel.CoverPrintMailBO;
import com.evletix.intserv.coverage.bmodel.CoverShareBO;
import com.evletix.intserv.coverage.bmodel.CoverShowBO;
import com.evletix.intserv.coverage.product.ProductInfo;
import com.evletix.mobile.basic.ResultBO;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类型Java Hessin API 的调用工具类
 */
public class HessianUtil {
    private static final String TAG = "HessianUtil";
    private static final String baseUrl = "https://service.example/mobile";

    /**
     * 获取用户类型（代理人与ivc）
     *
     * @param headerParamMap
     * @param userType
     * @param userId
     * @param deviceID
     * @param ShellChanell
     * @return
     */

    private static String urlApi() {
        // 系统属性 sfss.mobile.baseUrl 可把服务地址指向别处（测试、本机运行），默认 baseUrl
        return System.getProperty("sfss.mobile.baseUrl", baseUrl) + "/servlet/mhessian/com.evletix.intserv.coverage.product.ProductInfoService";
    }

    /**
     * Asks queryEntryCheckKey for the user's entry data. Unlike the other map methods it sets no
     * read timeout on the factory. It also passes the fixed third argument as a String, where
     * getShareAPI passes an int.
     */
    public static Map getUserData(Map<String, String> headerParamMap, int userType, String userId, String deviceID, String ShellChanell) {
        // Starts as an empty map, so a failure before the remote call returns is reported as an
        // empty map, not null.
        Map map = new HashMap();
        try {
            final HessianProxyFactory factory = createHessianProxyFactory(headerParamMap);
            final ProductInfo api = (ProductInfo) factory.create(ProductInfo.class, urlApi());
            // If the service returns null, the Log.d call below throws NullPointerException. The
            // generic catch swallows it and null is returned instead of the empty map.
            map = api.queryEntryCheckKey(userType, userId, "4", deviceID, ShellChanell);
            Log.d(TAG, "getUserAPI: " + map.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 分享的hessian
     *
     * @param headerParamMap
     * @param userType
     * @param userId
     * @param deviceID
     * @param ShellChanell
     * @param coverShareLogBO
     * @return
     */
    public static Map getShareAPI(Map<String, String> headerParamMap, int userType, String userId, String deviceID, String ShellChanell, CoverShareBO coverShareLogBO) {
        // Same empty-map default as getUserData, with the same null behaviour if saveCoverShare
        // returns null and the log line throws.
        Map map = new HashMap();
        try {
            final HessianProxyFactory factory = createHessianProxyFactory(headerParamMap);
            // The read timeout is 5000 ms. A server that stops answering makes the call throw
            // after five seconds, and the catch below turns that into the empty-map result.
            factory.setReadTimeout(5000);
            final ProductInfo api = (ProductInfo) factory.create(ProductInfo.class, urlApi());
            map = api.saveCoverShare(userType, userId, 4, deviceID, ShellChanell, coverShareLogBO);
            Log.d(TAG, "getShareAPI: " + map.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 获取生成pdf的url的hessian
     *
     * @param headerParamMap
     * @param userType
     * @param userId
     * @param deviceID
     * @param coverPrintBO
     * @return
     */
    public static Map getPDFAPI(Map<String, String> headerParamMap, int userType, String userId, String deviceID, CoverPrintBO coverPrintBO) {
        // This method has no log line, so a null from savePrintPdf reaches the caller unchanged as
        // null.
        Map map = new HashMap();
        try {
            final HessianProxyFactory factory = createHessianProxyFactory(headerParamMap);
            factory.setReadTimeout(5000);
            final ProductInfo api = (ProductInfo) factory.create(ProductInfo.class, urlApi());
            map = api.savePrintPdf(userType, userId, "4", deviceID, coverPrintBO);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 图片生成pdf时保存利益分析的hessian
     *
     * @param headerParamMap
     * @param userType
     * @param userId
     * @param deviceID
     * @param list
     * @return
     */
    public static Map getProfitShow(Map<String, String> headerParamMap, int userType, String userId, String deviceID, ArrayList<CoverShowBO> list) {
        Map map = new HashMap();
        try {
            final HessianProxyFactory factory = createHessianProxyFactory(headerParamMap);
            factory.setReadTimeout(5000);
            final ProductInfo api = (ProductInfo) factory.create(ProductInfo.class, urlApi());
            // The whole list goes to the server in one remote call.
            map = api.saveCoverShowList(userType, userId, 4, deviceID, list);
            Log.d(TAG, "getProfitShow: " + map.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 发送邮件的hessian
     *
     * @param headerParamMap
     * @param userType
     * @param userId
     * @param deviceID
     * @param coverPrintMailBO
     * @return
     */
    public static Map getMail(Map<String, String> headerParamMap, int userType, String userId, String deviceID, CoverPrintMailBO coverPrintMailBO) {
        Map map = new HashMap();
        try {
            final HessianProxyFactory factory = createHessianProxyFactory(headerParamMap);
            factory.setReadTimeout(5000);
            final ProductInfo api = (ProductInfo) factory.create(ProductInfo.class, urlApi());
            // Sends the mail request and logs the reply. A null reply makes the log line throw,
            // and the catch then returns null.
            map = api.sendPrintPdfMail(userType, userId, "4", deviceID, coverPrintMailBO);
            Log.d(TAG, "getMail: " + map.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * get the version from server throwth hestion format
     *
     * @param url
     * @return
     */
    public static ResultBO isCheckVersion(String url) {
        // Stays null unless getDownloadPath returns, so any failure yields null to the caller.
        ResultBO apkInfo = null;
        try {
            Map<String, String> headerParamMap = new HashMap<String, String>();
            // Fixed headers for the version check. They are handed to the connection factory the
            // same way caller header maps are in the other methods.
            headerParamMap.put("Content-Type", "text/xml");
            headerParamMap.put("INS_TYPE", "HEART_THROB");
            final HessianProxyFactory factory = createHessianProxyFactory(headerParamMap);
            factory.setReadTimeout(5000);
            // The proxy targets the caller-supplied url, not urlApi, and is typed by the private
            // ApkDownLoadInfo interface.
            final ApkDownLoadInfo api = (ApkDownLoadInfo) factory.create(ApkDownLoadInfo.class, url);
            apkInfo = api.getDownloadPath("62", "2");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apkInfo;
    }


    /**
     * Links a new proxy factory and a ForwardHessianConnectionFactory built from the header map in
     * both directions. The connection factory is told its proxy factory, and the proxy factory is
     * given the connection factory, so proxies it creates open connections through it. Each public
     * call gets its own pair, so header maps are not carried over between requests.
     */
    private static HessianProxyFactory createHessianProxyFactory(Map<String, String> headerParamMap) {
        HessianProxyFactory hessianProxyFactory = new HessianProxyFactory();
        HessianConnectionFactory hessianConnectionFactory = new ForwardHessianConnectionFactory(headerParamMap);
        hessianConnectionFactory.setHessianProxyFactory(hessianProxyFactory);
        hessianProxyFactory.setConnectionFactory(hessianConnectionFactory);
        return hessianProxyFactory;
    }


    /**
     * get the version from hession api
     */
    private interface ApkDownLoadInfo {
        /**
         * Hessian dispatches by method name and arguments, so this name and parameter list must
         * match the remote service.
         */
        ResultBO getDownloadPath(String insCom, String insType) throws Exception;
    }

}
