package app.wallet.repository

/** Formats a byte as a lowercase hex string. */
internal val HexByteFormatter = { byte: Byte -> "%02x".format(byte) }
