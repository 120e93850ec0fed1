/*
 * Gson target for a state string and data holding a sum and a list of entries, all of their fields
 * Strings.
 */
package com.belsabex.youlaib.bean;

import java.util.List;

public class RefundPlanBean {

    public Refund data;
    public String state;

    public static class Refund {
        public String sum;

        public List<RefundList> list;

        public static class RefundList {
            public String id;
            public String hkamt;
            public String hkdate;
            public String status;
            public String statusname;
        }
    }
}
