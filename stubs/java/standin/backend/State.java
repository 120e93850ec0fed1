// Stand-in for the app's .aspx backend (and the security gateway): its in-memory data, loaded from stubs/seed.json.
package standin.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {
    public Version version;
    public Map<String, Merchant> merchants = new LinkedHashMap<>();
    public Map<String, Clerk> clerks = new LinkedHashMap<>();
    public Map<String, Project> projects = new LinkedHashMap<>();
    public List<Bill> bills = new ArrayList<>();
    public List<Term> terms = new ArrayList<>();
    public List<Loan> loans = new ArrayList<>();
    public List<Bank> banks = new ArrayList<>();
    public List<Withdrawal> withdrawals = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public Map<String, String> about = new LinkedHashMap<>();
    public Map<String, String> wxpay = new LinkedHashMap<>();
    public Map<String, String> sms = new LinkedHashMap<>();
    public Map<String, Map<String, String>> appLists = new LinkedHashMap<>();
    public List<Map<String, Object>> deviceReports = new ArrayList<>();
    public List<String> bugTracks = new ArrayList<>();
    public int lastId;

    public static class Version { public String apkname, remark; public int code; }

    /**
     * pwd, txpwd: the Coder.encrypt form once loaded (plain in the seed); pcost: rate paid (0.95 = 9.5折); balance: what
     * can be withdrawn (tixian); wallet: pays the loan instalments (total); kaishi, jieshu: contract days from today.
     */
    public static class Merchant {
        public String id, sname, pwd, txpwd = "", xmid, shopname, pic, btype_name, stype_name, dizhi, yingye,
                linkphone, rname, xinxi, issure, isok, status, shenfen, bankno, bankcard, isyd;
        public BigDecimal pcost, balance, wallet;
        public int kaishi, jieshu;
        public Map<String, Integer> photos = new LinkedHashMap<>();
    }

    public static class Clerk { public String id, bbid, sname, pwd, rname; }

    public static class Project { public String id, ppname, pp_rname, tgpic, tgtitle, tgcon, tgurl; }

    /** day: offset from today (0 today, -1 yesterday). */
    public static class Bill { public String id, bbid, time, sale, tongdao, ccname, isqr, dyname; public int day; }

    public static class Term { public String id, sname, minlilv, edu; public int days; }

    public static class Loan {
        public String id, bbid, termId, amt, lilv, status, zcamt = "0", zcnum = "0", zctime = "0";
        public int day, days;
    }

    public static class Bank { public String bankno, sname, pic; }

    public static class Withdrawal {
        public String id, bbid, amt, reason = "", time, status, statusname, bankcard, bankname;
        public int day;
        public Integer payday;
    }

    public static class Order { public String id, bbid, amt, orderid, prepayid, status; }

    public Merchant merchant(String id) { return id == null ? null : merchants.get(id); }

    public Merchant merchantByName(String sname) {
        for (Merchant m : merchants.values()) if (m.sname.equals(sname)) return m;
        return null;
    }

    public Clerk clerkByName(String sname) {
        for (Clerk c : clerks.values()) if (c.sname.equals(sname)) return c;
        return null;
    }

    public Term term(String id) {
        for (Term t : terms) if (t.id.equals(id)) return t;
        return null;
    }

    public Bank bank(String no) {
        for (Bank b : banks) if (b.bankno.equals(no)) return b;
        return null;
    }

    public String nextId() { return String.valueOf(++lastId); }
}
