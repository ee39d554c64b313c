/*
 * Returns the shared generated kotlinx.serialization serializer instance for CachedChartData on
 * each call.
 */
package app.data.transaction;

import com.welbetra.wallet.data.local.CachedChartData$$serializer;

import kotlinx.serialization.KSerializer;

public final class CachedChartDataCompanion {
    public final KSerializer serializer() {
        return CachedChartData$$serializer.INSTANCE;
    }
}
