// Stand-in for the efun account server (accounts, passwords, third-party login and bind, feature switches, dynamic URLs): a JDK HttpServer on localhost with the accounts in memory.
package com.talnora.platform.login.server;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Requests are form-encoded POSTs (a GET query works too); every answer is a JSON object with
 * "code" and "message". A login answer (code 1000/1006) also has "userId" (a number), "sign",
 * "timestamp" (ms) and "event" ("login" or "register").
 * <pre>
 * POST /login            loginName, loginPassword
 * POST /register         loginName, loginPassword, email
 * POST /password/change  loginName, oldPassword, newPassword
 * POST /password/forget  loginName, email (only checked: the password stays as it is)
 * POST /third/login      thirdPlatId, thirdPlate ("mac", "google", "fb"), businessId (needed for "fb")
 * POST /third/bind       thirdPlatId, thirdPlate, loginName, loginPassword, email: a new account, the id now logs into it
 * POST /third/bindExist  thirdPlatId, thirdPlate, loginName, loginPassword: the id now logs into that account
 * POST /switch           typeNames ("service,cafe,social"): one object per configured type
 * POST /dynamic/pre, /dynamic/spa   the URL list {"code","message","urls":{"useterms","privacypolicy"}}
 * GET  any path ending in .html     a small page (the service, terms ... pages the URLs point at)
 * </pre>
 * Codes: 1000 ok; 1001 a switch type is not configured; 1006 (bindExist) the id was already bound to
 * that account, also a success; 1010 (third/login) the guest must bind; 2001 no such user;
 * 2002 wrong password; 2003 user name taken; 2004 bad email; 2005 email does not match;
 * 2006 a required parameter is empty.
 * Third-party ids: the first login with an id makes an account without a name (event "register"),
 * later logins enter it (event "login"). Once an id is bound to a named account (/third/bind or
 * /third/bindExist), "google" and "fb" logins enter that account, while a guest ("mac") login
 * answers 1010: the guest has become an account and must log in with it, or bind the device to a new
 * account (/third/bind moves the id to the new account).
 */
public class EfunAccountServer {

    public static final int DEFAULT_PORT = 18765;

    private static final String SIGN_KEY = "efun-account-server";

    private final HttpServer server;
    private final String baseUrl;
    // accounts with a name, by name
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    // thirdPlate + ":" + thirdPlatId -> the account that id logs into
    private final Map<String, Account> thirdIds = new HashMap<String, Account>();
    private long nextUserId = 10000001L;
    // the feature switches set up on the server; a type not here is answered 1001
    private final Set<String> switchTypes = new HashSet<String>(Arrays.asList("service", "cafe", "social", "application"));

    private static class Account {
        long userId;
        String name;
        String password;
        String email;
    }

    private EfunAccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://localhost:" + port;
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /**
     * Starts the server on localhost:port in this process.
     */
    public static EfunAccountServer start(int port) {
        try {
            EfunAccountServer accountServer = new EfunAccountServer(port);
            accountServer.server.start();
            Log.i("efun", "account server started at " + accountServer.baseUrl);
            return accountServer;
        } catch (IOException e) {
            throw new IllegalStateException("account server cannot listen on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        Log.i("efun", "account server stopped at " + baseUrl);
    }

    /**
     * Sets a feature switch type up on the server, or takes it away.
     */
    public synchronized void configureSwitch(String type, boolean configured) {
        if (configured) {
            switchTypes.add(type);
        } else {
            switchTypes.remove(type);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Map<String, String> p = parameters(exchange);
            if (path.endsWith(".html")) {
                send(exchange, HttpURLConnection.HTTP_OK, "text/html", "<html><body><h1>" + path + "</h1></body></html>");
                return;
            }
            JSONObject result;
            synchronized (this) {
                if ("/login".equals(path)) {
                    result = login(p);
                } else if ("/register".equals(path)) {
                    result = register(p);
                } else if ("/password/change".equals(path)) {
                    result = changePassword(p);
                } else if ("/password/forget".equals(path)) {
                    result = forgetPassword(p);
                } else if ("/third/login".equals(path)) {
                    result = thirdLogin(p);
                } else if ("/third/bind".equals(path)) {
                    result = bind(p);
                } else if ("/third/bindExist".equals(path)) {
                    result = bindExist(p);
                } else if ("/switch".equals(path)) {
                    result = switches(p);
                } else if ("/dynamic/pre".equals(path) || "/dynamic/spa".equals(path)) {
                    result = dynamicUrls(p);
                } else {
                    send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found: " + path);
                    return;
                }
            }
            Log.i("efun", "account server " + path + " -> " + result);
            send(exchange, HttpURLConnection.HTTP_OK, "application/json", result.toString());
        } catch (Exception e) {
            Log.e("efun", "account server " + path + " failed: " + e);
            send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", "server error");
        }
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String name = p.get("loginName");
        String password = p.get("loginPassword");
        if (empty(name) || empty(password)) {
            return result("2006", "User name and password are required.");
        }
        Account account = accounts.get(name);
        JSONObject refused = checkPassword(account, password);
        if (refused != null) {
            return refused;
        }
        return loginResult(account, "1000", "Login success.", "login", p.get("gameCode"));
    }

    /** An unknown user (2001) or a wrong password (2002) is refused; null when the password fits. */
    private JSONObject checkPassword(Account account, String password) throws JSONException {
        if (account == null) {
            return result("2001", "This account does not exist.");
        }
        if (!account.password.equals(password)) {
            return result("2002", "The password is wrong.");
        }
        return null;
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        JSONObject refused = checkNewAccount(p);
        if (refused != null) {
            return refused;
        }
        Account account = newAccount(p.get("loginName"), p.get("loginPassword"), p.get("email"));
        return loginResult(account, "1000", "Register success.", "register", p.get("gameCode"));
    }

    private JSONObject changePassword(Map<String, String> p) throws JSONException {
        String name = p.get("loginName");
        String oldPassword = p.get("oldPassword");
        String newPassword = p.get("newPassword");
        if (empty(name) || empty(oldPassword) || empty(newPassword)) {
            return result("2006", "User name, old and new password are required.");
        }
        Account account = accounts.get(name);
        JSONObject refused = checkPassword(account, oldPassword);
        if (refused != null) {
            return refused;
        }
        account.password = newPassword;
        return result("1000", "The password has been changed.");
    }

    private JSONObject forgetPassword(Map<String, String> p) throws JSONException {
        String name = p.get("loginName");
        String email = p.get("email");
        if (empty(name) || empty(email)) {
            return result("2006", "User name and email are required.");
        }
        Account account = accounts.get(name);
        if (account == null) {
            return result("2001", "This account does not exist.");
        }
        if (!account.email.equalsIgnoreCase(email)) {
            return result("2005", "The email does not match this account.");
        }
        return result("1000", "A password reset mail has been sent to " + account.email + ".");
    }

    private JSONObject thirdLogin(Map<String, String> p) throws JSONException {
        String key = thirdKey(p);
        if (key == null) {
            return result("2006", "The third-party id and platform are required.");
        }
        String thirdPlate = p.get("thirdPlate");
        if ("fb".equals(thirdPlate) && empty(p.get("businessId"))) {
            return result("2006", "The Facebook business id is required.");
        }
        Account account = thirdIds.get(key);
        if (account == null) {
            account = newAccount(null, null, null);
            thirdIds.put(key, account);
            return loginResult(account, "1000", "Register success.", "register", p.get("gameCode"));
        }
        if ("mac".equals(thirdPlate) && account.name != null) {
            return result("1010", "This guest has been bound to the account " + account.name
                    + ". Log in with that account or bind the guest to a new account.");
        }
        return loginResult(account, "1000", "Login success.", "login", p.get("gameCode"));
    }

    private JSONObject bind(Map<String, String> p) throws JSONException {
        String key = thirdKey(p);
        if (key == null) {
            return result("2006", "The third-party id and platform are required.");
        }
        JSONObject refused = checkNewAccount(p);
        if (refused != null) {
            return refused;
        }
        Account account = newAccount(p.get("loginName"), p.get("loginPassword"), p.get("email"));
        thirdIds.put(key, account);
        return loginResult(account, "1000", "Bind success.", "register", p.get("gameCode"));
    }

    private JSONObject bindExist(Map<String, String> p) throws JSONException {
        String key = thirdKey(p);
        String name = p.get("loginName");
        String password = p.get("loginPassword");
        if (key == null) {
            return result("2006", "The third-party id and platform are required.");
        }
        if (empty(name) || empty(password)) {
            return result("2006", "User name and password are required.");
        }
        Account account = accounts.get(name);
        JSONObject refused = checkPassword(account, password);
        if (refused != null) {
            return refused;
        }
        Account before = thirdIds.put(key, account);
        if (before == account) {
            return loginResult(account, "1006", "Already bound to this account.", "login", p.get("gameCode"));
        }
        return loginResult(account, "1000", "Bind success.", "login", p.get("gameCode"));
    }

    private JSONObject switches(Map<String, String> p) throws JSONException {
        String typeNames = p.get("typeNames");
        if (empty(typeNames)) {
            return result("2006", "The switch type names are required.");
        }
        JSONObject answer = result("1000", "ok");
        String missing = "";
        for (String type : typeNames.split(",")) {
            type = type.trim();
            if (type.length() == 0) {
                continue;
            }
            JSONObject entry = switchEntry(type);
            if (entry == null) {
                missing += (missing.length() == 0 ? "" : ",") + type;
            } else {
                answer.put(type, entry);
            }
        }
        if (missing.length() > 0) {
            answer.put("code", "1001");
            answer.put("message", "Switch not configured " + missing);
        }
        return answer;
    }

    private JSONObject switchEntry(String type) throws JSONException {
        if (!switchTypes.contains(type)) {
            return null;
        }
        if ("service".equals(type) || "cafe".equals(type) || "social".equals(type)) {
            JSONObject entry = new JSONObject();
            entry.put("url", baseUrl + "/" + type + ".html");
            entry.put("code", type);
            entry.put("artificial", "service".equals(type) ? "true" : "false");
            entry.put("audited", "false");
            entry.put("rawdata", "");
            return entry;
        }
        if ("application".equals(type)) {
            JSONObject phone = new JSONObject();
            phone.put("url", baseUrl + "/phone.html");
            JSONObject entry = new JSONObject();
            entry.put("phone", phone);
            return entry;
        }
        return null;
    }

    private JSONObject dynamicUrls(Map<String, String> p) throws JSONException {
        String gameCode = empty(p.get("gameCode")) ? "all" : p.get("gameCode");
        JSONObject urls = new JSONObject();
        urls.put("useterms", baseUrl + "/proxy/" + gameCode + "/useterms.html");
        urls.put("privacypolicy", baseUrl + "/proxy/" + gameCode + "/privacy.html");
        JSONObject answer = result("1000", "ok");
        answer.put("urls", urls);
        return answer;
    }

    /** The third-party id's key in thirdIds (platform:id), or null when either is missing. */
    private static String thirdKey(Map<String, String> p) {
        String thirdPlatId = p.get("thirdPlatId");
        String thirdPlate = p.get("thirdPlate");
        return empty(thirdPlatId) || empty(thirdPlate) ? null : thirdPlate + ":" + thirdPlatId;
    }

    /**
     * The refusal for a new account's name, password and email, or null when they are fine.
     */
    private JSONObject checkNewAccount(Map<String, String> p) throws JSONException {
        String name = p.get("loginName");
        String password = p.get("loginPassword");
        String email = p.get("email");
        if (empty(name) || empty(password)) {
            return result("2006", "User name and password are required.");
        }
        if (accounts.containsKey(name)) {
            return result("2003", "This user name is already taken.");
        }
        if (empty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return result("2004", "The email address is not valid.");
        }
        return null;
    }

    private Account newAccount(String name, String password, String email) {
        Account account = new Account();
        account.userId = nextUserId++;
        account.name = name;
        account.password = password;
        account.email = email;
        if (name != null) {
            accounts.put(name, account);
        }
        return account;
    }

    private JSONObject result(String code, String message) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("message", message);
        return result;
    }

    private JSONObject loginResult(Account account, String code, String message, String event, String gameCode)
            throws JSONException {
        long timestamp = System.currentTimeMillis();
        JSONObject result = result(code, message);
        result.put("userId", account.userId);
        result.put("sign", md5(account.userId + "" + timestamp + gameCode + SIGN_KEY));
        result.put("timestamp", timestamp);
        result.put("event", event);
        return result;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The query's and the form body's parameters.
     */
    private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        decode(exchange.getRequestURI().getRawQuery(), p);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            body.write(chunk, 0, n);
        }
        decode(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void decode(String form, Map<String, String> p) throws IOException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
