/*
 * A UiState that carries an error message; two instances are equal exactly when their messages are
 * equal, and the hash code follows the message.
 */
package app.viewmodel.coroutines

class ErrorMessage(val message: String) : UiState() {

    override fun equals(other: Any?): Boolean = this === other || other is ErrorMessage && message == other.message

    override fun hashCode(): Int = message.hashCode()

    override fun toString(): String = "Error(message=$message)"
}
