/*
 * Loads the rate limiter XML file and pushes its settings into RateLimiterGate. SERVER entries
 * pick a rate ratio for this server's address and port, each LIMITER entry is scaled by that ratio
 * and created or updated in the gate, and REMOTE_FRESH sets the reload period in seconds. load
 * logs any failure instead of throwing it.
 */
package com.evletix.intserv.basic.runtime.ratelimiter;

import com.evletix.intserv.basic.util.FileTools;
import com.evletix.intserv.basic.util.Tools;
import com.evletix.intserv.basic.util.XMLTools;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;
import com.evletix.intserv.basic.util.web.ThisServer;

import java.util.List;
import java.util.regex.Pattern;

import org.dom4j.Element;

public class RateLimiterConfig {
	private static Log log = LogFactory.getLog(RateLimiterConfig.class);
	private static int remoteFresh = 0;
	public static int getRemoteFresh() {
		return remoteFresh;
	}

	public static void load(String fileName) {
		try {
			String xml = FileTools.toString(fileName, null);
			loadXML(xml);
			log.info("config file " + fileName + " is loaded.");
		} catch (Exception e) {
			log.error("config file " + fileName + " load failed.", e);
		}
	}

	protected static void loadXML(String xml) throws Exception {
		Element config = XMLTools.ElementRoot(xml);
		
		double ratio = 1.0;
		String host, port, rate;
		List<?> list = config.elements("SERVER");
		int i;
		Element e;
		for (i = 0; i < list.size(); i++) {
			e = (Element) list.get(i);
			host = e.elementTextTrim("HOST");
			port = e.elementTextTrim("PORT");
			rate = e.elementTextTrim("RATE");
			if((host==null || "".equals(host)
					|| Pattern
					.matches(host.replace(".", "\\.").replace("*", "\\d*"), ThisServer.getServerAddr()))
					&&
					(port==null || "".equals(port) 
							|| "*".equals(port) || port.equals(ThisServer.getServerPort()))){
				ratio = Double.parseDouble(rate);
			}
		}
		
		String limiterID, permits, warmup, match, react;
		double permitsPerSecond;
		int warmupSecond, reactMillSecond;
		list = config.elements("LIMITER");
		for (i = 0; i < list.size(); i++) {
			e = (Element) list.get(i);
			limiterID = Tools.blankToNull(e.elementTextTrim("ID"));
			permits = e.elementTextTrim("PERMITS");
			warmup = e.elementTextTrim("WARMUP");
			match = e.elementTextTrim("MATCH");
			react = e.elementTextTrim("REACT");
			// PERMITS 200 with a ratio of 0.5 gives 100 permits per second; a blank ID has become
			// null above, which the gate maps to GLOBAL.
			permitsPerSecond = Double.parseDouble(permits)*ratio;
			warmupSecond = 0;
			reactMillSecond = 0;
			if (warmup != null && !"".equals(warmup)) {
				warmupSecond = Integer.parseInt(warmup);
			}
			if (react != null && !"".equals(react)) {
				reactMillSecond = Integer.parseInt(react);
			}
			if(permitsPerSecond<=0 || permitsPerSecond>10000000){
				throw new Exception("limiter(" + limiterID + ") permits is wrong defined.");
			}
			if (match == null || "".equals(match)) {
				throw new Exception("limiter(" + limiterID + ") match regex is not defined.");
			}
			// Each limiter is applied as soon as it is read, so entries before one that throws
			// stay in effect.
			RateLimiterGate.setLimiterRate(
					limiterID, 
					permitsPerSecond, 
					warmupSecond, 
					match, 
					reactMillSecond);
		}
		String fresh = config.elementTextTrim("REMOTE_FRESH");
		if(fresh!=null && !"".equals(fresh)){
			remoteFresh = Integer.parseInt(fresh);
			// Values outside 0 to 10,000,000 fall back to 0, and an absent REMOTE_FRESH leaves the
			// earlier value.
			if(remoteFresh<0 || remoteFresh>10000000){
				remoteFresh = 0;
			}
		}		
	}

}
