/*
 * Sets up, once at class initialization, an array indexed by Network ordinal. ETHEREUM maps to 1,
 * SOLANA to 2, TRON to 3, TRON_NILE to 4 and TRON_SHASTA to 5, and unlisted constants remain 0.
 */
package app.viewmodel.coroutines;

import com.welbetra.wallet.domain.model.Network;

/** Ordinal-to-case table for switches over {@link Network}. */
public abstract class NetworkOrdinalMapThree {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] networkMapping = new int[Network.values().length];
        // Each try block isolates one NoSuchFieldError, so a constant missing at run time does not
        // stop the remaining entries from being written.
        try {
            networkMapping[Network.ETHEREUM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            networkMapping[Network.SOLANA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            networkMapping[Network.TRON.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            networkMapping[Network.TRON_NILE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            networkMapping[Network.TRON_SHASTA.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = networkMapping;
    }
}
