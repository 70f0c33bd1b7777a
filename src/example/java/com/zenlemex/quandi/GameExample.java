package com.zenlemex.quandi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.WeChatOAuthServer;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void wechat() throws Exception {
        WeChatOAuthServer server = WeChatOAuthServer.start();
        try {
            ShadowLog.clear();
            com.zenlemex.quandi.wxapi.GetAccessToken.getAccessToken("wx-code-1001");
            System.out.println("wxapi GetAccessToken: " + loggedReply());
            ShadowLog.clear();
            com.zenlemex.quandi.m4399.wxapi.GetAccessToken.getAccessToken("wx-code-2002");
            System.out.println("m4399.wxapi GetAccessToken: " + loggedReply());
        } finally {
            server.stop();
        }
    }

    /** What getAccessToken's thread logged under "Unity" after its start line. */
    private static String loggedReply() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                if (!item.msg.equals("start to get access token")) {
                    return item.msg;
                }
            }
            Thread.sleep(50);
        }
        return "(nothing logged in 10 s)";
    }
}
