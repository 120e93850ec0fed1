// Stand-in for the app's .aspx backend: withdrawals and their records, withdraw passwords, recharge orders.
package standin.backend;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.backend.BackendServer.*;

class Money {
    static void register(Map<String, Handler> routes) {
        routes.put("p/tx_tijiao", Money::withdraw);
        routes.put("p/tx_jilu", Money::records);
        routes.put("b/settx_bb", Money::setPassword);
        routes.put("b/zhtx_bb", Money::resetPassword);
        routes.put("p/cz_weixin", Money::recharge);
    }

    static Object withdraw(Req r) {
        State.Merchant m = "3".equals(r.p("usertype")) ? live.merchant(r.p("userid")) : null;
        if (m == null) return answer("-1", "用户不存在");
        if (!"3".equals(m.isok)) return answer("-1", "请先完成实名认证");
        if (m.txpwd.isEmpty()) return answer("-1", "请先设置提现密码");
        if (!m.txpwd.equals(r.p("txpwd"))) return answer("-2", "提现密码错误");
        BigDecimal amt = amount(r.p("amt"));
        if (amt == null) return answer("-1", "提现金额不正确");
        if (amt.compareTo(m.balance) > 0) return answer("-3", "余额不足");
        m.balance = m.balance.subtract(amt);
        State.Bank bank = live.bank(m.bankno);
        State.Withdrawal w = new State.Withdrawal();
        w.id = live.nextId();
        w.bbid = m.id;
        w.amt = money(amt);
        w.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        w.status = "1";
        w.statusname = "处理中";
        w.bankcard = m.bankcard;
        w.bankname = bank == null ? "" : bank.sname;
        live.withdrawals.add(w);
        return ok("提现申请已提交，预计1-3个工作日到账");
    }

    /** Newest first; regtime is "yyyy-M-d HH:mm:ss" (DrawMoneyRecord.getMonth compares the month unpadded). */
    static Object records(Req r) {
        List<State.Withdrawal> mine = new ArrayList<>();
        for (State.Withdrawal w : live.withdrawals) {
            if ("3".equals(r.p("usertype")) && w.bbid.equals(r.p("userid"))) mine.add(w);
        }
        if (mine.isEmpty()) return answer("0", "暂无记录");
        mine.sort((a, b) -> a.day != b.day ? b.day - a.day : b.time.compareTo(a.time));
        List<Object> list = new ArrayList<>();
        for (State.Withdrawal w : mine) {
            list.add(obj("id", w.id, "amt", w.amt, "reason", w.reason, "regtime", stamp(w.day, w.time),
                    "paytime", w.payday == null ? "" : stamp(w.payday, w.time), "status", w.status, "bankcard", w.bankcard,
                    "bankname", w.bankname, "statusname", w.statusname));
        }
        return ok(list);
    }

    static Object setPassword(Req r) {
        State.Merchant m = live.merchant(r.p("bbid"));
        if (m == null) return answer("-1", "用户不存在");
        if (r.p("txpwd").isEmpty()) return answer("-1", "密码不能为空");
        m.txpwd = r.p("txpwd");
        return ok("提现密码设置成功");
    }

    static Object resetPassword(Req r) {
        State.Merchant m = live.merchantByName(r.p("sname"));
        if (m == null) return answer("-1", "用户名不存在");
        if (r.p("pwd").isEmpty()) return answer("-1", "密码不能为空");
        m.txpwd = r.p("pwd");
        return ok("提现密码重置成功");
    }

    /** Makes an unpaid order and the WeChat pay request for it; nothing is credited here. */
    static Object recharge(Req r) throws Exception {
        State.Merchant m = live.merchant(r.p("bbid"));
        BigDecimal amt = amount(r.p("amt"));
        if (m == null) return answer("-1", "用户不存在");
        if (amt == null) return answer("-1", "请输入正确的充值金额");
        State.Order o = new State.Order();
        o.id = live.nextId();
        o.bbid = m.id;
        o.amt = money(amt);
        o.orderid = "CZ" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.id;
        o.prepayid = "wx" + randomHex(14);
        o.status = "0";
        live.orders.add(o);
        Map<String, String> wx = live.wxpay;
        String nonce = randomHex(16), time = String.valueOf(Instant.now().getEpochSecond());
        String sign = md5("appid=" + wx.get("appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + wx.get("partnerid")
                + "&prepayid=" + o.prepayid + "&timestamp=" + time + "&key=" + wx.get("key")).toUpperCase();
        return ok(obj("appid", wx.get("appid"), "orderid", o.orderid, "partnerid", wx.get("partnerid"), "prepayid", o.prepayid,
                "id", o.id, "noncestr", nonce, "sign", sign, "package", "Sign=WXPay", "timestamp", time));
    }

    private static String stamp(int day, String time) {
        LocalDate d = day(day);
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth() + " " + time;
    }
}
