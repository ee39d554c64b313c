/*
 * Builds four lookup arrays once at class initialization. Each is sized to its enum's constant
 * count and holds 1-based case numbers, with any unfilled slot left at 0. The app.domain TxStatus
 * and TxType tables are filled by fixed slot position, while the TransactionType and
 * TransactionStatus tables are keyed by each named constant's ordinal.
 */
package app.viewmodel.coroutines;

import app.domain.TxStatus;
import app.domain.TxType;

import com.welbetra.wallet.domain.model.TransactionStatus;
import com.welbetra.wallet.domain.model.TransactionType;

/** Ordinal-to-case tables for switches over transaction status and type enums. */
public abstract class TransactionSwitchMaps {
    /**
     * Maps TxStatus slot to case: slots 0, 1 and 2 hold 1, 2 and 3.
     */
    public static final int[] $EnumSwitchMapping$0;
    /**
     * Maps TxType slot to case: slot i holds i + 1 for slots 0 through 4.
     */
    public static final int[] $EnumSwitchMapping$1;
    /**
     * Maps TransactionType ordinal to case: SWAP 1, APPROVAL 2, CONTRACT_INTERACTION 3, SEND 4,
     * RECEIVE 5.
     */
    public static final int[] $EnumSwitchMapping$2;
    /**
     * Maps TransactionStatus ordinal to case: PENDING 1, CONFIRMED 2, FAILED 3, CANCELLED 4.
     */
    public static final int[] $EnumSwitchMapping$3;

    static {
        // Ordinals are fixed indices; the constant access only touches the enum class
        int[] txStatusMapping = new int[TxStatus.values().length];
        // Only the slot and value change between these blocks, so slot 1 receives 2 regardless of
        // which TxStatus constant has ordinal 1.
        try {
            TxStatus status = TxStatus.PENDING;
            txStatusMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            TxStatus status = TxStatus.PENDING;
            txStatusMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            TxStatus status = TxStatus.PENDING;
            txStatusMapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = txStatusMapping;
        int[] txTypeMapping = new int[TxType.values().length];
        try {
            TxType type = TxType.SEND;
            txTypeMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            TxType type = TxType.SEND;
            txTypeMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            TxType type = TxType.SEND;
            txTypeMapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            TxType type = TxType.SEND;
            txTypeMapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            TxType type = TxType.SEND;
            txTypeMapping[4] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = txTypeMapping;
        int[] typeMapping = new int[TransactionType.values().length];
        try {
            // Each lookup has its own try, so a NoSuchFieldError for one missing constant leaves
            // the other slots filled.
            typeMapping[TransactionType.SWAP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            typeMapping[TransactionType.APPROVAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            typeMapping[TransactionType.CONTRACT_INTERACTION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            typeMapping[TransactionType.SEND.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            typeMapping[TransactionType.RECEIVE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$2 = typeMapping;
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
        $EnumSwitchMapping$3 = statusMapping;
    }
}
