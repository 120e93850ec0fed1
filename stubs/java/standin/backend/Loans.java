// Stand-in for the app's .aspx backend: loan terms, loans, applications, refund plans and today's repayments.
package standin.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.backend.BackendServer.*;

/** A loan of n days is repaid in n daily instalments from the day after it starts: amt * (1 + lilv) in all. */
class Loans {
    static final String[] STATUS = {"审核中", "审核未通过", "筹款中", "筹款成功", "还款中", "已还清"};

    static void register(Map<String, Handler> routes) {
        routes.put("dk/dk_qixian", Loans::terms);
        routes.put("dk/dk_tongji", Loans::summary);
        routes.put("dk/dk_hongdian", Loans::redDot);
        routes.put("dk/dk_jilu", Loans::records);
        routes.put("dk/dk_jh", Loans::prospectivePlan);
        routes.put("dk/dk_jihua", Loans::plan);
        routes.put("dk/dk_jinyu", Loans::todayAmount);
        routes.put("dk/dk_hklist", Loans::todayList);
        routes.put("dk/dk_shenqing", Loans::apply);
    }

    static Object terms(Req r) {
        List<Object> list = new ArrayList<>();
        for (State.Term t : live.terms) list.add(obj("id", t.id, "sname", t.sname, "minlilv", t.minlilv, "edu", t.edu));
        return list.isEmpty() ? answer("0", "暂无借款期限") : ok(list);
    }

    static Object summary(Req r) {
        BigDecimal amt = BigDecimal.ZERO, interest = BigDecimal.ZERO;
        int num = 0;
        for (State.Loan l : live.loans) {
            if (l.bbid.equals(r.p("bbid")) && "4".equals(l.status)) {
                amt = amt.add(new BigDecimal(l.amt));
                interest = interest.add(interest(new BigDecimal(l.amt), l.lilv));
                num++;
            }
        }
        return num == 0 ? answer("0", "暂无借款") : ok(obj("amt", money(amt), "lixi", money(interest), "num", String.valueOf(num)));
    }

    /** "1" when the wallet cannot pay today's instalments. */
    static Object redDot(Req r) {
        State.Merchant m = live.merchant(r.p("bbid"));
        if (m == null) return answer("-1", "用户不存在");
        return ok(m.wallet.compareTo(dueToday(m.id)) < 0 ? "1" : "0");
    }

    static Object records(Req r) {
        List<State.Loan> loans = new ArrayList<>();
        for (State.Loan l : live.loans) if (l.bbid.equals(r.p("bbid"))) loans.add(l);
        if (loans.isEmpty()) return answer("0", "暂无记录");
        loans.sort((a, b) -> a.day != b.day ? b.day - a.day : b.id.compareTo(a.id));
        List<Object> list = new ArrayList<>();
        for (State.Loan l : loans) {
            String percent = new BigDecimal(l.zcamt).multiply(BigDecimal.valueOf(100)).divide(new BigDecimal(l.amt), 0, RoundingMode.DOWN).toString();
            list.add(obj("id", l.id, "amt", l.amt, "regtime", date(l.day), "zcamt", l.zcamt, "zcnum", l.zcnum,
                    "status", l.status, "statusname", STATUS[Integer.parseInt(l.status)], "zcbai", percent, "zctime", l.zctime));
        }
        return ok(list);
    }

    /** The plan of a loan not yet made: term dktid, amount amt, rate lilv (the term's when not given), starting today. */
    static Object prospectivePlan(Req r) {
        State.Term t = live.term(r.p("dktid"));
        BigDecimal amt = amount(r.p("amt"));
        if (t == null) return answer("-1", "借款期限不存在");
        if (amt == null) return answer("-1", "请输入正确的借款金额");
        BigDecimal interest = interest(amt, r.p("lilv").matches("\\d*\\.?\\d+") ? r.p("lilv") : t.minlilv);
        List<Object> list = new ArrayList<>();
        for (int k = 1; k <= t.days; k++) {
            list.add(obj("hkamt", money(share(amt, t.days, k).add(share(interest, t.days, k))), "sname", date(k)));
        }
        return ok(obj("sum", money(amt.add(interest)), "list", list));
    }

    /** The plan of loan dkid: instalments before today are paid (status 1), the rest due (status 0). */
    static Object plan(Req r) {
        State.Loan l = loan(r.p("dkid"));
        if (l == null) return answer("-1", "借款不存在");
        BigDecimal amt = new BigDecimal(l.amt), interest = interest(amt, l.lilv);
        List<Object> list = new ArrayList<>();
        for (int k = 1; k <= l.days; k++) {
            boolean paid = day(l.day + k).isBefore(LocalDate.now());
            list.add(obj("id", l.id + "-" + k, "hkamt", money(share(amt, l.days, k).add(share(interest, l.days, k))),
                    "hkdate", date(l.day + k), "status", paid ? "1" : "0", "statusname", paid ? "已还" : "待还"));
        }
        return ok(obj("sum", money(amt.add(interest)), "list", list));
    }

    static Object todayAmount(Req r) {
        State.Merchant m = live.merchant(r.p("bbid"));
        if (m == null) return answer("-1", "用户不存在");
        return ok(obj("jin", money(dueToday(m.id)), "total", money(m.wallet)));
    }

    static Object todayList(Req r) {
        List<Map<String, Object>> list = today(r.p("bbid"));
        return list.isEmpty() ? answer("0", "今日无还款") : ok(list);
    }

    static Object apply(Req r) {
        State.Term t = live.term(r.p("dateid"));
        BigDecimal amt = amount(r.p("amt"));
        if (live.merchant(r.p("bbid")) == null) return answer("-1", "用户不存在");
        if (t == null) return answer("-1", "请选择借款期限");
        if (amt == null) return answer("-1", "请输入正确的借款金额");
        if (amt.compareTo(new BigDecimal(t.edu)) > 0) return answer("-1", "借款金额超出可借额度" + t.edu + "元");
        State.Loan l = new State.Loan();
        l.id = live.nextId();
        l.bbid = r.p("bbid");
        l.termId = t.id;
        l.amt = money(amt);
        l.lilv = t.minlilv;
        l.days = t.days;
        l.status = "0";
        live.loans.add(l);
        return ok(obj("amt", l.amt, "sname", l.amt));
    }

    /** Today's instalments of the merchant's loans in repayment. */
    static List<Map<String, Object>> today(String bbid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Loan l : live.loans) {
            int k = -l.day;
            if (l.bbid.equals(bbid) && "4".equals(l.status) && k >= 1 && k <= l.days) {
                BigDecimal amt = new BigDecimal(l.amt);
                list.add(obj("id", l.id, "regtime", date(l.day), "benjin", money(share(amt, l.days, k)), "hkri", date(0),
                        "qizhi", date(l.day + l.days), "lixi", money(share(interest(amt, l.lilv), l.days, k))));
            }
        }
        return list;
    }

    static BigDecimal dueToday(String bbid) {
        BigDecimal due = BigDecimal.ZERO;
        for (Map<String, Object> row : today(bbid)) {
            due = due.add(new BigDecimal((String) row.get("benjin"))).add(new BigDecimal((String) row.get("lixi")));
        }
        return due;
    }

    private static State.Loan loan(String id) {
        for (State.Loan l : live.loans) if (l.id.equals(id)) return l;
        return null;
    }

    private static BigDecimal interest(BigDecimal amt, String rate) {
        return amt.multiply(new BigDecimal(rate)).setScale(2, RoundingMode.HALF_UP);
    }

    /** Part k (1..n) of whole cut into n parts of whole cents, the last taking what is left. */
    private static BigDecimal share(BigDecimal whole, int n, int k) {
        BigDecimal part = whole.divide(BigDecimal.valueOf(n), 2, RoundingMode.DOWN);
        return k < n ? part : whole.subtract(part.multiply(BigDecimal.valueOf(n - 1)));
    }
}
