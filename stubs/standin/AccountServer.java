/*
 * Stand-in for the account server (the sign-in service on uss.account.example, uss-us.account.example
 * and passport.sample.example). It keeps accounts, tickets, codes and captchas in memory and answers
 * each path in the form the client parses: XML TicketInfo tickets and XML <Error><Code> errors on the
 * ticket and status-only paths, JSON on the info paths. Codes are "sent" by printing them; a test
 * reads them with lastCode and captchaCode.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class AccountServer {
    static final long TGT_TTL = 3456000;
    static final long ST_TTL = 86400;
    /** A second code for the same receiver within this time needs an image captcha first. */
    private static final long RESEND_MILLIS = 60000;
    /** Code types of accounts/1.4/sendSmsCode; 3 (activation) and 14 (SMS login) are the other senders'. */
    private static final int REGISTER = 1, FIND_PASSWORD = 2, ACTIVATE = 3, RENAME = 4, SAFE = 5, REAL_NAME = 6,
            BIND = 12, SMS_LOGIN = 14;
    /** Paths whose errors the client reads as JSON {"Error":{"Code":...}}; the others read XML. */
    private static final Set<String> JSON_ERRORS = Set.of("user/account/thirdParty/loginByThirdParty",
            "autheninfo/1.2/getuserinfobytgt", "verifyst/1.2/getuserinfo", "uki/1.0/getukiuserinfohtml",
            "userkeyinfo/1.1/get", "uki/1.0/getimageinfo", "user/getUserExtraInfo",
            "user/ifUserAuthenticated", "accounts/1.4/getIsExistBtName", "authenthird/1.0/thirdLoginBind",
            "user/account/thirdParty/thirdLoginBind", "wauthen2/sdk/code", "user/authen/safe/hasSafeQuestion",
            "user/userRealNameAuthenticate");
    /** 3x5 pixel digits for the captcha image, row by row. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Ticket> tickets = new HashMap<>();
    private static final Map<String, Code> codes = new HashMap<>();
    private static final Map<String, String> captchas = new HashMap<>();
    /** Third-party identity (name/access token) to the account it is bound to. */
    private static final Map<String, Account> bindings = new HashMap<>();
    private static int nextId = 10001;

    private AccountServer() {
    }

    /** An account as the server holds it; a test may change the fields it seeds. */
    public static final class Account {
        public final String id;
        public String name;
        /** As the client sends it: hex(md5(hex(md5(plain)))); null for an account made by SMS or a third party. */
        public String password;
        public String nickname;
        public String gender = "0";
        public String areacode = "+86";
        public boolean activated = true;
        public String safeName;
        public boolean safeQuestion;
        public String realMobile;
        public String thirdPartyName;
        public String appkey;
        public boolean half;
        byte[] portrait;
        int portraitVersion = 1;

        Account(String id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.nickname = name;
        }
    }

    /** Seeds an account; password is the plain text the user types. */
    public static synchronized Account addAccount(String name, String password) {
        return create(name, password == null ? null : hash(password));
    }

    public static synchronized Account account(String name) {
        return name == null ? null : accounts.get(name.toLowerCase());
    }

    /** The last code sent to a phone number or e-mail address (SMS, voice, mail), or null. */
    public static synchronized String lastCode(String receiver) {
        Code code = codes.get(receiver.toLowerCase());
        return code == null ? null : code.value;
    }

    /** The text of the captcha image fetched with this token, or null. */
    public static synchronized String captchaCode(String token) {
        return captchas.get(token);
    }

    static synchronized void reset() {
        accounts.clear();
        tickets.clear();
        codes.clear();
        captchas.clear();
        bindings.clear();
    }

    static boolean jsonErrors(String path) {
        return JSON_ERRORS.contains(path);
    }

    /** The account id behind a live ticket (TGT or ST), or null. */
    static synchronized String holderOf(String ticket) {
        Ticket held = ticket == null ? null : tickets.get(ticket);
        return held == null || held.expires < System.currentTimeMillis() ? null : held.account.id;
    }

    static synchronized StandInServer.Reply answer(String path, Map<String, String> p, String host) {
        String name = p.containsKey("email") ? p.get("email") : p.get("msisdn");
        Account account;
        switch (path) {
        case "authen/1.2/tgt/user/get":
            return ticketXml(checkPassword(existing(name), p.get("password")));
        case "authen/1.2/tgt/user/get2":
            return ticketXml(checkOneKeyPass(existing(name), p.get("onekpass")));
        case "authen/1.4/tgt/user/get2":
            account = checkOneKeyPass(existing(name), p.get("onekpass"));
            bind(account, p.get("name"), p.get("accesstoken"), p.get("appkey"));
            return ticketXml(account);
        case "authen/1.2/tgt/renew":
            account = tgt(p).account;
            tickets.remove(p.get("lpsutgt"));
            return ticketXml(account);
        case "authen/1.2/st/getbycredential": {
            Ticket tgt = tgt(p);
            Ticket st = issue(tgt.account, tgt, ST_TTL, "ST-");
            return StandInServer.Reply.xml(200, "<TicketInfos><TicketInfo><Name>lpsust</Name><Value>" + st.value
                    + "</Value><TTL>" + ST_TTL + "</TTL></TicketInfo></TicketInfos>");
        }
        case "authen/1.2/clientlogout": {
            Ticket tgt = tgt(p);
            tickets.values().removeIf(ticket -> ticket == tgt || ticket.from == tgt);
            return ok();
        }
        case "authen/1.2/user/checkLgState":
            account = st(p).account;
            if (account != existing(name)) {
                throw new Refused("USS-0103");
            }
            checkPassword(account, p.get("password"));
            return ok();
        case "accounts1.2/1.4/sendRegLoginClientCode":
            return statusJson(sendWithCaptcha(p.get("mobile"), SMS_LOGIN, "SMS", p.get("t"), p.get("code"),
                    1, 10001, 110002, 10009));
        case "accounts1.2/1.4/regLoginClientByCode": {
            String mobile = p.get("mobile");
            if (!codeMatches(mobile, SMS_LOGIN, p.get("code"))) {
                return StandInServer.Reply.json(200, new JSONObject().fluentPut("status", 110002)
                        .fluentPut("message", "wrong code"));
            }
            account = account(mobile) != null ? account(mobile) : create(mobile, null);
            Ticket tgt = issue(account, null, TGT_TTL, "TGT-");
            return StandInServer.Reply.json(200, new JSONObject().fluentPut("status", 1).fluentPut("data",
                    new JSONObject().fluentPut("accountId", account.id).fluentPut("tgt", tgt.value)
                            .fluentPut("tgtTtl", String.valueOf(TGT_TTL))));
        }
        case "authenthird/1.0/tgt/getTgtRegBind":
            account = bindings.get(p.get("thirdpartyname") + "/" + p.get("accesstoken"));
            if (account == null) {
                throw new Refused("USS-0213");
            }
            return ticketXml(account);
        case "user/account/thirdParty/loginByThirdParty": {
            String identity = p.get("thirdPartyName") + "/" + p.get("accessToken");
            account = bindings.get(identity);
            if (account == null) {
                account = create(p.get("thirdPartyName") + "_" + nextId, null);
                account.half = true;
                bind(account, p.get("thirdPartyName"), p.get("accessToken"), p.get("appKey"));
            }
            Ticket tgt = issue(account, null, TGT_TTL, "TGT-");
            return StandInServer.Reply.json(200, new JSONObject().fluentPut("tgt", tgt.value)
                    .fluentPut("ttl", String.valueOf(TGT_TTL)).fluentPut("userId", account.id)
                    .fluentPut("userName", account.name).fluentPut("screenName", account.nickname)
                    .fluentPut("thirdProfileImageUrl", portraitUri(account, host))
                    .fluentPut("isHalf", account.half ? "1" : "0"));
        }
        case "autheninfo/1.2/getuserinfobytgt":
            return identityJson(tgt(p).account);
        case "verifyst/1.2/getuserinfo":
            return identityJson(st(p).account);
        case "uki/1.0/getukiuserinfohtml":
            account = st(p).account;
            return StandInServer.Reply.json(200, new JSONObject().fluentPut("INFO", new JSONObject()
                    .fluentPut("USERNAME", account.name).fluentPut("SEX", account.gender)
                    .fluentPut("NICKNAME", account.nickname)));
        case "userkeyinfo/1.1/get":
            return StandInServer.Reply.json(200, new JSONObject().fluentPut("firstName", st(p).account.nickname));
        case "uki/1.0/uploadimage":
            account = st(p).account;
            account.portrait = Base64.getMimeDecoder().decode(p.get("image"));
            account.portraitVersion++;
            return imageInfo(account, host);
        case "uki/1.0/getimageinfo":
            return imageInfo(st(p).account, host);
        case "user/getUserExtraInfo":
            account = st(p).account;
            return StandInServer.Reply.json(200, new JSONObject().fluentPut("uid", account.id)
                    .fluentPut("thirdPartyName", account.thirdPartyName).fluentPut("isHalf", account.half ? "2" : "0")
                    .fluentPut("userName", account.name).fluentPut("aliasName", account.safeName)
                    .fluentPut("enabled", "1").fluentPut("verified", flag(account.activated))
                    .fluentPut("hasSafeQuestions", flag(account.safeQuestion))
                    .fluentPut("realNameAuthenticated", flag(account.realMobile != null))
                    .fluentPut("appkey", account.appkey).fluentPut("areacode", account.areacode));
        case "user/ifUserAuthenticated": {
            String mobile = st(p).account.realMobile;
            return StandInServer.Reply.json(200, new JSONObject().fluentPut("result", mobile == null ? "-1" : "1")
                    .fluentPut("realMobile", mobile == null || mobile.length() < 8 ? mobile
                            : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4)));
        }
        case "capt/1.2/getimage": {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                text.append(random.nextInt(10));
            }
            captchas.put(p.get("t"), text.toString());
            System.out.println("[stand-in account server] captcha " + text + " for " + p.get("t"));
            return new StandInServer.Reply(200, "image/png", captchaImage(text.toString()));
        }
        case "accounts/1.4/sendSmsCode": {
            int type = Integer.parseInt(p.get("type"));
            if (p.get("serialKey") != null) {
                if (!captchaMatches(p.get("serialKey"), p.get("code"))) {
                    throw new Refused("USS-0140");
                }
            } else if (sentRecently(name)) {
                throw new Refused("USS-0160");
            }
            if (type == REGISTER && account(name) != null) {
                throw new Refused("USS-0104");
            }
            if (type == FIND_PASSWORD) {
                existing(name);
            }
            send(name, type, name.contains("@") ? "e-mail" : "SMS");
            return ok();
        }
        case "accounts1.2/1.4/sendRegLoginVoiceCode":
            return statusJson(sendWithCaptcha(p.get("mobile"), Integer.parseInt(p.get("type")), "voice",
                    p.get("serialKey"), p.get("code"), 1, 0, 20020, -1));
        case "accounts/1.4/verifySendCode":
            if (!codeMatches(name, Integer.parseInt(p.get("type")), p.get("code"))) {
                throw new Refused("USS-0140");
            }
            return ok();
        case "accounts/1.4/getIsExistBtName":
            if (name == null || !name.matches("[^@\\s]+@[^@\\s]+|\\d{5,20}")) {
                throw new Refused("USS-0100");
            }
            existing(name);
            return ok();
        case "accounts/1.2/user/newdevice":
            if (!captchaMatches(p.get("t"), p.get("c"))) {
                throw new Refused("USS-0140");
            }
            fresh(name, p.get("password")).activated = false;
            return ok();
        case "accounts/1.4/regLogin":
            if (!codeMatches(name, REGISTER, p.get("code"))) {
                throw new Refused("USS-0140");
            }
            account = fresh(name, p.get("password"));
            account.areacode = p.getOrDefault("areacode", account.areacode);
            return ticketXml(account);
        case "accounts/1.4/mpwd":
            account = existing(name);
            if (!codeMatches(name, FIND_PASSWORD, p.get("verifycode"))) {
                throw new Refused("USS-0140");
            }
            account.password = p.get("password");
            return ok();
        case "accounts/1.2/passwd/modify":
            checkPassword(existing(name), p.get("password")).password = p.get("newpassword");
            return ok();
        case "accounts/1.4/changeAccount": {
            account = checkPassword(existing(p.get("oaccount")), p.get("password"));
            String newName = p.get("naccount");
            if (!codeMatches(newName, RENAME, p.get("ncode"))) {
                throw new Refused("USS-0140");
            }
            if (account(newName) != null) {
                throw new Refused("USS-0104");
            }
            accounts.remove(account.name.toLowerCase());
            account.name = newName;
            accounts.put(newName.toLowerCase(), account);
            return ok();
        }
        case "accounts/1.4/bindAccount":
            account = ticket(p.get("lpsutgt"), "USS-0120").account;
            if (!codeMatches(p.get("asaccount"), SAFE, p.get("ascode"))) {
                throw new Refused("USS-0140");
            }
            account.safeName = p.get("asaccount");
            return ok();
        case "accounts/1.2/v/gotoverify":
            if (tgt(p).account.activated) {
                throw new Refused("USS-0180");
            }
            send(p.get("verifyobject"), ACTIVATE, "activation");
            return ok();
        case "accounts/1.2/v/verifymsisdn":
            account = tgt(p).account;
            if (!codeMatches(p.get("msisdn"), ACTIVATE, p.get("c"))) {
                throw new Refused("USS-0181");
            }
            account.activated = true;
            return ok();
        case "authenthird/1.0/thirdLoginBind":
            account = account(name);
            account = account == null && "1".equals(p.get("regist")) ? create(name, p.get("password"))
                    : checkPassword(existing(name), p.get("password"));
            bind(account, p.get("thirdpartyname"), p.get("accesstoken"), p.get("appkey"));
            return ticketJson(account);
        case "user/account/thirdParty/thirdLoginBind": {
            Account half = tgt(p).account;
            String code = p.get("verifyCode");
            if (code != null && !codeMatches(name, BIND, code)) {
                throw new Refused("USS-0140");
            }
            Account target = account(name) == null ? create(name, p.get("password"))
                    : checkPassword(account(name), p.get("password"));
            if (target.thirdPartyName != null && target != half) {
                throw new Refused("USS-0194");
            }
            bindings.replaceAll((identity, bound) -> bound == half ? target : bound);
            target.thirdPartyName = p.get("thirdpartyname");
            target.appkey = p.get("appkey");
            return ticketJson(target);
        }
        case "wauthen2/sdk/code":
            if (!"country".equals(p.get("lpsust"))) {
                st(p);
            }
            return StandInServer.Reply.json(200, new JSONObject().fluentPut("data", token("")));
        case "user/authen/safe/hasSafeQuestion":
            return StandInServer.Reply.json(200, new JSONObject().fluentPut("status",
                    st(p).account.safeQuestion ? "1" : "-1"));
        case "user/userRealNameAuthenticate":
            account = st(p).account;
            if (account.realMobile != null) {
                return StandInServer.Reply.json(200, new JSONObject().fluentPut("result", "-1"));
            }
            if (!codeMatches(p.get("RealMobile"), REAL_NAME, p.get("verifyCode"))) {
                throw new Refused("USS-0140");
            }
            account.realMobile = p.get("RealMobile");
            return StandInServer.Reply.json(200, new JSONObject().fluentPut("result", "1"));
        default:
            if (path.startsWith("portrait/")) {
                for (Account held : accounts.values()) {
                    if (path.equals("portrait/" + held.id)) {
                        return new StandInServer.Reply(200, "image/png",
                                held.portrait != null ? held.portrait : portraitImage());
                    }
                }
            }
            return new StandInServer.Reply(404, "text/xml; charset=UTF-8",
                    "<Error><Code>USS-0135</Code></Error>".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A refusal: the dispatcher sends the code in the path's error form. */
    static final class Refused extends RuntimeException {
        Refused(String code) {
            super(code);
        }
    }

    private static final class Ticket {
        final String value;
        final Account account;
        final Ticket from;
        final long expires;

        Ticket(String value, Account account, Ticket from, long ttl) {
            this.value = value;
            this.account = account;
            this.from = from;
            this.expires = System.currentTimeMillis() + ttl * 1000;
        }
    }

    private static final class Code {
        final String value;
        final int type;
        final long sent = System.currentTimeMillis();

        Code(String value, int type) {
            this.value = value;
            this.type = type;
        }
    }

    private static Account create(String name, String password) {
        Account account = new Account(String.valueOf(nextId++), name, password);
        accounts.put(name.toLowerCase(), account);
        return account;
    }

    private static Account existing(String name) {
        Account account = account(name);
        if (account == null) {
            throw new Refused("USS-0103");
        }
        return account;
    }

    private static Account fresh(String name, String password) {
        if (account(name) != null) {
            throw new Refused("USS-0104");
        }
        return create(name, password);
    }

    private static Account checkPassword(Account account, String password) {
        if (account.password == null || !account.password.equals(password)) {
            throw new Refused("USS-0101");
        }
        return account;
    }

    /** A one-key pass is the account's password or the last code sent to it, hashed as a password. */
    private static Account checkOneKeyPass(Account account, String pass) {
        Code code = codes.get(account.name.toLowerCase());
        return code != null && hash(code.value).equals(pass) ? account : checkPassword(account, pass);
    }

    private static void bind(Account account, String thirdPartyName, String accessToken, String appkey) {
        Account bound = bindings.get(thirdPartyName + "/" + accessToken);
        if (bound != null && bound != account) {
            throw new Refused("USS-0195");
        }
        bindings.put(thirdPartyName + "/" + accessToken, account);
        account.thirdPartyName = thirdPartyName;
        account.appkey = appkey;
    }

    private static Ticket ticket(String value, String failure) {
        Ticket ticket = value == null ? null : tickets.get(value);
        if (ticket == null || ticket.expires < System.currentTimeMillis()) {
            throw new Refused(failure);
        }
        return ticket;
    }

    private static Ticket tgt(Map<String, String> p) {
        Ticket ticket = ticket(p.get("lpsutgt"), "USS-0120");
        if (ticket.from != null) {
            throw new Refused("USS-0120");
        }
        return ticket;
    }

    private static Ticket st(Map<String, String> p) {
        Ticket ticket = ticket(p.get("lpsust"), "USS-0540");
        if (ticket.from == null) {
            throw new Refused("USS-0540");
        }
        return ticket;
    }

    private static Ticket issue(Account account, Ticket from, long ttl, String prefix) {
        Ticket ticket = new Ticket(token(prefix), account, from, ttl);
        tickets.put(ticket.value, ticket);
        return ticket;
    }

    private static String token(String prefix) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return prefix + hex(bytes);
    }

    private static void send(String receiver, int type, String channel) {
        String value = String.format("%06d", random.nextInt(1000000));
        codes.put(receiver.toLowerCase(), new Code(value, type));
        System.out.println("[stand-in account server] " + channel + " code " + value + " to " + receiver
                + " (type " + type + ")");
    }

    /**
     * Sends a code as the SMS-login and voice paths do (a resend within a minute needs a captcha);
     * returns the status their JSON carries.
     */
    private static int sendWithCaptcha(String mobile, int type, String channel, String captchaToken,
            String captcha, int sent, int needCaptcha, int wrongCaptcha, int badPhone) {
        if (mobile == null || !mobile.matches("\\d{5,20}")) {
            return badPhone;
        }
        if (captchaToken != null) {
            if (!captchaMatches(captchaToken, captcha)) {
                return wrongCaptcha;
            }
        } else if (sentRecently(mobile)) {
            return needCaptcha;
        }
        send(mobile, type, channel);
        return sent;
    }

    private static boolean sentRecently(String receiver) {
        Code code = receiver == null ? null : codes.get(receiver.toLowerCase());
        return code != null && System.currentTimeMillis() - code.sent < RESEND_MILLIS;
    }

    private static boolean codeMatches(String receiver, int type, String value) {
        Code code = receiver == null ? null : codes.get(receiver.toLowerCase());
        return code != null && code.type == type && code.value.equals(value);
    }

    /** A captcha answers once, right or wrong. */
    private static boolean captchaMatches(String token, String text) {
        String expected = token == null ? null : captchas.remove(token);
        return expected != null && expected.equalsIgnoreCase(text);
    }

    private static StandInServer.Reply ok() {
        return new StandInServer.Reply(200, "text/plain", new byte[0]);
    }

    private static StandInServer.Reply statusJson(int status) {
        return StandInServer.Reply.json(200, new JSONObject().fluentPut("status", status));
    }

    private static StandInServer.Reply ticketXml(Account account) {
        Ticket tgt = issue(account, null, TGT_TTL, "TGT-");
        return StandInServer.Reply.xml(200, "<TicketInfo><Value>" + tgt.value + "</Value><TTL>" + TGT_TTL
                + "</TTL><Userid>" + account.id + "</Userid><Username>" + escape(account.name)
                + "</Username></TicketInfo>");
    }

    private static StandInServer.Reply ticketJson(Account account) {
        Ticket tgt = issue(account, null, TGT_TTL, "TGT-");
        return StandInServer.Reply.json(200, new JSONObject().fluentPut("tgt", tgt.value)
                .fluentPut("ttl", String.valueOf(TGT_TTL)).fluentPut("uid", account.id)
                .fluentPut("userName", account.name));
    }

    private static StandInServer.Reply identityJson(Account account) {
        JSONObject identity = new JSONObject().fluentPut("AccountID", account.id).fluentPut("Username", account.name)
                .fluentPut("verified", flag(account.activated));
        if (account.safeName != null) {
            identity.put("Alias", new JSONArray().fluentAdd(new JSONObject().fluentPut("AliasName", account.safeName)
                    .fluentPut("AliasVerified", "1")));
        }
        return StandInServer.Reply.json(200, new JSONObject().fluentPut("IdentityInfo", identity));
    }

    private static StandInServer.Reply imageInfo(Account account, String host) {
        return StandInServer.Reply.json(200, new JSONObject().fluentPut("INFO", new JSONObject()
                .fluentPut("versionkey", "v" + account.portraitVersion).fluentPut("uri", portraitUri(account, host))));
    }

    private static String portraitUri(Account account, String host) {
        return "https://" + host + "/portrait/" + account.id;
    }

    private static String flag(boolean set) {
        return set ? "1" : "0";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The password form the client sends: hex(md5(hex(md5(plain)))). */
    static String hash(String plain) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            String once = hex(md5.digest(plain.getBytes(StandardCharsets.UTF_8)));
            return hex(md5.digest(once.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /** The captcha digits drawn 4 pixels to a dot, dark on white. */
    private static byte[] captchaImage(String text) {
        int scale = 4;
        BufferedImage image = new BufferedImage((text.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        fill(image, 0, 0, image.getWidth(), image.getHeight(), 0xFFFFFF);
        for (int i = 0; i < text.length(); i++) {
            String glyph = DIGITS[text.charAt(i) - '0'];
            for (int dot = 0; dot < glyph.length(); dot++) {
                if (glyph.charAt(dot) == '1') {
                    fill(image, (1 + i * 4 + dot % 3) * scale, (1 + dot / 3) * scale, scale, scale, 0x1A237E);
                }
            }
        }
        return png(image);
    }

    /** The portrait of an account that has uploaded none: a plain grey-blue square. */
    private static byte[] portraitImage() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        fill(image, 0, 0, 64, 64, 0x607D8B);
        return png(image);
    }

    private static void fill(BufferedImage image, int x, int y, int width, int height, int rgb) {
        for (int dx = 0; dx < width; dx++) {
            for (int dy = 0; dy < height; dy++) {
                image.setRGB(x + dx, y + dy, rgb);
            }
        }
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
