/*
 * Loads classes by name, first swapping in a replacement name when an Android XML resource maps
 * the requested one. setClassReflexXML stores the context and resource name in static fields. The
 * first call to Class builds the single instance, whose constructor reads the resource once into a
 * map and then clears both fields. A setClassReflexXML made after that first Class call therefore
 * never changes the mapping.
 */
package com.caucho.hessian.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class ClassReflex {
	private static ClassReflex instance = null;
	private static Context context = null;
	private static String reflexXML = null;
	
	/**
	 * Keys are element names in lower case and values are each element's value attribute; a later
	 * element with the same name replaces the earlier value.
	 */
	HashMap<String, String> reflexClassMap = new HashMap<String, String>();
	
	private ClassReflex() {
		initialized();
	}
	
	public static void setClassReflexXML(Context ct, String xmlName) {
		context = ct;
		reflexXML = xmlName;
	}

	private static synchronized ClassReflex instance() {
		if (instance == null) {
            instance = new ClassReflex();
        }
		
		return instance;
	}
	
	private String getPackageName(Class c) {
		String fullyQualifiedName = c.getName();
		int lastDot = fullyQualifiedName.lastIndexOf('.');
		
		return lastDot == -1 ? "" : fullyQualifiedName.substring(0, lastDot);
	}
	
	private void initialized() {
		if (context != null && reflexXML != null) {
			int resourceId = context.getResources().getIdentifier(reflexXML, "xml", context.getPackageName());
			
			// getIdentifier returns 0 when no XML resource has that name, which leaves the map
			// empty for the life of the instance.
			if (resourceId == 0) {
				context = null;
				reflexXML = null;
				
				return;
			}
			
			XmlResourceParser xrp = context.getResources().getXml(resourceId);
			String name = null, value = null;
			
			try {
				while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
					if (xrp.getEventType() == XmlResourceParser.START_TAG) {
						name = xrp.getName();
						value = xrp.getAttributeValue(null, "value");
						
						if (name.equalsIgnoreCase("root")) {
							xrp.next();//跳过root节点
							continue;
						}
						else {
							reflexClassMap.put(name.toLowerCase(), value);
						}
					}
					
					xrp.next();//向下读取
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				context = null;
				reflexXML = null;
			}
			
			xrp.close();
		}
	}
	
	private Class getClass(String reflexClass, ClassLoader loader) throws ClassNotFoundException {
		String reflexMap;
		
		if (reflexClass != null) {
			// Lookup ignores case: an element <Foo value="a.b.Bar"/> makes Class("FOO", loader)
			// load a.b.Bar.
			reflexMap = reflexClassMap.get(reflexClass.toLowerCase());
		}
		else {
			reflexMap = null;
		}
		
		// Names with no mapping are loaded as given, through the loader passed in when there is one.
		String name = reflexMap != null ? reflexMap : reflexClass;
		return loader != null ? Class.forName(name, true, loader) : Class.forName(name);
	}
	
	public static Class Class(String reflexClass, ClassLoader loader) throws ClassNotFoundException {
		return instance().getClass(reflexClass, loader);
	}
}
