/*
 * Gson target for a state string and data with a sum and a list of entries, each holding hkamt and
 * sname.
 */
package com.belsabex.youlaib.bean;

import java.util.List;

public class ApplyRefundPlanBean {

    public String state;

    public ApplyRefundPlanData data;

    public static class ApplyRefundPlanData {
        public String sum;

        public List<ListEntity> list;

        public static class ListEntity {
            public String hkamt;
            public String sname;

        }
    }
}
