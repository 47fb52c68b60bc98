/*
 * Reads this plant's id and the INTSERV_PLANT_SSO plant id from configuration on first use, caches
 * each once a positive value is read, and isLocalSso reports whether both are set and equal.
 */
package com.evletix.intserv.basic.runtime.plant;

import com.evletix.intserv.basic.runtime.Property;

import java.io.IOException;


public class Plant {
	private static int INTSERV_PLANT_ID = -1;
	
	private static int INTSERV_PLANT_SSO = -1;

	public static int getLocalId() {
		if (INTSERV_PLANT_ID == -1) {
			int id = -1;
			try {
				String sId = Property.getProperty(0, "INTSERV_PLANT_ID");
				id = Integer.parseInt(sId);
				// Only a positive id is cached; zero, a negative value or a failed read leaves -1,
				// so the property is read again on the next call.
				if (id > 0) {
					INTSERV_PLANT_ID = id;
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return INTSERV_PLANT_ID;
	}
	
	public static int getSsoId() {
		if (INTSERV_PLANT_SSO == -1) {
			int id = -1;
			try {
				String sId = Property.getProperty(0, "INTSERV_PLANT_SSO");
				id = Integer.parseInt(sId);
				if (id > 0) {
					INTSERV_PLANT_SSO = id;
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return INTSERV_PLANT_SSO;
	}
	
	public static boolean isLocalSso(){
		return getLocalId()!=-1 && getSsoId() != -1 && getLocalId()==getSsoId();
	}	
}
