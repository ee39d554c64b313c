package onboarding2

/**
 * The check of an entered recovery phrase: ValidResult, InvalidPinResult with the message to show,
 * or DefaultState when there is nothing to report.
 */
sealed class OnboardingAction {
    object ValidResult : OnboardingAction()
    object DefaultState : OnboardingAction()
}
