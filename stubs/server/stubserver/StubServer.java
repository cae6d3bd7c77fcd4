/*
 * Stand-in for the parent app's backend server, which can't be had. It takes the app's JSON POSTs
 * (R.string.server_url + path, identity in the body, "responseCode" "0" for success) on 127.0.0.1
 * and keeps everything in memory: accounts (email and the SHA-1 hex of the password the app sends),
 * the kid phones of each account, each kid's settings as last written, the commands sent to the kid
 * devices, and what the app reported (feedback, consent, invites, logs). It grants no licence itself:
 * a kid's billing says not subscribed, trial expired, unless a test gave the kid a licence
 * (StubServer.addLicence(kid, productId, orderId)), which the app's licence transfer moves to another
 * kid of the account.
 *
 * The kid phones are registered by the child app, which is not part of this project; this stand-in
 * takes them through its own call: StubServer.addKidPhone(user, name, deviceType[, kidApp]) or a POST to
 * /stub/addKidPhone {"user": email or userID, "name", "deviceType", "phoneNumber", and what the child app
 * reports of itself (KID_APP)}. The kid list returns that report with each kid.
 *
 * Use: StubServer.start(port) (0 = a free port) returns the bound port, StubServer.stop() ends it;
 * alone: java -cp gson.jar:classes stubserver.StubServer [port] (default 8765).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public final class StubServer {

    /** Settings: write path, read path, command code of the write, answer's data while nothing is stored. */
    private static final String[][] SETTINGS = {
        {"/rest/appcontrol", "/rest/parent/appcontrol", "180", null},
        {"/rest/timelimits", "/rest/parent/timelimits", "150", "[]"},
        {"/rest/track", "/rest/parent/track", "140", "[]"},
        {"/rest/zone", "/rest/parent/zone", "140", "[]"},
        {"/rest/locksetting", "/rest/parent/locksetting", "120", null},
        {"/rest/monitortext", "/rest/parent/monitortext", "130", "{}"},
        {"/rest/callblock", "/rest/parent/callblock", "170", null},
        {"/rest/phonesetting", "/rest/parent/phonesetting", "160", null},
        {"/rest/criticalalertsetting", "/rest/getcriticalalertsetting", "940", "{}"},
        {"/rest/safedriving", "/rest/parent/safedriving", "210", "{}"},
        {"/rest/webfilter", "/rest/parent/webfilter", "290", null},
        {"/rest/applerestrictions", "/rest/parent/applerestrictions", "700", null},
        {"/rest/iosappschedule", "/rest/parent/iosappschedule", "780", "[]"},
        {"/rest/fc/updateAppRestriction", "/rest/fc/getAppRestriction", "810", null},
        {"/rest/fc/updateWebFilter", "/rest/fc/getWebFilter", "811", null},
        {"/rest/fc/updateContentRating", "/rest/fc/getContentRating", "812", null},
        {"/rest/fc/updateDeviceFunction", "/rest/fc/getDeviceFunction", "816", null},
        // Sent by the kid's device (child app), never written by this app: empty until then.
        {null, "/rest/parent/allApplications", null, "[]"},
        {null, "/rest/parent/allContacts", null, "[]"},
        {null, "/rest/parent/webhistory", null, "[]"},
        {null, "/rest/parent/dailyreport", null, "[]"},
        {null, "/rest/parent/locationhistory", null, "[]"},
        {null, "/rest/parent/getcalllog", null, null},
        {null, "/rest/parent/getweblog", null, null},
        {null, "/rest/parent/phoneusage", null, null},
    };
    /** Apple restrictions keep one setting per command code (700, 710, 740). */
    private static final Set<String> PER_CODE = Set.of("/rest/applerestrictions");

    /** Commands to the kid device: path, command code when the request names none. */
    private static final String[][] COMMANDS = {
        {"/rest/parent/getInformation", "500"}, {"/rest/parent/getReports", "550"},
        {"/rest/parent/soundsiren", "510"}, {"/rest/parent/changephonenumber", "920"},
        {"/rest/parent/lock", "190"}, {"/rest/parent/unlock", "200"},
        {"/rest/parent/appblockdisable", "790"}, {"/rest/parent/appblockenable", "795"},
        {"/rest/parent/lockdevice", "670"}, {"/rest/parent/erasedevice", "630"},
        {"/rest/parent/smsCommand", "950"}, {"/rest/fc/approveMoreTime", "814"},
        {"/rest/parent/getKidPermissions", "255"},
    };
    /** Its answer's "data" is the kid's permission list, so the command id goes in "commandId" only. */
    private static final String NO_DATA_ID = "/rest/parent/getKidPermissions";

    /** Reports the server only keeps: path, whether the sender's account must be known. */
    private static final String[][] RECORDS = {
        {"/rest/appFirstLaunched", "no"}, {"/rest/common/log", "no"}, {"/rest/uploadinvite", "no"},
        {"/rest/privacy_consent", "yes"}, {"/rest/alertsFeedback", "yes"},
        {"/rest/parent/predatorReport", "yes"}, {"/rest/parent/sendEmailNotice", "yes"},
    };

    /** Request fields that say who asks, not what is set. */
    private static final Set<String> ENVELOPE = Set.of("code", "commandCode", "commandId", "userID",
            "parentPhoneId", "phoneId", "phoneNumber", "kidPhoneId", "createAt", "createdAt",
            "responseCode", "description", "targetParent", "targetPhoneId", "autoConvertData");

    /**
     * What the child app reports of itself when it registers, kept on the kid and returned in the kid list: its
     * version and code, whether the iPhone registered with Family Controls or was converted to them ("1"), and
     * whether it collects detailed call and SMS reports.
     */
    private static final Set<String> KID_APP = Set.of("appVersion", "appCode", "hasFamilyControlWhenReg",
            "convertedToFamilyControl", "collectDetailedCall", "collectDetailedSms");

    /** Command statuses the ping reports as failed. */
    private static final Set<Integer> FAILED = Set.of(3, 4, 30, 31, 32);

    private static StubServer running;

    private interface Handler {
        JsonObject handle(String path, JsonObject req);
    }

    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final JsonObject answer;

        Refusal(String code, String description) {
            super(description);
            answer = fail(code, description);
        }
    }

    private static final class Account {
        String userID, email, password;
        long created, kidUpdateTime;
        final Map<String, Long> parentPhones = new LinkedHashMap<>(); // deviceId -> parent phone id
        final Map<Long, JsonObject> parentPhoneInfo = new HashMap<>();
        final List<Long> kidIds = new ArrayList<>();
        JsonElement alltimeSlots, allAppControlGroups;
        final Map<String, JsonObject> smsFeedback = new LinkedHashMap<>(); // kid + messageHash
        final Map<String, Licence> licences = new LinkedHashMap<>(); // orderId -> licence
    }

    /** A licence a test gave (addLicence): its order, its product and the kid it is applied to. */
    private static final class Licence {
        long kid, purchaseTime;
        String orderId, productId;
    }

    private static final class Kid {
        long id, registered;
        Account account;
        String name, phoneNumber;
        int deviceType;
        final JsonObject kidApp = new JsonObject();
    }

    private static final class Command {
        long id, phone, createAt, lastModified;
        Long executionTime;
        Account account;
        int type, status;
        String description, path;
        JsonObject body;
    }

    private final Gson gson = new Gson();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();      // by userID
    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<Long, Account> byParentPhone = new HashMap<>();
    private final Map<Long, Kid> kids = new HashMap<>();
    private final Map<String, JsonObject> settings = new HashMap<>();   // phone id + " " + setting
    private final Map<Long, Command> commands = new LinkedHashMap<>();
    private final List<JsonObject> records = new ArrayList<>();         // reports and mails kept
    private long lastId = System.currentTimeMillis() * 1000;
    private long lastFeedbackTime;
    private HttpServer http;

    private StubServer() {
        routes.put("/rest/register", this::register);
        routes.put("/rest/updatephone", this::updatePhone);
        // The kid list again (ParentAppHelper.syncAllDevices): the kids as the register answer gives them,
        // and when the list last changed.
        routes.put("/rest/parent/getAllKidDevices", (p, r) -> {
            Account a = account(r);
            JsonObject out = ok();
            out.add("data", accountAnswer(a, 0).get("kidsPhoneId"));
            out.addProperty("time", a.kidUpdateTime);
            return out;
        });
        routes.put("/gcmregister", this::gcmRegister);
        routes.put("/sendResetPasswordEmail", this::resetPasswordMail);
        routes.put("/rest/queryinfo", (p, r) -> {
            phoneOf(account(r), r, false);
            return ok();
        });
        routes.put("/school/rest/forwardAlert", (p, r) -> {
            account(r);
            throw new Refusal("2", "This account is not a school account");
        });
        routes.put("/rest/getcommand", this::getCommand);
        routes.put("/rest/getcommandstatus", this::getCommandStatus);
        routes.put("/rest/updatecommand", this::updateCommand);
        routes.put("/rest/ping", this::ping);
        routes.put("/rest/parent/commandhistory", this::commandHistory);
        routes.put("/rest/parent/getSmsFeedbacks", this::getSmsFeedbacks);
        routes.put("/rest/parent/updateSmsFeedbacks", this::updateSmsFeedbacks);
        routes.put("/checkPurchaseStatus", this::checkPurchaseStatus);
        routes.put("/addpurchasemonitorNew", this::addPurchase);
        routes.put("/rest/storedorders", (p, r) -> {
            account(r);
            JsonObject out = ok();
            out.add("data", new JsonArray()); // no order was ever verified here
            return out;
        });
        // The order's licence goes to the chosen kid (toPhoneId) when that kid's account holds the order.
        routes.put("/rest/transferLicense", (p, r) -> {
            Kid to = kids.get(lng(r, "toPhoneId"));
            Licence l = to == null ? null : to.account.licences.get(str(r, "orderId"));
            if (l == null) {
                throw new Refusal("2", "No licence found for this order");
            }
            l.kid = to.id;
            return ok();
        });
        routes.put("/stub/addKidPhone", (p, r) -> {
            JsonObject out = ok();
            out.addProperty("ID", addKid(str(r, "user"), str(r, "name"),
                    r.has("deviceType") ? r.get("deviceType").getAsInt() : 0, str(r, "phoneNumber"), r));
            return out;
        });
        for (String[] s : SETTINGS) {
            if (s[0] != null) {
                routes.put(s[0], (p, r) -> writeSetting(s, r));
            }
            if (s[1] != null) {
                routes.put(s[1], (p, r) -> readSetting(s, r));
            }
        }
        for (String[] c : COMMANDS) {
            routes.put(c[0], (p, r) -> {
                Account a = account(r);
                return ack(newCommand(a, phoneOf(a, r, false), code(r, c[1]), p, r), !NO_DATA_ID.equals(p));
            });
        }
        for (String[] rec : RECORDS) {
            routes.put(rec[0], (p, r) -> record(p, r, "yes".equals(rec[1])));
        }
    }

    // ---- start / stop / kid phones -------------------------------------------------------------

    /** Starts the stand-in on 127.0.0.1 (port 0 = any free port) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        running = s;
        return s.http.getAddress().getPort();
    }

    /** Stops the running stand-in; its memory goes with it. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Adds a kid phone to the account of user (email or userID); returns the kid phone id. */
    public static long addKidPhone(String user, String name, int deviceType) {
        return addKidPhone(user, name, deviceType, null);
    }

    /**
     * Adds a kid phone whose child app reports kidApp (JSON of the KID_APP fields, e.g.
     * {"appVersion":"3.0.0","appCode":300}, or null) to the account of user; returns the kid phone id.
     */
    public static long addKidPhone(String user, String name, int deviceType, String kidApp) {
        StubServer s = running;
        if (s == null) {
            throw new IllegalStateException("stub server not started");
        }
        synchronized (s) {
            return s.addKid(user, name, deviceType, "",
                    kidApp == null ? new JsonObject() : JsonParser.parseString(kidApp).getAsJsonObject());
        }
    }

    /**
     * Tests only: the kid phone holds the licence of order orderId for productId (bought through Google Play)
     * from now on, as the real server reports a paid kid.
     */
    public static void addLicence(long kidPhoneId, String productId, String orderId) {
        StubServer s = running;
        if (s == null) {
            throw new IllegalStateException("stub server not started");
        }
        synchronized (s) {
            Kid k = s.kids.get(kidPhoneId);
            if (k == null) {
                throw new IllegalArgumentException("No kid phone " + kidPhoneId);
            }
            Licence l = new Licence();
            l.kid = k.id;
            l.orderId = orderId;
            l.productId = productId;
            l.purchaseTime = System.currentTimeMillis();
            k.account.licences.put(orderId, l);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server on http://127.0.0.1:" + port);
    }

    private long addKid(String user, String name, int deviceType, String phoneNumber, JsonObject reported) {
        Account a = user == null ? null : accounts.get(user);
        if (a == null && user != null) {
            a = byEmail.get(user.trim().toLowerCase(Locale.ROOT));
        }
        if (a == null) {
            throw new Refusal("2", "No account " + user);
        }
        Kid k = new Kid();
        k.id = newId();
        k.account = a;
        k.name = name;
        k.deviceType = deviceType;
        k.phoneNumber = phoneNumber == null ? "" : phoneNumber;
        k.registered = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> e : reported.entrySet()) {
            if (KID_APP.contains(e.getKey())) {
                k.kidApp.add(e.getKey(), e.getValue());
            }
        }
        kids.put(k.id, k);
        a.kidIds.add(k.id);
        a.kidUpdateTime = k.registered;
        return k.id;
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        JsonObject out;
        try {
            Handler h = routes.get(path);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement req = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
            if (h == null) {
                status = 404;
                out = fail("404", "Unknown path " + path);
            } else if (!req.isJsonObject()) {
                status = 400;
                out = fail("400", "The body must be a JSON object");
            } else {
                synchronized (this) {
                    out = h.handle(path, req.getAsJsonObject());
                }
            }
        } catch (Refusal r) {
            out = r.answer;
        } catch (JsonParseException e) {
            status = 400;
            out = fail("400", "Bad JSON: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = fail("500", String.valueOf(e));
        }
        // One line of JSON: the app reads the answer up to the first empty line.
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- account -------------------------------------------------------------------------------

    private JsonObject register(String path, JsonObject r) {
        String email = str(r, "email");
        String password = str(r, "password");
        if (email == null || email.isBlank() || password == null || password.isBlank()) {
            return fail("2", "Email and password are required");
        }
        email = email.trim().toLowerCase(Locale.ROOT);
        Account a = byEmail.get(email);
        if ("0".equals(str(r, "loginMode"))) {
            if (a != null) {
                return fail("2", "An account with this email already exists");
            }
            a = new Account();
            a.userID = String.valueOf(newId());
            a.email = email;
            a.password = password;
            a.created = System.currentTimeMillis();
            accounts.put(a.userID, a);
            byEmail.put(email, a);
        } else if (a == null) {
            return fail("2", "No account with this email");
        } else if (!a.password.equalsIgnoreCase(password)) {
            return fail("1", "Wrong password");
        }
        String device = str(r, "deviceId") == null ? "" : str(r, "deviceId");
        Long phone = a.parentPhones.get(device);
        if (phone == null) {
            phone = newId();
            a.parentPhones.put(device, phone);
            byParentPhone.put(phone, a);
        }
        JsonObject info = new JsonObject();
        for (String f : new String[] {"OS", "manu", "model", "build", "version", "appCode", "packageName",
                "locale", "timeZoneId"}) {
            if (r.has(f)) {
                info.add(f, r.get(f));
            }
        }
        a.parentPhoneInfo.put(phone, info);
        return accountAnswer(a, phone);
    }

    /** The register answer: the account, this parent phone and the account's kid phones. */
    private JsonObject accountAnswer(Account a, long parentPhone) {
        JsonObject out = ok();
        out.addProperty("userID", a.userID);
        out.addProperty("phoneId", parentPhone);
        out.addProperty("isSchoolAccount", 0);
        if (a.kidUpdateTime > 0) {
            out.addProperty("kidUpdateTime", a.kidUpdateTime);
        }
        out.add("billing", unpaid(null, a.created));
        JsonArray list = new JsonArray();
        for (long id : a.kidIds) {
            Kid k = kids.get(id);
            JsonObject kid = new JsonObject();
            kid.addProperty("ID", k.id);
            kid.addProperty("name", k.name);
            kid.addProperty("deviceType", k.deviceType);
            kid.addProperty("os", k.deviceType == 10 ? "iOS" : "Android");
            kid.addProperty("safeDriveAvailable", k.deviceType == 0); // the safe driving screen is for Android phones
            kid.addProperty("phoneNumber", k.phoneNumber);
            kid.addProperty("registrationDate", k.registered);
            kid.addProperty("hasKidApp", true);
            for (Map.Entry<String, JsonElement> e : k.kidApp.entrySet()) {
                kid.add(e.getKey(), e.getValue());
            }
            kid.add("billing", billing(k));
            JsonObject setting = settings.get(k.id + " /rest/phonesetting");
            if (setting != null && setting.has("data")) {
                kid.add("setting", setting.get("data"));
            }
            JsonObject appControl = settings.get(k.id + " /rest/appcontrol");
            if (appControl != null) {
                JsonObject copy = appControl.deepCopy();
                copy.addProperty("kidPhoneId", k.id);
                kid.add("appControl", copy);
            }
            list.add(kid);
        }
        out.add("kidsPhoneId", list);
        if (a.alltimeSlots != null) {
            out.add("alltimeSlots", a.alltimeSlots);
        }
        if (a.allAppControlGroups != null) {
            out.add("allAppControlGroups", a.allAppControlGroups);
        }
        return out;
    }

    private JsonObject updatePhone(String path, JsonObject r) {
        Account a = account(r);
        Long parent = lng(r, "parentPhoneId");
        if (parent == null || !a.parentPhones.containsValue(parent)) {
            parent = lng(r, "phoneId");
        }
        if (parent == null || !a.parentPhones.containsValue(parent)) {
            throw new Refusal("2", "Unknown parent phone");
        }
        JsonObject info = a.parentPhoneInfo.computeIfAbsent(parent, x -> new JsonObject());
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            if (!ENVELOPE.contains(e.getKey())) {
                info.add(e.getKey(), e.getValue());
            }
        }
        return accountAnswer(a, parent);
    }

    private JsonObject gcmRegister(String path, JsonObject r) {
        Long phone = lng(r, "phoneId");
        Account a = phone == null ? null : byParentPhone.get(phone);
        if (a == null) {
            throw new Refusal("-4", "Unknown parent phone: log in again");
        }
        a.parentPhoneInfo.computeIfAbsent(phone, x -> new JsonObject()).addProperty("regId", str(r, "regId"));
        return ok();
    }

    private JsonObject resetPasswordMail(String path, JsonObject r) {
        String email = str(r, "email");
        Account a = email == null ? null : byEmail.get(email.trim().toLowerCase(Locale.ROOT));
        if (a == null) {
            JsonObject out = ok();
            out.addProperty("data", "No account has the address " + email); // rc "0": the app shows "data"
            return out;
        }
        JsonObject out = record(path, r, false);
        out.addProperty("data", "A password reset link was sent to " + a.email); // the app shows "data"
        return out;
    }

    /** Keeps a report (or a mail to send) and acknowledges it with its id. */
    private JsonObject record(String path, JsonObject r, boolean needAccount) {
        Account a = needAccount ? account(r) : tryAccount(r);
        JsonObject kept = new JsonObject();
        long id = newId();
        kept.addProperty("id", id);
        kept.addProperty("path", path);
        kept.addProperty("userID", a == null ? null : a.userID);
        kept.addProperty("at", System.currentTimeMillis());
        kept.add("body", r);
        records.add(kept);
        JsonObject out = ok();
        out.addProperty("commandId", id);
        out.addProperty("data", id);
        return out;
    }

    // ---- settings ------------------------------------------------------------------------------

    private String settingKey(String[] s, long phone, JsonObject r) {
        String name = s[0] != null ? s[0] : s[1];
        return phone + " " + name + (PER_CODE.contains(name) ? "#" + code(r, s[2]) : "");
    }

    private JsonObject writeSetting(String[] s, JsonObject r) {
        Account a = account(r);
        long phone = phoneOf(a, r, true);
        JsonObject kept = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            if (!ENVELOPE.contains(e.getKey())) {
                kept.add(e.getKey(), e.getValue());
            }
        }
        if (a.parentPhones.containsValue(phone)) {
            // Parent-level write: only the password change (data.password, SHA-1 hex) is one.
            JsonObject data = r.has("data") && r.get("data").isJsonObject() ? r.getAsJsonObject("data") : null;
            String password = data == null ? null : str(data, "password");
            if (!"/rest/phonesetting".equals(s[0]) || password == null || password.isBlank()) {
                throw new Refusal("2", "Not a kid phone: " + phone);
            }
            a.password = password;
            JsonObject out = ok();
            out.addProperty("commandId", 0); // no command goes to a kid: the app takes commandId 0 as done
            return out;
        }
        JsonObject old = settings.get(settingKey(s, phone, r));
        if ("/rest/phonesetting".equals(s[0]) && old != null && old.get("data") instanceof JsonObject
                && kept.get("data") instanceof JsonObject) {
            // The phone setting comes as a patch (only the fields that changed): it goes over the kept one.
            JsonObject data = old.getAsJsonObject("data").deepCopy();
            for (Map.Entry<String, JsonElement> e : kept.getAsJsonObject("data").entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
            kept.add("data", data);
        }
        settings.put(settingKey(s, phone, r), kept);
        if (kept.has("alltimeSlots") && !kept.get("alltimeSlots").isJsonNull()) {
            a.alltimeSlots = kept.get("alltimeSlots");
        }
        if (kept.has("allAppControlGroups") && !kept.get("allAppControlGroups").isJsonNull()) {
            a.allAppControlGroups = kept.get("allAppControlGroups");
        }
        return ack(newCommand(a, phone, code(r, s[2]), s[0], r), true);
    }

    private JsonObject readSetting(String[] s, JsonObject r) {
        Account a = account(r);
        long phone = phoneOf(a, r, false);
        JsonObject out = ok();
        JsonObject kept = settings.get(settingKey(s, phone, r));
        if (kept != null) {
            for (Map.Entry<String, JsonElement> e : kept.entrySet()) {
                out.add(e.getKey(), e.getValue());
            }
        } else if (s[3] != null) {
            out.add("data", JsonParser.parseString(s[3]));
        }
        if (r.has("code")) {
            out.add("code", r.get("code"));
        }
        out.addProperty("kidPhoneId", phone);
        out.addProperty("phoneId", phone);
        return out;
    }

    // ---- commands ------------------------------------------------------------------------------

    private Command newCommand(Account a, long phone, int type, String path, JsonObject body) {
        Command c = new Command();
        c.id = newId();
        c.account = a;
        c.phone = phone;
        c.type = type;
        c.path = path;
        c.body = body;
        c.status = 1;
        c.description = "Queued for the kid device";
        c.createAt = c.lastModified = System.currentTimeMillis();
        commands.put(c.id, c);
        return c;
    }

    private JsonObject ack(Command c, boolean idInData) {
        JsonObject out = ok();
        out.addProperty("description", c.description);
        out.addProperty("commandId", c.id);
        if (idInData) {
            out.addProperty("data", c.id);
        }
        out.addProperty("createdAt", c.createAt);
        out.addProperty("phoneId", c.phone);
        // 3: the server sends no SMS itself; the parent phone may send one by intent.
        out.addProperty("kidappTextStatus", 3);
        return out;
    }

    private JsonObject commandInfo(Command c) {
        JsonObject i = new JsonObject();
        i.addProperty("commandId", c.id);
        i.addProperty("commandType", c.type);
        i.addProperty("status", c.status);
        i.addProperty("description", c.description);
        i.addProperty("phoneId", String.valueOf(c.phone));
        i.addProperty("createAt", c.createAt);
        i.addProperty("lastModified", c.lastModified);
        if (c.executionTime != null) {
            i.addProperty("executionTime", c.executionTime);
        }
        i.addProperty("retryCount", 0);
        return i;
    }

    /** The command-status message (code 110) the server pushes to the parent for a command. */
    private JsonObject statusMessage(Command c) {
        JsonObject m = new JsonObject();
        m.addProperty("commandCode", 110);
        m.addProperty("commandId", c.id);
        m.addProperty("phoneId", c.phone);
        m.addProperty("createAt", c.lastModified);
        m.add("commandInfo", commandInfo(c));
        return m;
    }

    private Command ownCommand(JsonObject r) {
        Account a = account(r);
        Long id = lng(r, "commandId");
        Command c = id == null ? null : commands.get(id);
        if (c == null || c.account != a) {
            throw new Refusal("2", "Unknown command " + str(r, "commandId"));
        }
        return c;
    }

    private JsonObject getCommandStatus(String path, JsonObject r) {
        JsonObject out = statusMessage(ownCommand(r));
        out.addProperty("responseCode", "0");
        return out;
    }

    private JsonObject getCommand(String path, JsonObject r) {
        Command c = ownCommand(r);
        JsonObject m = statusMessage(c);
        m.addProperty("kidPhoneId", c.phone);
        m.addProperty("userID", c.account.userID);
        m.addProperty("code", "110");
        JsonObject out = ok();
        out.addProperty("commandId", c.id);
        out.addProperty("phoneId", c.phone);
        out.addProperty("data", gzipBase64(gson.toJson(m)));
        return out;
    }

    private JsonObject updateCommand(String path, JsonObject r) {
        Command c = ownCommand(r);
        JsonObject info = r.has("commandInfo") && r.get("commandInfo").isJsonObject()
                ? r.getAsJsonObject("commandInfo") : new JsonObject();
        Long status = lng(info, "status");
        if (status != null) {
            c.status = status.intValue();
            if (c.status != 0 && c.status != 1 && c.status != 12) {
                c.executionTime = System.currentTimeMillis();
            }
        }
        if (str(info, "description") != null) {
            c.description = str(info, "description");
        }
        c.lastModified = System.currentTimeMillis();
        JsonObject out = ok();
        out.addProperty("commandId", c.id);
        out.addProperty("data", c.id);
        out.addProperty("phoneId", c.phone);
        return out;
    }

    private JsonObject ping(String path, JsonObject r) {
        Account a = account(r);
        JsonArray failed = new JsonArray();
        for (Command c : commands.values()) {
            if (c.account == a && FAILED.contains(c.status)) {
                failed.add(commandInfo(c));
            }
        }
        JsonObject out = ok();
        out.add("data", failed);
        return out;
    }

    private JsonObject commandHistory(String path, JsonObject r) {
        Account a = account(r);
        long phone = phoneOf(a, r, false);
        Long time = lng(r, "time");
        Long max = lng(r, "maxCount");
        long before = time == null || time <= 0 ? Long.MAX_VALUE : time;
        List<Command> list = new ArrayList<>();
        for (Command c : commands.values()) {
            if (c.phone == phone && c.createAt <= before) {
                list.add(0, c); // newest first
            }
        }
        JsonArray data = new JsonArray();
        for (Command c : list.subList(0, Math.min(list.size(), max == null || max <= 0 ? 20 : max.intValue()))) {
            JsonObject item = commandInfo(c);
            item.addProperty("phoneId", c.phone);
            data.add(item);
        }
        JsonObject out = ok();
        out.addProperty("kidPhoneId", phone);
        out.add("data", data);
        return out;
    }

    // ---- SMS feedback --------------------------------------------------------------------------

    private JsonObject updateSmsFeedbacks(String path, JsonObject r) {
        Account a = account(r);
        JsonArray rows = r.has("data") && r.get("data").isJsonArray() ? r.getAsJsonArray("data") : new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            Long kid = lng(row, "kidPhoneId");
            String message = str(row, "message");
            if (kid == null || message == null || !a.kidIds.contains(kid)) {
                continue;
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("messageHash", sha1Hex(message));
            kept.addProperty("kidPhoneId", kid);
            for (String f : new String[] {"parentTag", "kidAppTag", "serverTag", "appName", "language",
                    "country", "client", "languageDetectionModel", "source"}) {
                if (row.has(f) && !row.get(f).isJsonNull()) {
                    kept.add(f, row.get(f));
                }
            }
            lastFeedbackTime = Math.max(System.currentTimeMillis(), lastFeedbackTime + 1);
            kept.addProperty("updatedAt", lastFeedbackTime);
            a.smsFeedback.put(kid + " " + kept.get("messageHash").getAsString(), kept);
        }
        return ok();
    }

    private JsonObject getSmsFeedbacks(String path, JsonObject r) {
        Account a = account(r);
        Long since = lng(r, "minUpdatedAt");
        Long page = lng(r, "pageCount");
        List<JsonObject> newer = new ArrayList<>();
        for (JsonObject f : a.smsFeedback.values()) {
            if (since == null || f.get("updatedAt").getAsLong() > since) {
                newer.add(f);
            }
        }
        newer.sort((x, y) -> Long.compare(x.get("updatedAt").getAsLong(), y.get("updatedAt").getAsLong()));
        JsonArray data = new JsonArray();
        long last = since == null ? 0 : since;
        for (JsonObject f : newer.subList(0, Math.min(newer.size(), page == null || page <= 0 ? 100 : page.intValue()))) {
            data.add(f);
            last = f.get("updatedAt").getAsLong();
        }
        JsonObject out = ok();
        out.addProperty("userId", a.userID);
        out.addProperty("parentPhoneId", str(r, "parentPhoneId"));
        out.addProperty("lastUpdateTime", last);
        out.add("data", data);
        return out;
    }

    // ---- billing: unpaid but for a licence a test gave ----------------------------------------

    /** Not subscribed, trial expired: no trial time is granted, so it ends at the start. */
    private static JsonObject unpaid(Long phoneId, long since) {
        JsonObject b = new JsonObject();
        if (phoneId != null) {
            b.addProperty("phoneId", phoneId);
        }
        b.addProperty("isSub", false);
        b.addProperty("isSubCancelled", false);
        b.addProperty("isTrail", true);
        b.addProperty("isTrailExp", true);
        b.addProperty("isNewTrail", false);
        b.addProperty("trailExpTime", String.valueOf(since));
        return b;
    }

    /** A kid's billing: subscribed to the licence it holds (the last given), else unpaid. */
    private static JsonObject billing(Kid k) {
        JsonObject b = unpaid(k.id, k.registered);
        for (Licence l : k.account.licences.values()) {
            if (l.kid == k.id) {
                b.addProperty("isSub", true);
                b.addProperty("productId", l.productId);
                b.addProperty("orderId", l.orderId);
                b.addProperty("billingChannel", "Google Play");
                b.addProperty("purchaseTimeMillis", String.valueOf(l.purchaseTime));
            }
        }
        return b;
    }

    private JsonObject checkPurchaseStatus(String path, JsonObject r) {
        Account a = account(r);
        JsonArray data = new JsonArray();
        JsonArray kidsLicenses = new JsonArray();
        JsonArray ids = r.has("kidIds") && r.get("kidIds").isJsonArray() ? r.getAsJsonArray("kidIds") : new JsonArray();
        for (JsonElement e : ids) {
            Kid k = kids.get(parseLong(e.getAsString()));
            if (k != null && k.account == a) {
                data.add(billing(k));
                JsonArray applied = new JsonArray();
                for (Licence l : a.licences.values()) {
                    if (l.kid == k.id) {
                        JsonObject info = new JsonObject();
                        info.addProperty("orderId", l.orderId);
                        info.addProperty("productId", l.productId);
                        info.addProperty("purchaseTime", l.purchaseTime);
                        info.addProperty("billingChannel", "Google Play");
                        info.addProperty("cancelled", false);
                        applied.add(info);
                    }
                }
                JsonObject lic = new JsonObject();
                lic.addProperty("phoneId", k.id);
                lic.add("appliedLicenses", applied);
                kidsLicenses.add(lic);
            }
        }
        JsonObject all = new JsonObject();
        all.add("kidsLicenses", kidsLicenses);
        all.add("unusedLicenses", new JsonArray());
        JsonObject out = ok();
        out.add("data", data);
        out.add("allLicenses", all);
        return out;
    }

    private JsonObject addPurchase(String path, JsonObject r) {
        Account a = account(r);
        record(path, r, true);
        // The purchase can't be checked with the store from here, so it buys nothing.
        JsonObject out = fail("2", "The purchase could not be verified; no licence was granted");
        Kid k = kids.get(parseLong(str(r, "phoneId")));
        if (k != null && k.account == a) {
            out.add("billing", billing(k));
        }
        return out;
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The account a request comes from: userID, else parentPhoneId, else its phoneId. */
    private Account account(JsonObject r) {
        Account a = tryAccount(r);
        if (a == null) {
            throw new Refusal("-4", "Registration not found: log in again");
        }
        return a;
    }

    private Account tryAccount(JsonObject r) {
        String user = str(r, "userID");
        if (user != null && !user.isEmpty()) {
            return accounts.get(user);
        }
        Long parent = lng(r, "parentPhoneId");
        if (parent != null && parent > 0) {
            return byParentPhone.get(parent);
        }
        Long phone = lng(r, "phoneId");
        if (phone == null) {
            return null;
        }
        Kid k = kids.get(phone);
        return k != null ? k.account : byParentPhone.get(phone);
    }

    /** The request's phoneId, which must be a kid phone of the account (or, if allowed, its parent phone). */
    private long phoneOf(Account a, JsonObject r, boolean parentAllowed) {
        Long phone = lng(r, "phoneId");
        if (phone != null && (a.kidIds.contains(phone) || parentAllowed && a.parentPhones.containsValue(phone))) {
            return phone;
        }
        throw new Refusal("2", "Unknown phone " + str(r, "phoneId"));
    }

    /** The request's command code (commandCode, else code; 0 is unset), else the path's own. */
    private static int code(JsonObject r, String fallback) {
        Long c = lng(r, "commandCode");
        if (c == null || c == 0) {
            c = lng(r, "code");
        }
        return c != null && c != 0 ? c.intValue() : fallback == null ? 0 : Integer.parseInt(fallback);
    }

    private synchronized long newId() {
        return ++lastId;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", "0");
        o.addProperty("description", "Success");
        return o;
    }

    private static JsonObject fail(String code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        o.addProperty("description", description);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static Long lng(JsonObject o, String key) {
        return parseLong(str(o, key));
    }

    private static Long parseLong(String s) {
        try {
            return s == null ? null : Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String gzipBase64(String text) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
                gz.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(bos.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha1Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
