/*
 * Gson target for a state string and one data object with bbid, date, amt and a mingxi list of
 * line items.
 */
package com.belsabex.youlaib.bean;

import java.util.List;

public class BillInfo {

    public DataEntity data;
    public String state;

    public static class DataEntity {
        /**
         * Declared int, so Gson cannot parse a non-numeric bbid value and throws.
         */
        public int bbid;
        public String date;
        public String amt;

        public List<MingxiEntity> mingxi;

        public static class MingxiEntity {
            public String sale;
            public String dyname;
            public String tongdao;
            public String paytime;
            public String isqr;
            public String ccname;
            public String id;
        }
    }
}
