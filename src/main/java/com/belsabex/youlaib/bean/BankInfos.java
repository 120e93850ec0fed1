/*
 * Gson target for a state string and a list of entries holding bankno, pic and sname.
 */
package com.belsabex.youlaib.bean;

import java.util.List;

public class BankInfos {

    public List<DataEntity> data;
    public String state;

    public static class DataEntity {
        public String bankno;
        public String pic;
        public String sname;
    }
}
