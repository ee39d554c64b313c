/*
 * Returns the shared generated kotlinx.serialization serializer instance for CachedBalanceData on
 * every call.
 */
package app.data.transaction;

import com.welbetra.wallet.data.local.CachedBalanceData$$serializer;

import kotlinx.serialization.KSerializer;

public final class CachedBalanceDataCompanion {
    public final KSerializer serializer() {
        return CachedBalanceData$$serializer.INSTANCE;
    }
}
