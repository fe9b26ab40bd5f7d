/*
 * Describes the selectable server environments and tracks which one the app uses. getHostArray
 * builds the fixed list of four hosts, getCurrentHost picks one by the code kept in the default
 * shared preferences, and setDefaultHost or init fill defaultAppUrl and defaultImageUrl, from
 * which the internal, photo and host URLs are derived. serverRoute supplies an OkHttp interceptor
 * that, when the simpleRent.server system property is set, sends each request to that server under
 * a path prefix chosen from the original host name.
 */
package com.zalvelio.simpleRent.configure;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvelio.simpleRent.AppContext;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public class HostConfig {

    public static final String TAG = "HostConfig";

    public String defaultAppUrl;
    public String defaultImageUrl;
    public String hostUrl;
    public String photoBaseUrl;

    public class Host {
        public String name;

        public int code;

        public String appServer;

        public String imageServer;

        public void setName(String name) {
            this.name = name;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public int getCode() {
            return code;
        }

        public void setAppServer(String server) {
            this.appServer = server;
        }

        public void setImageServer(String server) {
            this.imageServer = server;
        }

        public String getAppServer() {
            return appServer;
        }

        public String getImageServer() {
            return imageServer;
        }
    }

    /**
     * Creates new Host objects on every call, so changing a returned entry does not affect later
     * calls; the codes 1 to 4 are what saveHostCode stores and getCurrentHost matches.
     */
    public List<Host> getHostArray() {
        List<Host> hostArray = new ArrayList<Host>();

        Host localHost = new Host();
        Host testHost = new Host();
        Host formalHost = new Host();
        Host verifyHost = new Host();

        localHost.setName("本地服");
        localHost.setCode(1);
        localHost.setAppServer("http://sz.api.devhost.example");
        localHost.setImageServer("http://sz.api.devhost.example");

        testHost.setName("测试服");
        testHost.setCode(2);
        testHost.setAppServer("http://sz.api.testhost.example");
        testHost.setImageServer("http://api.testhost.example/");

        formalHost.setName("正式服");
        formalHost.setCode(3);
        formalHost.setAppServer("http://sz.api.apphost.example");
        formalHost.setImageServer("http://images.apphost.example/");

        verifyHost.setName("验证服");
        verifyHost.setCode(4);
        verifyHost.setAppServer("http://sz.api.verifyhost.example");
        verifyHost.setImageServer("http://images.apphost.example/");

        hostArray.add(localHost);
        hostArray.add(testHost);
        hostArray.add(formalHost);
        hostArray.add(verifyHost);

        return hostArray;
    }

    public Host getCurrentHost() {
         SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());

        // With nothing saved the code defaults to 3, the formal server entry.
        int currentHostCode = sp.getInt("host_code", 3);

        List<Host> hostArray = this.getHostArray();

        for(Host host : hostArray) {
            if (host.getCode() == currentHostCode) {
                return host;
            }
        }

        // An unknown stored code falls back to the first entry, the local server with code 1.
        return hostArray.get(0);
    }

    public void saveHostCode(int code) {
        String.valueOf(code);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("host_code", code);
        editor.commit();
    }

    public String getInternalService(){
        return defaultAppUrl;
    }

    public String getPhotoService() {
        return defaultImageUrl;
    }

    public String getPhotoBaseUrl() {
        // While photoBaseUrl is null the address is derived from the image service on every call
        // without being cached: a service ending in "/" loses that slash, then "/Uploads/Photo/"
        // is appended.
        if (photoBaseUrl == null) {
            String service = getPhotoService();
            if (service != null && service.endsWith("/")) {
                service = service.substring(0, service.length() - 1);
            }
            return service + "/Uploads/Photo/";
        }
        return photoBaseUrl;
    }

    public void setHostUrl(String baseUrl) {
        hostUrl = baseUrl;
    }

    public String getHostUrl() {
        // An unset or empty hostUrl falls back to defaultAppUrl, which stays null until init or
        // setDefaultHost has run.
        if (hostUrl == null || hostUrl.isEmpty()) {
            return getInternalService();
        }

        return hostUrl;
    }

    public void setDefaultHost(Host host) {
        defaultAppUrl = host.getAppServer();
        defaultImageUrl = host.getImageServer();
    }

    public void init() {
        // Same addresses as the formal server entry with code 3.
        defaultAppUrl = "http://sz.api.apphost.example";
        defaultImageUrl = "http://images.apphost.example/";
    }

    /**
     * 调试服务器设置：系统属性 simpleRent.server（如 http://127.0.0.1:8080）。设置后，所有请求改发到该服务器：
     * 接口主机在 /api 下，合作方主机在 /partner 下，图片主机在 /img 下，go 主机与地图检索保留原路径。未设置时不改动。
     */
    public static final String SERVER_PROPERTY = "simpleRent.server";

    public static Interceptor serverRoute() {
        return chain -> {
            okhttp3.Request request = chain.request();
            // HttpUrl.parse returns null for the empty default, so with the property unset every
            // request proceeds unchanged; requests already aimed at the debug server's host also
            // pass through, so a routed call is not rewritten twice.
            HttpUrl server = HttpUrl.parse(System.getProperty(SERVER_PROPERTY, ""));
            HttpUrl url = request.url();
            if (server == null || url.host().equals(server.host())) {
                return chain.proceed(request);
            }
            String host = url.host();
            String prefix = host.startsWith("go.") || host.startsWith("api.map.") ? ""
                    : host.startsWith("www.partner.") ? "/partner" : host.startsWith("im") ? "/img" : "/api";
            String query = url.encodedQuery() == null ? "" : "?" + url.encodedQuery();
            // HttpUrl renders a bare server address with a trailing "/", which is stripped before
            // the prefix; e.g. a request with path /user and query id=1 to an ordinary API host
            // becomes the server address followed by /api/user?id=1.
            HttpUrl routed = HttpUrl.parse(server.toString().replaceAll("/$", "") + prefix + url.encodedPath() + query);
            return chain.proceed(request.newBuilder().url(routed).build());
        };
    }
}
