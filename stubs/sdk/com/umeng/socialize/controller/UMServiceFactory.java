// Stand-in for the Umeng social share SDK (not served by any registry): one service per descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/** The same descriptor gives the same service, so content set by one screen is posted by another. */
public final class UMServiceFactory {
    private static final Map<String, UMSocialService> SERVICES = new HashMap<>();

    private UMServiceFactory() {
    }

    public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return SERVICES.computeIfAbsent(descriptor, UMSocialService::new);
    }
}
