/*
 * Fills three lookup arrays once at class initialization. Each is sized to its enum's constant
 * count and holds 1-based case numbers, with unlisted slots left at 0. The Network and
 * TransactionStatus entries are keyed by each constant's actual ordinal, while the TimePeriod
 * table is filled by slot position alone.
 */
package app.viewmodel.coroutines;

import app.domain.TimePeriod;

import com.welbetra.wallet.domain.model.Network;
import com.welbetra.wallet.domain.model.TransactionStatus;

/** Ordinal-to-case tables for switches over network, transaction status and time period. */
public abstract class NetworkPeriodStatusMap {
    /**
     * Maps Network ordinal to case: TRON 1, TRON_NILE 2, TRON_SHASTA 3, ETHEREUM 4, SOLANA 5.
     */
    public static final int[] $EnumSwitchMapping$0;
    /**
     * Maps TransactionStatus ordinal to case: PENDING 1, CONFIRMED 2, FAILED 3, CANCELLED 4.
     */
    public static final int[] $EnumSwitchMapping$1;
    /**
     * Maps TimePeriod slot to case: slot i holds i + 1 for slots 0 through 5.
     */
    public static final int[] $EnumSwitchMapping$2;

    static {
        int[] networkMapping = new int[Network.values().length];
        // A constant absent at run time throws NoSuchFieldError, which is caught here so only its
        // own entry stays 0.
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
        try {
            networkMapping[Network.SOLANA.ordinal()] = 5;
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
        // Slot and value are both hard-coded, so slot 3 gets 4 whatever constant sits at ordinal
        // 3.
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
