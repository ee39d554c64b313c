package app.navigation

/** What the token picker is opened for: the select_token/{purpose} route argument and its title. */
enum class SendPurpose {
    SEND,
    SEND_TOKEN,
    SEND_NFT,
    RECEIVE
}
