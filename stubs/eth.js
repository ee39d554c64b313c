// Stand-in for the Ethereum mainnet JSON-RPC hosts the app names (EthRpcClient's Alchemy URL,
// EthereumRpcClient's and NetworkConfig's public endpoints): a real local node, npm ganache, on
// chain id 1 as the app signs. Admin: fund an address (a real transfer from the node's own
// account, so it shows in the history) and deploy a plain ERC-20 (Token.sol, compiled by npm solc).
import ganache from 'ganache';
import solc from 'solc';
import fs from 'node:fs';

let provider, bank;
const rpc = (method, params = []) => provider.request({ method, params });
const hex = (n) => '0x' + BigInt(n).toString(16);

export async function start(port) {
  const server = ganache.server({
    chain: { chainId: 1, networkId: 1 },
    wallet: { deterministic: true, totalAccounts: 1, defaultBalance: 10_000_000 },
    logging: { quiet: true },
  });
  await server.listen(port, '127.0.0.1');
  provider = server.provider;
  [bank] = await rpc('eth_accounts');
  console.log(`stubs: ethereum (ganache, chain id 1) up on 127.0.0.1:${port}`);
  return server;
}

async function send(tx) {
  const hash = await rpc('eth_sendTransaction', [{ from: bank, ...tx }]);
  const receipt = await rpc('eth_getTransactionReceipt', [hash]);
  if (!receipt || receipt.status !== '0x1') throw new Error(`transaction ${hash} failed`);
  return receipt;
}

// fund eth ADDRESS AMOUNT_ETH
export async function fund(address, eth) {
  const wei = BigInt(Math.round(Number(eth) * 1e9)) * 10n ** 9n;
  const r = await send({ to: address, value: hex(wei) });
  return { hash: r.transactionHash, block: Number(r.blockNumber) };
}

let compiled;
function token() {
  if (!compiled) {
    const input = {
      language: 'Solidity',
      sources: { 'Token.sol': { content: fs.readFileSync(new URL('./Token.sol', import.meta.url), 'utf8') } },
      settings: { evmVersion: 'paris', outputSelection: { '*': { Token: ['evm.bytecode.object'] } } },
    };
    const out = JSON.parse(solc.compile(JSON.stringify(input)));
    const errors = (out.errors || []).filter((e) => e.severity === 'error');
    if (errors.length) throw new Error(errors.map((e) => e.formattedMessage).join('\n'));
    compiled = out.contracts['Token.sol'].Token.evm.bytecode.object;
  }
  return compiled;
}

// ABI encoding of the constructor's (string, string, uint8, uint256, address).
const word = (n) => BigInt(n).toString(16).padStart(64, '0');
function abiString(s) {
  const bytes = Buffer.from(s, 'utf8');
  return word(bytes.length) + bytes.toString('hex').padEnd(Math.ceil(bytes.length / 32) * 64, '0');
}
function encodeArgs(name, symbol, decimals, supply, holder) {
  const a = abiString(name), b = abiString(symbol);
  return word(5 * 32) + word(5 * 32 + a.length / 2) + word(decimals) + word(supply) + word(BigInt(holder)) + a + b;
}

// erc20 NAME SYMBOL DECIMALS SUPPLY HOLDER: SUPPLY in whole tokens, all of it to HOLDER.
export async function deployErc20(name, symbol, decimals, supply, holder) {
  const raw = BigInt(supply) * 10n ** BigInt(decimals);
  const r = await send({ data: '0x' + token() + encodeArgs(name, symbol, Number(decimals), raw, holder), gas: hex(3_000_000) });
  return { address: r.contractAddress, hash: r.transactionHash };
}
