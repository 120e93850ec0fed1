/*
 * Gson target for a state string and a list of loan records, with amounts and counts all kept as
 * Strings.
 */
package com.belsabex.youlaib.bean;

import java.util.List;

public class LoanRecord {

    public List<Record> data;
    public String state;

    public static class Record {
        public String id;
        public String amt;
        public String regtime;
        public String zcamt;
        public String zcnum;
        public String status;
        public String statusname;
        public String zcbai;
        public String zctime;
    }
}
