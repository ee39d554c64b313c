package com.welbetra.wallet.blockchain.ethereum

import com.welbetra.wallet.core.crypto.toHexStringWithPrefix

/**
 * Запрашивает события переводов ERC20 токена.
 * 
 * Использует eth_getLogs для получения событий Transfer из блокчейна.
 * 
 * @param fromAddress адрес отправителя (null для фильтрации всех отправителей)
 * @param toAddress адрес получателя (null для фильтрации всех получателей)
 * @param fromBlock начальный блок
 * @param toBlock конечный блок
 * @param tokenAddress адрес контракта токена
 * @return список Transfer событий
 */
internal fun Erc20Contract.getTransferEvents(
    fromAddress: String?, toAddress: String?, fromBlock: String, toBlock: String, tokenAddress: String
): List<Erc20TransferEvent> {
    // Query Transfer events with optional from/to filters
    // Строим topics фильтр: [eventSignature, fromAddress, toAddress]
    val topics = mutableListOf<String?>()
    val eventSignatureBytes = Erc20Abi.TRANSFER_EVENT_TOPIC

    // topic[0] обязательно - event signature
    topics.add(eventSignatureBytes.toHexStringWithPrefix())

    // topic[1] - from адрес (опционально)
    if (fromAddress != null) {
        // Pad address to 32 bytes for topic
        val fromTopic = padAddressToTopic(fromAddress)
        topics.add(fromTopic)
    } else {
        // eth_getLogs matches topics by position. A null entry matches any sender and keeps the
        // recipient filter at index 2; leaving it out would shift toAddress into the sender slot.
        topics.add(null)
    }

    // topic[2] - to адрес (опционально)
    if (toAddress != null) {
        val toTopic = padAddressToTopic(toAddress)
        topics.add(toTopic)
    } else {
        // A null entry here matches any recipient.
        topics.add(null)
    }

    val logs = rpcClient.getLogs(
        fromBlock = fromBlock,
        toBlock = toBlock,
        address = tokenAddress,
        topics = topics
    )

    // Logs that parseTransferEvent cannot turn into an event are dropped, so the result may be
    // shorter than the log list.
    return logs.mapNotNull { log ->
        parseTransferEvent(log, tokenAddress)
    }
}
