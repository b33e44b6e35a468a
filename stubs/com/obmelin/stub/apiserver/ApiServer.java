/*
 * Stand-in for the store's HTTP API server (api.example, the account/OAuth hosts, the message
 * server, ...), which can't be had. A plain JDK HttpServer + HttpsServer on 127.0.0.1 answers the
 * paths the app calls from its own data (catalogue.json beside this file) through ApiJobs.
 * Requests are read back with the scheme of the DatabaseUtil stand-in (URL-safe Base64 of the
 * "k=v&" form in the "data" field and of the HEAD header JSON); replies to the app's ApiRequest
 * (it sends VERSION_CODE) are encoded the same way, since ApiRequest decodes every reply.
 * Start: ApiServer.start(80, 443) / ApiServer.stop(), or main [port80 port443].
 */
package com.obmelin.stub.apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

    /** Folder of catalogue.json, server.p12, truststore.p12 and hosts (when not on the classpath). */
    public static final String DIR = System.getProperty("apiserver.dir", "stubs/com/obmelin/stub/apiserver");
    static final char[] STORE_PASSWORD = "apiserver".toCharArray();
    /** Path prefixes of the hosts' bases; the rest of the path names the job. */
    static final String[] BASES = { "/newappserver/enc/", "/server/enc/", "/server/ses/", "/annserver/", "/gameserver/",
            "/auth2/", "/auth/", "/" };

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;
    private static ApiJobs jobs;

    private ApiServer() {
    }

    /** Starts both listeners on 127.0.0.1 (or -Dapiserver.address, a loopback address the hosts file names) with a fresh copy of the catalogue; a port of 0 or less is skipped. */
    public static synchronized void start(int port80, int port443) throws Exception {
        stop();
        jobs = new ApiJobs(JsonParser.parseString(new String(read("catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject());
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apiserver");
            t.setDaemon(true);
            return t;
        });
        try {
            listen(port80, port443);
        } catch (Exception e) {
            stop();
            throw e;
        }
    }

    private static void listen(int port80, int port443) throws Exception {
        InetAddress loopback = InetAddress.getByName(System.getProperty("apiserver.address", "127.0.0.1"));
        if (port80 > 0) {
            http = HttpServer.create(new InetSocketAddress(loopback, port80), 0);
            http.createContext("/", ApiServer::handle);
            http.setExecutor(executor);
            http.start();
        }
        if (port443 > 0) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(new java.io.ByteArrayInputStream(read("server.p12")), STORE_PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(loopback, port443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", ApiServer::handle);
            https.setExecutor(executor);
            https.start();
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The jobs of the running server (its users, comments, codes and sign-ins), for a test to look at. */
    public static ApiJobs jobs() {
        return jobs;
    }

    public static void main(String[] args) throws Exception {
        int p80 = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        int p443 = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        start(p80, p443);
        System.out.println("API server stand-in on 127.0.0.1:" + p80 + " (http) and :" + p443 + " (https)");
        Thread.currentThread().join();
    }

    /** Reads a file shipped beside this class, from the classpath or else from DIR. */
    static byte[] read(String name) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream(name);
        if (in == null) {
            in = new FileInputStream(new File(DIR, name));
        }
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }

    /** One request as the jobs see it: the job name, every parameter in plain text, the caller's token. */
    public static final class Req {
        public final String method;
        public final String job;
        /** The path prefix (host base) the job was called under, e.g. "/gameserver/". */
        public String base = "";
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        /** The file parts of a multipart/form-data POST, by part name. */
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        public String headToken;
        /** The caller's IP address, as this server sees it. */
        public String remoteIp = "";

        Req(String method, String job) {
            this.method = method;
            this.job = job;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        public long getLong(String key, long def) {
            try {
                return Long.parseLong(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The token the caller carries: a parameter (token / access_token) or the HEAD header's. */
        public String token() {
            String t = get("token");
            if (t.isEmpty()) {
                t = get("access_token");
            }
            return t.isEmpty() && headToken != null ? headToken : t;
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String job = path, jobBase = "";
            for (String base : BASES) {
                if (path.startsWith(base)) {
                    job = path.substring(base.length());
                    jobBase = base;
                    break;
                }
            }
            Req req = new Req(ex.getRequestMethod(), job.replaceAll("/+$", ""));
            req.base = jobBase;
            req.remoteIp = ex.getRemoteAddress().getAddress().getHostAddress();
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            if ("POST".equals(req.method)) {
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), req);
                } else if (type.startsWith("application/json") && body.length > 0 && body[0] == '{') {
                    // a JSON body (the pay library's requests): its fields are the parameters
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                        req.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), req.params);
                }
            }
            String data = req.params.remove("data");
            if (data != null) {
                parseForm(decode(data), req.params);
            }
            String head = ex.getRequestHeaders().getFirst("HEAD");
            if (head != null) {
                try {
                    JsonElement e = JsonParser.parseString(head.trim().startsWith("{") ? head : decode(head));
                    JsonObject o = e.getAsJsonObject();
                    req.headToken = o.has("token") ? o.get("token").getAsString() : null;
                } catch (RuntimeException ignored) {
                    // a header that is not the signed JSON carries no account
                }
            }
            if (req.headToken == null) {
                // the pay library sends its own token as a plain header, the in-app browser the user's as oa_at
                req.headToken = ex.getRequestHeaders().getFirst("token");
            }
            if (req.headToken == null) {
                req.headToken = ex.getRequestHeaders().getFirst("oa_at");
            }
            Object reply = jobs.answer(req);
            if (reply instanceof byte[]) {
                sendFile(ex, (byte[]) reply);
                return;
            }
            if (reply instanceof String) {
                // plain text (the cashier's pay strings) or a page (find password): sent as it is
                byte[] text = ((String) reply).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", (((String) reply).startsWith("<!DOCTYPE html") ? "text/html" : "text/plain") + "; charset=utf-8");
                ex.sendResponseHeaders(200, text.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(text);
                }
                return;
            }
            int status = 200;
            if (reply == null) {
                status = 404;
                reply = ApiJobs.resp(404, "no such job: " + req.job);
            }
            String body = GSON.toJson(reply);
            // ApiRequest (it always sends VERSION_CODE) decodes every reply with decryptBody.
            if (ex.getRequestHeaders().getFirst("VERSION_CODE") != null) {
                body = Base64.getUrlEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8));
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            byte[] bytes = GSON.toJson(ApiJobs.resp(500, String.valueOf(t))).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    /** Sends a file whole, or from the offset of a "Range: bytes=N-" header (206). */
    static void sendFile(HttpExchange ex, byte[] file) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        if (from > file.length) {
            ex.sendResponseHeaders(416, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (range != null) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, file.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(file, from, file.length - from);
        }
    }

    /** Reverses DatabaseUtil.encryptBody (URL-safe Base64); text that is no such encoding stays as it is. */
    static String decode(String text) {
        String s = text.trim();
        try {
            return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            try {
                return new String(Base64.getMimeDecoder().decode(s.replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e2) {
                return text;
            }
        }
    }

    /** Adds the parts of a multipart/form-data body: text parts to params, parts with a filename to files. */
    static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                req.files.put(name.group(1), bytes);
            } else {
                req.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** Adds the pairs of a "k=v&k2=v2&" form (percent-encoded or plain) to params. */
    static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(urlDecode(k), urlDecode(v));
        }
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }
}
