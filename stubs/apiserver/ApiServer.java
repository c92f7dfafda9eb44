/*
 * Serves the API endpoints the clients call from one loopback HTTP server on a free port, building
 * every answer from the servers listed in servers.json. start creates it once per JVM and writes
 * its address into the vpn.api.host and vpn.api.hostMine system properties, and reset clears the
 * test controls. Each request records its path, waits on gate if one is set, and then answers in
 * one of three ways: 500 for a failing path, the stored body for a broken path, or the routed
 * answer. A RuntimeException while routing, such as an empty username, becomes a 400. The /api/
 * endpoints pass their JSON through CipherNativeLib.encrypt, and the family-5 list endpoints
 * answer 401 until a create call has registered the username in the body.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import my.guard.CipherNativeLib;

/**
 * Stand-in for the VPN API server (the real one cannot be had): one loopback HTTP server serving
 * every endpoint the clients call, computed from the servers in servers.json and the request.
 * Encrypted endpoints answer in the Base64 framing of the CipherNativeLib stand-in.
 */
public final class ApiServer {
    /** One server of the data file; family is the API family ("2", "4" or "5") that lists it. */
    static final class Server {
        long id;
        String family, countryName, countryCode, city, ip, protocol;
        int port;
    }

    private static ApiServer running;
    private final Gson gson = new Gson();
    private final List<Server> servers;
    private final Set<String> users = ConcurrentHashMap.newKeySet();
    private final HttpServer http;
    /** Paths asked for, in order: the tests' view of what the app requested. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Paths that answer 500, to play a failing server. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Paths that answer 200 with a given body, to play a server sending a broken answer. */
    public final Map<String, String> broken = new ConcurrentHashMap<>();
    /** While set, answers wait for it to open, to play a slow server. */
    public volatile java.util.concurrent.CountDownLatch gate;

    private ApiServer() throws IOException {
        try (InputStreamReader in = new InputStreamReader(ApiServer.class.getResourceAsStream("servers.json"), StandardCharsets.UTF_8)) {
            servers = gson.fromJson(in, new TypeToken<List<Server>>() {}.getType());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts the one server of this JVM and points the app's host settings at it (the clients read
     * them once).
     */
    public static synchronized ApiServer start() throws IOException {
        if (running == null) {
            running = new ApiServer();
            String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + running.http.getAddress().getPort();
            System.setProperty("vpn.api.host", url);
            System.setProperty("vpn.api.hostMine", url);
        }
        return running;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(path);
        try {
            if (gate != null) {
                gate.await(10, java.util.concurrent.TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Object[] answer;
        try {
            answer = failing.contains(path) ? new Object[] {500, "failing"}
                    : broken.containsKey(path) ? ok(broken.get(path)) : route(path, param(query, "id"), body);
        } catch (RuntimeException e) {
            answer = new Object[] {400, String.valueOf(e)};
        }
        byte[] bytes = answer[1].toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object[] route(String path, String id, String body) {
        switch (path) {
            case "/api/api4/list":
                return ok(wrap(gson.toJson(api4List())));
            case "/server":
                return ok(gson.toJson(api4List()));
            case "/api/api4/detail":
                return found(one(s -> "4".equals(s.family) && s.countryName.equals(id)), s -> wrap(gson.toJson(api4Detail(s))));
            case "/api/api2/list":
                return ok(wrap(gson.toJson(api2List())));
            case "/new_api/list.php":
                return ok(gson.toJson(api2List()));
            case "/api/api2/detail":
                return found(one(s -> "2".equals(s.family) && String.valueOf(s.id).equals(id)), s -> wrap(ovpn(s)));
            case "/api/api5/usercreate":
            case "/v1/user/create":
                users.add(user(body));
                return ok("{}");
            case "/api/api5/list":
                return users.contains(user(body)) ? ok(wrap(gson.toJson(api5List()))) : new Object[] {401, "unknown user"};
            case "/v1/openvpn/list":
                return users.contains(user(body)) ? ok(gson.toJson(api5List())) : new Object[] {401, "unknown user"};
            case "/api/api5/detail":
            case "/v1/openvpn/getserver": {
                String country = gson.fromJson(body, JsonObject.class).get("country").getAsString();
                return found(one(s -> "5".equals(s.family) && s.countryCode.equals(country)),
                        s -> path.startsWith("/api") ? wrap(gson.toJson(api5Detail(s))) : gson.toJson(api5Detail(s)));
            }
            default:
                if (path.startsWith("/country/") && path.endsWith("/server")) {
                    String name = URLDecoder.decode(path.substring(9, path.length() - 7), StandardCharsets.UTF_8);
                    List<Object> list = new ArrayList<>();
                    for (Server s : servers) {
                        if ("4".equals(s.family) && s.countryName.equals(name)) {
                            list.add(api4Detail(s));
                        }
                    }
                    return list.isEmpty() ? new Object[] {404, "[]"} : ok(gson.toJson(list));
                }
                if (path.startsWith("/unique/server/")) {
                    String byId = path.substring(15);
                    return found(one(s -> "4".equals(s.family) && String.valueOf(s.id).equals(byId)), s -> gson.toJson(api4Detail(s)));
                }
                if (path.startsWith("/ovpn_files/") && path.endsWith(".ovpn")) {
                    String byId = path.substring(12, path.length() - 5);
                    return found(one(s -> "2".equals(s.family) && String.valueOf(s.id).equals(byId)), this::ovpn);
                }
                return new Object[] {404, "no such endpoint"};
        }
    }

    /** Back to serving every path from the data. */
    public void reset() {
        failing.clear();
        broken.clear();
        requests.clear();
        gate = null;
    }

    private static Object[] ok(String body) {
        return new Object[] {200, body};
    }

    private static Object[] found(Server server, java.util.function.Function<Server, String> answer) {
        return server == null ? new Object[] {404, "no such server"} : ok(answer.apply(server));
    }

    private Server one(Predicate<Server> match) {
        for (Server s : servers) {
            if (match.test(s)) {
                return s;
            }
        }
        return null;
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private String user(String body) {
        String name = gson.fromJson(body, JsonObject.class).get("username").getAsString();
        if (name.isEmpty()) {
            throw new IllegalArgumentException("username is empty");
        }
        return name;
    }

    private static String wrap(String plain) {
        return new String(CipherNativeLib.instance.encrypt(plain.getBytes(StandardCharsets.UTF_8), null, null), StandardCharsets.US_ASCII);
    }

    private String ovpn(Server s) {
        return "client\ndev tun\nproto " + s.protocol + "\nremote " + s.ip + " " + s.port + "\nnobind\npersist-key\npersist-tun\nauth-user-pass\n";
    }

    private List<Map<String, Object>> api4List() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Server s : servers) {
            if ("4".equals(s.family)) {
                list.add(map("country", s.countryName, "shortcountry", s.countryCode, "category", "free"));
            }
        }
        return list;
    }

    private Map<String, Object> api4Detail(Server s) {
        return map("id", s.id, "hostname", s.city.toLowerCase() + ".vpn", "ip", s.ip, "country", s.countryName, "shortcountry", s.countryCode,
                "city", s.city, "category", "free", "open_vpn_config", Base64.getEncoder().encodeToString(ovpn(s).getBytes(StandardCharsets.UTF_8)), "useTorrent", false);
    }

    private Map<String, Object> api2List() {
        List<Map<String, Object>> list = new ArrayList<>();
        int order = 0;
        for (Server s : servers) {
            if ("2".equals(s.family)) {
                list.add(map("id", s.id, "country_code", s.countryCode, "city", s.city, "ip", s.ip, "protocol", s.protocol, "port", s.port,
                        "order", ++order, "use_file", 1, "connected_devices", 0));
            }
        }
        return map("servers", list);
    }

    private Map<String, Object> api5List() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Server s : servers) {
            if ("5".equals(s.family)) {
                list.add(map("city", s.city.toLowerCase(), "cityname", s.city, "continent", "", "country", s.countryCode, "domain", s.city.toLowerCase() + ".vpn", "ping_ip", s.ip));
            }
        }
        return map("status", 1, "result", map("adconfig_open_website", false, "locations", list));
    }

    private Map<String, Object> api5Detail(Server s) {
        List<Object> remotes = List.of(map("ip", s.ip, "port", s.port, "protocol", s.protocol));
        return map("status", 1, "result", map("ca", "test-ca", "tlsauth", "test-tls-auth", "cityname", s.city, "country", s.countryCode,
                "expectcn", s.city.toLowerCase() + ".vpn", "remotes", remotes));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
