// Stand-in for the app's .aspx backend: bills paged by day, their confirmation by a clerk, and day totals.
package standin.backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static standin.backend.BackendServer.*;

class Bills {
    static void register(Map<String, Handler> routes) {
        routes.put("b/xm_xfmx", Bills::page);
        routes.put("b/bbdy_qr", Bills::confirm);
        routes.put("b/xm_day", Bills::day);
    }

    /** Page dd (1 = the newest day with bills) of the merchant's bills, one day a page. */
    static Object page(Req r) {
        State.Merchant m = live.merchant(r.p("bbid"));
        TreeSet<Integer> days = new TreeSet<>(Collections.reverseOrder());
        for (State.Bill b : live.bills) if (m != null && b.bbid.equals(m.id)) days.add(b.day);
        int dd = r.p("dd").matches("\\d{1,6}") ? Integer.parseInt(r.p("dd")) : 0;
        if (dd < 1 || dd > days.size()) return answer("0", "没有更多数据了");
        int day = new ArrayList<>(days).get(dd - 1);
        List<State.Bill> bills = of(m.id, day);
        bills.sort((a, b) -> b.time.compareTo(a.time));
        List<Object> rows = new ArrayList<>();
        for (State.Bill b : bills) {
            rows.add(obj("sale", b.sale, "dyname", b.dyname, "tongdao", b.tongdao, "paytime", b.time, "isqr", b.isqr,
                    "ccname", b.ccname, "id", b.id));
        }
        return ok(obj("bbid", Integer.valueOf(m.id), "date", date(day), "amt", money(sum(bills, false)), "mingxi", rows));
    }

    /** dyid is a clerk of the bill's shop, or "0" for the merchant. */
    static Object confirm(Req r) {
        State.Bill bill = null;
        for (State.Bill b : live.bills) if (b.id.equals(r.p("id"))) bill = b;
        if (bill == null) return answer("-1", "账单不存在");
        if ("1".equals(bill.isqr)) return answer("-2", "该账单已确认");
        State.Clerk c = live.clerks.get(r.p("dyid"));
        if (c != null && c.bbid.equals(bill.bbid)) bill.dyname = c.rname;
        else if ("0".equals(r.p("dyid"))) bill.dyname = live.merchant(bill.bbid).rname;
        else return answer("-1", "无权确认该账单");
        bill.isqr = "1";
        return ok("确认成功");
    }

    /** Totals of one day ("y-M-d"): num bills, zong their sum, amt the sum of the confirmed ones. */
    static Object day(Req r) {
        State.Merchant m = live.merchant(r.p("bbid"));
        if (m == null) return answer("-1", "用户不存在");
        LocalDate date;
        try {
            String[] p = r.p("date").split("-");
            date = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return answer("-1", "日期格式不正确");
        }
        List<State.Bill> bills = of(m.id, (int) ChronoUnit.DAYS.between(LocalDate.now(), date));
        return ok(obj("num", String.valueOf(bills.size()), "zong", money(sum(bills, false)), "amt", money(sum(bills, true))));
    }

    private static List<State.Bill> of(String bbid, int day) {
        List<State.Bill> list = new ArrayList<>();
        for (State.Bill b : live.bills) if (b.bbid.equals(bbid) && b.day == day) list.add(b);
        return list;
    }

    private static BigDecimal sum(List<State.Bill> bills, boolean confirmedOnly) {
        BigDecimal sum = BigDecimal.ZERO;
        for (State.Bill b : bills) if (!confirmedOnly || "1".equals(b.isqr)) sum = sum.add(new BigDecimal(b.sale));
        return sum;
    }
}
