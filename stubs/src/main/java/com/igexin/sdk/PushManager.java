// Stand-in for the Getui push SDK (com.igexin.sdk), which is not served: only what the app calls.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

/**
 * Push registration. Once both initialize and registerPushIntentService have been called, it makes
 * a new client id and hands it to a new instance of the registered intent service. No pushes come.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushService) {
        initialized = true;
        giveClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        giveClientId(context);
    }

    private void giveClientId(Context context) {
        if (initialized && intentService != null) {
            try {
                intentService.getDeclaredConstructor().newInstance().onReceiveClientId(context, UUID.randomUUID().toString().replace("-", ""));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
