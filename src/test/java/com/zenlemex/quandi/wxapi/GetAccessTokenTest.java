package com.zenlemex.quandi.wxapi;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.WeChatOAuthServer;

@RunWith(RobolectricTestRunner.class)
public class GetAccessTokenTest {
    private WeChatOAuthServer server;

    @Before
    public void setUp() throws Exception {
        ShadowLog.clear();
        server = WeChatOAuthServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void codeIsTradedForToken() throws Exception {
        // The space and the "&" check that the code still reaches the exchange as one value; sent
        // raw, "&x=y" would split it into two parameters.
        GetAccessToken.getAccessToken("code 1&x=y");
        String reply = reply();
        assertTrue(reply, reply.startsWith("{\"access_token\":\"***\",\"expires_in\":7200,\"refresh_token\":\"***\""));
    }

    @Test
    public void emptyCodeLogsErrorReply() throws Exception {
        GetAccessToken.getAccessToken("");
        String reply = reply();
        assertTrue(reply, reply.contains("\"errcode\":40029"));
    }

    /** The line logged after "start to get access token": the reply, or the failure. */
    private static String reply() throws InterruptedException {
        // The request runs off the test thread. This polls up to 200 times at 50 ms, about 10 s,
        // before failing.
        for (int i = 0; i < 200; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                // Only the start line is skipped. The first other "Unity" line is returned,
                // whether it holds a reply or an error.
                if (!item.msg.equals("start to get access token")) {
                    return item.msg;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no reply logged");
    }
}
