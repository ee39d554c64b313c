package app.viewmodel.coroutines

/**
 * Progress of an onboarding job (create or import a wallet): EmptyState, LoadingState,
 * SuccessState or ErrorMessage.
 */
abstract class UiState
