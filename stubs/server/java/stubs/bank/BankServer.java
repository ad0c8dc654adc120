/*
 * Stand-in for the bank's API server (not the real one): a small working replacement that the
 * tests and the start command run on 127.0.0.1. JDK only (com.sun.net.httpserver).
 *
 * What the app calls (com.cynevel.elvimex.api.VTBIInterface, PBClient, app.config.filter.EndpointConfig):
 *   GET  /{registryId}            the configuration XML (If-Modified-Since answered with 304)
 *   GET  /{newsPath}              the news RSS feed named in the configuration (NewsRSS/Channel/Link)
 *   POST /{path}index.jsp         the cookie request (obtainCookie): sets JSESSIONID
 *   POST /{path}getData.jsp       every operation: a form with actionParam=<Operation> (see Operations)
 * where {path} is what EndpointConfig.baseUrl has after EndpointConfig.prefix; see endpointTxt().
 */
package stubs.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BankServer {
    /** The registry id the configuration is asked for under (any other unknown GET path works too). */
    public static final String REGISTRY_ID = "registry/elvimex";
    /** The part of EndpointConfig.baseUrl after the prefix; the data URL is this + "getData.jsp". */
    public static final String DATA_PATH = "twib/";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Bank bank = new Bank();
    private final Sessions sessions = new Sessions();
    private String lastConfig;

    private BankServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static BankServer start(int port) {
        try {
            BankServer server = new BankServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in bank server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The in-memory data set; tests may read and change it while the server runs. */
    public Bank data() {
        return bank;
    }

    public Sessions sessions() {
        return sessions;
    }

    /** EndpointConfig.prefix for this server: the Retrofit base URL. */
    public String prefix() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /**
     * The four lines of the asset endpoint.txt that EndpointConfig reads (prefix, apiUrl, baseUrl,
     * debug) for this server: the registry id is apiUrl without the prefix, the data URL is baseUrl
     * without the prefix plus "getData.jsp".
     */
    public String endpointTxt() {
        return prefix() + "\n" + prefix() + REGISTRY_ID + "\n" + prefix() + DATA_PATH + "\nfalse\n";
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BankServer server = start(port);
        System.out.println("Stand-in bank server (not the real one) on " + server.prefix());
        System.out.println("endpoint.txt for it:\n" + server.endpointTxt());
        Bank.Customer cu = server.data().customer;
        System.out.println("login " + cu.login + " / password " + cu.password + " / card " + cu.cardPan
                + " / secret word " + cu.secretWord);
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("POST".equals(method) && path.endsWith("/getData.jsp")) {
                Map<String, String> params = parseForm(readBody(ex.getRequestBody()));
                String cookie = cookie(ex.getRequestHeaders().get("Cookie"));
                if (cookie != null) params.put(COOKIE, cookie);
                Object reply = Operations.dispatch(this, params);
                if (reply instanceof Xml) send(ex, 200, "text/xml; charset=UTF-8", reply.toString());
                else send(ex, 200, "application/json; charset=UTF-8", String.valueOf(reply));
            } else if ("POST".equals(method) && path.endsWith("/getModule.jsp")) {
                Map<String, String> params = parseForm(readBody(ex.getRequestBody()));
                String html = Operations.module(this, params);
                if (html != null) send(ex, 200, "text/html; charset=UTF-8", html);
                else send(ex, 403, "text/plain; charset=UTF-8", "no such module or no logon");
            } else if ("POST".equals(method) && path.endsWith("/index.jsp") && !path.startsWith("/modules/")) {
                readBody(ex.getRequestBody());
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + Sessions.digits(20));
                send(ex, 200, "text/html; charset=UTF-8", "");
            } else if ("GET".equals(method) && path.equals("/" + DATA_PATH + "trancaptcha")) {
                captcha(ex);
            } else if ("GET".equals(method) && path.equals("/" + bank.newsPath)) {
                send(ex, 200, "application/rss+xml; charset=UTF-8", rss());
            } else if ("GET".equals(method) && path.length() > 1 && !path.contains("vendorIco")
                    && !path.endsWith(".jsp")) {
                config(ex);
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not served by the stand-in bank server: " + method + " " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The form key under which a request's JSESSIONID cookie reaches the operations. */
    static final String COOKIE = "JSESSIONID";

    private static String cookie(List<String> headers) {
        if (headers == null) return null;
        for (String header : headers)
            for (String part : header.split(";"))
                if (part.trim().startsWith(COOKIE + "=")) return part.trim().substring(COOKIE.length() + 1);
        return null;
    }

    private void config(HttpExchange ex) throws IOException {
        String body;
        Date modified;
        synchronized (bank) {
            body = ConfigXml.build(bank).toString();
            // a change in the data set that shows in the configuration makes it newer
            if (lastConfig != null && !lastConfig.equals(body)) bank.configModified = new Date();
            lastConfig = body;
            modified = bank.configModified;
        }
        ex.getResponseHeaders().add("Last-Modified", httpDate(modified));
        Date since = parseHttpDate(ex.getRequestHeaders().getFirst("If-Modified-Since"));
        // whole seconds: the header carries no milliseconds
        if (since != null && since.getTime() / 1000 >= modified.getTime() / 1000) {
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(304, -1);
            return;
        }
        send(ex, 200, "text/xml; charset=UTF-8", body);
    }

    /** A new captcha picture for the session of the request's cookie; its code is what LogonRq then wants. */
    private void captcha(HttpExchange ex) throws IOException {
        Sessions.Session s = sessions.byCookie(cookie(ex.getRequestHeaders().get("Cookie")));
        if (s == null) {
            send(ex, 403, "text/plain; charset=UTF-8", "no session for this cookie");
            return;
        }
        String code = Sessions.digits(5);
        synchronized (bank) {
            s.captcha = code;
            bank.lastCaptcha = code;
        }
        byte[] png = Guards.captchaPng(code);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(200, png.length);
        OutputStream out = ex.getResponseBody();
        out.write(png);
        out.close();
    }

    private String rss() {
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        Xml rss = Xml.el("rss").attr("version", "2.0");
        Xml channel = rss.child("channel");
        channel.add("title", "Elvimex news");
        channel.add("link", prefix());
        channel.add("description", "News of the bank");
        synchronized (bank) {
            for (Bank.News n : bank.news) {
                channel.child("item").add("title", n.title).add("link", n.link)
                        .add("description", n.description).add("pubDate", rfc822.format(n.date));
            }
        }
        return rss.toString();
    }

    /**
     * The app sends the cached configuration's time as "E, dd MMM yyyy hh:mm:ss z"
     * (DateUtils2.fullDateFormat, PBClient.getLastModifiedDate); RFC 1123 is accepted too.
     */
    static Date parseHttpDate(String s) {
        if (s == null) return null;
        for (String pattern : new String[]{"E, dd MMM yyyy HH:mm:ss zzz", "E, dd MMM yyyy hh:mm:ss z"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(s.trim());
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    static String httpDate(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connections: the app's OkHttp client does not retry on a stale one
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    /** application/x-www-form-urlencoded, UTF-8; a repeated key keeps its last value. */
    static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (body == null || body.isEmpty()) return params;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }
}
