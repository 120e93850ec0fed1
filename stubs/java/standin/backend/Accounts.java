// Stand-in for the app's .aspx backend: accounts, shop info, certification, cashiers, banks, about and version pages.
package standin.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.backend.BackendServer.*;

class Accounts {
    static void register(Map<String, Handler> routes) {
        routes.put("b/bb_login", Accounts::login);
        routes.put("b/sms", Accounts::sms);
        routes.put("b/bb_zhuce", Accounts::signUp);
        routes.put("b/get_phone_bb", Accounts::phone);
        routes.put("b/zhpwd_bb", Accounts::newPassword);
        routes.put("b/get_bb", Accounts::shop);
        routes.put("b/bb_gai", Accounts::edit);
        routes.put("b/bb_qr", Accounts::confirm);
        routes.put("b/bb_tjrz", Accounts::certify);
        routes.put("b/get_dys", Accounts::cashiers);
        routes.put("b/adddy", Accounts::addCashier);
        routes.put("b/updatedy", Accounts::updateCashier);
        routes.put("p/getbanks", Accounts::banks);
        routes.put("b/about_bb", r -> ok(live.about));
        routes.put("b/getversion", Accounts::version);
    }

    static Object login(Req r) {
        if ("1".equals(r.p("t"))) {
            State.Merchant m = live.merchantByName(r.p("sname"));
            if (m == null) return answer("-1", "用户名不存在");
            if (!m.pwd.equals(r.p("pwd"))) return answer("-2", "密码不正确");
            return ok(obj("bbtype", "1", "bbid", m.id, "bbdyid", "0"));
        }
        State.Clerk c = "2".equals(r.p("t")) ? live.clerkByName(r.p("sname")) : null;
        if (c == null) return answer("-1", "用户名不存在");
        if (!c.pwd.equals(r.p("pwd"))) return answer("-2", "密码不正确");
        return ok(obj("bbtype", "2", "bbid", c.bbid, "bbdyid", c.id));
    }

    static Object sms(Req r) {
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) return answer("-1", "手机号格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        live.sms.put(phone, code);
        return ok(obj("code", code, "phone", phone));
    }

    static Object signUp(Req r) {
        String phone = r.p("sname");
        if (!live.projects.containsKey(r.p("xmid"))) return answer("-1", "项目ID不存在");
        if (live.merchantByName(phone) != null) return answer("-2", "该手机号已注册");
        if (r.p("pwd").isEmpty()) return answer("-1", "密码不能为空");
        if (live.sms.remove(phone) == null) return answer("-3", "请先获取短信验证码");
        State.Merchant m = new State.Merchant();
        m.id = live.nextId();
        m.sname = phone;
        m.linkphone = phone;
        m.pwd = r.p("pwd");
        m.xmid = r.p("xmid");
        m.pic = "shop" + m.id + ".png";
        m.issure = "0";
        m.isok = "0";
        m.status = "1";
        m.isyd = "0";
        m.pcost = BigDecimal.ONE;
        m.balance = BigDecimal.ZERO;
        m.wallet = BigDecimal.ZERO;
        m.jieshu = 365;
        live.merchants.put(m.id, m);
        return ok(m.id);
    }

    static Object phone(Req r) {
        State.Merchant m = live.merchantByName(r.p("sname"));
        return m == null ? answer("-1", "用户名不存在") : ok(m.sname);
    }

    static Object newPassword(Req r) {
        State.Merchant m = live.merchantByName(r.p("sname"));
        if (m == null) return answer("-1", "用户名不存在");
        if (r.p("pwd").isEmpty()) return answer("-1", "密码不能为空");
        if (live.sms.remove(m.sname) == null) return answer("-3", "请先获取短信验证码");
        m.pwd = r.p("pwd");
        return ok("密码重置成功");
    }

    static Object shop(Req r) {
        State.Merchant m = live.merchant(r.p("bbid"));
        if (m == null) return answer("-1", "用户不存在");
        State.Project p = live.projects.containsKey(m.xmid) ? live.projects.get(m.xmid) : new State.Project();
        State.Bank bank = live.bank(m.bankno);
        BigDecimal takings = BigDecimal.ZERO;
        for (State.Bill b : live.bills) if (b.bbid.equals(m.id)) takings = takings.add(new BigDecimal(b.sale));
        return ok(obj("sname", m.sname, "shopname", m.shopname, "pic", r.base + "/img/" + m.pic,
                "btype_name", m.btype_name, "stype_name", m.stype_name, "dizhi", m.dizhi, "yingye", m.yingye,
                "linkphone", m.linkphone, "rname", m.rname, "xinxi", m.xinxi, "p_cost", money(m.pcost.scaleByPowerOfTen(1)),
                "m_total", money(takings), "m_rest", money(m.balance), "tixian", money(m.balance), "total", money(m.wallet),
                "kaishi", date(m.kaishi), "jieshu", date(m.jieshu), "issure", m.issure, "isok", m.isok, "status", m.status,
                "shenfen", m.shenfen, "txpwd", m.txpwd, "bankname", bank == null ? "" : bank.sname, "bankcard", m.bankcard,
                "ppname", p.ppname, "pp_rname", p.pp_rname, "tgpic", p.tgpic == null ? "" : r.base + "/img/" + p.tgpic,
                "tgurl", p.tgurl, "tgtitle", p.tgtitle, "tgcon", p.tgcon, "isyd", m.isyd));
    }

    static Object edit(Req r) {
        State.Merchant m = live.merchant(r.p("bbid"));
        if (m == null) return answer("-1", "用户不存在");
        if ("1".equals(m.issure)) return answer("-1", "商家信息已确认，不可修改");
        for (String key : new String[]{"shopname", "dizhi", "yingye", "linkphone", "rname"}) {
            if (r.p(key).isEmpty()) return answer("-1", "商家信息不能为空");
        }
        BigDecimal rate;
        try {
            rate = new BigDecimal(r.p("pcost"));
        } catch (NumberFormatException e) {
            return answer("-1", "折扣只能填写数字");
        }
        if (rate.signum() <= 0 || rate.compareTo(BigDecimal.ONE) > 0) return answer("-1", "折扣须在0到10折之间");
        m.shopname = r.p("shopname");
        m.dizhi = r.p("dizhi");
        m.yingye = r.p("yingye");
        m.linkphone = r.p("linkphone");
        m.rname = r.p("rname");
        m.pcost = rate;
        return ok("修改成功");
    }

    static Object confirm(Req r) {
        State.Merchant m = live.merchant(r.p("bbid"));
        if (m == null) return answer("-1", "用户不存在");
        m.issure = "1";
        return ok("确认成功");
    }

    static Object certify(Req r) {
        State.Merchant m = live.merchant(r.p("bbid"));
        if (m == null) return answer("-1", "用户不存在");
        if ("1".equals(m.isok) || "3".equals(m.isok)) return answer("-1", "1".equals(m.isok) ? "认证正在审核中" : "已通过认证");
        if (r.p("rname").isEmpty() || !r.p("shenfen").matches("\\d{14}[0-9a-zA-Z]|\\d{17}[0-9a-zA-Z]")) return answer("-1", "姓名或身份证号不正确");
        if (live.bank(r.p("bankno")) == null) return answer("-1", "请选择开户银行");
        if (r.p("bankcard").isEmpty()) return answer("-1", "银行卡号不能为空");
        String[] pics = {"pic_shenfen", "pic_shenfenfm", "pic_shenfensc", "pic_bank"};
        for (String pic : pics) {
            if (r.files.get(pic) == null || r.files.get(pic).length == 0) return answer("-1", "请上传四张照片");
        }
        for (String pic : pics) m.photos.put(pic, r.files.get(pic).length);
        m.rname = r.p("rname");
        m.shenfen = r.p("shenfen");
        m.bankno = r.p("bankno");
        m.bankcard = r.p("bankcard");
        m.isok = "1";
        return ok("提交成功，请等待审核");
    }

    static Object cashiers(Req r) {
        List<Object> list = new ArrayList<>();
        for (State.Clerk c : live.clerks.values()) {
            if (c.bbid.equals(r.p("bbid"))) list.add(obj("id", c.id, "sname", c.sname, "pwd", c.pwd, "rname", c.rname));
        }
        return list.isEmpty() ? answer("0", "暂无店员") : ok(list);
    }

    static Object addCashier(Req r) {
        if (live.merchant(r.p("bbid")) == null) return answer("-1", "商户不存在");
        if (r.p("sname").isEmpty() || r.p("pwd").isEmpty() || r.p("rname").isEmpty()) return answer("-1", "店员信息不能为空");
        if (live.clerkByName(r.p("sname")) != null) return answer("-2", "电话号码已存在");
        State.Clerk c = new State.Clerk();
        c.id = live.nextId();
        c.bbid = r.p("bbid");
        fill(c, r);
        live.clerks.put(c.id, c);
        return ok(c.id);
    }

    static Object updateCashier(Req r) {
        State.Clerk c = live.clerks.get(r.p("id"));
        if (c == null) return answer("-1", "该店员不存在");
        State.Clerk other = live.clerkByName(r.p("sname"));
        if (other != null && other != c) return answer("-2", "电话号码已存在");
        fill(c, r);
        return ok("修改成功");
    }

    private static void fill(State.Clerk c, Req r) {
        c.sname = r.p("sname");
        c.pwd = r.p("pwd");
        c.rname = r.p("rname");
    }

    static Object banks(Req r) {
        List<Object> list = new ArrayList<>();
        for (State.Bank b : live.banks) list.add(obj("bankno", b.bankno, "pic", r.base + "/img/" + b.pic, "sname", b.sname));
        return ok(list);
    }

    static Object version(Req r) {
        State.Version v = live.version;
        if (!v.apkname.equals(r.p("apkname"))) return answer("-1", "未知的应用");
        if (!r.p("sort").matches("\\d{1,9}")) return answer("-1", "版本号不正确");
        if (Integer.parseInt(r.p("sort")) >= v.code) return answer("0", "已是最新版本");
        return ok(obj("url", r.base + "/apk/" + v.apkname + "_" + v.code + ".apk", "remark", v.remark));
    }
}
