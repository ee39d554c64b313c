/*
 * A zero-argument callback that hands the captured string to callback; every kind value makes that
 * same call.
 */
package app.ui.unlock

class StringCallbackInvoker(
    private val value: String,
    private val kind: Int,
    private val callback: Function1<String, Unit>,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> callback.invoke(value)
            else -> callback.invoke(value)
        }
    }
}
