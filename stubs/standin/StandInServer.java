/*
 * Stand-in for the account server, the partner device server and the smart-home platform's cloud:
 * one HTTPS listener on port 443 of this machine (127.0.0.1, or the loopback address the standin.ip
 * setting names) for every host the code names (tests point those names here with a hosts file).
 * Requests go to AccountServer, PartnerServer or PlatformCloud by path; nothing is canned, every
 * answer comes from their in-memory state.
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    /** The key store the build makes (system property standin.keystore) and its password. */
    private static final char[] PASSWORD = "standin".toCharArray();

    private static HttpsServer server;
    /** When not 0, every request gets this status and no body (see answerWithoutBody). */
    private static volatile int bodilessStatus;

    private StandInServer() {
    }

    /** Starts the listener once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
                store.load(in, PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(context));
            https.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "stand-in server");
                thread.setDaemon(true);
                return thread;
            }));
            https.createContext("/", StandInServer::handle);
            https.start();
            server = https;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start on port 443", e);
        }
    }

    /** Forgets every account, ticket, code and device, and the cloud's threshold, and answers normally. */
    public static void reset() {
        bodilessStatus = 0;
        AccountServer.reset();
        PartnerServer.reset();
        PlatformCloud.reset();
    }

    /** Stops the listener (the hosts become unreachable) until the next start. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Answers every request with this error status and no body, as an overloaded server may, until reset. */
    public static void answerWithoutBody(int status) {
        bodilessStatus = status;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (bodilessStatus != 0) {
            exchange.sendResponseHeaders(bodilessStatus, -1);
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        Reply reply;
        try {
            Map<String, String> params = new HashMap<>();
            readForm(exchange.getRequestURI().getRawQuery(), params);
            readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            if (path.startsWith(PlatformCloud.PATH)) {
                reply = PlatformCloud.answer(path, params);
            } else if (path.startsWith(PartnerServer.PATH)) {
                reply = PartnerServer.answer(path, exchange.getRequestHeaders());
            } else {
                reply = AccountServer.answer(path, params, exchange.getRequestHeaders().getFirst("Host"));
            }
        } catch (AccountServer.Refused e) {
            reply = error(path, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(path, "USS-0135");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Every error carries a body: JSON {"code":n} for the partner paths, else the path's own form. */
    private static Reply error(String path, String code) {
        if (path.startsWith(PartnerServer.PATH) || path.startsWith(PlatformCloud.PATH)) {
            return Reply.json(400, new JSONObject().fluentPut("code", 400));
        }
        if (AccountServer.jsonErrors(path)) {
            return Reply.json(400, new JSONObject().fluentPut("Error", new JSONObject().fluentPut("Code", code)));
        }
        return Reply.xml(400, "<Error><Code>" + code + "</Code></Error>");
    }

    private static void readForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** One answer: status, content type and body (empty for a plain 200). */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply xml(int status, String xml) {
            return new Reply(status, "text/xml; charset=UTF-8",
                    ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(int status, Object json) {
            return new Reply(status, "application/json; charset=UTF-8",
                    JSONObject.toJSONString(json).getBytes(StandardCharsets.UTF_8));
        }
    }
}
