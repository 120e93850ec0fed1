// Stand-in for the security gateway's bug-track service interface (answer: JSON text with "success").
package com.alipay.tscenter.biz.rpc.deviceFp;

public interface BugTrackMessageService {

    String a(String message);
}
