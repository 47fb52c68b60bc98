/*
 * Stand-in for the version service at .../com.evletix.intserv.mservice.auth.login.MLoginServiceImpl
 * (Hessian; the server can't be had), served by the real HessianServlet. getDownloadPath answers
 * the download paths of the app archives in its folder (init-param folder, the *.apk files by name):
 * a ResultBO whose result is a list of maps {view_order: 1, 2, ...; download_path: the init-param
 * downloadBase + the file name; num: the init-param num, how often a path may be used}.
 */
package standin.update;

import com.caucho.hessian.server.HessianServlet;
import com.evletix.mobile.basic.ResultBO;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VersionService extends HessianServlet {

    private static final long serialVersionUID = 1L;

    public ResultBO getDownloadPath(String insCom, String insType) {
        File[] files = new File(getInitParameter("folder")).listFiles((dir, name) -> name.endsWith(".apk"));
        Arrays.sort(files == null ? new File[0] : files);
        List<Map<String, String>> paths = new ArrayList<Map<String, String>>();
        for (File file : files == null ? new File[0] : files) {
            Map<String, String> path = new HashMap<String, String>();
            path.put("view_order", String.valueOf(paths.size() + 1));
            path.put("download_path", getInitParameter("downloadBase") + file.getName());
            path.put("num", getInitParameter("num"));
            paths.add(path);
        }
        ResultBO result = new ResultBO();
        result.setResultObj(paths);
        return result;
    }
}
