/*
 * An HTTP client that POSTs form-encoded data to a servlet path under a per-plant base URL, which
 * is resolved once at construction. Each constructor reads REMOTE_URLBASE_<plantId> from
 * properties and, if that is missing or empty, asks a fallback resolver. Failures are only logged,
 * so the base can stay null. sendStrOfPost forwards the logging context's RequestID and SessionID
 * as headers and appends the response lines to the caller's buffer. It returns true once an HTTP
 * 200 status arrives.
 */
package com.evletix.intserv.basic.remote;

import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.runtime.plant.PlantAccessClient;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;
import com.evletix.intserv.basic.util.security.MsgDigest;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.MDC;

@NBSInstrumented
public class CallHttpServlet {
    private static Log log = LogFactory.getLog(CallHttpServlet.class);

    /**
     * Left null if neither lookup yields a value.
     */
    private String UrlBase = null;
    /**
     * Used to URL-encode parameter values, to encode the request body and to decode the response.
     */
    private String Charset = "UTF-8";

    public CallHttpServlet(int plantId) {
        try{
            // Reads bundle 0. The bundleName constructors read the named bundle instead and fall
            // back to RemoteFactory.getPlantUrlBase rather than PlantAccessClient.
            UrlBase = Property.getProperty(0, "REMOTE_URLBASE_" + plantId);
        }catch(Exception e){
            log.error("plantId:" + plantId + "\n" + e.getMessage(),e);
        }
        try{
            if(UrlBase==null || "".equals(UrlBase)){
                UrlBase = PlantAccessClient.getPlantUrlBase(plantId);
            }
        }catch(Exception e){
            log.error("plantId:" + plantId + "\n" + e.getMessage(),e);
        }
    }

    public CallHttpServlet(int plantId, String charset) {
        try{
            // A null or empty charset keeps UTF-8.
            if(charset!=null && !"".equals(charset)){
                this.Charset = charset;
            }
            UrlBase = Property.getProperty(0, "REMOTE_URLBASE_" + plantId);
        }catch(Exception e){
            log.error("plantId:" + plantId + "\n" + e.getMessage(),e);
        }
        try{
            if(UrlBase==null || "".equals(UrlBase)){
                UrlBase = PlantAccessClient.getPlantUrlBase(plantId);
            }
        }catch(Exception e){
            log.error("plantId:" + plantId + "\n" + e.getMessage(),e);
        }
    }

    public CallHttpServlet(String bundleName, int plantId) {
        try{
            UrlBase = Property.getProperty(bundleName, "REMOTE_URLBASE_" + plantId);
        }catch(Exception e){
            log.error("plantId:" + plantId + "\n" + e.getMessage(),e);
        }
        try{
            if(UrlBase==null || "".equals(UrlBase)){
                UrlBase = RemoteFactory.getPlantUrlBase(bundleName, plantId);
            }
        }catch(Exception e){
            log.error("plantId:" + plantId + "\n" + e.getMessage(),e);
        }
    }

    public CallHttpServlet(String bundleName, int plantId, String charset) {
        try{
            if(charset!=null && !"".equals(charset)){
                this.Charset = charset;
            }
            UrlBase = Property.getProperty(bundleName, "REMOTE_URLBASE_" + plantId);
        }catch(Exception e){
            log.error("plantId:" + plantId + "\n" + e.getMessage(),e);
        }
        try{
            if(UrlBase==null || "".equals(UrlBase)){
                UrlBase = RemoteFactory.getPlantUrlBase(bundleName, plantId);
            }
        }catch(Exception e){
            log.error("plantId:" + plantId + "\n" + e.getMessage(),e);
        }
    }

    /**
     * 发送POST请求
     */
    public boolean sendStrOfPost(String servlet, HashMap params, StringBuffer sResult){
        String content = null;
        StringBuffer contentTmp = new StringBuffer();
        try{
            // Keys and values must be Strings, and a null value makes URLEncoder.encode throw;
            // both failures are caught and return false. Only values are encoded, and every pair
            // gets a trailing '&', so {a=1} produces 'a=1&'. Pair order follows HashMap iteration.
            Iterator it = params.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry entry = (Map.Entry)it.next();
                String paraName  = (String)entry.getKey();
                String paraValue = (String)entry.getValue();
                contentTmp.append(paraName);
                contentTmp.append("=");
                contentTmp.append(URLEncoder.encode(paraValue, Charset));
                contentTmp.append("&");
            }
            content = contentTmp.toString();
            return sendStrOfPost(servlet, content, sResult);
        }catch(Exception ex){
            log.error(UrlBase + servlet + "\n" + params + "\n" + ex.getMessage(), ex);
            return false;
        }
    }

    public boolean sendStrOfPost(String servlet, String content, StringBuffer sResult){
        boolean bResult = false;
        HttpURLConnection httpConnection = null;
        InputStream httpIS = null;
        BufferedReader httpReader = null;
        String remoteID = null;
        try {
            URL url = new URL(UrlBase + servlet);
            httpConnection = (HttpURLConnection)NBSInstrumentation.openConnection(url.openConnection());
            httpConnection.setRequestMethod("POST");
            httpConnection.setDoOutput(true);
            httpConnection.setUseCaches(false);
            httpConnection.setRequestProperty("Content-Length", String.valueOf(content.getBytes().length));
            httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //RemoteInvoke专用Log4j上下文环境参数
            String requestID = (String)MDC.get("RequestID");
            String sessionID = (String)MDC.get("SessionID");
            if(requestID != null){
                try{
                    remoteID = MsgDigest.MD5encrypt(requestID + "," + System.currentTimeMillis() + "," + Math.random());
                    log.info("RemoteID=" + remoteID + " , Remote-Invoke-URL=" + url.toString());
                    httpConnection.setRequestProperty("Log4j-Request-ID", remoteID);
                } catch(Exception ex){ }
            }
            if(sessionID != null){
                httpConnection.setRequestProperty("Log4j-Session-ID", sessionID);
            }

            PrintWriter out = new PrintWriter(
                    new OutputStreamWriter(httpConnection.getOutputStream(), Charset) );
            out.print(content);
            out.flush();
            // Closing the writer finishes the request body before getResponseCode reads the
            // status.
            out.close();

            int responseCode = httpConnection.getResponseCode();
            // Any status other than 200, including other 2xx codes, returns false without reading
            // the body. The finally block still releases the connection.
            if(responseCode != HttpURLConnection.HTTP_OK){
                log.error("[URL][response][failure][code : " + responseCode + " ]");
                return false;
            }else{
                // Set before the body is read, so an IOException while reading still returns true,
                // with whatever lines were already appended.
                bResult = true;
                httpIS = httpConnection.getInputStream();
                httpReader = new BufferedReader(
                        new InputStreamReader(httpIS, Charset));
                String line;
                while( (line=httpReader.readLine()) != null ){
                    // Lines are joined with '\n', and their original terminators are not kept. A
                    // separator is also added before the first line if sResult already had
                    // content.
                    if(sResult.length()>0) sResult.append("\n");
                    sResult.append(line);
                }
            }

        } catch(IOException ex){
            log.error(servlet + "\n" + content + "\n" + "[CallHttpServlet]sendStrOfPost error", ex);

        } finally {
            try {
                if (httpReader != null) httpReader.close();
                if (httpIS != null) httpIS.close();
                if (httpConnection != null) httpConnection.disconnect();
            } catch(IOException ex){
                log.error("[CallHttpServlet]finally error", ex);
            }

            //Remote-Invoke-End
            if(remoteID != null){
                log.info("RemoteID=" + remoteID + " , Remote-Invoke-End.");
            }

        }

        return bResult;
    }

}
