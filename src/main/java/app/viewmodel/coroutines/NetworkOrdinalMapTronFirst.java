/*
 * Fills an array indexed by Network ordinal when the class initializes: TRON 1, TRON_NILE 2,
 * TRON_SHASTA 3, ETHEREUM 4. SOLANA is not listed, so it stays 0 and matches no case.
 */
package app.viewmodel.coroutines;

import com.welbetra.wallet.domain.model.Network;

/** Ordinal-to-case table for switches over {@link Network}, Tron networks first. */
public abstract class NetworkOrdinalMapTronFirst {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] networkMapping = new int[Network.values().length];
        // Each try block catches its own NoSuchFieldError, so one absent constant leaves the rest
        // filled.
        try {
            networkMapping[Network.TRON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            networkMapping[Network.TRON_NILE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            networkMapping[Network.TRON_SHASTA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            networkMapping[Network.ETHEREUM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = networkMapping;
    }
}
