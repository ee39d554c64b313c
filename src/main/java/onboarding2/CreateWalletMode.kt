package onboarding2

/** The two steps of PIN entry: the first PIN, then its confirmation. */
enum class CreateWalletMode { CREATE, CONFIRM }
