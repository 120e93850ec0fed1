/*
 * Gson target for a state string and one data object of payment-request fields.
 */
package com.belsabex.youlaib.bean;

import com.google.gson.annotations.SerializedName;

public class WxinBean {

    public WxinInfo data;
    public String state;

    public static class WxinInfo {
        public String appid;
        public String orderid;
        public String partnerid;
        public String prepayid;
        public String id;
        public String noncestr;
        public String sign;
        /**
         * package is a Java keyword, so the JSON key "package" is mapped onto packageX.
         */
        @SerializedName("package")
        public String packageX;
        public String timestamp;
    }
}
