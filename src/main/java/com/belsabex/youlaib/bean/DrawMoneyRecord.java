/*
 * Gson target for a state string and a list of records; each record can derive a month label from
 * its regtime.
 */
package com.belsabex.youlaib.bean;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.List;

public class DrawMoneyRecord {

    private static String currentMonth; // 当前月份
    public List<Record> data;
    public String state;
    static {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        currentMonth = month + "月";
    }


    public static class Record {
        public String id;
        public String amt;
        public String reason;
        public String regtime;
        public String paytime;
        public String status;
        public String bankcard;
        public String bankname;
        public String statusname;

        /**
         * Null until getMonth is called, unless the JSON carries a month key.
         */
        public String month;

        /**
         * Returns nothing; it sets month from the text between the first and last '-', so a-3-b
         * gives 3月. regtime must be non-null with two dashes, since a single dash makes substring
         * throw.
         */
        public void getMonth() {
            int indexFirst = regtime.indexOf("-");
            int indexLast = regtime.lastIndexOf("-");
            String month = regtime.substring(indexFirst + 1, indexLast) + "月";
            if (TextUtils.equals(currentMonth, month)) {
                this.month = "本月";
            } else {
                this.month = month;
            }
        }
    }
}
