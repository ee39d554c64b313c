/*
 * Builds three lookup arrays once, when the class initializes. Each array's length is its enum's
 * constant count, and it holds 1-based case numbers, with any unlisted slot at 0. Network and
 * TransactionStatus entries use each named constant's ordinal as the index, while the TimePeriod
 * table is written by fixed position only.
 */
package app.viewmodel.coroutines;

import app.domain.TimePeriod;

import com.welbetra.wallet.domain.model.Network;
import com.welbetra.wallet.domain.model.TransactionStatus;

/** Ordinal-to-case tables for switches over network, transaction status and time period. */
public abstract class NetworkPeriodStatusMapTwo {
    /**
     * Maps Network ordinal to case: ETHEREUM 1, SOLANA 2, TRON 3, TRON_NILE 4, TRON_SHASTA 5.
     */
    public static final int[] $EnumSwitchMapping$0;
    /**
     * Maps TransactionStatus ordinal to case: PENDING 1, CONFIRMED 2, FAILED 3, CANCELLED 4.
     */
    public static final int[] $EnumSwitchMapping$1;
    /**
     * Maps TimePeriod position to case: positions 0 to 5 hold 1 to 6.
     */
    public static final int[] $EnumSwitchMapping$2;

    static {
        int[] networkMapping = new int[Network.values().length];
        // Each constant sits in its own try, so a NoSuchFieldError for a missing one leaves every
        // other entry in place.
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
        int[] statusMapping = new int[TransactionStatus.values().length];
        try {
            statusMapping[TransactionStatus.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMapping[TransactionStatus.CONFIRMED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusMapping[TransactionStatus.FAILED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            statusMapping[TransactionStatus.CANCELLED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = statusMapping;
        // Period ordinals are fixed indices; the constant access only touches the enum class
        int[] periodMapping = new int[TimePeriod.values().length];
        // The index and value are literals, so slot 4 receives 5 regardless of which constant has
        // ordinal 4.
        try {
            TimePeriod period = TimePeriod.DAY;
            periodMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            TimePeriod period = TimePeriod.DAY;
            periodMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            TimePeriod period = TimePeriod.DAY;
            periodMapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            TimePeriod period = TimePeriod.DAY;
            periodMapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            TimePeriod period = TimePeriod.DAY;
            periodMapping[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            TimePeriod period = TimePeriod.DAY;
            periodMapping[5] = 6;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$2 = periodMapping;
    }
}
