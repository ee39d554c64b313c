/*
 * Keeps one mutable list whose element type depends on how the set was built: constraint
 * controllers checked against a WorkSpec, added elements, or priority-ordered sorted entries. The
 * tracker and list constructors set mode 0. The mode constructor leaves the list null except in
 * mode 3, so addElement needs an existing list, while insertSorted and addAll create one on
 * demand. areConstraintsMet reads each applicable tracker and logs the names of the controllers
 * that are not satisfied.
 */
package app.constraints

import androidx.work.impl.model.WorkSpec
import app.controllers.ConstraintController
import app.controllers.NetworkController
import app.controllers.StorageController
import app.controllers.TrackerController
import app.elements.ConstraintElement
import app.logging.Logger
import app.sorting.SortedEntry
import app.trackers.ConstraintTrackers

/**
 * Holds [ConstraintController] objects, added elements, or [SortedEntry] objects kept in
 * priority order, depending on [mode].
 */
internal class ConstraintControllerSet {
    var mode: Int = 0
    var controllers: MutableList<Any>? = null

    constructor(trackers: ConstraintTrackers) {
        mode = 0
        controllers = mutableListOf<Any>(
            TrackerController(trackers.battery, 0),
            TrackerController(trackers.batteryNotLow),
            TrackerController(trackers.charging, 4),
            TrackerController(trackers.network, 2),
            TrackerController(trackers.network, 3),
            NetworkController(trackers.network),
            StorageController(trackers.network)
        )
    }

    constructor(controllers: List<Any>) {
        mode = 0
        this.controllers = controllers.toMutableList()
    }

    // Only mode 3 starts with an empty list; other modes create it lazily
    constructor(mode: Int) {
        this.mode = mode
        controllers = if (mode != 3) null else mutableListOf()
    }

    fun addElement(element: ConstraintElement) {
        controllers!!.add(element)
    }

    fun insertSorted(what: SortedEntry) {
        if (controllers == null) {
            controllers = mutableListOf()
        }
        val list = controllers!!
        for (i in list.indices) {
            val element = list[i]
            // The new entry goes before the first entry with a strictly higher priority, so equal
            // priorities keep insertion order. With priorities [1, 3, 3], a new 3 gives [1, 3, 3,
            // 3] and a new 2 gives [1, 2, 3, 3].
            if ((element as SortedEntry).info.priority > what.info.priority) {
                list.add(i, what)
                return
            }
        }
        list.add(what)
    }

    fun addAll(controllers: ConstraintControllerSet) {
        val other = controllers.controllers ?: return
        if (this.controllers == null) {
            // The new list is presized to the source size, but entries are still added one by one
            // through insertSorted, so the result stays ordered.
            this.controllers = ArrayList<Any>(other.size)
        }
        for (element in other) {
            insertSorted(element as SortedEntry)
        }
    }

    /**
     * Returns true when all constraints are met, i.e. when there are no unmet constraints for the
     * [WorkSpec] under consideration.
     */
    fun areConstraintsMet(spec: WorkSpec): Boolean {
        val unmetTrackers = mutableListOf<ConstraintController<*>>()
        for (element in controllers!!) {
            val controller = element as ConstraintController<Any>
            // Only controllers that apply to this spec are checked, each against the current value
            // read from its tracker.
            if (controller.isConstrained(spec)) {
                val tracker = controller.tracker
                val trackerState = tracker.read()
                if (!controller.isSatisfied(trackerState)) {
                    unmetTrackers.add(controller)
                }
            }
        }
        if (unmetTrackers.isNotEmpty()) {
            Logger.current().log(
                TAG,
                "Work ${spec.id} constrained by " +
                    unmetTrackers.joinToString(transform = ClassNameSelector)
            )
        }
        return unmetTrackers.isEmpty()
    }

    /**
     * In mode 1 each element is printed on its own line, and a null list prints as empty text.
     */
    override fun toString(): String = if (mode == 1) {
        controllers?.joinToString(separator = "") { "$it\n" }.orEmpty()
    } else {
        super.toString()
    }
}
