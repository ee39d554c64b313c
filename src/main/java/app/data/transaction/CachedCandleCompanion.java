/*
 * Returns the shared generated serializer for CachedCandle, which CachedCandle exposes as its
 * static Companion.
 */
package app.data.transaction;

import com.welbetra.wallet.data.local.CachedCandle$$serializer;

import kotlinx.serialization.KSerializer;

public final class CachedCandleCompanion {
    public final KSerializer serializer() {
        return CachedCandle$$serializer.INSTANCE;
    }
}
