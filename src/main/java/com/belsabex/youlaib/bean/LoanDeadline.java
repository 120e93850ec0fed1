/*
 * Gson target for a state string and a list of Deadline entries with id, sname, minlilv and edu.
 */
package com.belsabex.youlaib.bean;

import java.util.List;

public class LoanDeadline {
    public List<Deadline> data;
    public String state;

    public static class Deadline {
        public String id;
        public String sname;
        public String minlilv;
        public String edu;
    }
}
