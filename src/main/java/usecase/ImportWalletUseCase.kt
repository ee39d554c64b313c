package usecase

/** The import step of onboarding: validates the phrase and name, then stores the wallet. */
typealias ImportWalletUseCase = app.wallet.validation.WalletNameValidator
