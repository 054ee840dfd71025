// Stand-in for the push SDK's PushManager: a local client id from package and device, handed to the registered service.
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> serviceClass;
    private String clientId;
    private boolean delivered;
    private final Set<String> tags = new LinkedHashSet<>();

    public static PushManager getInstance() {
        return instance;
    }

    /** Starts push for the app; the client id goes to the registered service. */
    public synchronized void initialize(Context context, Class<?> pushServiceClass) {
        this.context = context.getApplicationContext();
        if (clientId == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            clientId = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + androidId).getBytes())
                    .toString().replace("-", "");
        }
        deliver();
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.serviceClass = serviceClass;
        deliver();
    }

    /** Stores the tags; 0 on success, else the push SDK's error codes. */
    public synchronized int setTag(Context context, Tag[] tags, String sn) {
        if (clientId == null) {
            return 20004;
        }
        if (tags == null || tags.length == 0) {
            return 20006;
        }
        if (tags.length > 200) {
            return 20001;
        }
        // Tags stay in memory and sn is unused; nothing reaches a push server, and no command
        // result comes to the service.
        this.tags.clear();
        for (Tag tag : tags) {
            this.tags.add(tag.getName());
        }
        return 0;
    }

    /** Once both the id and the service are known, the service gets pid, client id and online state on the main thread. */
    private void deliver() {
        if (clientId == null || serviceClass == null || delivered) {
            return;
        }
        delivered = true;
        final Context context = this.context;
        final String clientId = this.clientId;
        final Class<? extends GTIntentService> serviceClass = this.serviceClass;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Built by reflection as a plain object and never started by Android, unlike
                    // the push SDK, which runs it as a real service.
                    GTIntentService service = serviceClass.getConstructor().newInstance();
                    service.onReceiveServicePid(context, Process.myPid());
                    service.onReceiveClientId(context, clientId);
                    service.onReceiveOnlineState(context, true);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
