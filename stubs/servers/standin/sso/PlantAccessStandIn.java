/*
 * Stand-in for the sign-in server (SSO): its PlantAccess service over Hessian. It knows one plant,
 * the intserv web application it is served beside (plant 1), at the address it is called on. Its
 * online and page limits are the init-params onlineLimit and pageLimit; without them -1 (the
 * configured limits stay).
 */
package standin.sso;

import com.caucho.hessian.server.HessianServlet;
import com.caucho.services.server.ServiceContext;
import com.evletix.intserv.basic.runtime.plant.ISPlant;
import com.evletix.intserv.basic.runtime.plant.PlantAccess;

import javax.servlet.http.HttpServletRequest;

public class PlantAccessStandIn extends HessianServlet implements PlantAccess {

	private static final long serialVersionUID = 1L;

	public ISPlant getPlantModel(int plantId) {
		if (plantId != 1) return null;
		HttpServletRequest req = (HttpServletRequest) ServiceContext.getContextRequest();
		String base = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath();
		ISPlant plant = new ISPlant();
		plant.setPlantId(plantId);
		plant.setUrlBase(base + "/servlet/");
		plant.setUrlBaseCross(base + "/");
		return plant;
	}

	public int getOnlineLimit(int plantId, String serName, String serPort) {
		return limit("onlineLimit");
	}

	public int getPageLimit(int plantId, String serName, String serPort) {
		return limit("pageLimit");
	}

	private int limit(String name) {
		String value = getInitParameter(name);
		return value == null ? -1 : Integer.parseInt(value);
	}

	public void saveOnlineCount(int plantId, String serName, String serPort, int userLimit) {
	}
}
