/*
 * Stand-in for the app's backend (the VpnService endpoints of ApiInterface), a server that can't
 * be had. An HTTP server on loopback: customers live in memory, products and the VPN server come
 * from the data it is given (plans.json beside this file by default). Every answer is HTTP 200
 * with {"headers": {"responseCode": N}, "body": ...}, computed from the request by these rules,
 * in order:
 *
 *   every endpoint  the countryCode header names a country in unservedCountries -> 703
 *   saveDeviceDetails  no deviceId -> 403; else 200 with the device's customer (new on the
 *                   device's first call): customerUniqueId and password, encrypted
 *   signUpOrLogin   no token -> 401; else 200 with the customer of that channel and tokenId, else
 *                   the device's customer not yet signed in, else a new one: customerUniqueId and
 *                   password encrypted, validity, validityUnit, productId of the plan
 *   validateUser    sKey header not the SHA-256 of timestamp + SHAKEY -> 403; customer unknown ->
 *                   403; no plan -> 702; plan ended -> 705; else 200 with vpnInfoDto, validity
 *   getProduct      200 with the active products and their active plans; a customer (userId
 *                   header) who had a free trial is offered no FTIN_ product
 *   purchase        bad sKey or unknown customer -> 403; a plan not offered to the customer -> 204;
 *                   an FTIN_ product -> 200 FREE_TRIAL, the plan runs freeTrialValidityTime days;
 *                   else no subscriptionToken -> 200 PAYMENT_PENDING, no transactionId -> 200
 *                   INPROGRESS, else 200 PAID and the plan runs validityTime validityUnit from now.
 *                   Every purchase is recorded with its customer.
 *
 * validity is whole days left, in DAYS; -1 when there is no running plan. Customer ids and
 * passwords are encrypted with the app's key (AES-128-CBC, Base64).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvivia.cyberprotectionpro.utils.Constants;
import com.melvivia.cyberprotectionpro.utils.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Gson GSON = new Gson();

    private static class Customer {
        final String id;
        final String password = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        String socialKey;
        String productId;
        long planEnds;
        boolean hadFreeTrial;
        final List<JsonObject> purchases = new ArrayList<>();

        Customer(String id) {
            this.id = id;
        }
    }

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, Customer> customers = new HashMap<>();
    private final Map<String, Customer> byDevice = new HashMap<>();
    private final Map<String, Customer> bySocialKey = new HashMap<>();
    private final Map<String, JsonObject> registrations = new HashMap<>();

    /** Starts the server on a free loopback port. */
    public BackendServer(String data) throws IOException {
        this.data = GSON.fromJson(data, JsonObject.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/VpnService/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject body;
                try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                    body = GSON.fromJson(reader, JsonObject.class);
                }
                JsonObject answer = answer(exchange.getRequestURI().getPath(), exchange, body == null ? new JsonObject() : body);
                byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
    }

    /** The data file beside this class. */
    public static String dataFile() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("plans.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The base URL to point the app at. */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** The device's last registration request. */
    public synchronized JsonObject registration(String deviceId) {
        return registrations.get(deviceId);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JsonObject answer(String path, HttpExchange exchange, JsonObject request) {
        String country = exchange.getRequestHeaders().getFirst("countryCode");
        if (country != null && data.getAsJsonArray("unservedCountries").contains(GSON.toJsonTree(country.toLowerCase()))) {
            return response(703, null);
        }
        if (path.endsWith("/saveDeviceDetails/")) {
            return saveDeviceDetails(request);
        } else if (path.endsWith("/signUpOrLogin")) {
            return signUpOrLogin(request);
        } else if (path.endsWith("/getProduct")) {
            return response(200, offeredProducts(customer(exchange.getRequestHeaders().getFirst("userId"))));
        }
        String timestamp = text(request, "timestamp");
        Customer customer = customer(text(request, "customerUniqueId"));
        if (timestamp == null || !Utils.getSHA256Hash(timestamp + Constants.SHAKEY).equals(exchange.getRequestHeaders().getFirst("sKey"))
                || customer == null) {
            return response(403, null);
        }
        return path.endsWith("/validateUser") ? validateUser(customer) : purchase(customer, request);
    }

    private JsonObject saveDeviceDetails(JsonObject request) {
        String deviceId = text(request, "deviceId");
        if (deviceId == null) {
            return response(403, null);
        }
        registrations.put(deviceId, request);
        Customer customer = byDevice.get(deviceId);
        if (customer == null) {
            customer = newCustomer();
            byDevice.put(deviceId, customer);
        }
        return response(200, credentials(customer));
    }

    private JsonObject signUpOrLogin(JsonObject request) {
        if (text(request, "token") == null) {
            return response(401, null);
        }
        String socialKey = text(request, "signUpLoginChannel") + ":" + text(request, "tokenId");
        Customer customer = bySocialKey.get(socialKey);
        if (customer == null) {
            Customer deviceCustomer = byDevice.get(text(request, "deviceId"));
            customer = deviceCustomer != null && deviceCustomer.socialKey == null ? deviceCustomer : newCustomer();
            customer.socialKey = socialKey;
            bySocialKey.put(socialKey, customer);
        }
        JsonObject body = credentials(customer);
        body.addProperty("validity", String.valueOf(daysLeft(customer)));
        body.addProperty("validityUnit", "DAYS");
        body.addProperty("productId", customer.productId);
        return response(200, body);
    }

    private JsonObject validateUser(Customer customer) {
        if (customer.productId == null) {
            return response(702, null);
        } else if (daysLeft(customer) < 0) {
            return response(705, null);
        }
        JsonObject body = new JsonObject();
        body.add("vpnInfoDto", data.get("vpnServer"));
        body.addProperty("validity", String.valueOf(daysLeft(customer)));
        body.addProperty("validityUnit", "DAYS");
        return response(200, body);
    }

    private JsonObject purchase(Customer customer, JsonObject request) {
        JsonObject plan = null;
        String productId = text(request, "productId");
        for (JsonElement product : offeredProducts(customer)) {
            if (product.getAsJsonObject().get("productId").getAsString().equals(productId)) {
                for (JsonElement offered : product.getAsJsonObject().getAsJsonArray("vpnPlansList")) {
                    if (offered.getAsJsonObject().get("planId").getAsString().equals(text(request, "planId"))) {
                        plan = offered.getAsJsonObject();
                    }
                }
            }
        }
        if (plan == null) {
            return response(204, null);
        }
        customer.purchases.add(request);
        String status;
        long runs;
        if (productId.startsWith("FTIN_")) {
            status = "FREE_TRIAL";
            customer.hadFreeTrial = true;
            runs = plan.get("freeTrialValidityTime").getAsLong() * DAY;
        } else if (text(request, "subscriptionToken") == null) {
            return purchaseStatus("PAYMENT_PENDING", plan);
        } else if (text(request, "transactionId") == null) {
            return purchaseStatus("INPROGRESS", plan);
        } else {
            status = "PAID";
            long time = plan.get("validityTime").getAsLong();
            String unit = plan.get("validityUnit").getAsString();
            runs = unit.equals("LIFETIME") ? 36500 * DAY : unit.equals("YEARS") ? time * 365 * DAY
                    : unit.equals("MONTHS") ? time * 30 * DAY : time * DAY;
        }
        customer.productId = productId;
        customer.planEnds = System.currentTimeMillis() + runs;
        return purchaseStatus(status, plan);
    }

    private JsonObject purchaseStatus(String status, JsonObject plan) {
        JsonObject body = new JsonObject();
        body.addProperty("paymentStatus", status);
        body.addProperty("validity", plan.get("validityTime").getAsString());
        body.addProperty("validityUnit", plan.get("validityUnit").getAsString());
        return response(200, body);
    }

    private JsonArray offeredProducts(Customer customer) {
        JsonArray offered = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (!product.get("prodActiveStatus").getAsBoolean()
                    || (customer != null && customer.hadFreeTrial && product.get("productId").getAsString().startsWith("FTIN_"))) {
                continue;
            }
            JsonArray plans = new JsonArray();
            for (JsonElement plan : product.getAsJsonArray("vpnPlansList")) {
                if (plan.getAsJsonObject().get("active").getAsBoolean()) {
                    plans.add(plan);
                }
            }
            JsonObject copy = product.deepCopy();
            copy.add("vpnPlansList", plans);
            offered.add(copy);
        }
        return offered;
    }

    private Customer newCustomer() {
        Customer customer = new Customer("CP" + (100001 + customers.size()));
        customers.put(customer.id, customer);
        return customer;
    }

    private Customer customer(String encryptedId) {
        return encryptedId == null ? null : customers.get(Utils.decrypt(Constants.key, Constants.initVector, encryptedId));
    }

    private int daysLeft(Customer customer) {
        long left = customer.planEnds - System.currentTimeMillis();
        return customer.productId == null || left <= 0 ? -1 : (int) ((left + DAY - 1) / DAY);
    }

    private JsonObject credentials(Customer customer) {
        JsonObject body = new JsonObject();
        body.addProperty("customerUniqueId", Utils.encrypt(Constants.key, Constants.initVector, customer.id));
        body.addProperty("password", Utils.encrypt(Constants.key, Constants.initVector, customer.password));
        return body;
    }

    private static String text(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }

    private static JsonObject response(int responseCode, JsonElement body) {
        JsonObject headers = new JsonObject();
        headers.addProperty("responseCode", responseCode);
        JsonObject response = new JsonObject();
        response.add("headers", headers);
        response.add("body", body);
        return response;
    }
}
