/*
 * Routes an account request by its path and answers a JSON object, or null when the path is not
 * one of its calls. A path containing "/nativeapp/member/" goes to member with the part after that
 * 18-character prefix; one ending in "/init/index" goes to init; one starting "/api/user/" goes to
 * apiUser; any other "/nativeapp/" path goes to nativeapp. The member check has to come before the
 * general nativeapp one, because nativeapp answers null for member actions. Every call reads and
 * changes shared lists in c.store: users, sms, orders, message_states, guestbook and roles. The
 * caller is the user that c.user() finds. Token creation and LeCoin balance changes lock the
 * store, so each read and write of these values happens as one step.
 */
package com.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.standin.server.Routes.Ctx;

import java.util.List;

import static com.standin.server.Routes.fail;
import static com.standin.server.Routes.needLogin;
import static com.standin.server.Routes.ok;
import static com.standin.server.Routes.s;

/**
 * Sign-in and billing stand-ins, for the app (user.softvendor.example/nativeapp/...) and the SDK
 * (user.vendor.example/nativeapp/... and /api/user/...).
 *
 * Sign-in: register by user name + password, or by phone + SMS code + password; log in by user name (or phone) +
 * password; a wrong password is refused with code 1 and a message. Each login/register/reset/bind answers the whole
 * user with its token (made at the first sign-in, then kept); calls that need a user find it by that token.
 * SMS rule: getSmsCode (any type) keeps, for that phone, the code made of the phone number's last six digits and
 * answers it in data.sms_code; a later call with that phone accepts only that code.
 *
 * Billing: a payment first makes an order (recharge/createOrder), then its channel step (alipay/wapalipay/wapwechat
 * createOrder, pay=1 a LeCoin recharge, pay=0 the game's order) is stored and answered unpaid; nothing is charged.
 * LeCoin is the user's "amount" (rate 1 LeCoin per yuan, InitialInfo.b_rate): a LeCoin payment (lbpay/pay, with the
 * account's password) lowers it when it covers the amount, else code 1 "乐币余额不足". Only {@link #markRechargesPaid(Store)} (for tests only)
 * turns stored recharges paid and adds their amount to the balance.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static JsonObject handle(Ctx c) {
        String p = c.path;
        int m = p.indexOf("/nativeapp/member/");
        if (m >= 0) {
            return member(c, p.substring(m + 18));
        }
        if (p.endsWith("/init/index")) {
            return init();
        }
        if (p.startsWith("/api/user/")) {
            return apiUser(c, p.substring(10));
        }
        if (p.contains("/nativeapp/")) {
            return nativeapp(c, p.substring(p.indexOf("/nativeapp/") + 11));
        }
        return null;
    }

    // ---- users ----

    static JsonObject userView(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }

    /** A found account as the SDK's FindAccountResult reads it: the account name (as uid) and its last visit. */
    private static JsonObject found(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", s(u, "username"));
        o.addProperty("username", s(u, "username"));
        o.addProperty("last_visit", Routes.now());
        return o;
    }

    private static JsonObject login(Ctx c, JsonObject u) {
        // one token per user, made at the first sign-in and kept, so the app and the SDK (which signs the same user
        // in again) stay signed in together
        synchronized (c.store) {
            if (s(u, "token").isEmpty()) {
                u.addProperty("token", "tk" + s(u, "short_uid") + "n" + c.store.newId());
            }
        }
        return ok("登录成功", userView(u));
    }

    private static JsonObject newUser(Ctx c, String username, String mobile, String password) {
        int id = c.store.newId();
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(8800000 + id));
        u.addProperty("short_uid", String.valueOf(id));
        u.addProperty("username", username);
        u.addProperty("password", password);
        u.addProperty("nickname", username);
        u.addProperty("mobile", mobile);
        u.addProperty("email", "");
        u.addProperty("avatar_url", "http://img.gamehub.example/avatar/default.png");
        u.addProperty("gender", 1);
        u.addProperty("bday", "");
        u.addProperty("amount", 0f);
        u.addProperty("has_authentication", 0);
        u.addProperty("is_underage", 0);
        c.store.add("users", u);
        return u;
    }

    private static JsonObject byName(Ctx c, String name) {
        JsonObject u = c.store.byField("users", "username", name);
        if (u == null && !name.isEmpty()) {
            u = c.store.byField("users", "mobile", name);
        }
        return u;
    }

    /** The SMS code kept for this phone (null when none was sent). */
    private static boolean smsOk(Ctx c, String mobile, String code) {
        JsonObject sms = c.store.byField("sms", "mobile", mobile);
        return sms != null && !code.isEmpty() && code.equals(s(sms, "code"));
    }

    private static JsonObject sendSms(Ctx c) {
        String mobile = c.p("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail(1, "手机号格式不正确");
        }
        String type = c.p("type");
        if ("1".equals(type) && c.store.byField("users", "mobile", mobile) != null) {
            return fail(1, "该手机号已注册");
        }
        if ("4".equals(type) && c.store.byField("users", "mobile", mobile) == null) {
            return fail(1, "该手机号未绑定账号");
        }
        String code = mobile.substring(mobile.length() - 6);
        c.store.remove("sms", o -> mobile.equals(s(o, "mobile")));
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", mobile);
        sms.addProperty("code", code);
        c.store.add("sms", sms);
        JsonObject data = new JsonObject();
        data.addProperty("sms_code", code);
        return ok("验证码已发送", data);
    }

    private static JsonObject member(Ctx c, String action) {
        JsonObject me = c.user();
        switch (action) {
            case "login": {
                JsonObject u = byName(c, c.p("username"));
                if (u == null) {
                    return fail(1, "用户不存在");
                }
                if (!s(u, "password").equals(c.p("password"))) {
                    return fail(1, "密码错误");
                }
                return login(c, u);
            }
            case "randomUsername": {
                String name;
                do {
                    name = "lw_" + (c.store.newId() % 100000);
                } while (c.store.byField("users", "username", name) != null);
                JsonObject data = new JsonObject();
                data.addProperty("username", name);
                JsonObject o = ok(data);
                o.addProperty("username", name);
                return o;
            }
            case "getSmsCode":
                return sendSms(c);
            case "register":
            case "autoRegister": {
                String name = c.p("username");
                if (name.isEmpty() || c.p("password").isEmpty()) {
                    return fail(1, "用户名和密码不能为空");
                }
                if (byName(c, name) != null) {
                    return fail(1, "用户名已存在");
                }
                return login(c, newUser(c, name, "", c.p("password")));
            }
            case "mobileRegister": {
                String mobile = c.p("mobile");
                if (!smsOk(c, mobile, c.p("code"))) {
                    return fail(1, "验证码错误");
                }
                if (c.store.byField("users", "mobile", mobile) != null) {
                    return fail(1, "该手机号已注册");
                }
                return login(c, newUser(c, mobile, mobile, c.p("password")));
            }
            case "resetPassword": {
                String mobile = c.p("mobile");
                if (!smsOk(c, mobile, c.p("code"))) {
                    return fail(1, "验证码错误");
                }
                JsonObject u = c.store.byField("users", "mobile", mobile);
                if (u == null) {
                    return fail(1, "该手机号未绑定账号");
                }
                u.addProperty("password", c.p("new_password"));
                return login(c, u);
            }
            case "bind": {
                if (me == null) {
                    return needLogin();
                }
                String mobile = c.p("mobile");
                if (!smsOk(c, mobile, c.p("code"))) {
                    return fail(1, "验证码错误");
                }
                JsonObject other = c.store.byField("users", "mobile", mobile);
                if (other != null && other != me) {
                    return fail(1, "该手机号已绑定其它账号");
                }
                me.addProperty("mobile", mobile);
                if (!c.p("email").isEmpty()) {
                    me.addProperty("email", c.p("email"));
                }
                return ok("绑定成功", userView(me));
            }
            case "unbind":
                if (me == null) {
                    return needLogin();
                }
                if (!smsOk(c, s(me, "mobile"), c.p("code"))) {
                    return fail(1, "验证码错误");
                }
                me.addProperty("mobile", "");
                return ok("解绑成功", userView(me));
            case "userinfo":
            case "verifytoken":
                return me == null ? needLogin() : ok(userView(me));
            case "editNickname":
                if (me == null) {
                    return needLogin();
                }
                if (c.p("nickname").trim().isEmpty()) {
                    return fail(1, "昵称不能为空");
                }
                me.addProperty("nickname", c.p("nickname"));
                return ok(userView(me));
            case "editGender":
                if (me == null) {
                    return needLogin();
                }
                me.addProperty("gender", c.i("gender", 0));
                return ok(userView(me));
            case "editBday":
                if (me == null) {
                    return needLogin();
                }
                String bday = String.format("%04d-%02d-%02d", c.i("year", 2000), c.i("month", 1), c.i("day", 1));
                // a birthday after today is refused
                if (bday.compareTo(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(new java.util.Date())) > 0) {
                    return fail(1, "生日不能晚于今天");
                }
                me.addProperty("bday", bday);
                return ok(userView(me));
            case "editAvatar":
                if (me == null) {
                    return needLogin();
                }
                me.addProperty("avatar_url", "http://img.gamehub.example/avatar/" + s(me, "short_uid") + "_"
                        + c.store.newId() + ".png");
                return ok(userView(me));
            case "passwordEdit":
                if (me == null) {
                    return needLogin();
                }
                if (!s(me, "password").equals(c.p("old_password"))) {
                    return fail(1, "原密码错误");
                }
                if (!c.p("new_passwd").equals(c.p("new_passwd_again"))) {
                    return fail(1, "两次输入的密码不一致");
                }
                me.addProperty("password", c.p("new_passwd"));
                return login(c, me);
            default:
                return null;
        }
    }

    /** Whether the SDK's init answer asks for the under-age notice after login (set by tests only). */
    static volatile int underAgeOnLogin = 0;

    /** The SDK's init answer (InitialInfo): LeCoin rate 1, every pay way shown, the float ball on. */
    private static JsonObject init() {
        JsonObject d = new JsonObject();
        d.addProperty("resource_id", "101");
        d.addProperty("name", "星际远征");
        d.addProperty("resource_status", 1);
        d.addProperty("b_rate", 1.0f);
        d.addProperty("lb_recharge_amounts", "10,50,100,200,500");
        // the game may open the real-name check itself (LewanSDK.showRealNameAuthentication)
        d.addProperty("game_show_authentication", 1);
        d.addProperty("quit_popup_set", 1);
        d.addProperty("is_popup", 0);
        d.addProperty("is_close_recharge", 0);
        d.addProperty("show_vip_tab", 1);
        d.addProperty("service_qq", "800000001");
        d.addProperty("show_float_ball", 1);
        d.addProperty("report_show_bind_phone_page", 0);
        JsonObject real = new JsonObject();
        real.addProperty("login_page", 0);
        real.addProperty("pay_page", 0);
        real.addProperty("login_onehour", 0);
        real.addProperty("is_repeat", 0);
        real.addProperty("login_onehour_desc", "");
        d.add("realname_authentication", real);
        JsonObject under = new JsonObject();
        under.addProperty("login_page", underAgeOnLogin);
        under.addProperty("pay_page", 0);
        under.addProperty("is_repeat", 0);
        under.addProperty("popup_desc", "未成年人每日游戏时间不得超过1.5小时");
        d.add("underage", under);
        return ok(d);
    }

    /** The SDK's /api/user/... calls. */
    private static JsonObject apiUser(Ctx c, String action) {
        switch (action) {
            case "searchpasswordcode": {
                String mobile = c.p("mobile");
                if (!smsOk(c, mobile, c.p("code"))) {
                    return fail(1, "验证码错误");
                }
                JsonObject u = c.store.byField("users", "mobile", mobile);
                return u == null ? fail(1, "该手机号未绑定账号") : ok(userView(u));
            }
            case "passwordreset": {
                // the SDK's reset form (PasswordChangePresenter) sends new_passwd and new_passwd_again
                JsonObject u = c.store.byField("users", "mobile", c.p("mobile"));
                if (u == null) {
                    return fail(1, "该手机号未绑定账号");
                }
                if (c.p("new_passwd").isEmpty() || !c.p("new_passwd").equals(c.p("new_passwd_again"))) {
                    return fail(1, "两次输入的密码不一致");
                }
                u.addProperty("password", c.p("new_passwd"));
                return login(c, u);
            }
            case "mobilesearchaccount": {
                List<JsonObject> found = c.store.where("users", u -> c.p("mobile").equals(s(u, "mobile")));
                if (found.isEmpty()) {
                    return fail(1, "没有找到该手机号绑定的账号");
                }
                return ok(found(found.get(0)));
            }
            case "recordsearchaccount": {
                JsonObject order = c.store.byField("orders", "order_id", c.p("order_id"));
                if (order == null) {
                    return fail(1, "没有找到该充值记录");
                }
                JsonObject u = c.store.byField("users", "short_uid", s(order, "uid"));
                return u == null ? fail(1, "没有找到该充值记录") : ok(found(u));
            }
            case "authentication": {
                JsonObject me = c.user();
                if (me == null) {
                    return needLogin();
                }
                String id = c.p("identity_code");
                if (c.p("name").trim().isEmpty() || !id.matches("\\d{17}[\\dXx]")) {
                    return fail(1, "姓名或身份证号码不正确");
                }
                me.addProperty("has_authentication", 1);
                // born after 2008: under 18 in the stand-in's time
                me.addProperty("is_underage", Integer.parseInt(id.substring(6, 10)) > 2008 ? 1 : 0);
                return ok("认证成功", userView(me));
            }
            case "gamerolereport": {
                JsonObject role = new JsonObject();
                for (java.util.Map.Entry<String, String> e : c.req.params.entrySet()) {
                    role.addProperty(e.getKey(), e.getValue());
                }
                c.store.add("roles", role);
                return ok();
            }
            default:
                return null;
        }
    }

    /** The SDK's other nativeapp calls: orders, LeCoin, records, messages, rebates, FAQ (the VIP page: Routes). */
    private static JsonObject nativeapp(Ctx c, String action) {
        JsonObject me = c.user();
        switch (action) {
            case "recharge/createOrder": {
                // the shared first step of every payment: an order without amount or channel yet
                if (me == null) {
                    return needLogin();
                }
                JsonObject order = order(c, me, "order", 0f, "");
                order.addProperty("cp_order_id", c.p("cp_order_id"));
                JsonObject d = new JsonObject();
                d.addProperty("game_orderid", s(order, "order_id"));
                return ok(d);
            }
            case "wapalipay/createOrder":
            case "alipay/createOrder":
            case "wapwechat/createOrder": {
                // the channel step: pay=1 recharges LeCoin, pay=0 pays the game's order; always answered unpaid
                if (me == null) {
                    return needLogin();
                }
                String channel = action.contains("wechat") ? "微信" : "支付宝";
                JsonObject order = c.store.byField("orders", "order_id", c.p("game_order_id"));
                if (order == null) {
                    order = order(c, me, "order", 0f, "");
                }
                order.addProperty("kind", "1".equals(c.p("pay")) ? "recharge" : "cost");
                order.addProperty("amount", parseAmount(c.p("amount")));
                order.addProperty("type_name", "1".equals(c.p("pay")) ? channel + "充值乐币" : channel + "支付");
                order.addProperty("explanation", s(order, "type_name"));
                String id = s(order, "order_id");
                JsonObject d = new JsonObject();
                d.addProperty("orderid", id);
                // order_info and pay_url are fixed strings made from the order id, not a signed
                // order from a payment channel, so no payment app can complete them, and the order
                // stays unpaid here.
                d.addProperty("order_info", "stand-in-unpaid-order=" + id);
                d.addProperty("pay_url", "http://pay.gamehub.example/page/wechat?order=" + id);
                return ok(d);
            }
            case "lbpay/pay": {
                if (me == null) {
                    return needLogin();
                }
                float amount = parseAmount(c.p("amount"));
                // LeCoin is paid with the account's password (LeCoinPayDialog)
                if (!s(me, "password").equals(c.p("password"))) {
                    return fail(1, "密码错误");
                }
                synchronized (c.store) {
                    float balance = me.get("amount").getAsFloat();
                    if (amount <= 0 || balance < amount) {
                        return fail(1, "乐币余额不足");
                    }
                    me.addProperty("amount", balance - amount);
                    JsonObject order = c.store.byField("orders", "order_id", c.p("game_order_id"));
                    if (order == null) {
                        order = order(c, me, "lecoin", amount, "乐币支付");
                    }
                    order.addProperty("kind", "lecoin");
                    order.addProperty("amount", amount);
                    order.addProperty("type_name", "乐币支付");
                    order.addProperty("explanation", "乐币支付");
                    order.addProperty("status", 1);
                    order.addProperty("status_message", "支付成功");
                }
                return ok("支付成功", userView(me));
            }
            case "recharge/lbOrderLog":
            case "recharge/orderLog": {
                // LeCoin records: recharges and LeCoin payments; cost records: game payments by any way
                if (me == null) {
                    return needLogin();
                }
                String uid = s(me, "short_uid");
                String other = action.endsWith("lbOrderLog") ? "recharge" : "cost";
                List<JsonObject> rows = c.store.where("orders", o -> uid.equals(s(o, "uid"))
                        && ("lecoin".equals(s(o, "kind")) || other.equals(s(o, "kind"))));
                return Routes.paged(rows, c.i("page", 1), 10, true);
            }
            case "message":
                return sdkMessages(c, me);
            case "message/statusChange": {
                if (me != null) {
                    setMessageState(c, s(me, "short_uid"), c.p("id").isEmpty() ? c.p("message_id") : c.p("id"), 1);
                }
                return ok();
            }
            case "message/guestbookList": {
                String uid = me == null ? "" : s(me, "short_uid");
                List<JsonObject> chat = c.store.where("guestbook", o -> uid.equals(s(o, "uid")));
                java.util.Collections.reverse(chat);
                return Routes.paged(chat, c.i("page", 1), 20, true);
            }
            case "message/guestbookPost": {
                if (me == null) {
                    return needLogin();
                }
                JsonObject msg = new JsonObject();
                msg.addProperty("id", String.valueOf(c.store.newId()));
                msg.addProperty("client_id", c.p("client_id"));
                msg.addProperty("message_id", c.p("message_id"));
                msg.addProperty("uid", s(me, "short_uid"));
                msg.addProperty("content", c.p("content"));
                msg.addProperty("type", 1);
                msg.addProperty("time", Routes.now());
                msg.addProperty("user_avatar", s(me, "avatar_url"));
                msg.addProperty("service_avatar", "http://img.gamehub.example/avatar/service.png");
                msg.addProperty("current_status", 1);
                c.store.add("guestbook", msg);
                return ok(msg);
            }
            case "rebate/home":
            case "rebate/config": {
                JsonObject d = new JsonObject();
                d.addProperty("content", "<p>单日充值满100元返利10%</p>");
                d.addProperty("rebate_content", "<p>单日充值满100元返利10%</p>");
                d.addProperty("jump_qq", "800000001");
                d.addProperty("title", "充值返利");
                JsonArray types = new JsonArray();
                d.add("list", types);
                return ok(d);
            }
            case "resource/faq": {
                JsonArray list = new JsonArray();
                String[][] qa = {{"如何找回账号？", "在登录页点击找回账号，用绑定手机或充值记录找回。"},
                        {"充值未到账怎么办？", "请联系客服并提供订单号。"}};
                for (String[] one : qa) {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", one[0]);
                    o.addProperty("content", one[1]);
                    list.add(o);
                }
                return ok(list);
            }
            default:
                return null;
        }
    }

    /** A stored, unpaid order of this user. */
    private static JsonObject order(Ctx c, JsonObject me, String kind, float amount, String typeName) {
        JsonObject order = new JsonObject();
        order.addProperty("id", c.store.newId());
        order.addProperty("order_id", "LW" + order.get("id").getAsInt());
        order.addProperty("game_order_id", "LW" + order.get("id").getAsInt());
        order.addProperty("uid", s(me, "short_uid"));
        order.addProperty("kind", kind);
        order.addProperty("amount", amount);
        order.addProperty("type_name", typeName);
        order.addProperty("explanation", typeName);
        order.addProperty("create_time", Routes.now());
        order.addProperty("status", 0);
        order.addProperty("status_message", "未支付");
        c.store.add("orders", order);
        return order;
    }

    private static float parseAmount(String v) {
        try {
            return Float.parseFloat(v);
        } catch (Exception e) {
            return 0f;
        }
    }

    private static JsonObject sdkMessages(Ctx c, JsonObject me) {
        String uid = me == null ? "" : s(me, "short_uid");
        List<JsonObject> rows = SocialRoutes.messagesOf(c, uid, 0);
        return Routes.paged(rows, c.i("page", 1), 10, true);
    }

    static void setMessageState(Ctx c, String uid, String ids, int status) {
        for (String id : ids.split(",")) {
            String mid = id.trim();
            if (mid.isEmpty()) {
                continue;
            }
            c.store.remove("message_states", o -> uid.equals(s(o, "uid")) && mid.equals(s(o, "message_id")));
            JsonObject st = new JsonObject();
            st.addProperty("uid", uid);
            st.addProperty("message_id", mid);
            st.addProperty("status", status);
            c.store.add("message_states", st);
        }
    }

    /** For tests only: every stored, unpaid LeCoin recharge becomes paid and its amount is added to the balance. */
    static void markRechargesPaid(Store store) {
        synchronized (store) {
            for (JsonObject o : store.where("orders", x -> "recharge".equals(s(x, "kind")) && Routes.n(x, "status") == 0)) {
                o.addProperty("status", 1);
                o.addProperty("status_message", "支付成功");
                JsonObject u = store.byField("users", "short_uid", s(o, "uid"));
                if (u != null) {
                    u.addProperty("amount", u.get("amount").getAsFloat() + o.get("amount").getAsFloat());
                }
            }
        }
    }
}
