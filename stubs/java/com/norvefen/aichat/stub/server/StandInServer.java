// Stand-in for the app's backend server, which can't be had here. A small working server on
// localhost written from the app's own callers (http/ApiService, the chatApp/streamGet request in
// ChatFragment, MoreBaseUrlInterceptor and the beans in model/). It keeps its state in memory:
// users and tokens, SMS and captcha codes (written to System.out: no SMS can be sent here), family
// members and their health data, chats and messages, labels, feedback, bound devices and uploaded
// files. The chat stream is a plain rule-based stand-in for the AI model (see HealthText).
//
// Start: StandInServer.start(0) in a test, or `java -cp <classes>:gson.jar
// com.norvefen.aichat.stub.server.StandInServer 8080`; point the app at it with the system
// property aichat.baseUrl = baseUrl().
package com.norvefen.aichat.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests under the API prefix are routed by method and path while holding the server's monitor,
 * and answered as JSON maps carrying code and msg. Unmatched routes get HTTP 404, and exceptions
 * get HTTP 200 with code 500. Routes checked before the token lookup need no login; most others
 * look up objects by owner phone. The chat stream builds its answer under the lock, then writes
 * events outside it in chunks of up to six characters until closeChat sets the task's stop flag.
 * Uploads need a presign grant, which one PUT uses up within fifteen minutes.
 */
public class StandInServer {

    private static final String API = "/prod-api/";
    private static final long SMS_TTL = 5 * 60_000L;
    private static final long UPLOAD_TTL = 15 * 60_000L;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final String PASSWORD_RULE = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&])[A-Za-z\\d@$!%*?&]{8,30}$";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1000);
    private volatile int streamDelayMillis = 30;
    private volatile int uploadDelayMillis;

    // ---------------------------------------------------------------- state (guarded by this)

    private static final class User {
        String phone;
        String password; // sha-256 hex, null until one is set
        long memberId;
        boolean isAlert;
        String reportReadSign;
        String pendingPartner; // partner account logged in for a device binding
    }

    private static final class Member {
        long id;
        String owner;
        String nickName;
        String relationship;
        String relationshipCode;
        String gender;
        String birthday;
        String height;
        String weight;
    }

    private static final class Action {
        long id;
        String owner;
        long memberId;
        String dataType;
        String title;
        String surveyTime;
        String surveyPoint;
        String timeMean;
        String chatRecordId;
        String messageId;
        String value; // "high/low" for blood pressure, null for labels, food, sport and reports
        List<Map<String, Object>> healthContent = new ArrayList<>();
        List<Map<String, Object>> fileUrls;
    }

    private static final class Record {
        long id;
        String owner;
        String title;
        String platformType;
        String createTime;
    }

    private static final class Message {
        long id;
        long recordId;
        String conversationId;
        String question;
        String answer;
        String thought;
        String answerStop;
        String evaluate = "";
        JsonElement fileUrls;
    }

    private static final class Label {
        long id;
        String owner;
        String labels;
        String remark;
    }

    private static final class Device {
        long id;
        String owner;
        String type;
        String sysModel;
        String sn;
        String macIp;
        String createTime;
        String partnerPhone;
        long start;
    }

    private static final class Upload {
        byte[] bytes;
        String contentType;
        String name;
    }

    private static final class Sms {
        String code;
        String purpose;
        long expires;
    }

    private static final class Task {
        final String owner;
        volatile boolean stopped;

        Task(String owner) {
            this.owner = owner;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<Long, Member> members = new LinkedHashMap<>();
    private final Map<Long, Action> actions = new LinkedHashMap<>();
    private final Map<Long, Record> records = new LinkedHashMap<>();
    private final Map<Long, Message> messages = new LinkedHashMap<>();
    private final Map<Long, Label> labels = new LinkedHashMap<>();
    private final Map<Long, Device> devices = new LinkedHashMap<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, String> presigned = new HashMap<>(); // key -> signature:expiry
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, String> uuids = new HashMap<>(); // phone -> uuid for the sign
    private final Map<String, String> captchas = new HashMap<>();
    private String lastCaptcha;
    private final Map<String, String> oneClickTokens = new HashMap<>();
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private String releaseVersion = "1.0.0";
    private String releaseNote = "当前版本";
    private String releaseKey;

    // ---------------------------------------------------------------- lifecycle

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on the port (0 = a free port) of the loopback address. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        System.out.println("[StandInServer] listening on " + server.baseUrl());
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The API base the app is pointed at (system property aichat.baseUrl), ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = start(port);
        System.out.println("[StandInServer] run the app with -Daichat.baseUrl=" + server.baseUrl());
    }

    // ---------------------------------------------------------------- test access

    /** The SMS code last sent to the phone (the server's log shows it too), null when none. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** The digits of the captcha image issued last, null when none. */
    public synchronized String lastCaptchaCode() {
        return lastCaptcha;
    }

    /**
     * A one-click login token for the phone, as the carrier's SDK hands it to the app after it has
     * verified the SIM. POST oneClickLogin accepts it once.
     */
    public synchronized String oneClickLoginToken(String phone) {
        String token = hex(16);
        oneClickTokens.put(token, phone);
        return token;
    }

    /** Registers the phone when needed and signs it in; returns the token the app sends. */
    public synchronized String tokenFor(String phone) {
        register(phone);
        return issueToken(phone);
    }

    /** Publishes an app release; business/appVersion/last then offers it with its APK url. */
    public synchronized void publishRelease(String version, String note, byte[] apk) {
        Upload up = new Upload();
        up.bytes = apk;
        up.contentType = "application/vnd.android.package-archive";
        up.name = "app-release.apk";
        releaseKey = "release/" + version + "/" + up.name;
        uploads.put(releaseKey, up);
        releaseVersion = version;
        releaseNote = note;
    }

    /** Pause between two chat stream chunks (default 30 ms). */
    public void setStreamDelayMillis(int millis) {
        streamDelayMillis = millis;
    }

    /** Pause before an upload is answered (default none), for a test of a slow network. */
    public void setUploadDelayMillis(int millis) {
        uploadDelayMillis = millis;
    }

    // ---------------------------------------------------------------- http

    private static final class Req {
        HttpExchange ex;
        String method;
        String path;
        Map<String, String> q = new HashMap<>();
        JsonObject body = new JsonObject();
        String phone;

        String q(String k) {
            return q.get(k);
        }

        String b(String k) {
            JsonElement e = body.get(k);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(API)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.path = path.substring(API.length());
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int i = pair.indexOf('=');
                    String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                    String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
                    r.q.put(k, v);
                }
            }
            if (r.path.startsWith("oss/")) {
                oss(r);
                return;
            }
            if ("GET".equals(r.method) && "chatApp/streamGet".equals(r.path)) {
                try {
                    stream(r);
                } catch (IOException e) {
                    System.out.println("[StandInServer] chat stream closed by the client");
                }
                return;
            }
            byte[] in = ex.getRequestBody().readAllBytes();
            if (in.length > 0) {
                try {
                    JsonElement e = JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) {
                        r.body = e.getAsJsonObject();
                    }
                } catch (RuntimeException ignored) {
                    // not JSON: no body fields
                }
            }
            Object out;
            synchronized (this) {
                out = route(r);
            }
            if (out == null) {
                send(ex, 404, "application/json;charset=utf-8",
                        gson.toJson(map("code", 404, "msg", "请求地址不存在")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 200, "application/json;charset=utf-8",
                        gson.toJson(map("code", 500, "msg", "服务器内部错误")).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // client gone
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static Matcher match(Req r, String method, String regex) {
        if (!method.equals(r.method)) {
            return null;
        }
        Matcher m = Pattern.compile(regex).matcher(r.path);
        return m.matches() ? m : null;
    }

    private static boolean is(Req r, String method, String path) {
        return method.equals(r.method) && path.equals(r.path);
    }

    private Object route(Req r) throws IOException {
        Matcher m;
        // without login
        if (is(r, "GET", "getCodeNotNeedSwitch")) {
            return captcha();
        } else if (is(r, "POST", "app/login")) {
            return passwordLogin(r);
        } else if (is(r, "POST", "smsCaptcha")) {
            return smsCaptcha(r);
        } else if (is(r, "POST", "ai/smsLogin")) {
            return smsLogin(r);
        } else if (is(r, "POST", "oneClickLogin")) {
            return oneClickLogin(r);
        } else if (is(r, "GET", "getUuidSign")) {
            return uuidSign(r);
        } else if (is(r, "POST", "system/user/profile/resetPassword")) {
            return resetPassword(r);
        } else if (is(r, "GET", "business/prepareQuestion/change")) {
            return randomQuestions();
        } else if (is(r, "GET", "business/appVersion/last")) {
            return ok(map("version", releaseVersion, "note", releaseNote,
                    "url", releaseKey == null ? "" : fileUrl(releaseKey)));
        } else if ((m = match(r, "GET", "system/dict/data/type/([^/]+)")) != null) {
            return dict(m.group(1));
        }

        r.phone = tokenOwner(r.ex);
        if (r.phone == null) {
            return map("code", 401, "msg", "认证失败，无法访问系统资源");
        }
        User u = users.get(r.phone);
        // profile and family
        if (is(r, "GET", "business/householdMember/myself")) {
            return myself(u);
        } else if (is(r, "PUT", "business/householdMember/updateMyself")) {
            return updateMyself(r, u);
        } else if (is(r, "GET", "business/householdMember/randomName")) {
            return map("code", 200, "msg", randomNickname());
        } else if (is(r, "GET", "business/householdMember/skip")) {
            u.isAlert = true;
            return okMsg("已跳过身高体重填写");
        } else if (is(r, "GET", "business/householdMember/list")) {
            return familyList(r);
        } else if (is(r, "POST", "business/householdMember")) {
            return newMember(r);
        } else if ((m = match(r, "DELETE", "business/householdMember/(\\d+)")) != null) {
            return deleteMember(r, u, Long.parseLong(m.group(1)));
        } else if ((m = match(r, "GET", "business/householdMember/home/(\\d+)")) != null) {
            return home(r, Long.parseLong(m.group(1)));
        } else if (is(r, "GET", "business/householdMember/averageHealth/list")) {
            return indexList(r, u);
        } else if (is(r, "PUT", "business/householdMember/addHealthData")) {
            return addHealthData(r);
        } else if (is(r, "GET", "business/common/getTimeOptions")) {
            return timeOptions(r);
        } else if (is(r, "PUT", "system/user/profile/updatePwd")) {
            return updatePwd(r, u);
        } else if (is(r, "DELETE", "system/user/profile/logOffUser")) {
            return logOff(r);
        }
        // chat
        if (is(r, "POST", "business/chatAppRecord/saveOrUpdate")) {
            return saveRecord(r);
        } else if (is(r, "POST", "business/chatMessageAppDetail/save")) {
            return saveMessage(r);
        } else if (is(r, "GET", "business/chatAppRecord/list")) {
            return recordList(r);
        } else if ((m = match(r, "DELETE", "business/chatAppRecord/(\\d+)")) != null) {
            Record rec = records.get(Long.parseLong(m.group(1)));
            if (rec == null || !rec.owner.equals(r.phone)) {
                return fail("会话不存在");
            }
            deleteRecord(rec, "true".equals(r.q("isDeleteProject")));
            return okMsg("删除成功");
        } else if (is(r, "PUT", "business/chatAppRecord/clear")) {
            return clearRecords(r);
        } else if (is(r, "GET", "business/chatMessageAppDetail/list")) {
            return messageList(r);
        } else if (is(r, "POST", "business/chatMessageAppDetail/updateCommentOrEvaluate")) {
            Message msg = ownMessage(r.phone, r.b("id"));
            if (msg == null) {
                return fail("消息不存在");
            }
            msg.evaluate = r.b("evaluate") == null ? "" : r.b("evaluate");
            return okMsg("操作成功");
        } else if (is(r, "GET", "chatApp/chatLabel")) {
            return chatLabel(r);
        } else if (is(r, "GET", "chatApp/chatAlert")) {
            return chatAlert(r);
        } else if (is(r, "GET", "chat/closeChat")) {
            Task t = r.q("taskId") == null ? null : tasks.get(r.q("taskId"));
            if (t == null || !t.owner.equals(r.phone)) {
                return fail("任务不存在或已结束");
            }
            t.stopped = true;
            return okMsg("已停止");
        } else if (is(r, "POST", "api/wechat/aliContentCheck")) {
            return contentCheck(r);
        } else if (is(r, "GET", "system/oss/getPresignedUrl")) {
            return presign(r);
        } else if (is(r, "GET", "fileConvert/toPng")) {
            return toPng(r);
        }
        // health records
        if (is(r, "GET", "business/healthAction/list")) {
            return actionList(r);
        } else if ((m = match(r, "GET", "business/healthAction/(\\d+)")) != null) {
            Action a = actions.get(Long.parseLong(m.group(1)));
            if (a == null || !a.owner.equals(r.phone)) {
                return fail("记录不存在");
            }
            return ok(actionRow(a));
        } else if ((m = match(r, "DELETE", "business/healthAction/(\\d+)")) != null) {
            Action a = actions.get(Long.parseLong(m.group(1)));
            if (a == null || !a.owner.equals(r.phone)) {
                return fail("记录不存在");
            }
            actions.remove(a.id);
            return okMsg("删除成功");
        } else if (is(r, "GET", "business/labelRecord/list")) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Label l : labels.values()) {
                if (l.owner.equals(r.phone)) {
                    rows.add(0, map("labels", l.labels, "remark", l.remark, "id", String.valueOf(l.id)));
                }
            }
            return map("code", 200, "msg", "查询成功", "total", rows.size(), "rows", rows);
        } else if ((m = match(r, "DELETE", "business/labelRecord/(\\d+)")) != null) {
            Label l = labels.get(Long.parseLong(m.group(1)));
            if (l == null || !l.owner.equals(r.phone)) {
                return fail("标签不存在");
            }
            labels.remove(l.id);
            return okMsg("删除成功");
        } else if (is(r, "GET", "business/householdReport/last")) {
            Map<String, Object> report = report(u);
            if (report != null) {
                report.remove("sign");
            }
            return report == null ? okMsg("暂无报告") : ok(report);
        } else if (is(r, "PUT", "business/householdReport/read")) {
            Map<String, Object> report = report(u);
            if (report == null) {
                return fail("暂无报告");
            }
            u.reportReadSign = (String) report.remove("sign");
            return okMsg("操作成功");
        } else if (is(r, "POST", "business/householdFeedback")) {
            return feedback(r);
        }
        // devices
        if (is(r, "GET", "business/myEquipment/selectEquipment")) {
            return selectEquipment(r);
        } else if (is(r, "GET", "business/myEquipment/type/list")) {
            return ok(List.of("CGM", "RING"));
        } else if (is(r, "GET", "business/myEquipment/checkPhoneBind")) {
            return checkPhoneBind(r);
        } else if (is(r, "POST", "business/myEquipment/cgmLogin")) {
            String phone = r.b("phoneNumber");
            if (phone == null || !PHONE.matcher(phone).matches()) {
                return fail("手机号格式不正确");
            }
            if (!checkSms(phone, r.b("smsCode"), "login")) {
                return fail("验证码错误或已失效");
            }
            u.pendingPartner = phone;
            return okMsg("操作成功");
        } else if (is(r, "GET", "business/myEquipment/bindMyEquipment")) {
            return bind(r, u);
        } else if ((m = match(r, "GET", "business/myEquipment/(\\d+)")) != null) {
            Device d = devices.get(Long.parseLong(m.group(1)));
            if (d == null || !d.owner.equals(r.phone)) {
                return fail("设备不存在");
            }
            Map<String, Object> data = deviceRow(d);
            data.put("recordTime", DeviceFeed.lastRecord(d.start, System.currentTimeMillis(),
                    "CGM".equals(d.type) ? DeviceFeed.CGM_STEP : DeviceFeed.RING_STEP));
            return ok(data);
        } else if ((m = match(r, "DELETE", "business/myEquipment/(\\d+)")) != null) {
            Device d = devices.get(Long.parseLong(m.group(1)));
            if (d == null || !d.owner.equals(r.phone)) {
                return fail("设备不存在");
            }
            devices.remove(d.id);
            return okMsg("操作成功");
        } else if (is(r, "GET", "business/myEquipment/getBloodSugarDateList")) {
            Device d = device(r.phone, "CGM");
            if (d == null) {
                return fail("未绑定CGM设备");
            }
            int range = r.q("dateRange") == null ? 30 : Integer.parseInt(r.q("dateRange"));
            return ok(DeviceFeed.cgmDays(d.start, System.currentTimeMillis(), range));
        } else if (is(r, "GET", "business/myEquipment/getBloodSugarByDte")) {
            Device d = device(r.phone, "CGM");
            if (d == null) {
                return fail("未绑定CGM设备");
            }
            LocalDate day = day(r.q("queryTime"));
            return day == null ? fail("日期格式不正确")
                    : ok(DeviceFeed.cgmDay(d.sn, d.start, System.currentTimeMillis(), day));
        } else if (is(r, "GET", "business/myEquipment/getRingByDate")) {
            Device d = device(r.phone, "RING");
            if (d == null) {
                return fail("未绑定指环设备");
            }
            LocalDate day = day(r.q("queryTime"));
            return day == null ? fail("日期格式不正确")
                    : ok(DeviceFeed.ringDay(d.sn, d.start, System.currentTimeMillis(), day));
        }
        return null;
    }

    // ---------------------------------------------------------------- envelope

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 200, "msg", "操作成功", "data", data);
    }

    private static Map<String, Object> okMsg(String msg) {
        return map("code", 200, "msg", msg);
    }

    private static Map<String, Object> fail(String msg) {
        return map("code", 500, "msg", msg);
    }

    // ---------------------------------------------------------------- helpers

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(data)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static LocalDate day(String s) {
        try {
            return s == null ? null : LocalDate.parse(s.trim().substring(0, Math.min(10, s.trim().length())));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static long parseId(String s) {
        try {
            return s == null ? -1 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String tokenOwner(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("authorization");
        if (h == null) {
            return null;
        }
        String token = h.startsWith("Bearer ") ? h.substring(7).trim() : h.trim();
        String phone = tokens.get(token);
        return phone != null && users.containsKey(phone) ? phone : null;
    }

    private String issueToken(String phone) {
        String token = hex(16);
        tokens.put(token, phone);
        return token;
    }

    private User register(String phone) {
        User u = users.get(phone);
        if (u != null) {
            return u;
        }
        u = new User();
        u.phone = phone;
        Member me = new Member();
        me.id = ids.incrementAndGet();
        me.owner = phone;
        me.relationship = "本人";
        me.relationshipCode = "myself";
        members.put(me.id, me);
        u.memberId = me.id;
        users.put(phone, u);
        System.out.println("[StandInServer] registered " + phone);
        return u;
    }

    private String newSms(String phone, String purpose) {
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1_000_000));
        s.purpose = purpose;
        s.expires = System.currentTimeMillis() + SMS_TTL;
        sms.put(phone, s);
        lastSms.put(phone, s.code);
        System.out.println("[StandInServer] SMS to " + phone + " (" + purpose + "): " + s.code);
        return s.code;
    }

    private boolean checkSms(String phone, String code, String purpose) {
        Sms s = phone == null ? null : sms.get(phone);
        if (s == null || code == null || !s.purpose.equals(purpose) || System.currentTimeMillis() > s.expires
                || !s.code.equals(code.trim())) {
            return false;
        }
        sms.remove(phone);
        return true;
    }

    private Member ownMember(String phone, long id) {
        Member m = members.get(id);
        return m != null && m.owner.equals(phone) ? m : null;
    }

    private Member myselfOf(String phone) {
        return members.get(users.get(phone).memberId);
    }

    /** The member a text talks about (爸爸, 妈妈 ...) when the user has one, else the user. */
    private Member memberIn(String phone, String text) {
        String code = HealthText.relationIn(text);
        if (code != null) {
            for (Member m : members.values()) {
                if (m.owner.equals(phone) && code.equals(m.relationshipCode)) {
                    return m;
                }
            }
        }
        return myselfOf(phone);
    }

    private Message ownMessage(String phone, String id) {
        Message msg = messages.get(parseId(id));
        if (msg == null) {
            return null;
        }
        Record rec = records.get(msg.recordId);
        return rec != null && rec.owner.equals(phone) ? msg : null;
    }

    private Device device(String phone, String type) {
        for (Device d : devices.values()) {
            if (d.owner.equals(phone) && d.type.equals(type)) {
                return d;
            }
        }
        return null;
    }

    private String fileUrl(String key) {
        StringBuilder sb = new StringBuilder(baseUrl()).append("oss/file");
        for (String seg : key.split("/")) {
            sb.append('/').append(URLEncoder.encode(seg, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return sb.toString();
    }

    /**
     * The stored upload a url of this server points at, null for anything else. Several urls
     * joined with commas (the app's pictures of one question) give the first one's.
     */
    private Upload uploadAt(String url) {
        if (url == null) {
            return null;
        }
        url = url.split(",")[0];
        int i = url.indexOf(API + "oss/file/");
        if (i < 0) {
            return null;
        }
        String key = URLDecoder.decode(url.substring(i + API.length() + "oss/file/".length()).replace("+", "%2B"),
                StandardCharsets.UTF_8);
        int q = key.indexOf('?');
        return uploads.get(q < 0 ? key : key.substring(0, q));
    }

    // ---------------------------------------------------------------- account

    private Object captcha() throws IOException {
        String uuid = hex(16);
        String code = String.format("%04d", random.nextInt(10_000));
        captchas.put(uuid, code);
        lastCaptcha = code;
        System.out.println("[StandInServer] captcha " + uuid + ": " + code);
        return ok(map("img", Base64.getEncoder().encodeToString(FileTools.captchaPng(code, random)), "uuid", uuid));
    }

    private Object passwordLogin(Req r) {
        User u = users.get(r.b("username"));
        String password = r.b("password");
        if (u == null || u.password == null || password == null
                || !u.password.equals(digest("SHA-256", password.getBytes(StandardCharsets.UTF_8)))) {
            return fail("用户不存在/密码错误");
        }
        return ok(map("token", issueToken(u.phone)));
    }

    private Object smsCaptcha(Req r) {
        String phone = r.b("phoneNumber");
        if (phone == null || !PHONE.matcher(phone).matches()) {
            return fail("手机号格式不正确");
        }
        if (r.b("sign") != null) {
            String uuid = uuids.remove(phone);
            if (uuid == null) {
                return fail("签名已失效，请重新获取");
            }
            String last4 = uuid.length() > 4 ? uuid.substring(uuid.length() - 4) : uuid;
            String expected = digest("MD5", (uuid + phone + last4).getBytes(StandardCharsets.UTF_8));
            if (!expected.equalsIgnoreCase(r.b("sign"))) {
                return fail("签名校验失败");
            }
        } else if (r.b("uuid") != null) {
            String code = captchas.remove(r.b("uuid"));
            if (code == null) {
                return fail("图形验证码已失效");
            }
            if (!code.equalsIgnoreCase(r.b("code") == null ? "" : r.b("code").trim())) {
                return fail("图形验证码错误");
            }
        } else {
            return fail("缺少签名");
        }
        String purpose = empty(r.b("type")) ? "login" : r.b("type");
        if (!purpose.equals("login") && !users.containsKey(phone)) {
            return fail("该手机号未注册");
        }
        newSms(phone, purpose);
        return okMsg("短信验证码发送成功！");
    }

    private Object smsLogin(Req r) {
        String phone = r.b("phonenumber");
        if (!checkSms(phone, r.b("smsCode"), "login")) {
            return fail("验证码错误");
        }
        register(phone);
        return ok(map("token", issueToken(phone)));
    }

    private Object oneClickLogin(Req r) {
        String phone = r.b("loginToken") == null ? null : oneClickTokens.remove(r.b("loginToken"));
        if (phone == null) {
            return map("code", 500, "msg", "一键登录失败，请使用验证码登录", "data", map());
        }
        register(phone);
        return ok(map("phoneNumber", phone, "token", issueToken(phone)));
    }

    private Object uuidSign(Req r) {
        String phone = r.q("phoneNumber");
        if (phone == null || !PHONE.matcher(phone).matches()) {
            return fail("手机号格式不正确");
        }
        String uuid = hex(16);
        uuids.put(phone, uuid);
        return ok(map("uuid", uuid));
    }

    private Object resetPassword(Req r) {
        String phone = r.b("phoneNumber");
        User u = phone == null ? null : users.get(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        String password = r.b("password");
        if (password == null || !password.matches(PASSWORD_RULE)) {
            return fail("密码需为8-30位，包含大小写字母、数字和特殊字符");
        }
        if (!checkSms(phone, r.b("smsCode"), "password_reset")) {
            return fail("验证码错误或已失效");
        }
        u.password = digest("SHA-256", password.getBytes(StandardCharsets.UTF_8));
        return okMsg("密码重置成功，请重新登录");
    }

    private Object updatePwd(Req r, User u) {
        String oldPassword = r.b("oldPassword");
        String newPassword = r.b("newPassword");
        if (u.password == null) {
            return fail("尚未设置密码，请通过忘记密码设置");
        }
        if (oldPassword == null || !u.password.equals(digest("SHA-256", oldPassword.getBytes(StandardCharsets.UTF_8)))) {
            return fail("修改密码失败，旧密码错误");
        }
        if (newPassword == null || !newPassword.matches(PASSWORD_RULE)) {
            return fail("密码需为8-30位，包含大小写字母、数字和特殊字符");
        }
        if (newPassword.equals(oldPassword)) {
            return fail("新密码不能与旧密码相同");
        }
        u.password = digest("SHA-256", newPassword.getBytes(StandardCharsets.UTF_8));
        tokens.values().removeIf(u.phone::equals);
        return okMsg("修改成功");
    }

    private Object logOff(Req r) {
        String phone = r.phone;
        if (!checkSms(phone, r.q("smsCode"), "user_logoff")) {
            return fail("验证码错误");
        }
        for (Record rec : new ArrayList<>(records.values())) {
            if (rec.owner.equals(phone)) {
                deleteRecord(rec, true);
            }
        }
        members.values().removeIf(m -> m.owner.equals(phone));
        actions.values().removeIf(a -> a.owner.equals(phone));
        labels.values().removeIf(l -> l.owner.equals(phone));
        devices.values().removeIf(d -> d.owner.equals(phone));
        feedbacks.removeIf(f -> phone.equals(f.get("phone")));
        tokens.values().removeIf(phone::equals);
        users.remove(phone);
        System.out.println("[StandInServer] account " + phone + " cancelled");
        return okMsg("账号已注销");
    }

    private Object myself(User u) {
        Member me = members.get(u.memberId);
        return ok(map("nickName", me.nickName, "birthday", me.birthday, "gender", me.gender, "height", me.height,
                "weight", me.weight, "avatar", "", "isAlert", u.isAlert));
    }

    /** Checks one profile field; returns the error text, null when the value is fine. */
    private static String checkField(String key, String v) {
        switch (key) {
            case "nickName":
                return empty(v) || v.trim().length() > 30 ? "昵称需为1-30个字符" : null;
            case "birthday":
                try {
                    LocalDate d = LocalDate.parse(v, DateTimeFormatter.ofPattern("yyyy-M-d"));
                    return d.isAfter(LocalDate.now()) || d.isBefore(LocalDate.now().minusYears(130)) ? "出生日期不正确" : null;
                } catch (RuntimeException e) {
                    return "出生日期格式不正确";
                }
            case "gender":
                return "男".equals(v) || "女".equals(v) ? null : "性别不正确";
            case "height": {
                Double h = HealthText.num(v);
                return h == null || h < 30 || h > 260 ? "身高需在30-260厘米之间" : null;
            }
            case "weight": {
                Double w = HealthText.num(v);
                return w == null || w < 2 || w > 300 ? "体重需在2-300公斤之间" : null;
            }
            default:
                return null;
        }
    }

    private static final String[] PROFILE = {"nickName", "birthday", "gender", "height", "weight"};

    private Object updateMyself(Req r, User u) {
        Member me = members.get(u.memberId);
        boolean any = false;
        for (String key : PROFILE) {
            String v = r.b(key);
            if (v == null) {
                continue;
            }
            String error = checkField(key, v);
            if (error != null) {
                return fail(error);
            }
            any = true;
        }
        if (!any) {
            return fail("没有要保存的内容");
        }
        for (String key : PROFILE) {
            String v = r.b(key);
            if (v != null) {
                setField(me, key, v.trim());
            }
        }
        return okMsg("保存成功");
    }

    private static void setField(Member m, String key, String v) {
        switch (key) {
            case "nickName":
                m.nickName = v;
                break;
            case "birthday":
                m.birthday = v;
                break;
            case "gender":
                m.gender = v;
                break;
            case "height":
                m.height = HealthText.fmt(Double.parseDouble(v));
                break;
            default:
                m.weight = HealthText.fmt(Double.parseDouble(v));
        }
    }

    private static final String[] NICK_A = {"快乐的", "安静的", "勇敢的", "温柔的", "阳光的", "聪明的", "可爱的", "认真的", "自在的", "元气的"};
    private static final String[] NICK_B = {"小鲸鱼", "向日葵", "云朵", "小鹿", "橘子", "星星", "松果", "海豚", "柠檬", "小熊"};

    private String randomNickname() {
        return NICK_A[random.nextInt(NICK_A.length)] + NICK_B[random.nextInt(NICK_B.length)];
    }

    // ---------------------------------------------------------------- family

    private Map<String, Object> memberRow(Member m) {
        return map("id", String.valueOf(m.id), "nickName", m.nickName, "relationship", m.relationship,
                "relationshipCode", m.relationshipCode, "gender", m.gender, "birthday", m.birthday,
                "height", m.height, "weight", m.weight);
    }

    private Object familyList(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Member me = myselfOf(r.phone);
        rows.add(memberRow(me));
        for (Member m : members.values()) {
            if (m.owner.equals(r.phone) && m != me) {
                rows.add(memberRow(m));
            }
        }
        return map("code", 200, "msg", "查询成功", "total", rows.size(), "rows", rows);
    }

    private Object newMember(Req r) {
        String code = r.b("relationshipCode");
        if (empty(code) || empty(r.b("relationship"))) {
            return fail("请选择与您的关系");
        }
        if ("myself".equals(code)) {
            return fail("本人信息已存在");
        }
        Member m = new Member();
        m.owner = r.phone;
        m.relationship = r.b("relationship");
        m.relationshipCode = code;
        for (String key : PROFILE) {
            String v = r.b(key);
            String error = checkField(key, v);
            if (error != null) {
                return fail(error);
            }
            setField(m, key, v.trim());
        }
        m.id = ids.incrementAndGet();
        members.put(m.id, m);
        return okMsg("新增成功");
    }

    private Object deleteMember(Req r, User u, long id) {
        Member m = ownMember(r.phone, id);
        if (m == null) {
            return fail("家庭成员不存在");
        }
        if (m.id == u.memberId) {
            return fail("不能删除本人");
        }
        members.remove(id);
        actions.values().removeIf(a -> a.memberId == id);
        return okMsg("删除成功");
    }

    /** The newest value-carrying record of each index of a member. */
    private Map<String, Action> latest(long memberId) {
        Map<String, Action> out = new HashMap<>();
        for (Action a : sortedActions(x -> x.memberId == memberId && x.value != null)) {
            out.putIfAbsent(a.dataType, a);
        }
        return out;
    }

    private Object home(Req r, long id) {
        Member m = ownMember(r.phone, id);
        if (m == null) {
            return fail("家庭成员不存在");
        }
        Map<String, Action> last = latest(id);
        Map<String, Object> h = new LinkedHashMap<>();
        Action bp = last.get("arteriotony");
        if (bp != null) {
            String[] p = bp.value.split("/");
            h.put("highArteriotony", p[0]);
            h.put("lowArteriotony", p.length > 1 ? p[1] : "");
        }
        for (String code : new String[]{"glucose", "ahi", "heartRate", "weight", "uricacid", "spo2", "hemoglobin"}) {
            if (last.containsKey(code)) {
                h.put(code, last.get(code).value);
            }
        }
        String height = last.containsKey("height") ? last.get("height").value : m.height;
        if (last.containsKey("weight")) {
            Double bmi = HealthText.bmi(last.get("weight").value, height);
            if (bmi != null) {
                h.put("bmi", HealthText.fmt(bmi));
            }
        }
        HealthText.Verdict v = bp == null ? null : HealthText.judge("arteriotony", bp.value, m.gender, height, null);
        h.put("arteriotonyStatus", v == null || !v.abnormal);
        Action ua = last.get("uricacid");
        v = ua == null ? null : HealthText.judge("uricacid", ua.value, m.gender, height, null);
        h.put("uricacidStatus", v == null || !v.abnormal);
        return ok(map("healthData", h));
    }

    private Object indexList(Req r, User u) {
        String type = r.q("dataType");
        Member me = members.get(u.memberId);
        List<Action> list = sortedActions(a -> a.memberId == me.id && a.value != null && a.dataType.equals(type));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Action a : page(list, r)) {
            HealthText.Verdict v = HealthText.judge(a.dataType, a.value, me.gender, me.height, a.surveyPoint);
            Map<String, Object> row = map("createTime", a.surveyTime, "value", a.value,
                    "isException", v != null && v.abnormal ? 1 : 0);
            if ("weight".equals(type)) {
                Double bmi = HealthText.bmi(a.value, me.height);
                row.put("bmi", bmi == null ? "" : HealthText.fmt(bmi));
            } else if ("glucose".equals(type)) {
                int in = 0;
                int all = 0;
                for (Action g : list) {
                    if (g.surveyTime.substring(0, 10).equals(a.surveyTime.substring(0, 10))) {
                        double x = Double.parseDouble(g.value);
                        all++;
                        in += x >= 3.9 && x <= 10.0 ? 1 : 0;
                    }
                }
                row.put("tirValue", HealthText.fmt(in * 100.0 / all));
            }
            rows.add(row);
        }
        return map("code", 200, "msg", "查询成功", "total", list.size(), "rows", rows);
    }

    private static <T> List<T> page(List<T> list, Req r) {
        long size = parseId(r.q("pageSize"));
        long num = parseId(r.q("pageNum"));
        if (size <= 0) {
            return list;
        }
        int from = (int) Math.min(list.size(), (Math.max(num, 1) - 1) * size);
        return list.subList(from, (int) Math.min(list.size(), from + size));
    }

    private Object timeOptions(Req r) {
        int hour = LocalDateTime.now().getHour();
        String t = r.q("surveyTime");
        if (t != null) {
            Matcher m = Pattern.compile("\\s(\\d{1,2}):").matcher(t);
            if (m.find()) {
                hour = Integer.parseInt(m.group(1));
            }
        }
        String point = HealthText.pointOfHour(hour);
        return ok(map("timeMean", HealthText.timeMean(point), "timeOption", HealthText.timeOptions(point)));
    }

    // ---------------------------------------------------------------- health actions

    private List<Action> sortedActions(java.util.function.Predicate<Action> filter) {
        List<Action> list = new ArrayList<>();
        for (Action a : actions.values()) {
            if (filter.test(a)) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparing((Action a) -> a.surveyTime).thenComparingLong(a -> a.id).reversed());
        return list;
    }

    private static final Map<String, String> BODY_FIELD = Map.of("glucose", "bloodSugar", "uricacid", "bloodUricAcid",
            "hemoglobin", "hemoglobin", "heartRate", "heartRate", "spo2", "bloodOxygenSaturation", "weight", "weight",
            "height", "height", "temperature", "bodyTemperature", "ahi", "ahi");

    /** Normalises "yyyy-MM-dd HH:mm[:ss]" to "yyyy-MM-dd HH:mm:ss"; now for anything else. */
    private static String surveyTime(String s) {
        if (s != null) {
            Matcher m = Pattern.compile("(\\d{4}-\\d{1,2}-\\d{1,2})\\s+(\\d{1,2}):(\\d{2})").matcher(s);
            if (m.find()) {
                try {
                    LocalDate d = LocalDate.parse(m.group(1), DateTimeFormatter.ofPattern("yyyy-M-d"));
                    return d + String.format(" %02d:%s:00", Integer.parseInt(m.group(2)), m.group(3));
                } catch (RuntimeException ignored) {
                    // fall through
                }
            }
        }
        return now();
    }

    private Action newAction(String owner, Member m, String dataType, String surveyTime, String chatRecordId,
                             String messageId) {
        Action a = new Action();
        a.id = ids.incrementAndGet();
        a.owner = owner;
        a.memberId = m.id;
        a.dataType = dataType;
        a.title = "为【" + m.relationship + "】记录了" + HealthText.NAMES.getOrDefault(dataType, "标签");
        a.surveyTime = surveyTime;
        a.chatRecordId = chatRecordId;
        a.messageId = messageId;
        actions.put(a.id, a);
        return a;
    }

    /** Stores a measured value; updates the member's height and weight with it. */
    private Action valueAction(String owner, Member m, String code, String value, String surveyTime, String point,
                               String timeMean, String chatRecordId, String messageId) {
        Action a = newAction(owner, m, code, surveyTime, chatRecordId, messageId);
        a.value = value;
        a.surveyPoint = point;
        a.timeMean = timeMean;
        if ("arteriotony".equals(code)) {
            String[] p = value.split("/");
            a.healthContent.add(map("recordName", "收缩压", "recordValue", p[0]));
            a.healthContent.add(map("recordName", "舒张压", "recordValue", p.length > 1 ? p[1] : ""));
        } else {
            a.healthContent.add(map("recordName", HealthText.NAMES.get(code), "recordValue", value));
        }
        if ("height".equals(code)) {
            m.height = value;
        } else if ("weight".equals(code)) {
            m.weight = value;
        }
        return a;
    }

    private Object addHealthData(Req r) {
        Member m = ownMember(r.phone, parseId(r.b("memberId")));
        if (m == null) {
            return fail("家庭成员不存在");
        }
        String item = r.b("item");
        String name = HealthText.NAMES.get(item);
        if (name == null) {
            return fail("不支持的记录类型");
        }
        String time = surveyTime(r.b("surveyTime"));
        Action a;
        if ("arteriotony".equals(item)) {
            Double hi = HealthText.num(r.b("highArteriotony"));
            Double lo = HealthText.num(r.b("lowArteriotony"));
            if (hi == null && lo == null) {
                return fail("血压数值不能为空");
            }
            a = valueAction(r.phone, m, item, (hi == null ? "" : HealthText.fmt(hi)) + "/" + (lo == null ? "" : HealthText.fmt(lo)),
                    time, null, null, r.b("chatRecordId"), r.b("messageId"));
        } else if (BODY_FIELD.containsKey(item)) {
            Double v = HealthText.num(r.b(BODY_FIELD.get(item)));
            if (v == null || v <= 0) {
                return fail(name + "数值不能为空");
            }
            a = valueAction(r.phone, m, item, HealthText.fmt(v), time, empty(r.b("surveyPoint")) ? null : r.b("surveyPoint"),
                    r.b("timeMean"), r.b("chatRecordId"), r.b("messageId"));
        } else if ("food".equals(item) || "sport".equals(item)) {
            JsonElement list = r.body.get("surveyValue");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                return fail(name + "内容不能为空");
            }
            a = newAction(r.phone, m, item, time, r.b("chatRecordId"), r.b("messageId"));
            a.surveyPoint = empty(r.b("surveyPoint")) ? null : r.b("surveyPoint");
            List<Map<String, Object>> pictures = new ArrayList<>();
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                a.healthContent.add(map("recordName", str(o, "recordName"), "recordValue", str(o, "recordValue"),
                        "calorieValue", str(o, "calorieValue")));
                if (!empty(str(o, "userPictureUrl"))) {
                    pictures.add(map("url", str(o, "userPictureUrl"), "name", str(o, "recordName")));
                }
            }
            a.fileUrls = pictures.isEmpty() ? null : pictures;
        } else { // report
            JsonElement files = r.body.get("fileUrls");
            if (files == null || !files.isJsonArray() || files.getAsJsonArray().size() == 0) {
                return fail("报告文件不能为空");
            }
            a = newAction(r.phone, m, item, time, r.b("chatRecordId"), r.b("messageId"));
            a.fileUrls = new ArrayList<>();
            for (JsonElement e : files.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                a.fileUrls.add(map("url", str(o, "url"), "name", str(o, "name"), "size", str(o, "size"), "type", str(o, "type")));
            }
            a.healthContent.add(map("recordName", "报告", "recordValue", str(files.getAsJsonArray().get(0).getAsJsonObject(), "name")));
        }
        return ok(map("healthActionId", String.valueOf(a.id)));
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private Map<String, Object> actionRow(Action a) {
        return map("id", String.valueOf(a.id), "title", a.title, "dataType", a.dataType, "surveyTime", a.surveyTime,
                "healthContent", a.healthContent, "fileUrls", a.fileUrls);
    }

    private Object actionList(Req r) {
        String chatRecordId = r.q("chatRecordId");
        List<Action> list = sortedActions(a -> a.owner.equals(r.phone)
                && (empty(chatRecordId) || chatRecordId.equals(a.chatRecordId)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Action a : page(list, r)) {
            rows.add(actionRow(a));
        }
        return map("code", 200, "msg", "查询成功", "total", String.valueOf(list.size()), "rows", rows);
    }

    // ---------------------------------------------------------------- report

    private Map<String, Object> report(User u) {
        Member me = members.get(u.memberId);
        List<Action> list = sortedActions(a -> a.memberId == me.id && a.value != null);
        if (list.isEmpty()) {
            return null;
        }
        LocalDate last = LocalDate.parse(list.get(0).surveyTime.substring(0, 10));
        LocalDate first = last.minusDays(6);
        List<Action> week = new ArrayList<>();
        Map<String, Action> newest = new LinkedHashMap<>();
        for (Action a : list) {
            if (!LocalDate.parse(a.surveyTime.substring(0, 10)).isBefore(first)) {
                week.add(a);
                newest.putIfAbsent(a.dataType, a);
            }
        }
        List<String> abnormal = new ArrayList<>();
        StringBuilder t = new StringBuilder();
        t.append("<style-heading-1>一、报告概览<style-paragraph>").append(first).append("至").append(last)
                .append("期间共记录健康数据").append(week.size()).append("次，涉及").append(newest.size()).append("项指标。");
        t.append("<style-heading-1>二、指标详情");
        for (Action a : newest.values()) {
            HealthText.Verdict v = HealthText.judge(a.dataType, a.value, me.gender, me.height, a.surveyPoint);
            String name = HealthText.NAMES.get(a.dataType);
            t.append("<style-list-1>").append(name).append("：最近一次").append(a.value).append(HealthText.UNITS.get(a.dataType));
            if (v != null) {
                t.append("，").append(v.label).append("<style-list-2>参考范围：").append(v.range).append("。").append(v.advice);
                if (v.abnormal) {
                    abnormal.add(name);
                }
            }
        }
        t.append("<style-heading-1>三、总结<style-paragraph>").append(abnormal.isEmpty()
                ? "近期各项指标均在参考范围内，请继续保持。"
                : "近期" + String.join("、", abnormal) + "不在参考范围内，需要重点关注，必要时请及时就医。");
        String date = first + "至" + last;
        String sign = digest("MD5", (date + t).getBytes(StandardCharsets.UTF_8));
        return map("reportDate", date, "isRead", sign.equals(u.reportReadSign) ? "1" : "0",
                "exceptionType", abnormal.isEmpty() ? "0" : "1", "exceptionNumber", String.valueOf(abnormal.size()),
                "exceptionTarget", String.join("、", abnormal), "reportTarget", t.toString(), "sign", sign);
    }

    // ---------------------------------------------------------------- chat

    private Object saveRecord(Req r) {
        Record rec;
        if (empty(r.b("id"))) {
            rec = new Record();
            rec.id = ids.incrementAndGet();
            rec.owner = r.phone;
            rec.title = r.b("title") == null ? "" : r.b("title");
            rec.platformType = r.b("platformType");
            rec.createTime = now();
            records.put(rec.id, rec);
        } else {
            rec = records.get(parseId(r.b("id")));
            if (rec == null || !rec.owner.equals(r.phone)) {
                return fail("会话不存在");
            }
            if (!empty(r.b("title"))) {
                rec.title = r.b("title");
            }
        }
        return ok(String.valueOf(rec.id));
    }

    private Object saveMessage(Req r) {
        Message msg;
        if (empty(r.b("id"))) {
            Record rec = records.get(parseId(r.b("chatRecordId")));
            if (rec == null || !rec.owner.equals(r.phone)) {
                return fail("会话不存在");
            }
            msg = new Message();
            msg.id = ids.incrementAndGet();
            msg.recordId = rec.id;
            messages.put(msg.id, msg);
            if (empty(rec.title) && !empty(r.b("question"))) {
                String q = r.b("question").trim();
                rec.title = q.length() > 20 ? q.substring(0, 20) : q;
            }
        } else {
            msg = ownMessage(r.phone, r.b("id"));
            if (msg == null) {
                return fail("消息不存在");
            }
        }
        if (r.b("question") != null) {
            msg.question = r.b("question");
        }
        if (r.b("answer") != null) {
            msg.answer = r.b("answer");
        }
        if (r.b("thought") != null) {
            msg.thought = r.b("thought");
        }
        if (r.b("answerStop") != null) {
            msg.answerStop = r.b("answerStop");
        }
        if (r.b("conversationId") != null) {
            msg.conversationId = r.b("conversationId");
        }
        if (r.body.has("fileUrls") && r.body.get("fileUrls").isJsonArray()) {
            msg.fileUrls = r.body.get("fileUrls");
        }
        return ok(String.valueOf(msg.id));
    }

    private Object recordList(Req r) {
        String platform = r.q("platformType");
        List<Record> list = new ArrayList<>();
        for (Record rec : records.values()) {
            boolean hasMessage = messages.values().stream().anyMatch(x -> x.recordId == rec.id);
            if (rec.owner.equals(r.phone) && hasMessage && (empty(platform) || platform.equals(rec.platformType))) {
                list.add(rec);
            }
        }
        Collections.reverse(list);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Record rec : page(list, r)) {
            rows.add(map("id", String.valueOf(rec.id), "title", rec.title, "createTime", rec.createTime));
        }
        return ok(map("total", String.valueOf(list.size()), "rows", rows));
    }

    private void deleteRecord(Record rec, boolean withRecords) {
        records.remove(rec.id);
        messages.values().removeIf(x -> x.recordId == rec.id);
        if (withRecords) {
            String id = String.valueOf(rec.id);
            actions.values().removeIf(a -> id.equals(a.chatRecordId));
        }
    }

    private Object clearRecords(Req r) {
        String keep = r.q("keepChatId");
        String platform = r.q("platformType");
        boolean withRecords = "true".equals(r.q("isDeleteProject"));
        int n = 0;
        for (Record rec : new ArrayList<>(records.values())) {
            if (rec.owner.equals(r.phone) && !String.valueOf(rec.id).equals(keep)
                    && (empty(platform) || platform.equals(rec.platformType))) {
                deleteRecord(rec, withRecords);
                n++;
            }
        }
        return okMsg("已删除" + n + "条会话");
    }

    private Object messageList(Req r) {
        Record rec = records.get(parseId(r.q("chatRecordId")));
        if (rec == null || !rec.owner.equals(r.phone)) {
            return fail("会话不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Message msg : messages.values()) {
            if (msg.recordId != rec.id) {
                continue;
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Action a : actions.values()) {
                if (String.valueOf(msg.id).equals(a.messageId) && HealthText.NAMES.containsKey(a.dataType)) {
                    items.add(map("itemCode", a.dataType, "itemName", HealthText.NAMES.get(a.dataType),
                            "healthActionId", String.valueOf(a.id)));
                }
            }
            rows.add(map("id", String.valueOf(msg.id), "chatRecordId", String.valueOf(rec.id),
                    "conversationId", msg.conversationId, "question", msg.question == null ? "" : msg.question,
                    "answer", msg.answer == null ? "" : msg.answer, "answerStop", msg.answerStop,
                    "evaluate", msg.evaluate, "fileUrls", msg.fileUrls, "itemResult", items));
        }
        return ok(map("rows", rows));
    }

    private Object chatLabel(Req r) {
        String content = r.q("content");
        Member m = memberIn(r.phone, content);
        Map<String, String> found = HealthText.labels(content, m.gender, m.height);
        if (found.isEmpty()) {
            return ok("");
        }
        Message msg = ownMessage(r.phone, r.q("messageId"));
        String when = empty(r.q("chatMessageTime")) ? now() : r.q("chatMessageTime");
        String whoText = "myself".equals(m.relationshipCode) ? "" : "【" + m.relationship + "】";
        Action a = newAction(r.phone, m, "label", now(), msg == null ? null : String.valueOf(msg.recordId),
                msg == null ? null : String.valueOf(msg.id));
        for (Map.Entry<String, String> e : found.entrySet()) {
            a.healthContent.add(map("recordName", e.getKey(), "recordValue", e.getValue()));
            String remark = "在【" + when + "】的对话中提到" + whoText + "【" + e.getKey() + "】（" + e.getValue() + "）";
            Label label = null;
            for (Label l : labels.values()) {
                if (l.owner.equals(r.phone) && l.labels.equals(e.getKey())) {
                    label = l;
                }
            }
            if (label == null) {
                label = new Label();
                label.id = ids.incrementAndGet();
                label.owner = r.phone;
                label.labels = e.getKey();
                labels.put(label.id, label);
            }
            label.remark = remark;
        }
        return ok(String.valueOf(a.id));
    }

    private Object chatAlert(Req r) {
        String content = r.q("content") == null ? "" : r.q("content");
        Member m = memberIn(r.phone, content);
        Map<String, Object> who = map("id", String.valueOf(m.id), "relationshipCode", m.relationshipCode);
        int hour = LocalDateTime.now().getHour();
        List<Map<String, Object>> cards = new ArrayList<>();
        for (HealthText.Reading x : HealthText.readings(content)) {
            Map<String, Object> card = map("itemCode", x.code, "itemName", x.name, "value", x.value, "householdMember", who);
            if ("glucose".equals(x.code)) {
                String point = "随机".equals(x.point) ? HealthText.glucosePoint(content, hour) : x.point;
                card.put("timeOption", HealthText.timeOptions(point));
                card.put("timeMean", HealthText.timeMean(point));
            }
            cards.add(card);
        }
        double kg = HealthText.num(m.weight) == null ? 60 : HealthText.num(m.weight);
        List<HealthText.Entry> food = HealthText.foods(content);
        if (!food.isEmpty()) {
            List<Map<String, Object>> list = new ArrayList<>();
            int total = 0;
            for (HealthText.Entry e : food) {
                list.add(map("recordName", e.name, "recordValue", String.valueOf(e.amount), "calorieValue", String.valueOf(e.kcal),
                        "pictureUrl", "", "userPictureUrl", ""));
                total += e.kcal;
            }
            cards.add(map("itemCode", "food", "itemName", "饮食", "value", String.valueOf(total), "householdMember", who,
                    "foodList", list, "recordPoint", HealthText.mealOf(content, hour)));
        }
        List<HealthText.Entry> sport = HealthText.sports(content, kg);
        if (!sport.isEmpty()) {
            List<Map<String, Object>> list = new ArrayList<>();
            int total = 0;
            for (HealthText.Entry e : sport) {
                list.add(map("recordName", e.name, "recordValue", String.valueOf(e.amount), "calorieValue", String.valueOf(e.kcal)));
                total += e.kcal;
            }
            cards.add(map("itemCode", "sport", "itemName", "运动", "value", String.valueOf(total), "householdMember", who,
                    "sportList", list));
        }
        Upload file = uploadAt(r.q("url"));
        if (file != null) {
            String kind = FileTools.kind(file.bytes, file.name);
            if (FileTools.isDocument(kind) || (FileTools.isImage(kind)
                    && Pattern.compile("报告|体检|化验|检查|检验|病历").matcher(content).find())) {
                cards.add(0, map("itemCode", "report", "itemName", "报告", "value", file.name, "householdMember", who));
            }
        }
        Map<String, Object> data = map("show", !cards.isEmpty(), "list", cards);
        if ("true".equals(r.q("isShorthand")) && !cards.isEmpty()) {
            Message msg = ownMessage(r.phone, r.q("messageId"));
            String recordId = msg == null ? null : String.valueOf(msg.recordId);
            String messageId = msg == null ? null : String.valueOf(msg.id);
            List<Map<String, Object>> saved = new ArrayList<>();
            for (Map<String, Object> card : cards) {
                String code = (String) card.get("itemCode");
                Action a;
                if ("food".equals(code) || "sport".equals(code)) {
                    a = newAction(r.phone, m, code, now(), recordId, messageId);
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> list = (List<Map<String, Object>>) card.get("food".equals(code) ? "foodList" : "sportList");
                    for (Map<String, Object> e : list) {
                        a.healthContent.add(map("recordName", e.get("recordName"), "recordValue", e.get("recordValue"),
                                "calorieValue", e.get("calorieValue")));
                    }
                    a.surveyPoint = (String) card.get("recordPoint");
                } else if ("report".equals(code)) {
                    a = newAction(r.phone, m, code, now(), recordId, messageId);
                    a.fileUrls = new ArrayList<>();
                    a.fileUrls.add(map("url", r.q("url"), "name", file.name, "type", FileTools.kind(file.bytes, file.name)));
                    a.healthContent.add(map("recordName", "报告", "recordValue", file.name));
                } else {
                    @SuppressWarnings("unchecked")
                    List<String> options = (List<String>) card.get("timeOption");
                    a = valueAction(r.phone, m, code, (String) card.get("value"), now(),
                            options == null ? null : options.get(0), (String) card.get("timeMean"), recordId, messageId);
                }
                saved.add(map("itemCode", code, "healthActionId", String.valueOf(a.id)));
            }
            data.put("itemResult", saved);
        }
        return ok(data);
    }

    // ---------------------------------------------------------------- chat stream

    private void stream(Req r) throws IOException {
        HttpExchange ex = r.ex;
        ex.getResponseHeaders().set("Content-Type", "text/event-stream;charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        String owner;
        String answer;
        String conversation = r.q("conversationId");
        if (empty(conversation) || "null".equals(conversation)) {
            conversation = java.util.UUID.randomUUID().toString();
        }
        String taskId = java.util.UUID.randomUUID().toString();
        String messageId = java.util.UUID.randomUUID().toString();
        synchronized (this) {
            owner = tokenOwner(ex);
            if (owner != null) {
                String content = r.q("content") == null ? "" : r.q("content");
                Member m = memberIn(owner, content);
                Upload file = uploadAt(r.q("url"));
                String kind = file == null ? "" : FileTools.kind(file.bytes, file.name);
                if (!FileTools.isImage(kind) && !FileTools.isDocument(kind)) {
                    file = null; // a voice note: its text is the question itself
                }
                String fileText = file == null ? null : FileTools.text(file.bytes, file.name);
                Double kg = HealthText.num(m.weight);
                answer = content.trim().isEmpty() && file == null ? null
                        : HealthText.answer(content, m.relationship, m.gender, m.height, kg == null ? 60 : kg,
                        file == null ? null : file.name, fileText);
            } else {
                answer = null;
            }
        }
        ex.sendResponseHeaders(200, 0);
        try (OutputStream os = ex.getResponseBody()) {
            if (owner == null) {
                os.write(("event: 401\ndata: " + gson.toJson(map("code", 401, "msg", "登录状态已过期，请重新登录")) + "\n\n")
                        .getBytes(StandardCharsets.UTF_8));
                os.flush();
                return;
            }
            Map<String, Object> base = map("conversation_id", conversation, "message_id", messageId, "task_id", taskId);
            if (answer == null) {
                event(os, base, "error", "问题不能为空");
                return;
            }
            Task task = new Task(owner);
            tasks.put(taskId, task);
            try {
                event(os, base, "workflow_started", "");
                int i = 0;
                while (i < answer.length() && !task.stopped) {
                    int end = Math.min(answer.length(), i + 6);
                    if (Character.isHighSurrogate(answer.charAt(end - 1)) && end < answer.length()) {
                        end++;
                    }
                    event(os, base, "message", answer.substring(i, end));
                    i = end;
                    if (streamDelayMillis > 0) {
                        TimeUnit.MILLISECONDS.sleep(streamDelayMillis);
                    }
                }
                if (!task.stopped) {
                    event(os, base, "message_end", "");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                tasks.remove(taskId);
            }
        }
    }

    private void event(OutputStream os, Map<String, Object> base, String event, String answer) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>(base);
        data.put("event", event);
        data.put("answer", answer);
        os.write(("event: message\ndata: " + gson.toJson(data) + "\n\n").getBytes(StandardCharsets.UTF_8));
        os.flush();
    }

    // ---------------------------------------------------------------- files

    private Object presign(Req r) {
        String path = r.q("path");
        if (empty(path)) {
            return fail("文件名不能为空");
        }
        String name = path.substring(path.lastIndexOf('/') + 1).trim();
        String key = hex(6) + "/" + name;
        String signature = hex(16);
        long expires = System.currentTimeMillis() + UPLOAD_TTL;
        presigned.put(key, signature + ":" + expires);
        String url = fileUrl(key);
        String uploadUrl = url.replace(API + "oss/file/", API + "oss/upload/") + "?expires=" + expires + "&signature=" + signature;
        return ok(map("uploadUrl", uploadUrl, "url", url));
    }

    /** PUT oss/upload/{key} with the presigned query stores the body; GET oss/file/{key} serves it. */
    private void oss(Req r) throws IOException {
        HttpExchange ex = r.ex;
        if ("PUT".equals(r.method) && r.path.startsWith("oss/upload/")) {
            String key = r.path.substring("oss/upload/".length());
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                String grant = presigned.get(key);
                String[] p = grant == null ? new String[0] : grant.split(":");
                if (p.length != 2 || !p[0].equals(r.q("signature")) || System.currentTimeMillis() > Long.parseLong(p[1])) {
                    send(ex, 403, "application/xml", "<Error><Code>AccessDenied</Code></Error>".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                presigned.remove(key);
                Upload up = new Upload();
                up.bytes = body;
                up.name = key.substring(key.indexOf('/') + 1);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                up.contentType = type == null || type.contains("*") ? FileTools.contentType(FileTools.kind(body, up.name)) : type;
                uploads.put(key, up);
                ex.getResponseHeaders().set("ETag", "\"" + digest("MD5", body) + "\"");
            }
            try {
                TimeUnit.MILLISECONDS.sleep(uploadDelayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            send(ex, 200, "text/plain", new byte[0]);
        } else if ("GET".equals(r.method) && r.path.startsWith("oss/file/")) {
            Upload up;
            synchronized (this) {
                up = uploads.get(r.path.substring("oss/file/".length()));
            }
            if (up == null) {
                send(ex, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, up.contentType, up.bytes);
            }
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object toPng(Req r) throws IOException {
        Upload up = uploadAt(r.q("url"));
        if (up == null) {
            return fail("文件不存在");
        }
        byte[] png = FileTools.toPng(up.bytes, up.name);
        if (png == null) {
            return fail("文件转换失败");
        }
        Upload out = new Upload();
        out.bytes = png;
        out.contentType = "image/png";
        out.name = up.name.replaceAll("\\.[^.]*$", "") + ".png";
        String key = hex(6) + "/" + out.name;
        uploads.put(key, out);
        return ok(map("url", fileUrl(key)));
    }

    private Object contentCheck(Req r) {
        String type = r.b("checkType");
        String content = r.b("content");
        String verdict;
        if ("content".equals(type)) {
            verdict = HealthText.bannedWord(content) == null ? "success" : "block";
        } else if ("picture".equals(type) || "document".equals(type)) {
            Upload up = uploadAt(content);
            if (up == null) {
                verdict = "fail";
            } else {
                String kind = FileTools.kind(up.bytes, up.name);
                boolean rightKind = "picture".equals(type) ? FileTools.isImage(kind) : FileTools.isDocument(kind);
                verdict = rightKind && HealthText.bannedWord(up.name) == null
                        && HealthText.bannedWord(FileTools.text(up.bytes, up.name)) == null ? "success" : "block";
            }
        } else {
            return fail("不支持的检测类型");
        }
        return map("code", 200, "msg", "success".equals(verdict) ? "检测通过" : "内容不合规", "data", map("code", verdict));
    }

    // ---------------------------------------------------------------- misc

    private static final String[] QUESTIONS = {"高血压患者日常饮食要注意什么？", "空腹血糖6.5正常吗？", "每天走多少步最健康？",
            "失眠了怎么调理？", "尿酸高不能吃哪些食物？", "血红蛋白偏低是什么意思？", "如何科学减重？", "心率多少算正常？",
            "早餐吃什么有利于控制血糖？", "血氧饱和度低于95%要紧吗？", "感冒发烧时应该怎么护理？", "睡眠呼吸暂停有什么危害？",
            "运动后血压升高正常吗？", "一天喝多少水合适？", "中老年人如何预防骨质疏松？"};

    private Object randomQuestions() {
        List<String> pool = new ArrayList<>(List.of(QUESTIONS));
        Collections.shuffle(pool, random);
        List<Map<String, Object>> data = new ArrayList<>();
        for (String q : pool.subList(0, 3)) {
            data.add(map("question", q));
        }
        return ok(data);
    }

    private static final Map<String, String[]> DICT = Map.of(
            "yw_health_disease", new String[]{"高血压", "糖尿病", "冠心病", "高脂血症", "痛风", "脂肪肝", "慢性胃炎", "哮喘",
                    "慢性肾病", "甲状腺疾病", "骨质疏松", "脑卒中"},
            "yw_health_surgical", new String[]{"阑尾切除术", "胆囊切除术", "剖宫产", "心脏支架植入术", "甲状腺切除术", "白内障手术",
                    "疝气修补术", "骨折内固定术"},
            "yw_health_allergy_food", new String[]{"海鲜", "牛奶", "鸡蛋", "花生", "坚果", "小麦", "大豆", "芒果"},
            "yw_health_allergy_medicine", new String[]{"青霉素", "头孢类", "磺胺类", "阿司匹林", "布洛芬", "链霉素", "碘造影剂"},
            "yw_health_family_kinship", new String[]{"父亲", "母亲", "祖父", "祖母", "外祖父", "外祖母", "兄弟", "姐妹", "子女"});

    private Object dict(String type) {
        List<Map<String, Object>> data = new ArrayList<>();
        String[] labels = DICT.get(type);
        if (labels != null) {
            for (int i = 0; i < labels.length; i++) {
                data.add(map("dictLabel", labels[i], "dictValue", String.valueOf(i), "dictType", type));
            }
        }
        return ok(data);
    }

    private Object feedback(Req r) {
        String names = r.b("feedbackNames");
        String detail = r.b("feedbackDetail");
        if (empty(detail) && (empty(names) || "[]".equals(names.trim()))) {
            return fail("请选择问题类型或填写反馈内容");
        }
        if (detail != null && detail.length() > 500) {
            return fail("反馈内容不能超过500字");
        }
        feedbacks.add(map("phone", r.phone, "feedbackNames", names, "feedbackUrls", r.b("feedbackUrls"),
                "feedbackDetail", detail, "platformType", r.b("platformType"), "createTime", now()));
        return okMsg("感谢您的反馈");
    }

    /** The feedback the user sent, oldest first (for tests). */
    public synchronized List<Map<String, Object>> feedbackOf(String phone) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : feedbacks) {
            if (phone.equals(f.get("phone"))) {
                out.add(new LinkedHashMap<>(f));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- devices

    private static final String[][] CATALOG = {{"CGM", "CGM"}, {"RING", "指环"}};

    private Map<String, Object> deviceRow(Device d) {
        return map("id", String.valueOf(d.id), "type", d.type, "sysModel", d.sysModel, "sn", d.sn, "macIp", d.macIp,
                "createTime", d.createTime);
    }

    private Object selectEquipment(Req r) {
        List<Map<String, Object>> bound = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.owner.equals(r.phone)) {
                bound.add(deviceRow(d));
            }
        }
        List<Map<String, Object>> canBind = new ArrayList<>();
        for (String[] c : CATALOG) {
            if (device(r.phone, c[0]) == null) {
                canBind.add(map("type", c[0], "sysModel", c[1], "canBind", "true"));
            }
        }
        List<Map<String, Object>> canNotBind = List.of(map("type", "VENTILATOR", "sysModel", "呼吸机"));
        return ok(map("havaBinds", bound, "canBind", canBind, "canNotBind", canNotBind));
    }

    private Object checkPhoneBind(Req r) {
        String phone = r.q("phoneNumber");
        String type = r.q("type");
        if (phone == null || !PHONE.matcher(phone).matches()) {
            return fail("手机号格式不正确");
        }
        if (device(r.phone, type == null ? "" : type) != null) {
            return ok(map("code", 1, "msg", "您已绑定该类型设备，请先解绑"));
        }
        for (Device d : devices.values()) {
            if (d.type.equals(type) && phone.equals(d.partnerPhone) && !d.owner.equals(r.phone)) {
                return ok(map("code", 1, "msg", "该设备账号已被其他用户绑定"));
            }
        }
        return ok(map("code", 0, "msg", "可以绑定"));
    }

    private Object bind(Req r, User u) {
        String type = r.q("type");
        if (!"CGM".equals(type) && !"RING".equals(type)) {
            return fail("不支持的设备类型");
        }
        if (u.pendingPartner == null) {
            return fail("请先登录设备账号");
        }
        if (device(r.phone, type) != null) {
            return fail("您已绑定该类型设备，请先解绑");
        }
        for (Device d : devices.values()) {
            if (d.type.equals(type) && u.pendingPartner.equals(d.partnerPhone)) {
                return fail("该设备账号已被其他用户绑定");
            }
        }
        Device d = new Device();
        d.id = ids.incrementAndGet();
        d.owner = r.phone;
        d.type = type;
        d.partnerPhone = u.pendingPartner;
        String h = digest("MD5", (type + d.partnerPhone).getBytes(StandardCharsets.UTF_8));
        d.sysModel = "CGM".equals(type) ? "CT3" : "RING";
        d.sn = ("CGM".equals(type) ? "CT3" : "RG") + Long.parseLong(h.substring(0, 8), 16) % 100_000_000L;
        d.macIp = (h.substring(8, 20).replaceAll("(..)(?!$)", "$1:")).toUpperCase();
        d.createTime = now();
        d.start = System.currentTimeMillis() - 7 * 86_400_000L;
        devices.put(d.id, d);
        u.pendingPartner = null;
        return okMsg("操作成功");
    }
}
