// Part of the backend stand-in for the app's HTTP API (see BackendServer): the state in memory, seeded
// from data.json, and one method per `api` value that both app generations send.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

final class Api {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    static final int PAGE = 10, INTEGRAL = 1, GOLD = 2, BOUND = 3, PAY_GIFT = 1, PAY_CHARGE = 2, PAY_INVITE = 3;

    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static final class User {
        int uid, chips, signGold, inviteGold, inviteAmount;
        int[] coins = new int[4];
        String name, pwd, tgid, shareDay;
        long regtime;
        User inviter;
        Set<String> tokens = new HashSet<>();
        TreeSet<String> signDays = new TreeSet<>();
        List<List<Map<String, Object>>> recs = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        List<Map<String, Object>> cards = new ArrayList<>();
        List<Acct> bonds = new ArrayList<>();
        List<long[]> vouchers = new ArrayList<>(); // {id, price, begin, end}
    }

    static final class Acct {
        int plat;
        String name, pwd, uid;
        double ptb, charged;
        long regtime, lastLogin;
        User owner;
    }

    final JsonObject data, rewards;
    final List<JsonObject> games = new ArrayList<>(), gifts = new ArrayList<>(), servers = new ArrayList<>(), msgs = new ArrayList<>();
    final Map<Integer, Deque<String>> codes = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, Integer> jhm = new HashMap<>();
    final Set<String> orders = new HashSet<>();
    final List<Acct> accts = new ArrayList<>();
    final Random random = new Random();
    int nextVoucher = 1;
    int pageSize = PAGE; // the older generation (…/mallapp) pages by 12: its lists ask for more only after a multiple of 12

    Api(Path file) throws IOException {
        data = G.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), JsonObject.class);
        rewards = data.getAsJsonObject("rewards");
        long now = now(), day = 86400;
        for (JsonElement e : data.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("yxzg_add_time", now - num(g, "added_days_ago") * day);
            games.add(g);
        }
        for (JsonElement e : data.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            Deque<String> pool = new ArrayDeque<>();
            for (int i = 1; i <= num(g, "codes"); i++) pool.add(str(g, "prefix") + String.format("%04d", i));
            codes.put(num(g, "id"), pool);
            gifts.add(g);
        }
        Calendar c = Calendar.getInstance();
        for (JsonElement e : data.getAsJsonArray("servers")) {
            JsonObject s = e.getAsJsonObject();
            String[] hm = str(s, "time").split(":");
            c.setTimeInMillis(System.currentTimeMillis());
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            c.set(Calendar.SECOND, 0);
            if ("tomorrow".equals(str(s, "day"))) c.add(Calendar.DATE, 1);
            s.addProperty("begintime", c.getTimeInMillis() / 1000);
            servers.add(s);
        }
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("yxzg_addtime", now - num(m, "minutes_ago") * 60L);
            msgs.add(m);
        }
        for (JsonElement e : data.getAsJsonArray("activation_codes")) {
            jhm.put(str(e.getAsJsonObject(), "code"), num(e.getAsJsonObject(), "gold"));
        }
        for (JsonElement e : data.getAsJsonArray("platform_accounts")) {
            JsonObject o = e.getAsJsonObject();
            Acct a = new Acct();
            a.plat = num(o, "plat_id");
            a.name = str(o, "username");
            a.pwd = str(o, "password");
            a.ptb = o.get("ptb").getAsDouble();
            a.uid = String.valueOf(5000 + accts.size() + 1);
            a.regtime = now - num(o, "regtime_days_ago") * day;
            a.lastLogin = now - day;
            accts.add(a);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User inviter = o.has("inviter") ? users.get(str(o, "inviter")) : null;
            User u = newUser(str(o, "username"), str(o, "password"), inviter == null ? "" : inviter.tgid);
            change(u, GOLD, PAY_GIFT, num(o, "gold"), "系统赠送", "账号初始金币");
            change(u, INTEGRAL, PAY_GIFT, num(o, "integral"), "系统赠送", "账号初始积分");
            if (o.has("bonds")) {
                for (JsonElement b : o.getAsJsonArray("bonds")) {
                    Acct a = acct(0, b.getAsString());
                    a.owner = u;
                    u.bonds.add(a);
                }
            }
        }
    }

    synchronized Map<String, Object> call(String path, Map<String, String> p) {
        try {
            String api = p.getOrDefault("api", "");
            pageSize = path.endsWith("/mallapp") ? 12 : PAGE;
            switch (api) {
                case "getCode": return getCode(p);
                case "checkCode": return checkCode(p);
                case "modifyPwd": return modifyPwd(p);
                case "register": return register(p);
                case "login": return login(p);
                case "getyxzgUserInfo": return getUserInfo(p);
                case "getAppVersion": return ok("", data.get("version"));
                case "getGamelist": return getGamelist(p);
                case "getGamegenre": return ok("", data.get("genres"));
                case "getGameInfo": return getGameInfo(p);
                case "download": return download(p);
                case "getCardList": return getCardList(p);
                case "getCard": return getCard(p);
                case "getCardRecord": return getCardRecord(p);
                case "getSvrList": return getSvrList(p);
                case "getMsg": return getMsg(p);
                case "getInvite_v2": return getInvite(p);
                case "balanceList": return balanceList(path, p);
                case "getptbRemain": return getPtbRemain(p);
                case "exchangePTB": return exchangePTB(p);
                case "boundYxzg": return bound(p);
                case "unboundYxzg": return unbound(p);
                case "sign": return sign(p);
                case "get_sign_data": return getSignData(p);
                case "get_fc_list": return getFcList(p);
                case "get_first_charge": return getFirstCharge(p);
                case "jhmToGold": return jhmToGold(p);
                case "get_hot_activity": return ok("", data.getAsJsonObject("welfare").get("hot"));
                case "get_more_activity": return ok("", data.getAsJsonObject("welfare").get("more"));
                case "shareForIntegral": return share(p);
                case "getBuoyData": return ok("", obj("qq", data.getAsJsonObject("contact").get("buoy")));
                case "getContactInfo": return getContactInfo();
                default: return err("未知接口：" + api);
            }
        } catch (RuntimeException e) {
            return err(e instanceof Fail ? e.getMessage() : "参数错误：" + e);
        }
    }

    synchronized String lastCode(String phone) {
        return sms.get(phone);
    }

    synchronized String gamePage(String id) {
        JsonObject g = games.stream().filter(x -> String.valueOf(num(x, "id")).equals(id)).findFirst().orElse(null);
        return g == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + str(g, "plat_gamename") + "</title></head><body><h1>"
                + str(g, "plat_gamename") + "</h1><p>" + str(g, "app_content") + "</p><p><a href=\"" + downurl(g) + "\">下载</a></p></body></html>";
    }

    // ---- accounts ----

    Map<String, Object> getCode(Map<String, String> p) {
        String phone = p.getOrDefault("username", "");
        need(phone.matches("1\\d{10}"), "请输入正确的手机号码");
        if ("2".equals(p.get("ischeck"))) need(!users.containsKey(phone), "该手机号已注册");
        else need(users.containsKey(phone), "该手机号未注册");
        String code = String.valueOf(100000 + random.nextInt(900000));
        sms.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": 验证码 " + code);
        return ok("验证码已发送", null);
    }

    void checkSms(Map<String, String> p) {
        String code = sms.get(p.getOrDefault("username", ""));
        need(code != null && code.equals(p.get("code")), "验证码错误");
    }

    Map<String, Object> checkCode(Map<String, String> p) {
        checkSms(p);
        return ok("验证通过", null);
    }

    Map<String, Object> modifyPwd(Map<String, String> p) {
        checkSms(p);
        User u = user(p.get("username"));
        String pwd = p.getOrDefault("newpwd", "");
        need(!pwd.isEmpty(), "请输入新密码");
        need(pwd.equals(p.get("renewpwd")), "两次输入的密码不一致");
        u.pwd = pwd;
        u.tokens.clear();
        sms.remove(u.name);
        return ok("密码修改成功", null);
    }

    Map<String, Object> register(Map<String, String> p) {
        checkSms(p);
        String name = p.get("username");
        need(!users.containsKey(name), "该手机号已注册");
        need(!p.getOrDefault("password", "").isEmpty(), "请输入密码");
        sms.remove(name);
        User u = newUser(name, p.get("password"), p.getOrDefault("tgid", ""));
        return ok("注册成功", userData(u, token(u)));
    }

    Map<String, Object> login(Map<String, String> p) {
        User u = user(p.get("username"));
        need(u.pwd.equals(p.get("password")), "密码错误");
        return ok("登录成功", userData(u, token(u)));
    }

    Map<String, Object> getUserInfo(Map<String, String> p) {
        User u = auth(p, "username");
        return ok("", obj("yxzg_integral", u.coins[INTEGRAL], "yxzg_gold", u.coins[GOLD], "bound_gold", u.coins[BOUND], "bondlist", bondlist(u)));
    }

    User newUser(String name, String pwd, String tgid) {
        User u = new User();
        u.uid = users.size() + 1;
        u.name = name;
        u.pwd = pwd;
        u.tgid = String.valueOf(10000 + u.uid);
        u.regtime = now();
        users.put(name, u);
        for (JsonElement e : data.getAsJsonArray("first_charge")) addVoucher(u, num(e.getAsJsonObject(), "price"));
        u.inviter = users.values().stream().filter(x -> x != u && x.tgid.equals(tgid)).findFirst().orElse(null);
        if (u.inviter != null) {
            u.inviteAmount = num(rewards, "invite_gold");
            u.inviter.inviteGold += u.inviteAmount;
            change(u.inviter, GOLD, PAY_INVITE, u.inviteAmount, "邀请奖励", "邀请好友" + name + "注册");
        }
        return u;
    }

    String token(User u) {
        String t = BackendServer.md5(u.name + System.nanoTime() + random.nextInt());
        u.tokens.add(t);
        return t;
    }

    Map<String, Object> userData(User u, String token) {
        return obj("username", u.name, "token", token, "tgid", u.tgid,
                "inviteurl", "http://api.gamehub.example/index.php/Index/invite/tgid/" + u.tgid,
                "integral", u.coins[INTEGRAL], "gold", u.coins[GOLD], "bound_gold", u.coins[BOUND], "bondlist", bondlist(u));
    }

    List<Object> bondlist(User u) {
        return u.bonds.stream().map(a -> (Object) obj("username", a.name, "regtime", a.regtime, "plat_id", a.plat, "tgid", u.tgid,
                "bond_yxzg_uid", String.valueOf(u.uid), "chongzhi", money(a.charged), "lastlogintime", a.lastLogin,
                "status", "1", "uid", a.uid)).collect(Collectors.toList());
    }

    User user(String name) {
        User u = users.get(name == null ? "" : name);
        need(u != null, "用户不存在");
        return u;
    }

    User auth(Map<String, String> p, String key) {
        User u = users.get(p.getOrDefault(key, ""));
        need(u != null && u.tokens.contains(p.get("token")), "登录已失效，请重新登录");
        return u;
    }

    // ---- games, gifts, servers, messages ----

    Map<String, Object> game(JsonObject g) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : g.entrySet()) m.put(e.getKey(), e.getValue());
        int id = num(g, "id");
        m.remove("id");
        m.remove("added_days_ago");
        m.put("plat_gameid", id);
        m.put("yxzg_gameid", id);
        m.put("plat_gameicon", "http://img.gamesite.example/icon/" + str(g, "plat_gameshort") + ".png");
        m.put("name", genre(str(g, "yxzg_genre_id")));
        m.put("cardcount", (int) gifts.stream().filter(x -> num(x, "gameid") == id).count());
        m.put("downurl", downurl(g));
        m.put("md5", BackendServer.md5(BackendServer.apkBytes(downurl(g).replaceFirst("^http://[^/]+([^?]*).*", "$1"))));
        m.put("pageurl", "http://api.gamesite.example/index.php/Index/gameinfo/gameid/" + id);
        m.put("is_off", "0");
        m.put("is_app_verify", "0");
        return m;
    }

    String downurl(JsonObject g) {
        // with a query, as the apps append "&tgid=…" to it (GameDao.deletRecord reads gameid=…&tgid)
        return "http://dl.gamesite.example/apk/" + str(g, "plat_packagename") + ".apk?gameid=" + num(g, "id");
    }

    String genre(String id) {
        for (JsonElement e : data.getAsJsonArray("genres")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return str(e.getAsJsonObject(), "name");
        }
        return "";
    }

    JsonObject gameById(String id) {
        JsonObject g = games.stream().filter(x -> String.valueOf(num(x, "id")).equals(id)).findFirst().orElse(null);
        need(g != null, "游戏不存在");
        return g;
    }

    Map<String, Object> getGamelist(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>(games);
        String name = p.get("gamename"), fl = p.get("fl"), genre = p.get("genre"), order = p.getOrDefault("orderby", "yxzg_sort");
        if (name != null) {
            l.removeIf(g -> !str(g, "plat_gamename").contains(name) && !str(g, "plat_gameshort").toLowerCase().contains(name.toLowerCase()));
        }
        if (fl != null) l.removeIf(g -> !str(g, "plat_gameshort").toUpperCase().startsWith(fl.toUpperCase()));
        if (genre != null) l.removeIf(g -> !str(g, "yxzg_genre_id").equals(genre));
        if ("1".equals(p.get("isRmd"))) l.removeIf(g -> !"1".equals(str(g, "yxzg_isRecommend")));
        Comparator<JsonObject> by = Comparator.comparingDouble(g -> g.has(order) ? g.get(order).getAsDouble() : 0);
        l.sort("yxzg_sort".equals(order) ? by : by.reversed());
        if (!"1".equals(p.get("unlimit"))) l = page(l, p);
        return ok("", l.stream().map(this::game).collect(Collectors.toList()));
    }

    Map<String, Object> getGameInfo(Map<String, String> p) {
        Map<String, Object> g = game(gameById(p.get("gameid")));
        Map<String, Object> r = ok("", g);
        r.put("md5", g.get("md5"));
        return r;
    }

    Map<String, Object> download(Map<String, String> p) {
        JsonObject g = gameById(p.get("yxzg_gameid"));
        g.addProperty("yxzg_download_count", num(g, "yxzg_download_count") + 1);
        return ok("下载次数+1", null);
    }

    Map<String, Object> gift(JsonObject c) {
        JsonObject g = gameById(str(c, "gameid"));
        int id = num(c, "id");
        return obj("yxzg_cardid", id, "plat_cardid", String.valueOf(1000 + id), "cardname", str(c, "cardname"),
                "cardcontent", str(c, "cardcontent"), "cardusage", str(c, "cardusage"),
                "plat_gameicon", game(g).get("plat_gameicon"), "plat_gameid", num(g, "id"), "plat_gamename", str(g, "plat_gamename"),
                "plat_id", num(g, "plat_id"), "rpercent", codes.get(id).size() * 100 / Math.max(1, num(c, "codes")),
                "yxzg_cardprice", num(c, "price"), "yxzg_cardtype", num(c, "type"));
    }

    Map<String, Object> getCardList(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>(gifts);
        String type = p.get("yxzg_cardtype"), kw = p.get("kw");
        if (type != null) l.removeIf(c -> !str(c, "type").equals(type));
        if (kw != null) l.removeIf(c -> !str(c, "cardname").contains(kw) && !str(gameById(str(c, "gameid")), "plat_gamename").contains(kw));
        if ("1".equals(p.get("is_hot"))) l.removeIf(c -> num(c, "hot") != 1);
        return ok("", page(l, p).stream().map(this::gift).collect(Collectors.toList()));
    }

    Map<String, Object> getCard(Map<String, String> p) {
        User u = auth(p, "username");
        JsonObject c = gifts.stream().filter(x -> str(x, "id").equals(p.get("cardid"))).findFirst().orElse(null);
        need(c != null, "礼包不存在");
        need(u.cards.stream().noneMatch(x -> x.get("yxzg_cardid").equals(num(c, "id"))), "您已经领取过该礼包");
        Deque<String> pool = codes.get(num(c, "id"));
        need(!pool.isEmpty(), "礼包已经被抢光了~~~敬请期待下一轮礼包");
        int price = num(c, "price");
        if (num(c, "type") == 2) {
            need(u.coins[GOLD] >= price, "金币不足");
            change(u, GOLD, PAY_CHARGE, -price, "兑换礼包", str(c, "cardname"));
        }
        Map<String, Object> g = gift(c);
        String code = pool.poll();
        u.cards.add(0, obj("cardname", g.get("cardname"), "gameicon", g.get("plat_gameicon"), "gamename", g.get("plat_gamename"),
                "yxzg_cardid", num(c, "id"), "yxzg_addtime", now(), "yxzg_card", code));
        return ok("领取成功", obj("card", code));
    }

    Map<String, Object> getCardRecord(Map<String, String> p) {
        return ok("", page(auth(p, "username").cards, p));
    }

    Map<String, Object> getSvrList(Map<String, String> p) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonObject s : servers) {
            if (!str(s, "day").equals(p.get("type"))) continue;
            JsonObject g = gameById(str(s, "gameid"));
            Map<String, Object> gm = game(g);
            l.add(obj("serverid", num(s, "id"), "gameid", num(g, "id"), "gamename", gm.get("plat_gamename"), "gameicon", gm.get("plat_gameicon"),
                    "name", str(s, "name"), "begintime", s.get("begintime").getAsLong(), "cardcount", gm.get("cardcount"),
                    "downurl", gm.get("downurl"), "apkdir", gm.get("downurl"), "packagename", gm.get("plat_packagename"),
                    "pageurl", gm.get("pageurl"), "plat_id", num(g, "plat_id"), "score", (int) g.get("yxzg_rmdIndex").getAsDouble()));
        }
        l.sort(Comparator.comparingLong(m -> (Long) m.get("begintime")));
        return ok("", page(l, p));
    }

    Map<String, Object> getMsg(Map<String, String> p) {
        int max = p.containsKey("maxid") ? Integer.parseInt(p.get("maxid")) : 0;
        return ok("", msgs.stream().filter(m -> num(m, "id") > max).map(m -> obj("id", num(m, "id"), "yxzg_title", str(m, "title"),
                "yxzg_msg", str(m, "html"), "yxzg_addtime", m.get("yxzg_addtime").getAsLong())).collect(Collectors.toList()));
    }

    Map<String, Object> getContactInfo() {
        JsonObject c = data.getAsJsonObject("contact");
        return ok("", obj("email", str(c, "email"), "tel", str(c, "tel"), "surl", str(c, "surl"), "qq", str(c, "qq"), "qqzone", str(c, "qqzone")));
    }

    // ---- coins ----

    void change(User u, int cur, int pay, int amount, String type, String remark) {
        if (amount == 0) return;
        u.coins[cur] += amount;
        u.recs.get(cur).add(0, obj("type", type, "yxzg_payment_type", pay, "yxzg_addtime", now(),
                "yxzg_amount", (amount > 0 ? "+" : "") + amount, "yxzg_balance", String.valueOf(u.coins[cur]), "yxzg_remark", remark));
    }

    Map<String, Object> balanceList(String path, Map<String, String> p) {
        User u = auth(p, "username");
        int cur = Integer.parseInt(p.getOrDefault("type", "2")), pay = Integer.parseInt(p.getOrDefault("yxzg_payment_type", "0"));
        need(cur >= 1 && cur <= 3, "类型错误");
        List<Map<String, Object>> l = u.recs.get(cur).stream()
                .filter(r -> pay <= 0 || r.get("yxzg_payment_type").equals(pay)).collect(Collectors.toList());
        // the older generation (…/mallapp) reads data as the record array itself
        return path.endsWith("/mallapp") ? ok("", page(l, p)) : ok("", obj("sum_gold", String.valueOf(u.coins[cur]), "list", page(l, p)));
    }

    Map<String, Object> share(Map<String, String> p) {
        User u = auth(p, "username");
        need(!today().equals(u.shareDay), "今天已经分享过了");
        u.shareDay = today();
        change(u, INTEGRAL, PAY_GIFT, num(rewards, "share_integral"), "分享奖励", "分享获得积分");
        return ok("分享成功", null);
    }

    Map<String, Object> sign(Map<String, String> p) {
        User u = auth(p, "yxzg_username");
        need(!u.signDays.contains(today()), "今天已经签到过了，明天再来吧");
        u.signDays.add(today());
        int gold = num(rewards, "sign_bound_gold"), type = 1;
        u.signGold += gold;
        change(u, BOUND, PAY_GIFT, gold, "签到", "每日签到");
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            type = 2;
            u.chips += num(rewards, "friday_chips");
            if (u.chips >= num(rewards, "chips_per_voucher")) {
                u.chips -= num(rewards, "chips_per_voucher");
                addVoucher(u, num(rewards, "voucher_price"));
                type = 3;
            }
        }
        return ok("签到成功", obj("type", type, "chip_count", u.chips));
    }

    Map<String, Object> getSignData(Map<String, String> p) {
        User u = auth(p, "yxzg_username");
        return ok("", obj("chip_count", u.chips, "bound_gold", String.valueOf(u.coins[BOUND]),
                "sign_bound_gold", String.valueOf(u.signGold),
                "sign_list", u.signDays.stream().filter(d -> d.startsWith(today().substring(0, 8))).collect(Collectors.toList())));
    }

    void addVoucher(User u, int price) {
        long begin = now();
        u.vouchers.add(new long[]{nextVoucher++, price, begin, begin + num(rewards, "voucher_days") * 86400L});
    }

    Map<String, Object> getFcList(Map<String, String> p) {
        User u = auth(p, "yxzg_username");
        long now = now();
        return ok("", u.vouchers.stream().filter(v -> v[3] > now).map(v -> obj("id", String.valueOf(v[0]), "price", String.valueOf(v[1]),
                "begintime", v[2], "endtime", v[3], "expiry", (int) ((v[3] - now + 86399) / 86400))).collect(Collectors.toList()));
    }

    Map<String, Object> getFirstCharge(Map<String, String> p) {
        User u = auth(p, "yxzg_username");
        long[] v = u.vouchers.stream().filter(x -> String.valueOf(x[0]).equals(p.get("id")) && x[3] > now()).findFirst().orElse(null);
        need(v != null, "首充券不存在或已过期");
        Acct a = boundAcct(u, p, "recipient");
        newOrder(p);
        u.vouchers.remove(v);
        a.ptb += v[1];
        a.charged += v[1];
        return ok("首充券使用成功，" + a.name + "获得" + v[1] + "元首充", null);
    }

    Map<String, Object> jhmToGold(Map<String, String> p) {
        User u = auth(p, "yxzg_username");
        Integer gold = jhm.get(p.getOrDefault("code", ""));
        need(gold != null, "激活码无效或已使用");
        newOrder(p);
        jhm.remove(p.get("code"));
        change(u, GOLD, PAY_GIFT, gold, "激活码兑换", "激活码" + p.get("code") + "（" + p.getOrDefault("recipient", "") + "）");
        return ok("兑换成功，获得" + gold + "金币", null);
    }

    Map<String, Object> getPtbRemain(Map<String, String> p) {
        Acct a = boundAcct(auth(p, "username"), p, "plat_user");
        return ok("查询成功", obj("ptb", money(a.ptb)));
    }

    Map<String, Object> exchangePTB(Map<String, String> p) {
        User u = auth(p, "username");
        int amount = Integer.parseInt(p.getOrDefault("amount", "0"));
        need(amount > 0, "请输入兑换数量");
        need(u.coins[GOLD] >= amount, "金币不足");
        Acct a = boundAcct(u, p, "recipient");
        newOrder(p);
        double ptb = amount * rewards.get("ptb_rate").getAsDouble();
        a.ptb += ptb;
        a.charged += ptb;
        change(u, GOLD, PAY_CHARGE, -amount, "兑换平台币", "兑换到" + a.name);
        return ok("兑换成功，" + a.name + "获得" + money(ptb) + "平台币", null);
    }

    Map<String, Object> bound(Map<String, String> p) {
        User u = auth(p, "yxzg_username");
        Acct a = accts.stream().filter(x -> String.valueOf(x.plat).equals(p.get("plat_id")) && x.name.equals(p.get("username")))
                .findFirst().orElse(null);
        need(a != null && BackendServer.md5(a.pwd).equals(p.get("password")), "游戏账号或密码错误");
        need(a.owner == null, a.owner == u ? "该账号已绑定" : "该账号已被其他用户绑定");
        a.owner = u;
        a.lastLogin = now();
        u.bonds.add(a);
        return ok("绑定成功", null);
    }

    Map<String, Object> unbound(Map<String, String> p) {
        User u = auth(p, "yxzg_username");
        Acct a = boundAcct(u, p, "username");
        need(u.pwd.equals(p.get("yxzg_password")), "密码错误");
        a.owner = null;
        u.bonds.remove(a);
        return ok("解绑成功", null);
    }

    Acct acct(int plat, String name) {
        Acct a = accts.stream().filter(x -> (plat == 0 || x.plat == plat) && x.name.equals(name)).findFirst().orElse(null);
        need(a != null, "游戏账号不存在");
        return a;
    }

    Acct boundAcct(User u, Map<String, String> p, String key) {
        Acct a = acct(Integer.parseInt(p.getOrDefault("plat_id", "0")), p.getOrDefault(key, ""));
        need(a.owner == u, "该游戏账号未绑定");
        return a;
    }

    void newOrder(Map<String, String> p) {
        need(orders.add(p.getOrDefault("orderid", "") + "@" + p.get("api")), "订单号重复");
    }

    Map<String, Object> getInvite(Map<String, String> p) {
        User u = auth(p, "username");
        List<Object> list = users.values().stream().filter(x -> x.inviter == u).sorted(Comparator.comparingLong((User x) -> -x.regtime))
                .map(x -> (Object) obj("yxzg_username", x.name, "yxzg_regtime", x.regtime, "yxzg_amount", String.valueOf(x.inviteAmount)))
                .collect(Collectors.toList());
        List<Object> rank = users.values().stream().filter(x -> x.inviteGold > 0).sorted(Comparator.comparingInt((User x) -> -x.inviteGold))
                .limit(3).map(x -> (Object) obj("total", x.inviteGold, "yxzg_uid", String.valueOf(x.uid), "yxzg_username", x.name))
                .collect(Collectors.toList());
        return ok("", obj("count", list.size(), "sum", u.inviteGold, "list", list, "rank", rank));
    }

    // ---- helpers ----

    static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = obj("state", "ok", "msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    static Map<String, Object> err(String msg) {
        return obj("state", "error", "msg", msg);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static void need(boolean ok, String msg) {
        if (!ok) throw new Fail(msg);
    }

    <T> List<T> page(List<T> l, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        return new ArrayList<>(l.subList(Math.min(l.size(), (page - 1) * pageSize), Math.min(l.size(), page * pageSize)));
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int num(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsInt() : 0;
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
