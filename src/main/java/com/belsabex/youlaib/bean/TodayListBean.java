/*
 * Gson target for a state string and a list of TodayList entries, each with six String fields.
 */
package com.belsabex.youlaib.bean;

import java.util.List;

public class TodayListBean {

    public List<TodayList> data;
    public String state;

    public static class TodayList {
        public String id;
        public String regtime;
        public String benjin;
        public String hkri;
        public String qizhi;
        public String lixi;
    }
}
