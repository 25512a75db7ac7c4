// Stand-in for the Yixin SDK (not served by any registry): the API handle.
package im.yixin.sdk.api;

public interface IYXAPI {
    /** Registers the app id with Yixin; true when registered. */
    boolean registerApp();
}
