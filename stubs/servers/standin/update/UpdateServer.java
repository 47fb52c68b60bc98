/*
 * Stand-in for the app's update server (it can't be had here), a servlet under .../update/*:
 * - POST getVersionInfo.do (JSON {"opt":{"preAppVcode","preH5Vcode",...}}) decides from the versions
 *   posted: appUpdate when the init-param appVersion (the newest app; unset: none) is newer than
 *   preAppVcode; h5Update when the newest H5 bundle of the folder, a file <version>.zip, is newer
 *   than preH5Vcode (h5VersionInfo names it). Versions compare by their dot-separated numbers.
 * - GET <name> serves the file of the folder (init-param folder): the H5 bundles and app archives.
 */
package standin.update;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpdateServer extends HttpServlet {

    private static final long serialVersionUID = 1L;

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        File file = new File(getInitParameter("folder"), String.valueOf(request.getPathInfo()));
        if (!file.isFile()) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        response.setContentLengthLong(file.length());
        Files.copy(file.toPath(), response.getOutputStream());
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (!"/getVersionInfo.do".equals(request.getPathInfo())) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        JsonObject opt = new Gson().fromJson(new InputStreamReader(request.getInputStream(), StandardCharsets.UTF_8), JsonObject.class)
                .getAsJsonObject("opt");
        String appVersion = getInitParameter("appVersion");
        String h5Version = null;
        File[] files = new File(getInitParameter("folder")).listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (name.endsWith(".zip") && (h5Version == null || newer(name.substring(0, name.length() - 4), h5Version))) {
                h5Version = name.substring(0, name.length() - 4);
            }
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("appUpdate", appVersion != null && newer(appVersion, opt.get("preAppVcode").getAsString()));
        data.put("h5Update", h5Version != null && newer(h5Version, opt.get("preH5Vcode").getAsString()));
        if (h5Version != null) {
            Map<String, Object> h5 = new HashMap<String, Object>();
            h5.put("resourceUrl", h5Version + ".zip");
            h5.put("h5versionCode", h5Version);
            data.put("h5VersionInfo", h5);
        }
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(new Gson().toJson(Collections.singletonMap("opt",
                Collections.singletonMap("data", Collections.singletonList(data)))));
    }

    /** Whether version a is newer than b ("1.0.10" is newer than "1.0.9"). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }
}
