/*
 * Lists the token user's devices and sets defaultMac, refusing a MAC the user lacks; device()
 * matches MACs exactly.
 */
package com.mitevio.smartfox.stubserver;

import static com.mitevio.smartfox.stubserver.Replies.error;
import static com.mitevio.smartfox.stubserver.Replies.ok;

import java.util.Collections;

/** The token's user's devices, and the choice of the default one. */
public final class DevicesApi {

    private DevicesApi() {
    }

    static void register(ApiServer s) {
        Store store = s.store();

        s.post("/api/deviceList", req -> {
            Store.User u = store.userForToken(req.param("token"));
            if (u == null) return error("INVALID_TOKEN", "Unknown or expired token");
            return ok(Collections.singletonMap("devices", u.devices));
        });

        s.post("/api/setdefaultmac", req -> {
            Store.User u = store.userForToken(req.param("token"));
            if (u == null) return error("INVALID_TOKEN", "Unknown or expired token");
            String mac = req.param("defaultmac");
            if (device(u, mac) == null) return error("UNKNOWN_DEVICE", "No such device: " + mac);
            u.defaultMac = mac;
            return ok(Collections.singletonMap("defaultMac", mac));
        });
    }

    /** The user's device with this MAC, or null. */
    static Store.Device device(Store.User u, String mac) {
        for (Store.Device d : u.devices) if (d.mac.equals(mac)) return d;
        return null;
    }
}
