/*
 * Saves a navigation controller's state into a Bundle for Compose state saving, or returns null
 * when there is nothing to keep. invoke casts the given state to NavController and reads, in turn,
 * its back queue, its id map, its saved back stack states and its deep-link flag, writing each one
 * under a fixed key. The Bundle is created only when the first section with data needs it, and
 * later sections reuse it. SAVER is one shared instance that callers can pass as the save
 * function.
 */
package app.navigation2

import android.os.Bundle
import android.os.Parcelable
import androidx.compose.runtime.saveable.SaverScope
import app.navigation.AppNavigationState
import app.navigation.NavBackStackEntryState
import app.navigation.NavController

public class BackStackSaver : Function2<SaverScope, AppNavigationState, Bundle?> {
    override fun invoke(
        scope: SaverScope,
        controller: AppNavigationState,
    ): Bundle? {
        // If the state passed in is not a NavController, this cast throws ClassCastException.
        val configuration = controller as NavController

        val configActivity = ArrayList<String>()
        val classType = Bundle()
        // the navigators are visited, but no name is collected here
        for (entry in configuration.navigatorProvider.navigators.toMap().entries) {
            val key = entry.key
        }
        // This stays null until a section has data, and each block below creates it only if it is
        // still null.
        var arrayList: Bundle? = null
        if (!configActivity.isEmpty()) {
            arrayList = Bundle()
            classType.putStringArrayList("android-support-nav:controller:navigatorState:names", configActivity)
            arrayList.putBundle("android-support-nav:controller:navigatorState", classType)
        }
        val backQueue = configuration.backQueue
        if (!backQueue.isEmpty()) {
            if (arrayList == null) {
                arrayList = Bundle()
            }
            // One NavBackStackEntryState is stored per entry, in back-queue order, so index i
            // holds the i-th entry.
            val parcelables = arrayOfNulls<Parcelable>(backQueue.size)
            var i = 0
            for (backStackEntry in backQueue) {
                parcelables[i] = NavBackStackEntryState(backStackEntry)
                i++
            }
            arrayList.putParcelableArray("android-support-nav:controller:backStack", parcelables)
        }
        val backStackMap = configuration.backStackMap
        if (!backStackMap.isEmpty()) {
            if (arrayList == null) {
                arrayList = Bundle()
            }
            // Keys and values are filled into two parallel lists in the same loop, so position i
            // pairs them. For example, the map {3 to "a", 7 to "b"} is stored as [3, 7] and ["a",
            // "b"], in the map's iteration order.
            val ints = IntArray(backStackMap.size)
            val strings = ArrayList<String>()
            var i = 0
            for (entry2 in backStackMap.entries) {
                val num = entry2.key
                val value = entry2.value
                ints[i] = num
                strings.add(value)
                i++
            }
            arrayList.run {
                putIntArray("android-support-nav:controller:backStackDestIds", ints)
                putStringArrayList("android-support-nav:controller:backStackIds", strings)
            }
        }
        val backStackStates = configuration.backStackStates
        if (!backStackStates.isEmpty()) {
            if (arrayList == null) {
                arrayList = Bundle()
            }
            val strings = ArrayList<String>()
            for (entry3 in backStackStates.entries) {
                val str = entry3.key
                val value = entry3.value
                strings.add(str)
                val parcelables = arrayOfNulls<Parcelable>(value.size)
                var i = 0
                for (state in value) {
                    parcelables[i] = state as NavBackStackEntryState
                    i++
                }
                // Each id gets its own array under the prefix plus that id. The id list written
                // after the loop tells a reader which keys to look up.
                arrayList.putParcelableArray("android-support-nav:controller:backStackStates:" + str, parcelables)
            }
            arrayList.putStringArrayList("android-support-nav:controller:backStackStates", strings)
        }
        // The flag is written only when it is true, so a missing key reads as false.
        if (configuration.deepLinkHandled) {
            if (arrayList == null) {
                arrayList = Bundle()
            }
            arrayList.putBoolean("android-support-nav:controller:deepLinkHandled", configuration.deepLinkHandled)
        }
        return arrayList
    }

    companion object {
        public val SAVER: BackStackSaver = BackStackSaver()
    }
}
