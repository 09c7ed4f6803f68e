/*
 * Runs every server API call of the app on one shared cached thread pool and reports each outcome
 * to the caller through an Android Handler as a Message code. A caller gets the single instance
 * from getInstance, which also creates the pool. Each request method then fills a TreeMap of form
 * fields with an "api" key, sends it through GetData.post, parses the JSON reply and posts a what
 * code with the parsed beans. Common codes are -100 when AppContext reports no connection, -101
 * for an empty reply, -1 with the server's msg when state is not "ok", and -3 when parsing throws.
 * login, register and getUserInfo also store the user in AppContext, while getDlgData and
 * getConnectInfo fill AppContext's static contact data and post nothing.
 */
package com.pelmetia.chuyouquanquan.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.app.Debug;
import com.pelmetia.chuyouquanquan.beans.Card;
import com.pelmetia.chuyouquanquan.beans.CurrentUser;
import com.pelmetia.chuyouquanquan.beans.Game;
import com.pelmetia.chuyouquanquan.beans.GameAcount;
import com.pelmetia.chuyouquanquan.beans.GameName;
import com.pelmetia.chuyouquanquan.model.bean.GameType;
import com.pelmetia.chuyouquanquan.beans.Gift;
import com.pelmetia.chuyouquanquan.beans.InviteRecord;
import com.pelmetia.chuyouquanquan.beans.QQGroup;
import com.pelmetia.chuyouquanquan.beans.Record;
import com.pelmetia.chuyouquanquan.beans.Server;
import com.pelmetia.chuyouquanquan.beans.UserMsg;
import com.pelmetia.chuyouquanquan.beans.Version;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;

import cy.mobile.unit.Base64;
import cy.mobile.unit.Common;
import cy.mobile.unit.GetData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 用来进行网络访问，开启网络访问的线程，处理返回的数据
 */
public class HttpUtils {
    /**
     * Log tag given to Debug.log for each request and reply logged here.
     */
    public static final String TAG = "HttpUtils";

    /** 缓存线程池 */
    private static ExecutorService cacheThreadPool;

    /**
     * Created lazily by getInstance. The constructor is private, so this is the only instance that
     * can exist, and any method called on it runs after getInstance has also created
     * cacheThreadPool.
     */
    private static HttpUtils httpUtils;

    /**
     * Private so that instances come only from getInstance. That method is also where the pool is
     * created, and the request methods use cacheThreadPool directly without checking it.
     */
    private HttpUtils() {
    }

    /**
     * 获取HttpUtils实例（通过单例模式，保证同一时间只有一个实例的存在）
     * 
     * @return HttpUtils实例
     */
    public static synchronized HttpUtils getInstance() {
        // The method is synchronized on the class, so two threads calling at once still create one
        // instance and one pool. The pool is made in the same step as the first instance.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
            getThreadPool();
        }
        return httpUtils;
    }

    /**
     * 获取线程池
     * 
     * @return 缓存线程池
     */
    public static ExecutorService getThreadPool() {
        // A cached pool starts a new thread when no idle one exists and reuses idle threads, so
        // several requests can run at once with no fixed limit. Only this null check guards
        // creation; getInstance calls it while holding the class lock.
        if (cacheThreadPool == null) {
            cacheThreadPool = Executors.newCachedThreadPool();
        }
        return cacheThreadPool;
    }

    /**
     * 登录接口<br>
     * <h1>what=-3：数据解析异常</h1> <br>
     * <h1>what=-1：错误，附错误信息</h1> <br>
     * <h1>what=1：成功，附当前用户类</h1> <br>
     * <h1>what=-101：服务器无返回</h1>
     * 
     * @param username
     * @param password
     * @param handler
     */
    public void login(final String username, final String password, final Handler handler) {
        // Checked on the calling thread before anything is queued. With no connection the handler
        // gets -100 at once, no task is created, and nothing is sent.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        // The network call and the parsing run on a pool thread. Results come back only as handler
        // messages, which Android delivers on the thread that owns the handler's Looper, so the UI
        // can be updated in the handler.
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // A TreeMap iterates its keys in ascending order, so GetData.post sees api,
                // password, tgid, username in that order whatever the order of the put calls
                // below.
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "login");
                map.put("username", username);
                try {
                    // The password is URL-encoded as UTF-8, e.g. "a b&c" becomes "a+b%26c". If
                    // encode throws, as it does for a null password, the empty catch leaves the
                    // password key out and the request is still sent.
                    map.put("password", URLEncoder.encode(password, "UTF-8"));
                } catch (Exception e) {
                }
                map.put("tgid", AppContext.tgid);
                // GetData.post blocks this pool thread until it returns; a null or empty string is
                // treated below as the server giving no reply.
                String xml = GetData.post(map);
                Debug.log(TAG, "login------>" + xml);
                if (xml == null || "".equals(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    // The reply must be a JSON object. If nextValue yields an array or a plain
                    // value, the cast throws ClassCastException, and a missing state key makes
                    // getString throw; both end in the catch that posts -3.
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        // msg is read only on the failure path, so a failed reply without msg
                        // throws here and the caller sees -3 instead of -1.
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    /** 用来存储解析出来的当前用户信息 */
                    CurrentUser currentUser = new CurrentUser();
                    // username, token, gold, integral, inviteurl and tgid are all required. If any
                    // one is missing, its get call throws and login reports -3 without storing a
                    // user.
                    JSONObject userJson = json.getJSONObject("data");
                    String username_in = userJson.getString("username");
                    /** 用户的用户名信息 */
                    String token_in = userJson.getString("token");
                    /** 用户的Token信息 */
                    int coin_in = userJson.getInt("gold");
                    /** 用户的当前平台币 */
                    int integral_in = userJson.getInt("integral");
                    /** 用户的当前积分 */
                    String url_in = userJson.getString("inviteurl");
                    /** 用户的邀请链接 */
                    String tgid_in = userJson.getString("tgid");
                    /** 用户的当前注册TGID */
                    String icon_in = "";

                    // isNull is true both for a missing key and for a JSON null, so in either case
                    // the user keeps an empty icon string.
                    if (!userJson.isNull("icon")) {
                        icon_in = userJson.getString("icon");
                        /** 用户的当前头像URL */
                    }

                    currentUser.setTgid(tgid_in);
                    currentUser.setUsername(username_in);
                    currentUser.setToken(token_in);
                    currentUser.setCoin(coin_in);
                    currentUser.setUrl(url_in);
                    currentUser.setIntegral(integral_in);
                    currentUser.setIcon(icon_in);

                    // Bound game accounts are optional; without bondlist the user gets no roles
                    // from this reply.
                    if (!userJson.isNull("bondlist")) {
                        JSONArray rolesJson = userJson.getJSONArray("bondlist");
                        for (int i = 0; i < rolesJson.length(); i++) {
                            JSONObject roleJson = rolesJson.getJSONObject(i);

                            String acount_in = roleJson.getString("username");
                            long time_in = roleJson.getLong("regtime");
                            int plat_id = roleJson.getInt("plat_id");

                            GameAcount role = new GameAcount();
                            role.setAcount(acount_in);
                            // regtime comes in seconds and is stored in milliseconds, e.g. 90
                            // becomes 90000. time_in is a long, so the product is computed as a
                            // long and does not wrap the way an int would.
                            role.setTime(time_in * 1000);
                            role.setPlat_id(plat_id);
                            currentUser.addRoles(role);
                        }
                    }

                    // The user is stored in AppContext before the handler hears of success, so
                    // code that reacts to what=1 can already read it back from AppContext.
                    AppContext.getInstance().setCurrentUser(currentUser);

                    if (handler != null) {
                        // 成功时，返回当前用户类
                        handler.obtainMessage(1, currentUser).sendToTarget();
                    }
                } catch (Exception e) {
                    if (handler != null) {
                        // Any failure during parsing, whether a bad cast, a missing key or a wrong
                        // type, is reported only as -3 and the exception is discarded.
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 获取游戏列表<br>
     * <h1>what=-3：数据解析异常</h1> <br>
     * <h1>what=-1：错误，附错误信息</h1> <br>
     * <h1>what=1：成功（key为isRmd），附当前游戏列表</h1> <br>
     * <h1>what=2：成功（其他key），附当前游戏列表</h1> <br>
     * <h1>what=-101：服务器无返回</h1>
     * 
     * @param handler
     * @param page
     * @param key
     *            游戏分类
     * @param value
     *            分类的具体ID
     */
    public void getGameList(final Handler handler, final int page, final String key, final String value) {
        // Same connection gate as login: -100 is posted synchronously and no task is queued.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "getGamelist");
                map.put("tgid", AppContext.tgid);
                // The caller chooses one free key/value pair as the filter. With a null or empty
                // key only api, tgid and page are sent, which asks for the unfiltered list.
                if (!TextUtils.isEmpty(key)) {
                    map.put(key, value);
                }
                // page is sent as decimal text, e.g. 3 becomes "3".
                map.put("page", page + "");
                String xml = GetData.post(map);
                Debug.log(TAG, "getGameList------>" + xml);
                // TextUtils.isEmpty is true for both null and "", so it matches the explicit
                // two-part check that login uses.
                if (TextUtils.isEmpty(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    /** 用来存储解析出来的游戏列表信息 */
                    List<Game> games = new ArrayList<Game>();
                    // A missing or null data field is not treated as an error; the handler still
                    // receives an empty list.
                    if (!json.isNull("data")) {
                        JSONArray arrGame = json.getJSONArray("data");
                        for (int i = 0; i < arrGame.length(); i++) {
                            JSONObject gameJson = arrGame.getJSONObject(i);
                            /** 游戏的GameID */
                            int gid_in = gameJson.getInt("yxzg_gameid");
                            /** 游戏的名称 */
                            String gName_in = gameJson.getString("plat_gamename");
                            /** 游戏图标的Uri */
                            String icon_in = gameJson.getString("plat_gameicon");
                            /** 游戏的标签类型 */
                            String label_in = gameJson.getString("name");
                            /** 游戏的包名 */
                            String packageName_in = gameJson.getString("plat_packagename");
                            /** 游戏的下载地址 */
                            String downUrl_in = gameJson.getString("downurl");

                            /** 游戏的礼包数 */
                            int giftCount_in = gameJson.getInt("cardcount");
                            /** 游戏的推荐指数 */
                            int index_in = gameJson.getInt("yxzg_rmdIndex");
                            /** 游戏页面 */
                            String pageUrl_in = gameJson.getString("pageurl");
                            /** 游戏的md5 */
                            String md5_in = "";
                            // md5 is optional and defaults to an empty string. Every other field
                            // read in this loop is required, and one entry missing a field
                            // abandons the whole page with -3.
                            if (!gameJson.isNull("md5")) {
                                md5_in = gameJson.getString("md5");
                            }

                            /** 游戏的返利比例 */
                            int percent = gameJson.getInt("yxzg_rebateRate");

                            // The game id is passed for both of the first two constructor
                            // arguments, and the page url is set afterwards because the
                            // constructor has no parameter for it.
                            Game game = new Game(gid_in, gid_in, packageName_in, md5_in, gName_in, label_in, icon_in,
                                    downUrl_in, giftCount_in, index_in, percent);
                            game.setPageUrl(pageUrl_in);
                            games.add(game);
                        }
                    }

                    // Prints the key to standard output; a null key prints as "null".
                    System.out.println(key);
                    // The reply code depends on the key: "isRmd" gets 1 and every other key, null
                    // included, gets 2.
                    switch (String.valueOf(key)) {
                        case "isRmd":
                            handler.obtainMessage(1, games).sendToTarget();
                            break;

                        default:
                            handler.obtainMessage(2, games).sendToTarget();
                            break;
                    }

                } catch (Exception e) {
                    // The failure is printed with its stack trace and reported as -3 without
                    // detail.
                    e.printStackTrace();
                    handler.obtainMessage(-3).sendToTarget();
                }
            }
        });
    }

    /**
     * 获取游戏分类列表<br>
     * <h1>what=-3：数据解析异常</h1> <br>
     * <h1>what=-1：错误，附错误信息</h1> <br>
     * <h1>what=8：成功，附当前游戏类别列表</h1> <br>
     * <h1>what=-101：服务器无返回</h1>
     * 
     * @param handler
     */
    public void getGameTypes(final Handler handler) {
        // Without a connection the handler gets -100 immediately and no genre request is made.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                // getGamegenre needs only api and tgid; the reply's data array holds objects with
                // an integer id and a name.
                map.put("api", "getGamegenre");
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                // This log line prints the whole map, values included, before the reply is logged.
                Debug.log(TAG, "getGameType-map" + map);
                Debug.log(TAG, "getGameTypes------>" + xml);
                if (TextUtils.isEmpty(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    /** 用来存储解析出来的游戏分类列表信息 */
                    List<GameType> gameTypes = new ArrayList<GameType>();
                    // Each data entry becomes one GameType built from its id and name. A missing
                    // data field gives an empty list, and an entry missing either field fails the
                    // whole call with -3.
                    if (!json.isNull("data")) {
                        JSONArray arrGame = json.getJSONArray("data");
                        for (int i = 0; i < arrGame.length(); i++) {
                            JSONObject gameJson = arrGame.getJSONObject(i);
                            /** 游戏的TypeID */
                            int tid = gameJson.getInt("id");
                            /** 游戏的TypeName */
                            String type = gameJson.getString("name");

                            GameType gameType = new GameType(tid, type);
                            gameTypes.add(gameType);
                        }
                    }
                    // what=8 is used only by this method, so a handler shared with the list calls
                    // can tell genre results apart from list results (1 and 2).
                    handler.obtainMessage(8, gameTypes).sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(-3).sendToTarget();
                }
            }
        });
    }

    /**
     * 获取礼包列表<br>
     * <h1>what=-3：数据解析异常</h1> <br>
     * <h1>what=-1：错误，附错误信息</h1> <br>
     * <h1>what=1：成功，附当前礼包列表</h1> <br>
     * <h1>what=-101：服务器无返回</h1>
     * 
     * @param handler
     * @param page
     * @param type
     *            礼包类型，大于0时才作为参数提交
     * @param keyword
     *            搜索关键字
     */
    public void getGiftList(final Handler handler, final int page, final int type, final String keyword) {
        // Without a connection the handler gets -100 and the gift list is not requested.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "getCardList");
                // A type of 0 or below means no card-type filter, e.g. type 2 sends
                // yxzg_cardtype=2 while type 0 sends no such field.
                if (type > 0) {
                    map.put("yxzg_cardtype", type + "");
                }
                map.put("page", page + "");
                map.put("tgid", AppContext.tgid);
                // The keyword goes as kw, URL-encoded as UTF-8, and only when non-empty. If
                // encoding throws, the request is sent without kw.
                if (!TextUtils.isEmpty(keyword)) {
                    try {
                        map.put("kw", URLEncoder.encode(keyword, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                String xml = GetData.post(map);
                Debug.log(TAG, "map------>" + map);
                Debug.log(TAG, "getGiftList------>" + xml);
                if (TextUtils.isEmpty(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    /** 用来存储解析出来的礼包列表信息 */
                    List<Gift> gifts = new ArrayList<Gift>();
                    if (!json.isNull("data")) {
                        JSONArray arrGift = json.getJSONArray("data");
                        for (int i = 0; i < arrGift.length(); i++) {
                            JSONObject giftJson = arrGift.getJSONObject(i);
                            /** 礼包的ID */
                            int giftId_in = giftJson.getInt("yxzg_cardid");
                            /** 礼包的图标的Uri */
                            String icon_in = giftJson.getString("plat_gameicon");
                            /** 礼包的名称 */
                            String giftName_in = giftJson.getString("cardname");
                            /** 礼包所属游戏的名称 */
                            String gameName_in = giftJson.getString("plat_gamename");
                            /** 礼包的百分比 */
                            int percent_in = giftJson.getInt("rpercent");
                            /** 礼包的当前兑换价格 */
                            int price_in = giftJson.getInt("yxzg_cardprice");
                            /** 礼包的使用方法 */
                            String use_in = giftJson.getString("cardusage");
                            /** 礼包的具体内容 */
                            String content_in = giftJson.getString("cardcontent");
                            // This local type shadows the method's type parameter inside the loop;
                            // it holds each gift's own card type from the reply, not the filter
                            // that was sent.
                            int type = giftJson.getInt("yxzg_cardtype");

                            // Gift takes id, name, icon, game name, percent and price in that
                            // order; usage, content and type are set afterwards through setters.
                            Gift gift = new Gift(giftId_in, giftName_in, icon_in, gameName_in, percent_in, price_in);
                            gift.setUseMethod(use_in);
                            gift.setContent(content_in);
                            gift.setType(type);
                            gifts.add(gift);
                        }
                    }
                    if (handler != null) {
                        // A reply without data still yields what=1 with an empty list.
                        handler.obtainMessage(1, gifts).sendToTarget();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 获取APP版本信息<br>
     * <h1>what=-3：数据解析异常</h1> <br>
     * <h1>what=-1：错误，附错误信息</h1> <br>
     * <h1>what=3：成功，附版本信息</h1> <br>
     * <h1>what=-101：服务器无返回</h1>
     * 
     * @param handler
     */
    public void getVersion(final Handler handler) {
        // Without a connection the handler gets -100 and no version check is made.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                // getAppVersion needs no user fields; the reply's data object describes the newest
                // version.
                map.put("api", "getAppVersion");
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "getAppVersion------>" + xml);
                if (TextUtils.isEmpty(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    JSONObject versionJson = json.getJSONObject("data");
                    /** 新版本的版本号信息 */
                    int versioncode_in = versionJson.getInt("vercode");
                    /** 新版本的是否强制更新信息 */
                    boolean force_in = versionJson.getInt("isforce") == 0 ? false : true;
                    /** 新版本的更新消息信息 */
                    String msg_in = versionJson.getString("updateContent");
                    /** 新版本的下载地址信息 */
                    String url_in = versionJson.getString("appdir");
                    // isforce is read as an int and any nonzero value means a forced update, e.g.
                    // 0 gives false while 1 or 2 give true. The Version is built only after all
                    // four fields parsed, so a partial reply yields -3 and no Version.
                    Version version = new Version();
                    version.setForce(force_in);
                    version.setUrl(url_in);
                    version.setVersionCode(versioncode_in);
                    version.setVersionMsg(msg_in);
                    if (handler != null) {
                        // The Version object is the payload of what=3.
                        handler.obtainMessage(3, version).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 获取开服列表<br>
     * <h1>what=-3：数据解析异常</h1> <br>
     * <h1>what=-1：错误，附错误信息</h1> <br>
     * <h1>what=1：成功（type为today），附开服信息</h1> <br>
     * <h1>what=2：成功（type为tomorrow），附开服信息</h1> <br>
     * <h1>what=-101：服务器无返回</h1>
     * 
     * @param handler
     * @param type
     * @param page
     */
    public void getServers(final Handler handler, final String type, final int page) {
        // Without a connection the handler gets -100 and no server list is requested.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "getSvrList");
                // type is sent exactly as given and also picks the reply code at the end; only
                // "today" and "tomorrow" produce a success message.
                map.put("type", type);
                map.put("page", page + "");
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "getServers------>" + xml);
                if (TextUtils.isEmpty(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    /** 用来存储解析出来的开服信息 */
                    List<Server> servers = new ArrayList<Server>();
                    if (!json.isNull("data")) {
                        JSONArray arrServer = json.getJSONArray("data");
                        for (int i = 0; i < arrServer.length(); i++) {
                            JSONObject serverJson = arrServer.getJSONObject(i);
                            /** 服务器的服务器ID */
                            int serverId = serverJson.getInt("serverid");
                            /** 服务器的GameID */
                            int gid_in = serverJson.getInt("gameid");
                            /** 服务器的图标Uri */
                            String icon_in = serverJson.getString("gameicon");
                            /** 服务器的名称 */
                            String gameName_in = serverJson.getString("gamename");
                            /** 服务器的开服时间 */
                            long time_in = serverJson.getLong("begintime") * 1000;
                            /** 服务器的标签 */
                            String label_in = serverJson.getString("name");
                            /** 服务器的下载地址 */
                            String url_in = serverJson.getString("downurl");
                            /** 服务器的包名 */
                            String pkg_in = serverJson.getString("packagename");
                            /** 服务器的礼包数 */
                            int giftnum_in = serverJson.getInt("cardcount");
                            /** 服务器的页面地址 */
                            String pageUrl_in = serverJson.getString("pageurl");
                            // score is optional and defaults to 5; when present it is read as a
                            // double and narrowed to float. begintime above was read in seconds
                            // and scaled to milliseconds as a long, e.g. 60 becomes 60000.
                            float score_in = 5f;
                            if (!serverJson.isNull("score")) {
                                score_in = (float) serverJson.getDouble("score");
                                /** 服务器的评论分数 */
                            }

                            // The constructor takes server id, game id, icon, name, start time,
                            // label, download url, package name, gift count and score in that
                            // order; the page url is set separately.
                            Server server = new Server(serverId, gid_in, icon_in, gameName_in, time_in, label_in,
                                    url_in, pkg_in, giftnum_in, score_in);
                            server.setPageUrl(pageUrl_in);
                            servers.add(server);
                        }
                    }
                    if (handler != null) {
                        // "today" posts 1 and "tomorrow" posts 2. Any other type gets no success
                        // message, and a null type throws NullPointerException here, which the
                        // catch reports as -3.
                        if (type.equals("today")) {
                            handler.obtainMessage(1, servers).sendToTarget();
                        } else if (type.equals("tomorrow")) {
                            handler.obtainMessage(2, servers).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 获取验证码<br>
     * <h1>what=-3：数据解析异常</h1> <br>
     * <h1>what=-1：错误，附错误信息</h1> <br>
     * <h1>what=2：成功</h1> <br>
     * <h1>what=-101：服务器无返回</h1>
     * 
     * @param username
     * @param handler
     * @param isCheck
     */
    public void getCode(final String username, final Handler handler, final int isCheck) {
        // Without a connection the handler gets -100 and no code request is sent.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "getCode");
                // isCheck is sent as text in ischeck, e.g. 1 becomes "1".
                map.put("ischeck", "" + isCheck);
                map.put("tgid", AppContext.tgid);
                map.put("username", username);
                // tgid is put a second time with the same value; a map keeps one entry per key, so
                // it is sent once.
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "getCode------>" + xml);
                if (TextUtils.isEmpty(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    if (handler != null) {
                        // Success carries no payload; what=2 only tells the caller that the server
                        // answered with state "ok".
                        handler.obtainMessage(2).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 领取礼包<br>
     * <h1>what=-3：数据解析异常</h1> <br>
     * <h1>what=-1：错误，附错误信息</h1> <br>
     * <h1>what=1：成功，附礼包码</h1> <br>
     * <h1>what=-101：服务器无返回</h1>
     * 
     * @param username
     * @param token
     * @param cardid
     * @param handler
     */
    public void getCard(final String username, final String token, final int cardid, final Handler handler) {
        // Without a connection the handler gets -100 and no card is claimed.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "getCard");
                map.put("cardid", "" + cardid);
                map.put("username", username);
                map.put("token", token);
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                // Only the key set is logged, so the token value does not appear in the log.
                Debug.log(TAG, "map-------------->" + map.keySet());
                Debug.log(TAG, "getCard------>" + xml);
                if (TextUtils.isEmpty(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    // On success data.card is the card code as text and becomes the what=1
                    // payload; a missing data object or card key ends as -3.
                    JSONObject dataJson = json.getJSONObject("data");
                    String cardStr = dataJson.getString("card");
                    if (handler != null) {
                        handler.obtainMessage(1, cardStr).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 获取我的礼包<br>
     * <h1>what=-3：数据解析异常</h1> <br>
     * <h1>what=-1：错误，附错误信息</h1> <br>
     * <h1>what=1：成功，附礼包列表</h1> <br>
     * <h1>what=-101：服务器无返回</h1>
     * 
     * @param username
     * @param token
     * @param page
     * @param handler
     */
    public void getCardList(final String username, final String token, final int page, final Handler handler) {
        // Without a connection the handler gets -100 and the record list is not requested.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                // Requests one page of card records for the given username and token; page is sent
                // as decimal text.
                map.put("api", "getCardRecord");
                map.put("page", page + "");
                map.put("username", username);
                map.put("token", token);
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "map-------------->" + map.keySet());
                Debug.log(TAG, "getCardList------>" + xml);
                if (TextUtils.isEmpty(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    /** 用来存储解析出来的自己的礼包列表信息 */
                    List<Card> cards = new ArrayList<Card>();
                    if (!json.isNull("data")) {
                        JSONArray arrCard = json.getJSONArray("data");
                        for (int i = 0; i < arrCard.length(); i++) {
                            JSONObject cardJson = arrCard.getJSONObject(i);
                            /** 礼包的兑换码 */
                            String cardCode_in = cardJson.getString("yxzg_card");
                            /** 领取礼包的时间 */
                            long time_in = cardJson.getLong("yxzg_addtime");
                            /** 礼包的名称 */
                            String cardName_in = cardJson.getString("cardname");
                            /** 礼包所属游戏的名称 */
                            String gameName_in = cardJson.getString("gamename");
                            /** 礼包的ICON */
                            String icon_in = cardJson.getString("gameicon");

                            // yxzg_addtime is in seconds and is kept in milliseconds through
                            // setGotTime, e.g. 12 becomes 12000. The source field is set to an
                            // empty string for every card parsed here.
                            Card card = new Card();
                            card.setCardCode(cardCode_in);
                            card.setCardIcon(icon_in);
                            card.setGotTime(time_in * 1000);
                            card.setCardName(cardName_in);
                            card.setGameName(gameName_in);
                            card.setFrom("");
                            card.setCardIcon(icon_in);
                            cards.add(card);
                        }
                    }
                    if (handler != null) {
                        // A reply without data still yields what=1 with an empty list.
                        handler.obtainMessage(1, cards).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 注册用户<br>
     * <h1>what=-3：数据解析异常</h1> <br>
     * <h1>what=-1：错误，附错误信息</h1> <br>
     * <h1>what=0：成功</h1> <br>
     * <h1>what=-101：服务器无返回</h1>
     * 
     * @param username
     * @param password
     * @param code
     * @param handler
     */
    public void register(final String username, final String password, final String code, final Handler handler) {
        // Without a connection the handler gets -100 and no account is created.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "register");
                map.put("username", username);
                try {
                    // Same encoding as in login: UTF-8 URL encoding, and if encode throws the
                    // password key is simply left out.
                    map.put("password", URLEncoder.encode(password, "UTF-8"));
                } catch (Exception e) {
                }
                map.put("code", code);
                // Unlike the other calls, the tgid key here carries AppContext.register_id instead
                // of AppContext.tgid.
                map.put("tgid", AppContext.register_id);
                String xml = GetData.post(map);
                Debug.log(TAG, "register------>" + xml);
                if (xml == null || "".equals(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    /** 用来存储解析出来的当前用户信息 */
                    CurrentUser currentUser = new CurrentUser();
                    JSONObject userJson = json.getJSONObject("data");
                    // The reply holds the same required user fields as login except icon, and the
                    // bound accounts below are read without plat_id, so roles built here get no
                    // setPlat_id call.
                    String username_in = userJson.getString("username");
                    /** 用户的用户名信息 */
                    String token_in = userJson.getString("token");
                    /** 用户的Token信息 */
                    int coin_in = userJson.getInt("gold");
                    /** 用户的当前平台币 */
                    int integral_in = userJson.getInt("integral");
                    /** 用户的当前积分 */
                    String url_in = userJson.getString("inviteurl");
                    /** 用户的邀请链接 */
                    String tgid_in = userJson.getString("tgid");
                    /** 用户的当前注册TGID */

                    currentUser.setTgid(tgid_in);
                    currentUser.setUsername(username_in);
                    currentUser.setToken(token_in);
                    currentUser.setCoin(coin_in);
                    currentUser.setUrl(url_in);
                    currentUser.setIntegral(integral_in);

                    if (!userJson.isNull("bondlist")) {
                        JSONArray rolesJson = userJson.getJSONArray("bondlist");
                        for (int i = 0; i < rolesJson.length(); i++) {
                            JSONObject roleJson = rolesJson.getJSONObject(i);

                            String acount_in = roleJson.getString("username");
                            long time_in = roleJson.getLong("regtime");

                            GameAcount role = new GameAcount();
                            role.setAcount(acount_in);
                            role.setTime(time_in * 1000);
                            currentUser.addRoles(role);
                        }
                    }

                    // The parsed user replaces the one in AppContext before what=0 is sent, so a
                    // successful registration also leaves that user stored as the current user.
                    AppContext.getInstance().setCurrentUser(currentUser);

                    if (handler != null) {
                        // 成功时，通知注册成功
                        handler.obtainMessage(0).sendToTarget();
                    }
                } catch (Exception e) {
                    if (handler != null) {
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 获取平台币、积分记录<br>
     * <h1>what=-3：数据解析异常</h1> <br>
     * <h1>what=-1：错误，附错误信息</h1> <br>
     * <h1>what=2：成功（type为1），附记录列表</h1> <br>
     * <h1>what=1：成功（type为2），附记录列表</h1> <br>
     * <h1>what=3：成功（type为2、第1页且bind_type为-1），附当前余额</h1> <br>
     * <h1>what=-101：服务器无返回</h1>
     * 
     * @param username
     * @param token
     * @param type
     * @param page
     * @param bind_type
     * @param handler
     */
    public void getBalanceList(final String username, final String token, final int type, final int page,
                               final int bind_type, final Handler handler) {
        // Without a connection the handler gets -100 and no records are requested.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "balanceList");
                map.put("username", username);
                map.put("token", token);
                // type is sent to the server and also chooses the reply code: 1 answers with
                // what=2, 2 answers with what=1, and other values send the request but post
                // nothing on success.
                map.put("type", "" + type);
                map.put("tgid", AppContext.tgid);
                map.put("page", "" + page);
                // bind_type is sent as yxzg_payment_type only when positive, so 0 and -1 both mean
                // no filter; -1 matters again below for the balance message.
                if (bind_type > 0) {
                    map.put("yxzg_payment_type", "" + bind_type);
                }
                String xml = GetData.post(map);
                Debug.log(TAG, "getBalanceList_Map------>" + map.keySet());
                Debug.log(TAG, "getBalanceList------>" + xml);
                if (xml == null || "".equals(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    List<Record> records = new ArrayList<Record>();
                    // The balance defaults to "0.00" when data is missing or empty; otherwise it
                    // takes yxzg_balance of the first record, e.g. records with balances "12.50"
                    // then "10.00" give "12.50".
                    String coin = "0.00";
                    if (!json.isNull("data")) {
                        JSONArray recordsJson = json.getJSONArray("data");
                        for (int i = 0; i < recordsJson.length(); i++) {
                            Record record = new Record();
                            JSONObject recordJson = recordsJson.getJSONObject(i);
                            // Amount and balance stay strings exactly as the server sent them, so
                            // their decimal formatting reaches the UI unchanged.
                            String change_in = recordJson.getString("yxzg_amount");
                            String coin_in = recordJson.getString("yxzg_balance");
                            long time_in = recordJson.getLong("yxzg_addtime");
                            String type_in = recordJson.getString("type");
                            String mark_in = recordJson.getString("yxzg_remark");

                            record.setBalance(coin_in);
                            record.setTime(time_in * 1000);
                            record.setType(type_in);
                            record.setMark(mark_in);
                            record.setChange(change_in);
                            records.add(record);

                            if (i == 0) {
                                coin = coin_in;
                            }
                        }
                    }
                    if (handler != null) {
                        if (type == 1) {
                            handler.obtainMessage(2, records).sendToTarget();
                        } else if (type == 2) {
                            // The balance is sent only for the unfiltered first page (type 2, page
                            // 1, bind_type -1). It is posted before the list, and messages sent to
                            // one handler arrive in order, so the receiver sees what=3 before
                            // what=1.
                            if (page == 1 && bind_type == -1) {
                                handler.obtainMessage(3, coin).sendToTarget();
                            }
                            handler.obtainMessage(1, records).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    if (handler != null) {
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 进行问题反馈<br>
     * <h1>what=-3：数据解析异常</h1> <br>
     * <h1>what=-1：错误，附错误信息</h1> <br>
     * <h1>what=0：成功，附返回信息</h1> <br>
     * <h1>what=-101：服务器无返回</h1>
     * 
     * @param content
     * @param phone
     * @param qq
     * @param handler
     */
    public void feedBack(final String content, final String phone, final String qq, final Handler handler) {
        // Without a connection the handler gets -100 and the feedback is not sent.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "feedBack");
                // content, phone and qq are sent as given, without URL encoding.
                map.put("feedback", content);
                map.put("mobile", phone);
                map.put("qq", qq);
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "feedBack------>" + xml);
                if (xml == null || "".equals(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    // msg is read before the state check and is used on both paths, so a reply
                    // without msg ends as -3 even when state is "ok".
                    String msg = json.getString("msg");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        Debug.log(TAG, msg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, msg).sendToTarget();
                        }
                        return;
                    }
                    if (handler != null) {
                        // 成功时，返回服务器信息
                        handler.obtainMessage(0, msg).sendToTarget();
                    }
                } catch (Exception e) {
                    if (handler != null) {
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 平台币兑换<br>
     * <h1>what=-3：数据解析异常</h1> <br>
     * <h1>what=-1：错误，附错误信息</h1> <br>
     * <h1>what=0：成功，附返回信息</h1> <br>
     * <h1>what=-101：服务器无返回</h1>
     * 
     * @param count 兑换数量
     * @param acount 充值目标账号
     * @param plat_id 游戏平台ID
     * @param username 用户名
     * @param token 用户token
     * @param id 订单ID
     * @param handler
     */
    public void exchangePTB(final int count, final String acount, final int plat_id,
                            final String username, final String token, final String id, final Handler handler) {
        // Without a connection the handler gets -100 and no exchange is attempted.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "exchangePTB");
                // count and plat_id are sent as decimal text; the caller's order id goes as
                // orderid and the target account as recipient.
                map.put("amount", count + "");
                map.put("plat_id", plat_id + "");
                map.put("orderid", id);
                map.put("recipient", acount);
                map.put("token", token);
                map.put("username", username);
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "map------>" + map.keySet());
                Debug.log(TAG, "exchangePTB------>" + xml);
                if (xml == null || "".equals(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    // As in feedBack, msg is required in every reply and is the payload of both
                    // the success (0) and failure (-1) messages.
                    String msg = json.getString("msg");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        Debug.log(TAG, msg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, msg).sendToTarget();
                        }
                        return;
                    }
                    if (handler != null) {
                        // 成功时，返回服务器信息
                        handler.obtainMessage(0, msg).sendToTarget();
                    }
                } catch (Exception e) {
                    if (handler != null) {
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 获取邀请赚好友、赚币列表<br>
     * <h1>what=-3：数据解析异常</h1> <br>
     * <h1>what=-1：错误，附错误信息</h1> <br>
     * <h1>what=1：成功，附用户列表记录</h1> <br>
     * <h1>what=2：成功，arg1为邀请数，附金币数</h1> <br>
     * <h1>what=-101：服务器无返回</h1>
     * 
     * @param username
     * @param token
     * @param page
     * @param info
     *            0-->获取被邀请用户列表 1-->获取邀请数和收益
     * @param handler
     */
    public void getInviteList_PASS(final String username, final String token, final int page, final int info, final Handler handler) {
        // Without a connection the handler gets -100 and no invite data is requested.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "getInvite_v2");
                map.put("username", username);
                map.put("token", token);
                // info decides the shape of data: 0 expects an array of invited users, 1 an object
                // with invitecount and an optional invitegole.
                map.put("info", "" + info);
                map.put("page", "" + page);
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "getInviteList------>" + xml);
                if (xml == null || "".equals(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    List<InviteRecord> records = new ArrayList<InviteRecord>();
                    // These defaults of 0 invites and "0.00" coins are what the what=2 reply
                    // carries when data is missing.
                    int count = 0;
                    String coin = "0.00";
                    if (!json.isNull("data")) {
                        if (info == 0) {
                            JSONArray recordsJson = json.getJSONArray("data");
                            for (int i = 0; i < recordsJson.length(); i++) {
                                InviteRecord record = new InviteRecord();
                                JSONObject recordJson = recordsJson.getJSONObject(i);
                                String name_in = recordJson.getString("yxzg_username");
                                // Each invited user gives a name, a registration time in seconds
                                // (scaled to milliseconds below) and the amount earned as a
                                // string.
                                long time_in = recordJson.getLong("yxzg_regtime");
                                String coin_in = recordJson.getString("yxzg_amount");

                                record.setName(name_in);
                                record.setTime(time_in * 1000);
                                record.setCoin(coin_in);

                                records.add(record);
                            }
                        } else if (info == 1) {
                            JSONObject recordsJson = json.getJSONObject("data");
                            int count_in = recordsJson.getInt("invitecount");
                            String coin_in = "0.00";
                            // invitegole may be absent or null, in which case the coin text stays
                            // "0.00".
                            if (!recordsJson.isNull("invitegole")) {
                                coin_in = recordsJson.getString("invitegole");
                            }

                            count = count_in;
                            coin = coin_in;
                        }
                    }
                    if (handler != null) {
                        if (info == 1) {
                            // The count travels in arg1 with arg2 set to 0 and the coin text as
                            // obj, e.g. 3 invites and "1.50" give arg1=3 and obj="1.50". An info
                            // other than 0 or 1 posts nothing on success.
                            handler.obtainMessage(2, count, 0, coin).sendToTarget();
                        } else if (info == 0) {
                            handler.obtainMessage(1, records).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(-3).sendToTarget();
                }
            }
        });
    }

    /**
     * 获取邀请赚好友、赚币列表<br>
     * <h1>what=-3：数据解析异常</h1> <br>
     * <h1>what=-1：错误，附错误信息</h1> <br>
     * <h1>what=1：成功，附用户列表记录</h1> <br>
     * <h1>what=2：成功，附邀请数</h1> <br>
     * <h1>what=3：成功，附金币数</h1> <br>
     * <h1>what=-101：服务器无返回</h1>
     * 
     * @param username
     * @param token
     * @param handler
     */
    public void getInviteList_v2(final String username, final String token, final Handler handler) {
        // Without a connection the handler gets -100 and no invite data is requested.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // Same getInvite_v2 api as getInviteList_PASS but without info or page, so the
                // reply's data is one object with count, sum and an optional list.
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "getInvite_v2");
                map.put("username", username);
                map.put("token", token);
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "getInviteList------>" + xml);
                if (xml == null || "".equals(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    List<InviteRecord> records = new ArrayList<InviteRecord>();
                    int count = 0;
                    String coin = "0.00";
                    if (!json.isNull("data")) {
                        JSONObject recordsJson = json.getJSONObject("data");
                        int count_in = recordsJson.getInt("count");
                        // sum is read as a string and copied into coin; coin_in is then reused in
                        // the loop for each record's amount.
                        String coin_in = recordsJson.getString("sum");

                        count = count_in;
                        coin = coin_in;

                        if (!recordsJson.isNull("list")) {
                            JSONArray listRecord = recordsJson.getJSONArray("list");
                            for (int i = 0; i < listRecord.length(); i++) {
                                InviteRecord record = new InviteRecord();
                                JSONObject recordJson = listRecord.getJSONObject(i);
                                String name_in = recordJson.getString("yxzg_username");
                                long time_in = recordJson.getLong("yxzg_regtime");
                                coin_in = recordJson.getString("yxzg_amount");

                                record.setName(name_in);
                                record.setTime(time_in * 1000);
                                record.setCoin(coin_in);

                                records.add(record);
                            }
                        }
                    }
                    if (handler != null) {
                        // Three messages go out in the order 2 (count as a boxed Integer in obj),
                        // 3 (sum text) and 1 (records), and one handler receives them in that
                        // order. With data missing they carry 0, "0.00" and an empty list.
                        handler.obtainMessage(2, count).sendToTarget();
                        handler.obtainMessage(3, coin).sendToTarget();
                        handler.obtainMessage(1, records).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(-3).sendToTarget();
                }
            }
        });
    }

    /**
     * 获取消息列表
     * 
     * @param handler
     * @param maxid
     */
    public void getUserMsg(final Handler handler, final int maxid) {
        // Without a connection this returns silently; unlike most calls it posts no -100.
        if (!AppContext.getInstance().isNetworkConnected()) {
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "getMsg");
                // maxid goes as decimal text alongside api and tgid.
                map.put("maxid", maxid + "");
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                System.out.println("map:" + map);
                Debug.log(TAG, "getUserMsg-Map---->" + map);
                Debug.log(TAG, "getUserMsg------>" + xml);
                if (xml == null || "".equals(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    List<UserMsg> msgs = new ArrayList<UserMsg>();
                    // data has no isNull guard here, so a missing or non-array data throws and the
                    // call reports -3 instead of an empty list.
                    JSONArray msgsJson = json.getJSONArray("data");
                    for (int i = 0; i < msgsJson.length(); i++) {
                        JSONObject msgJson = msgsJson.getJSONObject(i);
                        int mid_in = msgJson.getInt("id");
                        String mtitle_in = msgJson.getString("yxzg_title");
                        String mcontent_in = msgJson.getString("yxzg_msg");
                        long date_in = msgJson.getLong("yxzg_addtime");

                        // yxzg_addtime seconds become milliseconds, e.g. 7 becomes 7000; the last
                        // constructor argument is false for every message parsed here.
                        UserMsg msg = new UserMsg(mid_in, mtitle_in, mcontent_in, date_in * 1000, false);
                        msgs.add(msg);
                    }
                    if (handler != null) {
                        handler.obtainMessage(1, msgs).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(-3).sendToTarget();
                }
            }
        });
    }

    /**
     * 验证码检测
     * 
     * @param handler
     * @param code
     * @param username
     */
    public void checkCode(final Handler handler, final String code, final String username) {
        // Without a connection the handler gets -100 and the code is not checked.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                // Sends the code and username for checking; success (what=1) carries no payload,
                // and any state other than "ok" gives -1 with the server's msg.
                map.put("api", "checkCode");
                map.put("code", code);
                map.put("username", username);
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "getUserMsg------>" + xml);
                if (xml == null || "".equals(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    if (handler != null) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 修改密码
     * 
     * @param handler
     * @param code
     * @param username
     * @param pwd
     */
    public void modifyPwd(final Handler handler, final String code, final String username, final String pwd) {
        // Without a connection the handler gets -100 and the password is not changed.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "modifyPwd");
                map.put("code", code);
                map.put("username", username);
                try {
                    // The same encoded password goes into both newpwd and renewpwd, so the two
                    // always match. If the first encode throws, neither key is added and the
                    // request goes out without them.
                    map.put("newpwd", URLEncoder.encode(pwd, "UTF-8"));
                    map.put("renewpwd", URLEncoder.encode(pwd, "UTF-8"));
                } catch (Exception e) {
                }
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "getUserMsg------>" + xml);
                if (xml == null || "".equals(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    if (handler != null) {
                        // Success is what=3 with no payload.
                        handler.obtainMessage(3).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 分享获取积分
     */
    public void share() {
        // No connection check and no handler: the task is always queued and its outcome is not
        // reported to any caller.
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // The current user is read from AppContext when the task runs on the pool thread,
                // not when share is called, and its username and token identify the request.
                CurrentUser user = AppContext.getInstance().getCurrentUser();
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "shareForIntegral");
                map.put("username", user.getUsername());
                map.put("token", user.getToken());
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "share------>" + xml);
                if (xml != null && "".equals(xml)) {
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    // The reply is parsed only to read state; nothing further happens on either
                    // outcome, and any exception is swallowed.
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        return;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 通过游戏ID获取游戏
     * 
     * @param handler
     * @param id
     */
    public void getGameById(final Handler handler, final int id) {
        // Without a connection the handler gets -100 and no game is fetched.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "getGameInfo");
                // The id is sent as gameid in decimal text; the reply's data is a single game
                // object, not a list.
                map.put("gameid", id + "");
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "getGameById------>" + xml);
                if (xml == null || "".equals(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        // On failure this posts -1 without the server's msg, unlike most calls.
                        if (handler != null) {
                            // 出错时，通知失败
                            handler.obtainMessage(-1).sendToTarget();
                        }
                        return;
                    }
                    // If data is missing, no message is posted at all, so the caller hears
                    // nothing.
                    if (!json.isNull("data")) {
                        JSONObject gameJson = json.getJSONObject("data");
                        /** 游戏的GameID */
                        int gid_in = gameJson.getInt("yxzg_gameid");
                        /** 游戏的名称 */
                        String gName_in = gameJson.getString("plat_gamename");
                        /** 游戏图标的Uri */
                        String icon_in = gameJson.getString("plat_gameicon");
                        /** 游戏的标签类型 */
                        String label_in = gameJson.getString("name");
                        /** 游戏的包名 */
                        String packageName_in = gameJson.getString("plat_packagename");
                        /** 游戏的下载地址 */
                        String downUrl_in = gameJson.getString("downurl");
                        /** 游戏的推荐指数 */
                        int index_in = gameJson.getInt("yxzg_rmdIndex");

                        /** 游戏的md5 */
                        String md5 = "";
                        if (!json.isNull("md5")) {
                            md5 = json.getString("md5");
                        }

                        // This reply path reads no gift count or rebate rate, so 0 and 100 are
                        // passed in their places.
                        Game game = new Game(gid_in, gid_in, packageName_in, md5, gName_in, label_in, icon_in,
                                downUrl_in, 0, index_in, 100);

                        if (handler != null) {
                            handler.obtainMessage(1, game).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        // Errors here are reported as -2, not the -3 used by the other calls.
                        handler.obtainMessage(-2).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 获取用户详细信息
     * 
     * @param username
     * @param token
     * @param handler
     */
    public void getUserInfo(final String username, final String token, final Handler handler) {
        // Without a connection the handler gets -100 and the user is not refreshed.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "getyxzgUserInfo");
                map.put("username", username);
                map.put("token", token);
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "getUserInfo-map------>" + map.keySet());
                Debug.log(TAG, "getUserInfo------>" + xml);
                if (xml == null || "".equals(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    /** 用来存储解析出来的当前用户信息 */
                    CurrentUser currentUser = AppContext.getInstance().getCurrentUser();
                    // The user object is the one already held by AppContext and is changed in
                    // place, so only coin, integral and roles are refreshed while name, token and
                    // icon stay as they were.
                    JSONObject userJson = json.getJSONObject("data");
                    int integral_in = userJson.getInt("yxzg_integral");
                    /** 用户的当前积分 */
                    int coin_in = userJson.getInt("yxzg_gold");
                    /** 用户的当前金币 */

                    if (!userJson.isNull("bondlist")) {
                        // Roles are cleared only when the reply has bondlist and are then rebuilt
                        // from it; without bondlist the old roles are kept.
                        currentUser.getRoles().clear();
                        JSONArray rolesJson = userJson.getJSONArray("bondlist");
                        for (int i = 0; i < rolesJson.length(); i++) {
                            JSONObject roleJson = rolesJson.getJSONObject(i);

                            String acount_in = roleJson.getString("username");
                            long time_in = roleJson.getLong("regtime");
                            int plat_id = roleJson.getInt("plat_id");

                            GameAcount role = new GameAcount();
                            role.setAcount(acount_in);
                            role.setTime(time_in * 1000);
                            role.setPlat_id(plat_id);
                            currentUser.addRoles(role);
                        }
                    }

                    // Coin and integral are assigned after the role list is rebuilt, so a failure
                    // while reading bondlist leaves these two values unchanged.
                    currentUser.setCoin(coin_in);
                    currentUser.setIntegral(integral_in);

                    AppContext.getInstance().setCurrentUser(currentUser);
                    // 成功时，通知用户信息已更新
                    if (handler != null) {
                        // what=4 carries no payload; the refreshed values are read from the object
                        // in AppContext.
                        handler.obtainMessage(4).sendToTarget();
                    }
                } catch (Exception e) {
                    if (handler != null) {
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 判断服务器返回的状态，是否正确
     * 
     * @param state
     * @return
     */
    private boolean isStateOK(String state) {
        // The match is exact and case-sensitive, so "OK" or " ok" fail, and a null state returns
        // false instead of throwing.
        return "ok".equals(state);
    }

    /**
     * 上传用户头像<br>
     * <h1>what=-3：数据解析异常</h1> <br>
     * <h1>what=-1：错误，附错误信息</h1> <br>
     * <h1>what=0：成功，附返回信息</h1><br>
     * <h1>what=-101：服务器无返回</h1>
     * 
     * @param username
     * @param token
     * @param iconUri
     *            头像文件的Uri（去掉前7个字符即为本地路径）
     * @param handler
     */
    public void updateIcon(final String username, final String token, final String iconUri, final Handler handler) {
        // Without a connection the handler gets -100 and no file is read.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                /** 从本地存储路径读取图标 */
                String path = iconUri.substring(7);
                File iconFile = new File(path);
                /** 创建一个大小跟图片一样大的字节数组 */
                byte[] buff = new byte[(int) iconFile.length()];
                // The buffer was sized from File.length before opening. If opening or reading
                // fails, the error is only printed and the upload still goes ahead with the buffer
                // as it stands.
                BufferedInputStream bis = null;
                try {
                    bis = new BufferedInputStream(new FileInputStream(iconFile));
                    bis.read(buff);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally, so the file handle is released whether the
                    // read succeeded or not.
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                /** 使用Base64编码生成图片的Base64码 */
                String iconBase64 = Base64.encode(buff);
                // The image travels as Base64 text in the icon field of the same form post used by
                // every other call.
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "iconUpload");
                map.put("username", username);
                map.put("token", token);
                map.put("icon", iconBase64);
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "iconUpLoad------>" + xml);
                if (xml == null || "".equals(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    // msg is required in every reply and is the payload of both the success (0)
                    // and failure (-1) messages.
                    String msg = json.getString("msg");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        Debug.log(TAG, msg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, msg).sendToTarget();
                        }
                        return;
                    }
                    if (handler != null) {
                        // 成功时，返回服务器信息
                        handler.obtainMessage(0, msg).sendToTarget();
                    }
                } catch (Exception e) {
                    if (handler != null) {
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 通知服务器游戏被下载
     * 
     * @param yxzg_gameid
     */
    public void onDownload(final int yxzg_gameid) {
        // Without a connection this returns quietly; otherwise the download is reported and the
        // reply of the post is discarded.
        if (!AppContext.getInstance().isNetworkConnected()) {
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "download");
                map.put("tgid", AppContext.tgid);
                map.put("yxzg_gameid", "" + yxzg_gameid);
                GetData.post(map);
            }
        });
    }

    /**
     * 查询平台币的余额，成功时以Toast显示
     * 
     * @param handler
     * @param plat_id
     * @param username
     * @param token
     * @param gameAcount
     */
    public void getPtb(final Handler handler, final int plat_id, final String username, final String token,
                       final String gameAcount) {
        // Without a connection the handler gets -100 and no balance is queried.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "getptbRemain");
                map.put("plat_id", "" + plat_id);
                map.put("username", username);
                map.put("token", token);
                // gameAcount is sent as plat_user and is used again in the toast text.
                map.put("plat_user", gameAcount);
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "map----->" + map.keySet());
                Debug.log(TAG, "getPtb------>" + xml);
                if (xml == null || "".equals(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    String msg = json.getString("msg");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, msg).sendToTarget();
                        }
                        return;
                    }
                    // On success the handler gets no message; the balance appears only as a toast,
                    // and a reply without data shows nothing.
                    if (!json.isNull("data")) {
                        JSONObject dataJson = json.getJSONObject("data");
                        final String ptb = dataJson.getString("ptb");

                        // Toast needs a Looper, and pool threads have none, so it is shown on the
                        // main thread and this pool thread returns to the pool.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtils.ptbToast(gameAcount, ptb).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Parse errors are only printed; the handler is not told.
                    e.printStackTrace();
                    if (handler != null) {
                    }
                }
            }
        });
    }

    /**
     * 绑定游戏账号
     * 
     * @param handler
     * @param username
     * @param pwd
     * @param plat_id
     * @param kf_username
     * @param token
     */
    public void bindYXZG(final Handler handler, final String username, final String pwd, final int plat_id,
                         final String kf_username, final String token) {
        // Without a connection this returns silently with no message to the handler.
        if (!AppContext.getInstance().isNetworkConnected()) {
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "boundYxzg");
                map.put("tgid", AppContext.tgid);
                try {
                    // Only the username is URL-encoded here; if encoding throws, the username key
                    // is left out.
                    map.put("username", URLEncoder.encode(username, "UTF-8"));
                } catch (Exception e) {
                }
                // The game-account password is sent as Common.MD5 of it, lowercased with
                // Locale.ENGLISH so the case mapping does not depend on the device locale.
                map.put("password", Common.MD5(pwd).toLowerCase(Locale.ENGLISH));
                map.put("plat_id", plat_id + "");
                map.put("yxzg_username", kf_username);
                map.put("token", token);
                String xml = GetData.post(map);
                Debug.log(TAG, "bindKF(Map)------>" + map.keySet());
                Debug.log(TAG, "bindKF------>" + xml);
                if (TextUtils.isEmpty(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    // Success is what=2 with no payload.
                    if (handler != null) {
                        // 成功时，通知绑定成功
                        handler.obtainMessage(2).sendToTarget();
                    }
                } catch (Exception e) {
                    if (handler != null) {
                        // 解析异常
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 解除绑定游戏账号
     * 
     * @param handler
     * @param username
     * @param plat_id
     * @param kf_username
     * @param kf_password
     * @param token
     */
    public void unbindYXZG(final Handler handler, final String username, final int plat_id, final String kf_username,
                           final String kf_password, final String token) {
        // Without a connection this returns silently with no message to the handler.
        if (!AppContext.getInstance().isNetworkConnected()) {
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "unboundYxzg");
                map.put("tgid", AppContext.tgid);
                try {
                    // The game-account password is URL-encoded and sent as yxzg_password instead
                    // of being hashed as in bindYXZG. Both encodes share one try, so if the
                    // username encode throws, neither key is added.
                    map.put("username", URLEncoder.encode(username, "UTF-8"));
                    map.put("yxzg_password", URLEncoder.encode(kf_password, "UTF-8"));
                } catch (Exception e) {
                }
                map.put("plat_id", plat_id + "");
                map.put("yxzg_username", kf_username);
                map.put("token", token);
                String xml = GetData.post(map);
                Debug.log(TAG, "bindKF(Map)------>" + map.keySet());
                Debug.log(TAG, "bindKF------>" + xml);
                if (TextUtils.isEmpty(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    // Success is what=3 with no payload.
                    if (handler != null) {
                        // 成功时，通知解绑成功
                        handler.obtainMessage(3).sendToTarget();
                    }
                } catch (Exception e) {
                    if (handler != null) {
                        // 解析异常
                        handler.obtainMessage(-3).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 获取游戏名的联想列表
     * 
     * @param handler
     * @param page
     * @param key
     * @param value
     */
    public void getGameNameList(final Handler handler, final int page, final String key, final String value) {
        // Without a connection the handler gets -100 and no names are requested.
        if (!AppContext.getInstance().isNetworkConnected()) {
            if (handler != null) {
                handler.obtainMessage(-100).sendToTarget();
            }
            return;
        }
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                // Uses the same getGamelist api as getGameList but sends no page, and keeps only
                // the name, index letter and platform id of each entry.
                map.put("api", "getGamelist");
                map.put("tgid", AppContext.tgid);
                if (!TextUtils.isEmpty(key)) {
                    map.put(key, value);
                }
                String xml = GetData.post(map);
                Debug.log(TAG, "map--------->" + map);
                Debug.log(TAG, "getGameList------>" + xml);
                if (TextUtils.isEmpty(xml)) {
                    if (handler != null) {
                        handler.obtainMessage(-101).sendToTarget();
                    }
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        if (handler != null) {
                            // 出错时，返回错误信息
                            handler.obtainMessage(-1, errorMsg).sendToTarget();
                        }
                        return;
                    }
                    /** 用来存储解析出来的游戏列表信息 */
                    List<GameName> games = new ArrayList<GameName>();
                    if (!json.isNull("data")) {
                        JSONArray arrGame = json.getJSONArray("data");
                        for (int i = 0; i < arrGame.length(); i++) {
                            JSONObject gameJson = arrGame.getJSONObject(i);
                            String gName_in;
                            String index_in;
                            int plat_id;
                            GameName gameName = new GameName();
                            // Each entry is read in its own try, so an entry missing a field is
                            // skipped with continue instead of failing the whole list.
                            try {
                                /** 游戏的名称 */
                                gName_in = gameJson.getString("plat_gamename");

                                /** 游戏的索引字母 */
                                index_in = gameJson.getString("plat_gameshort").trim();

                                /** 游戏账号平台ID */
                                plat_id = gameJson.getInt("plat_id");
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }

                            // Entries with an empty name or an empty short form are skipped as
                            // well, which ensures that substring(0, 1) below has a character to
                            // take.
                            if (TextUtils.isEmpty(gName_in) || TextUtils.isEmpty(index_in)) {
                                continue;
                            }

                            // The index is the first character of plat_gameshort after trimming,
                            // uppercased with a fixed locale, e.g. " abc" gives "A".
                            gameName.setIndex(index_in.substring(0, 1).toUpperCase(Locale.ENGLISH));
                            gameName.setName(gName_in);
                            gameName.setPlat_id(plat_id);
                            games.add(gameName);
                        }
                        // Success is posted only when data is present; a reply without data sends
                        // nothing.
                        if (handler != null) {
                            handler.obtainMessage(1, games).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(-3).sendToTarget();
                }
            }
        });
    }

    /**
     * 获取悬浮窗参数
     */
    public void getDlgData() {
        // No connection check and no handler; the results go into AppContext.qqs, and after a
        // failure the array keeps whatever entries were already written.
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "getBuoyData");
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "getBuoyData()------>" + xml);
                if (xml == null || "".equals(xml)) {
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        return;
                    }

                    // data.qq is an array of pairs, each an array holding a name and then a
                    // number, e.g. [["A","1"],["B","2"]] sets qqs[0] to A/1 and qqs[1] to B/2.
                    // AppContext.qqs must already hold a non-null entry for each index the reply
                    // uses.
                    JSONArray qqs = json.getJSONObject("data").getJSONArray("qq");
                    for (int i = 0; i < qqs.length(); i++) {
                        JSONArray qqEntry = qqs.optJSONArray(i);
                        AppContext.qqs[i].setName(qqEntry.getString(0));
                        AppContext.qqs[i].setQq(qqEntry.getString(1));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 获取联系信息
     */
    public void getConnectInfo() {
        // Also has no connection check; the contact fields are written into
        // AppContext.CONTACT_INFO and nothing is posted.
        System.out.println("getConnectInfo");
        cacheThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("api", "getContactInfo");
                map.put("tgid", AppContext.tgid);
                String xml = GetData.post(map);
                Debug.log(TAG, "getContactInfo------>" + xml);
                if (xml == null || "".equals(xml)) {
                    return;
                }
                try {
                    /** json解析 */
                    JSONTokener jsonParser = new JSONTokener(xml);
                    /** 最外层json对象 */
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String state = json.getString("state");
                    /** 服务器返回的请求是否成功的标志 */
                    if (!isStateOK(state)) {
                        String errorMsg = json.getString("msg");
                        Debug.log(TAG, errorMsg);
                        return;
                    }
                    JSONObject jsonData = json.getJSONObject("data");
                    String email = jsonData.getString("email");
                    String tel = jsonData.getString("tel");
                    String url = jsonData.getString("surl");
                    // qq is a list joined with "|". The escape is needed because split takes a
                    // regular expression and a bare | would match the empty string, e.g. "1|2"
                    // gives ["1", "2"].
                    String qq[] = jsonData.getString("qq").split("\\|");
                    System.out.println("HttpUtils----qqs:" + qq);
                    String qq_group[] = jsonData.getString("qqzone").split("\\|");

                    // The four fields are set only after every key in data has been read, so a
                    // reply missing any of them leaves CONTACT_INFO as it was.
                    AppContext.CONTACT_INFO.setEmail(email);
                    AppContext.CONTACT_INFO.setIndex(url);
                    AppContext.CONTACT_INFO.setTel(tel);
                    AppContext.CONTACT_INFO.setQqs(qq);

                    // Old groups are cleared only when at least two items arrived, so an empty or
                    // single-item qqzone keeps the groups already stored.
                    if (qq_group.length >= 2) {
                        AppContext.CONTACT_INFO.getQqGroups().clear();
                    }
                    // qqzone按“名称|号码”成对排列，从末尾倒序两两取出
                    for (int i = qq_group.length - 1; i >= 0; i -= 2) {
                        // For example "A|1|B|2" has length 4, so i runs 3 and then 1, adding group
                        // B/2 before A/1; the third argument is an empty string for every group.
                        QQGroup qqGroup = new QQGroup(qq_group[i - 1], qq_group[i], "");
                        AppContext.CONTACT_INFO.addQqGroups(qqGroup);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
