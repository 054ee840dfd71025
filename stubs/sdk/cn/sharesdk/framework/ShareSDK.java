// Stand-in for the share SDK's ShareSDK: one in-memory Platform per name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = QQ.NAME.equals(name) ? new QQ() : Wechat.NAME.equals(name) ? new Wechat() : new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
