/*
 * Replacement for the app's PHP backend (the *.php paths named in src/main/java/in/velvobex/services),
 * which can't be had here. A small working replacement, not the real server: the JDK's HttpServer
 * holds dealers, customers, phone controls, FRP accounts, schemes, terms and uploaded files in
 * memory, starting from the seed data in stubs/backend/seed.json each time it starts.
 * Tests: BackendServer.start(base_url) in @Before, stop() in @After. On its own: run main from the
 * project folder with this class, seed.json and Gson on the classpath (the README has the command);
 * it listens where base_url in src/main/res/values/strings.xml points (or at args[0]) until killed.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class BackendServer {
    /** Keys every dealer record has: what the dashboard and the user lists read, plus uid and dealer. */
    private static final String[] DEALER_KEYS = {"username", "fullname", "shopname", "address", "mobile", "email",
            "keys_no", "keys_used", "status", "state", "country", "city", "pincode", "id", "userType", "creationtime",
            "uid", "dealer"};
    /** A phone's controls: app_lock (UserActivity) and ControlsActivity's switches, all "no" at first. */
    private static final String[] CONTROLS = {"app_lock", "call", "camera", "setting", "softBoot", "debug", "file",
            "frp", "install", "uninstall", "chrome", "fb", "hotstar", "insta", "telegram", "whatsapp", "youtube"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    private final HttpServer server;
    private final String prefix;
    private final List<Map<String, String>> dealers = new ArrayList<>(), customers = new ArrayList<>(),
            controls = new ArrayList<>(), frp = new ArrayList<>(), schemes = new ArrayList<>(),
            terms = new ArrayList<>(), profiles = new ArrayList<>();
    /** Uploaded files by "profile/NAME", "schemes/NAME" or "terms/NAME", served under uploads/. */
    private final Map<String, byte[]> files = new HashMap<>();
    private int seq;

    private record Upload(String name, byte[] data) {
    }

    /** An answer with an error status and a short text body. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private BackendServer(URI uri) throws IOException {
        prefix = uri.getPath().isEmpty() ? "/" : uri.getPath();
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("dealers")) {
            dealers.add(strings(e.getAsJsonObject()));
            seq = Math.max(seq, Integer.parseInt(dealers.get(dealers.size() - 1).get("id")));
        }
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()), 0);
        server.createContext(prefix, this::handle);
        server.start();
    }

    /** Starts on base_url's host and port, with only the seed data. */
    public static BackendServer start(String baseUrl) {
        try {
            return new BackendServer(URI.create(baseUrl));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stops at once and releases the port. */
    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String url = args.length > 0 ? args[0] : null;
        if (url == null) {
            Matcher m = Pattern.compile("name=\"base_url\">([^<]*)<")
                    .matcher(Files.readString(Path.of("src/main/res/values/strings.xml")));
            if (!m.find()) {
                throw new IllegalStateException("no base_url in src/main/res/values/strings.xml");
            }
            url = m.group(1);
        }
        start(url);
        System.out.println("Backend replacement listening at " + url);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath().substring(prefix.length());
            if (path.startsWith("uploads/")) {
                out = files.get(path.substring("uploads/".length()));
                if (out == null) {
                    throw new Fail(404, "no such file: " + path);
                }
                type = URLConnection.guessContentTypeFromName(path);
                type = type == null ? "application/octet-stream" : type;
            } else {
                Map<String, String> in = new LinkedHashMap<>();
                Map<String, Upload> up = new HashMap<>();
                read(ex, in, up);
                out = route(path, in, up).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            type = "text/plain; charset=utf-8";
            out = f.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            type = "text/plain; charset=utf-8";
            out = ("bad request: " + e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private String route(String path, Map<String, String> in, Map<String, Upload> up) {
        switch (path) {
            case "add_new_dealer.php": {
                need(in, "username");
                need(in, "email");
                Map<String, String> r = new LinkedHashMap<>();
                for (String k : DEALER_KEYS) {
                    r.put(k, "");
                }
                r.putAll(in);
                r.put("id", next());
                r.put("creationtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                r.put("status", "Active");
                r.put("keys_used", "0");
                dealers.add(r);
                return json(r);
            }
            case "check_user.php":
                return find(dealers, "username", need(in, "username")).isEmpty() ? "\"available\"" : "\"taken\"";
            case "get_dealer_details.php":
                return json(find(dealers, "email", need(in, "email")));
            case "get_dealer_details_by_code.php":
                return json(find(dealers, "username", need(in, "username")));
            case "getdealers.php":
                return json(find(dealers, "dealer", need(in, "username")));
            case "get_allsuperdist.php":
                return json(find(dealers, "userType", "Super Distributor"));
            case "get_alldist.php":
                return json(find(dealers, "userType", "Distributor"));
            case "get_alldealers.php":
                return json(find(dealers, "userType", "Dealer"));
            case "update_dealer.php": {
                Map<String, String> r = one(dealers, "id", need(in, "id"));
                String mykeys = in.remove("mykeys"), registrar = in.remove("dealer");
                r.putAll(in);
                for (Map<String, String> d : dealers) {
                    if (mykeys != null && registrar != null && !registrar.isEmpty()
                            && (registrar.equals(d.get("uid")) || registrar.equals(d.get("username")))) {
                        d.put("keys_no", mykeys);
                    }
                }
                return json(r);
            }
            case "upload_profilepic.php": {
                String username = need(in, "username");
                profiles.removeAll(find(profiles, "username", username));
                Map<String, String> r = new LinkedHashMap<>();
                r.put("username", username);
                r.put("profileimage", save("profile", file(up)));
                profiles.add(r);
                return json(r);
            }
            case "get_dealer_profilepic.php":
                return json(find(profiles, "username", need(in, "username")));
            case "register_customer.php": {
                String imei = need(in, "imei_number_1");
                need(in, "username");
                Map<String, String> r = new LinkedHashMap<>(in);
                r.put("id", next());
                r.put("uid", java.util.UUID.nameUUIDFromBytes(imei.getBytes(StandardCharsets.UTF_8)).toString());
                r.put("loanstatus", "Pending");
                r.put("register_status", "no");
                r.put("current_phone", "");
                for (String k : new String[] {"profile_pic", "document", "document2"}) {
                    Upload u = up.containsKey(k) ? up.get(k) : up.get(k.replace("_pic", ""));
                    r.put(k, u == null ? "" : save("profile", u));
                }
                customers.add(r);
                Map<String, String> c = new LinkedHashMap<>();
                c.put("imei_number", imei);
                for (String k : CONTROLS) {
                    c.put(k, "no");
                }
                controls.add(c);
                return json(r);
            }
            case "get_customers.php":
                return json(find(find(customers, "username", need(in, "dealer")), "register_status", need(in, "register_status")));
            case "get_single_customer.php":
                return json(find(customers, "imei_number_1", need(in, "imei_number_1")));
            case "update_customers.php":
                return set(one(customers, "imei_number_1", need(in, "imei_number")), in);
            case "get_controls.php":
                return json(find(controls, "imei_number", need(in, "imei_number")));
            case "update_controls.php":
                return set(one(controls, "imei_number", need(in, "imei_number")), in);
            case "add_frp.php": {
                need(in, "email");
                Map<String, String> r = new LinkedHashMap<>(in);
                r.put("id", next());
                frp.add(r);
                return json(r);
            }
            case "get_frpaccounts.php":
                return json(find(frp, "username", need(in, "username")));
            case "delete_frp.php":
                return delete(frp, "email", need(in, "email"), null);
            case "upload_scheme.php":
                return document(schemes, "schemes", in, up);
            case "upload_terms.php":
                return document(terms, "terms", in, up);
            case "get_schemes.php":
                return json(schemes);
            case "get_terms.php":
                return json(terms);
            case "delete_schemes.php":
                return delete(schemes, "id", need(in, "id"), "schemes");
            case "delete_terms.php":
                return delete(terms, "id", need(in, "id"), "terms");
            default:
                throw new Fail(404, "unknown path: " + path);
        }
    }

    /** A scheme or a term: its text parts, an id, and the uploaded file's name under "file". */
    private String document(List<Map<String, String>> list, String dir, Map<String, String> in, Map<String, Upload> up) {
        need(in, "title");
        Map<String, String> r = new LinkedHashMap<>(in);
        r.put("id", next());
        r.put("file", save(dir, file(up)));
        list.add(r);
        return json(r);
    }

    /** Sets `parameter` to `value` on a record that has that key (as an UPDATE of a column). */
    private static String set(Map<String, String> r, Map<String, String> in) {
        String parameter = need(in, "parameter");
        if (!r.containsKey(parameter)) {
            throw new Fail(400, "unknown parameter: " + parameter);
        }
        r.put(parameter, need(in, "value"));
        Map<String, String> status = Map.of("status", parameter + " updated to " + in.get("value"));
        return GSON.toJson(status);
    }

    private String delete(List<Map<String, String>> list, String key, String value, String dir) {
        List<Map<String, String>> gone = find(list, key, value);
        if (gone.isEmpty()) {
            throw new Fail(404, "no record with " + key + " " + value);
        }
        list.removeAll(gone);
        for (Map<String, String> r : gone) {
            files.remove(dir + "/" + r.get("file"));
        }
        return "\"deleted\"";
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private String save(String dir, Upload u) {
        String name = next() + "_" + u.name().replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(dir + "/" + name, u.data());
        return name;
    }

    /** The request's one file part, whatever its form name. */
    private static Upload file(Map<String, Upload> up) {
        if (up.isEmpty()) {
            throw new Fail(400, "missing file part");
        }
        return up.values().iterator().next();
    }

    private static String need(Map<String, String> in, String key) {
        String v = in.get(key);
        if (v == null) {
            throw new Fail(400, "missing value: " + key);
        }
        return v;
    }

    private static List<Map<String, String>> find(List<Map<String, String>> list, String key, String value) {
        return list.stream().filter(r -> value.equals(r.get(key))).collect(Collectors.toList());
    }

    private static Map<String, String> one(List<Map<String, String>> list, String key, String value) {
        List<Map<String, String>> found = find(list, key, value);
        if (found.isEmpty()) {
            throw new Fail(404, "no record with " + key + " " + value);
        }
        return found.get(0);
    }

    /** Every stored value goes out as a plain JSON string. */
    private static String json(Map<String, String> r) {
        return GSON.toJson(r);
    }

    private static String json(List<Map<String, String>> list) {
        return GSON.toJson(list);
    }

    /** The one incoming rule: one surrounding pair of literal double quotes is dropped. */
    private static String strip(String v) {
        return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
    }

    private static Map<String, String> strings(JsonObject o) {
        Map<String, String> r = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                r.put(e.getKey(), strip(e.getValue().getAsString()));
            }
        }
        return r;
    }

    /** Query values, then the body: urlencoded form, JSON object or multipart form. */
    private static void read(HttpExchange ex, Map<String, String> in, Map<String, Upload> up) throws IOException {
        form(ex.getRequestURI().getRawQuery(), in);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), in);
        } else if (type.startsWith("application/json")) {
            in.putAll(strings(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()));
        } else if (type.startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!b.find()) {
                throw new Fail(400, "multipart without boundary");
            }
            multipart(body, ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1), in, up);
        }
    }

    private static void form(String s, Map<String, String> in) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            in.put(k, strip(i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8)));
        }
    }

    /** Parts are "--boundary CRLF headers CRLF CRLF content CRLF", ended by "--boundary--". */
    private static void multipart(byte[] body, byte[] delim, Map<String, String> in, Map<String, Upload> up) {
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int p = indexOf(body, delim, 0);
        while (p >= 0 && p + delim.length + 1 < body.length && body[p + delim.length] != '-') {
            int h = indexOf(body, blank, p + delim.length);
            int next = h < 0 ? -1 : indexOf(body, delim, h + blank.length);
            if (next < 0) {
                throw new Fail(400, "broken multipart body");
            }
            String head = new String(body, p + delim.length, h - p - delim.length, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, h + blank.length, next - 2);
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
            if (name.find()) {
                if (file.find()) {
                    up.put(name.group(1), new Upload(file.group(1), content));
                } else {
                    in.put(name.group(1), strip(new String(content, StandardCharsets.UTF_8)));
                }
            }
            p = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
