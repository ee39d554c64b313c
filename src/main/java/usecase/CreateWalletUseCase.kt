package usecase

import javax.inject.Inject

/**
 * Handed to OnboardingViewModel, which creates the wallet itself (CreateWalletAction), so it has
 * no members.
 */
class CreateWalletUseCase @Inject constructor()
