/*
 * Gives callers the shared generated kotlinx.serialization serializer instance for
 * CachedTokenBalance on each call.
 */
package app.data.transaction;

import com.welbetra.wallet.data.local.CachedTokenBalance$$serializer;

import kotlinx.serialization.KSerializer;

public final class CachedTokenBalanceCompanion {
    public final KSerializer serializer() {
        return CachedTokenBalance$$serializer.INSTANCE;
    }
}
