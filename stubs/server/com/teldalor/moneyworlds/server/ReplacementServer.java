package com.teldalor.moneyworlds.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers the actions the app posts (the "f" query parameter, with a JSON body) from the
 * users and loans posted to it before, kept in memory while it runs. The app is pointed at it
 * through the system property moneyworlds.url, set to url().
 */
public class ReplacementServer {

    private final HttpServer server;
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> loans = new ArrayList<>();
    private final String notificationTitle, notificationText;

    /** Starts on a free port; the notification is what FetchNotification answers. */
    public ReplacementServer(String notificationTitle, String notificationText) throws IOException {
        this.notificationTitle = notificationTitle;
        this.notificationText = notificationText;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/newapp/?f=";
    }

    public void stop() {
        server.stop(0);
    }

    private void reply(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String action = query != null && query.startsWith("f=") ? query.substring(2) : "";
        byte[] out;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String text = body.toString(StandardCharsets.UTF_8.name());
            JSONObject answer = answer(action, new JSONObject(text.isEmpty() ? "{}" : text));
            if (answer == null) {
                status = 404;
                answer = new JSONObject();
            }
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 400;
            out = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The reply to one action, or null for an action the app never posts. */
    private synchronized JSONObject answer(String action, JSONObject in) throws JSONException {
        JSONObject out = new JSONObject();
        JSONObject user = find(users, "UserName", in.optString("eLogUser"));
        switch (action) {
            case "createUser":
                if (find(users, "UserName", in.optString("UserName")) != null) {
                    return out.put("value", 0);
                }
                // A new agent's own reference code is their user name.
                users.add(new JSONObject(in.toString())
                        .put("Reference", in.optString("UserName")).put("Designation", "DSA"));
                return out.put("value", 1);
            case "LogIn_User":
                user = find(users, "UserName", in.optString("UserName"));
                boolean match = user != null && user.optString("Password").equals(in.optString("Password"));
                return out.put("value", match ? 1 : 0);
            case "GetUserData":
                if (user == null) {
                    return out;
                }
                return out.put("FirstName", user.optString("FirstName")).put("LastName", user.optString("LastName"))
                        .put("Reference", user.optString("Reference"))
                        .put("Desigantion", user.optString("Designation"));
            case "FetchUserList":
                JSONArray referred = new JSONArray();
                String code = in.optString("ReferredBy");
                for (JSONObject u : users) {
                    if (!code.isEmpty() && code.equals(u.optString("ReferredBy"))) {
                        referred.put(new JSONObject().put("FirstName", u.optString("FirstName"))
                                .put("LastName", u.optString("LastName")).put("Username", u.optString("UserName"))
                                .put("MobileNumber", u.optString("Mobile")));
                    }
                }
                return out.put("data", referred);
            case "GetTotalLoan":
                int applied = 0, disbursed = 0;
                for (JSONObject loan : loansOf(in.optString("eLogUser"))) {
                    applied++;
                    if ("Disbursement".equals(loan.optString("Status"))) {
                        disbursed++;
                    }
                }
                return out.put("Apply", applied).put("Disbursement", disbursed);
            case "FetchNotification":
                return out.put("Title", notificationTitle).put("Notification", notificationText);
            case "GetUserFoData":
                // The chain of referrers above the user, each found by the reference code that
                // the one below was referred by; blanks where the chain ends.
                String[] prefixes = {"", "Fo", "Fo2"};
                JSONObject above = user;
                for (String prefix : prefixes) {
                    above = above == null ? null : find(users, "Reference", above.optString("ReferredBy"));
                    out.put(prefix + "FirstName", above == null ? "" : above.optString("FirstName"))
                            .put(prefix + "LastName", above == null ? "" : above.optString("LastName"))
                            .put(prefix + "Email", above == null ? "" : above.optString("Email"))
                            .put(prefix + "Designation", above == null ? "" : above.optString("Designation"))
                            .put(prefix + "Mobile", above == null ? "" : above.optString("Mobile"));
                }
                return out.put("empty_list", out.getString("FirstName").isEmpty() ? "true" : "false");
            case "applyDSAloan":
                if (find(loans, "MobileNumber", in.optString("MobileNumber")) != null) {
                    return out.put("value", 2);
                }
                loans.add(new JSONObject(in.toString()));
                return out.put("value", 1);
            case "UploadLoanFile":
                JSONObject loan = find(loans, "MobileNumber", in.optString("MobileNumber"));
                if (loan == null) {
                    loans.add(new JSONObject(in.toString()));
                } else {
                    for (String key : new String[]{"Bank", "ApplicationId", "LoanAmount", "Status"}) {
                        loan.put(key, in.optString(key));
                    }
                }
                return out.put("value", 1);
            case "FetchLoanList":
                JSONArray rows = new JSONArray();
                for (JSONObject l : loansOf(in.optString("eLogUser"))) {
                    rows.put(new JSONObject().put("ApplicationID", l.optString("ApplicationId"))
                            .put("Bank", l.optString("Bank")).put("LoanAmount", l.optString("LoanAmount"))
                            .put("MobileNumber", l.optString("MobileNumber")).put("Status", l.optString("Status")));
                }
                return out.put("data", rows);
            case "GTOTAL":
                double total = 0;
                for (JSONObject l : loansOf(in.optString("eLogUser"))) {
                    if ("Disbursement".equals(l.optString("Status"))) {
                        total += l.optDouble("LoanAmount", 0);
                    }
                }
                return out.put("total", (long) total);
            default:
                return null;
        }
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject item : list) {
            if (!value.isEmpty() && value.equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }

    private List<JSONObject> loansOf(String agent) {
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject loan : loans) {
            if (loan.optString("eLogUser").equals(agent)) {
                own.add(loan);
            }
        }
        return own;
    }
}
