/*
 * Builds, at class initialization, an array indexed by Network ordinal. ETHEREUM gets 1, SOLANA 2,
 * TRON 3, TRON_NILE 4 and TRON_SHASTA 5, and any other constant stays 0.
 */
package app.viewmodel.coroutines;

import com.welbetra.wallet.domain.model.Network;

/** Ordinal-to-case table for switches over {@link Network}. */
public abstract class NetworkOrdinalMapTwo {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] networkMapping = new int[Network.values().length];
        // Separate try blocks let a constant missing at run time raise NoSuchFieldError while
        // every other slot is still written.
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
