/*
 * Finishes the transition of every entry in the watched set that the navigator no longer has on
 * its back stack and that keptEntries does not hold.
 */
package app.navigation2

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import coroutines.LaunchScope
import navigation.BackStackEntry

class EntryPruneSuspendLambda(
    val entries: State<Set<BackStackEntry>>,
    val navHost: DialogEntryNavigator,
    val keptEntries: SnapshotStateList<BackStackEntry>,
) : suspend (LaunchScope) -> Unit {

    override suspend fun invoke(scope: LaunchScope) {
        // Finishes entries that are neither on the navigator's back stack nor kept
        for (entry in entries.value) {
            // The back stack is read again for each entry, and contains compares with equals.
            val inCurrentHost = (navHost.navigatorState().backStack.flow.value as List<*>).contains(entry)
            if (!inCurrentHost && !keptEntries.contains(entry)) {
                navHost.navigatorState().finishTransition(entry)
            }
        }
    }
}
