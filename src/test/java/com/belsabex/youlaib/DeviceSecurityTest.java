/*
 * Calls the object that b.a returns for the application and compares what comes back with
 * BackendServer.state(). The first test checks that fields set on a d reach the backend's first
 * recorded device report, and that that report's result fields come back in c. The second checks
 * the four fields returned by the four-string call. The third checks that only a non-blank message
 * returns true and is recorded, trimmed.
 */
package com.belsabex.youlaib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.security.mobile.module.a.b.c;
import com.alipay.security.mobile.module.a.b.d;
import com.alipay.security.mobile.module.a.c.a;
import com.alipay.security.mobile.module.a.c.b;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

public class DeviceSecurityTest extends AppTestBase {
    private final a module = b.a(RuntimeEnvironment.getApplication());

    @Test(timeout = 60000)
    public void deviceReportReachesGatewayAndComesBack() {
        d data = new d();
        data.a = "apdid";
        data.h = "35";
        data.i = Collections.singletonMap("model", "robolectric");
        c report = module.a(data);
        List<Map<String, Object>> reports = BackendServer.state().deviceReports;
        // Only one report is expected, so entry 0 holds both what was sent and what the backend
        // answered.
        Map<?, ?> request = (Map<?, ?>) reports.get(0).get("request"), result = (Map<?, ?>) reports.get(0).get("result");
        assertEquals("apdid", request.get("a"));
        assertEquals("", request.get("b"));
        assertEquals("robolectric", ((Map<?, ?>) request.get("i")).get("model"));
        assertTrue(report.a);
        // Result keys and returned fields don't match by letter: result c comes back in e, d in c
        // and e in d.
        assertEquals(result.get("c"), report.e);
        assertEquals(result.get("d"), report.c);
        assertEquals(result.get("e"), report.d);
        assertEquals("1", report.f);
    }

    @Test
    public void appListCommandComesBackAsInfo() {
        com.alipay.security.mobile.module.a.b.a info = module.a("com.belsabex.youlaib", "apdid", "umid", "1");
        assertEquals("1", info.a);
        assertEquals("true", info.b);
        assertEquals("2", info.c);
        assertEquals("1440", info.d);
    }

    @Test
    public void bugTrackSendsOnlyNonBlankMessages() {
        assertTrue(module.a(" crash at start "));
        assertFalse(module.a("  "));
        // The blank message adds nothing, and the other is stored without its surrounding spaces.
        assertEquals(Collections.singletonList("crash at start"), BackendServer.state().bugTracks);
    }
}
