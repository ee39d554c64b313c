package app.wallet.model

/** The transaction list's type is the domain one, under the names the screens and mappers use. */
typealias TransactionType2 = com.welbetra.wallet.domain.model.TransactionType
typealias TransactionUiType = TransactionType2
