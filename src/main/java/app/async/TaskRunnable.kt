/*
 * Bundles six runnable jobs into one class, chosen by kind: delivering a typeface to a callback,
 * feeding a ResultConsumer, running a Callable, handing an operation to n_2.j, calling m_2.a, and
 * starting work on a WorkProcessor. Kind 2 chains into kind 1. It runs the Callable on the current
 * thread, then posts a new kind 1 runnable to the Handler so the consumer receives the result on
 * that Handler's thread.
 */
package app.async

import android.graphics.Typeface
import android.os.Handler
import android.util.Log
import androidx.fragment.app.m_2
import androidx.fragment.app.n_2
import androidx.fragment.app.q1_2
import app.data.FontCallbackHolder
import app.data.WorkSpecParams
import app.font.FontRetrievedCallback
import java.util.concurrent.Callable
import app.sparse.ResultConsumer
import app.threading.WorkProcessor
import app.threading.StartStopToken

// One runnable for several tasks; kind selects what run() does.
class TaskRunnable : Runnable {
    val kind: Int
    val receiver: Any?
    val argument: Any?
    val target: Any?

    constructor(target: Any?, receiver: Any?, argument: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.receiver = receiver
        this.argument = argument
    }

    /**
     * The kind is always 5 and runs the else branch; a null params is passed through unchanged.
     */
    constructor(processor: WorkProcessor, token: StartStopToken, params: WorkSpecParams?) {
        this.kind = 5
        this.receiver = processor
        this.argument = token
        this.target = params
    }

    override fun run() {
        when (kind) {
            0 -> {
                val holder = receiver as FontCallbackHolder
                val typeface = argument as Typeface
                // If the callback is null, the typeface is not delivered anywhere.
                val callback = holder.callback as FontRetrievedCallback?
                callback?.onFontRetrieved(typeface)
            }

            1 -> {
                (receiver as ResultConsumer).accept(argument)
            }

            2 -> {
                var result: Any? = null
                try {
                    // Only Exception is caught. An Error thrown by the Callable escapes run, and
                    // nothing is posted.
                    result = (receiver as Callable<*>).call()
                } catch (e: Exception) {
                    // a failed call is delivered as a null result
                }
                // The new runnable gets this as target, which kind 1 never reads.
                val consumer = argument as ResultConsumer
                (target as Handler).post(TaskRunnable(this, consumer, result, 1))
            }

            3 -> {
                val operations = receiver as MutableList<Any?>
                // Removal and the hand-off happen only while the list still holds the operation,
                // so a second run with the same operation does nothing.
                if (operations.contains(argument as q1_2)) {
                    operations.remove(argument as q1_2)
                    n_2.j(argument as q1_2)
                }
            }

            4 -> {
                (receiver as m_2).a()
                // The message string is built only when verbose logging for this tag is enabled.
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "Transition for operation " + (argument as q1_2) + "has completed")
                }
            }

            else -> {
                (receiver as WorkProcessor).startWork(argument as StartStopToken, target as WorkSpecParams?)
            }
        }
    }
}
