/*
 * Static front end to a remote PlantAccess: plant models are cached per id in a concurrent map,
 * while limit reads and count saves go to the remote side on every call. Each remote call builds a
 * new RemoteFactory for "SSO" and asks it for a PlantAccess bound to the named servlet class, so
 * nothing but the models is reused.
 */
package com.evletix.intserv.basic.runtime.plant;

import com.evletix.intserv.basic.remote.RemoteFactory;

import java.util.concurrent.ConcurrentHashMap;


public class PlantAccessClient {

	/**
	 * Keyed by the decimal string of the plant id, so id 7 is stored under "7".
	 */
	private static ConcurrentHashMap<String, ISPlant> plantList = new ConcurrentHashMap<String, ISPlant>();

	public static ISPlant getPlantModel(int plantId) throws Exception {
		ISPlant plant;
		if (plantList.containsKey(plantId + "")) {
			plant = plantList.get(plantId + "");
		} else {
			plant = createAccess().getPlantModel(plantId);
			// A null model is not cached, so an unknown plant is requested remotely again on each
			// lookup.
			if (null != plant) {
				plantList.put(plantId + "", plant);
			}
		}
		return plant;
	}

	public static String getPlantUrlBase(int plantId) throws Exception {
		ISPlant plant = getPlantModel(plantId);
		return plant == null ? null : plant.getUrlBase();
	}

	public static String getPlantUrlBaseCross(int plantId) throws Exception {
		ISPlant plant = getPlantModel(plantId);
		return plant == null ? null : plant.getUrlBaseCross();
	}

	/**
	 * Empties the model cache; later lookups fetch from the remote side again.
	 */
	public static void clearCach() {
		plantList.clear();
	}

	public static int getOnlineLimit(int plantId, String serName, String serPort) throws Exception {
		return createAccess().getOnlineLimit(plantId, serName, serPort);
	}
	
	public static void saveOnlineCount(int plantId, String serName, String serPort ,int userLimit) throws Exception {
		createAccess().saveOnlineCount(plantId, serName, serPort, userLimit);
	}
	
	public static int getPageLimit(int plantId, String serName, String serPort) throws Exception {
		return createAccess().getPageLimit(plantId, serName, serPort);
	}	
	
	private static PlantAccess createAccess() throws Exception {
		RemoteFactory factory = new RemoteFactory("SSO");
		return (PlantAccess) factory
				.create(com.evletix.intserv.basic.runtime.plant.PlantAccess.class, "com.evletix.intserv.basic.runtime.plant.PlantAccessServlet");
	}
}
