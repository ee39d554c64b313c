/*
 * An OnboardingAction holding a PIN error message, printed as Invalid(message=...).
 */
package onboarding2

data class InvalidPinResult(val message: String) : OnboardingAction() {
    override fun toString(): String = "Invalid(message=$message)"
}
