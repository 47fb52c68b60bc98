/*
 * Remote contract for fetching a plant's model by id and for reading and saving per-server online
 * and page limits, keyed by plant id, server name and port.
 */
package com.evletix.intserv.basic.runtime.plant;

import com.evletix.intserv.basic.util.exception.AppException;


public interface PlantAccess {

	public ISPlant getPlantModel(int plantId) throws AppException;

	public int getOnlineLimit(int plantId, String serName, String serPort) throws AppException;
	
	public int getPageLimit(int plantId, String serName, String serPort) throws AppException;

	public void saveOnlineCount(int plantId, String serName, String serPort, int userLimit) throws AppException;
}
