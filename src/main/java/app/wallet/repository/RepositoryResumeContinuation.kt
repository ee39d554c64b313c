package app.wallet.repository
