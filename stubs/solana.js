// Stand-in for the Solana JSON-RPC hosts the app names (api.mainnet-beta/devnet/testnet.solana.com,
// SolanaRpcClient): a JSON-RPC 2.0 front on the Solana runtime of npm litesvm, one per network.
// litesvm holds the accounts and runs the programs, checks signatures, blockhash and fees; this file
// keeps what a node adds around it: slots, the signatures of each address and each transaction's
// record. Admin: fund an address with SOL (litesvm's airdrop).
import {
  address, getBase58Decoder, getBase58Encoder, getBase64Encoder, getBase64Decoder,
  getTransactionDecoder, getCompiledTransactionMessageDecoder,
} from '@solana/kit';
import { LiteSVM, FailedTransactionMetadata } from 'litesvm';
import internal from 'litesvm/dist/internal.js';
import { serve, networkOf } from './http.js';

const b58 = { enc: getBase58Encoder(), dec: getBase58Decoder() };
const b64 = { enc: getBase64Encoder(), dec: getBase64Decoder() };
const SYSTEM = '11111111111111111111111111111111';
const TOKEN = 'TokenkegQfeZyiNwAJbNbGKPFXCWuBvf9Ss623VQ5DA';
const COMPUTE_BUDGET = 'ComputeBudget111111111111111111111111111111';

class RpcError extends Error {
  constructor(code, message, data) { super(message); this.code = code; this.data = data; }
}

// litesvm's error as the RPC writes it: "BlockhashNotFound", {"InstructionError":[0,{"Custom":1}]}, ...
function errJson(failed) {
  const e = failed.err();
  if (typeof e === 'number') return failed.toString().match(/err: (\w+)/)[1]; // a fieldless error names itself here
  if (e instanceof internal.TransactionErrorInstructionError) {
    const ie = e.err();
    const inner = typeof ie === 'number' ? failed.toString().match(/InstructionError\(\d+, (\w+)/)[1]
      : ie instanceof internal.InstructionErrorCustom ? { Custom: ie.code } : { BorshIoError: ie.msg };
    return { InstructionError: [e.index, inner] };
  }
  if (e instanceof internal.TransactionErrorDuplicateInstruction) return { DuplicateInstruction: e.index };
  return { [e.constructor.name.replace('TransactionError', '')]: { account_index: e.accountIndex } };
}

class Chain {
  constructor() {
    this.svm = new LiteSVM();
    this.slot = this.svm.getClock().slot;
    this.height = 0n;
    this.txs = new Map(); // signature -> record
    this.bySigner = new Map(); // address -> [signature], newest last
  }

  nextSlot() {
    this.slot += 1n;
    this.height += 1n;
    this.svm.warpToSlot(this.slot);
  }

  balance(a) { return this.svm.getBalance(address(a)) ?? 0n; }

  account(a) {
    const acc = this.svm.getAccount(address(a));
    return acc.exists ? acc : null;
  }

  // SPL Token account layout: mint 0..32, owner 32..64, amount u64 LE 64..72, state at 108.
  tokenInfo(acc) {
    const d = Buffer.from(acc.data);
    if (acc.programAddress !== TOKEN || d.length !== 165) return null;
    const mint = b58.dec.decode(d.subarray(0, 32));
    const mintAcc = this.account(mint);
    const decimals = mintAcc ? mintAcc.data[44] : 0;
    const amount = d.readBigUInt64LE(64);
    return { mint, owner: b58.dec.decode(d.subarray(32, 64)), decimals, amount, state: ['uninitialized', 'initialized', 'frozen'][d[108]] };
  }

  record(sig, keys, pre, preTokens, meta, failed, tx, message) {
    const post = keys.map((k) => this.balance(k));
    const fee = pre.reduce((s, v) => s + v, 0n) - post.reduce((s, v) => s + v, 0n);
    this.nextSlot();
    this.txs.set(sig, {
      slot: this.slot, blockTime: Math.floor(Date.now() / 1000), err: failed ? errJson(failed) : null, fee,
      keys, pre, post, preTokens, postTokens: this.tokenBalances(keys), logs: meta.logs(), units: meta.computeUnitsConsumed(),
      tx, message,
    });
    for (const k of new Set(keys)) {
      if (!this.bySigner.has(k)) this.bySigner.set(k, []);
      this.bySigner.get(k).push(sig);
    }
  }

  tokenBalances(keys) {
    const out = [];
    keys.forEach((k, i) => {
      const acc = this.account(k);
      const t = acc && this.tokenInfo(acc);
      if (t) out.push({ accountIndex: i, mint: t.mint, owner: t.owner, programId: TOKEN, uiTokenAmount: uiAmount(t.amount, t.decimals) });
    });
    return out;
  }

  fund(to, lamports) {
    const pre = [this.balance(to)];
    const res = this.svm.airdrop(address(to), lamports);
    if (res instanceof FailedTransactionMetadata) throw new Error(`airdrop failed: ${res.toString()}`);
    const sig = b58.dec.decode(res.signature());
    this.record(sig, [to], pre, [], res, null, null, null);
    return sig;
  }

  send(wire, skipPreflight) {
    let tx, message;
    try {
      tx = getTransactionDecoder().decode(b64.enc.encode(wire));
      message = getCompiledTransactionMessageDecoder().decode(tx.messageBytes);
    } catch (e) {
      throw new RpcError(-32602, `invalid transaction: failed to deserialize: ${e.message}`);
    }
    const sigs = Object.values(tx.signatures);
    if (sigs.some((s) => !s)) throw new RpcError(-32003, 'Transaction signature verification failure');
    const sig = b58.dec.decode(sigs[0]);
    if (!skipPreflight) {
      const sim = this.svm.simulateTransaction(tx);
      if (sim instanceof FailedTransactionMetadata) {
        const err = errJson(sim);
        if (err === 'SignatureFailure') throw new RpcError(-32003, 'Transaction signature verification failure');
        throw new RpcError(-32002, `Transaction simulation failed: ${typeof err === 'string' ? err : JSON.stringify(err)}`,
          { err, logs: sim.meta().logs(), unitsConsumed: Number(sim.meta().computeUnitsConsumed()), accounts: null });
      }
    }
    const keys = message.staticAccounts;
    const pre = keys.map((k) => this.balance(k)), preTokens = this.tokenBalances(keys);
    const res = this.svm.sendTransaction(tx);
    if (res instanceof FailedTransactionMetadata) {
      const err = errJson(res);
      // Rejected before it could land (nothing charged): the node refuses it outright.
      if (['SignatureFailure', 'AlreadyProcessed', 'BlockhashNotFound', 'AccountNotFound', 'InsufficientFundsForFee'].includes(err)) {
        throw new RpcError(err === 'SignatureFailure' ? -32003 : -32002, `Transaction failed: ${err}`, { err, logs: [] });
      }
      this.record(sig, keys, pre, preTokens, res.meta(), res, tx, message);
    } else {
      this.record(sig, keys, pre, preTokens, res, null, tx, message);
    }
    return sig;
  }

  // 5000 lamports a signature, plus the priority fee a ComputeBudget instruction asks for.
  feeFor(message) {
    let price = 0n, limit = null, others = 0n;
    for (const ix of message.instructions) {
      if (message.staticAccounts[ix.programAddressIndex] !== COMPUTE_BUDGET) { others += 1n; continue; }
      const d = Buffer.from(ix.data || []);
      if (d[0] === 2) limit = BigInt(d.readUInt32LE(1));
      if (d[0] === 3) price = d.readBigUInt64LE(1);
    }
    const units = limit ?? 200_000n * others;
    return 5000n * BigInt(message.header.numSignerAccounts) + (price * units + 999_999n) / 1_000_000n;
  }
}

const uiAmount = (amount, decimals) => {
  const ui = Number(amount) / 10 ** decimals;
  return { amount: amount.toString(), decimals, uiAmount: ui, uiAmountString: String(ui) };
};

function accountJson(chain, acc, encoding) {
  const base = { lamports: Number(acc.lamports), owner: acc.programAddress, executable: acc.executable, rentEpoch: 0, space: Number(acc.space) };
  const t = encoding === 'jsonParsed' && chain.tokenInfo(acc);
  if (t) {
    return { ...base, data: { program: 'spl-token', space: 165, parsed: { type: 'account', info: {
      mint: t.mint, owner: t.owner, state: t.state, isNative: false, tokenAmount: uiAmount(t.amount, t.decimals) } } } };
  }
  if (encoding === 'base58') return { ...base, data: [b58.dec.decode(acc.data), 'base58'] };
  return { ...base, data: [b64.dec.decode(acc.data), 'base64'] };
}

function matches(acc, filters = []) {
  const d = Buffer.from(acc.data);
  return filters.every((f) => {
    if (f.dataSize !== undefined) return d.length === f.dataSize;
    if (f.memcmp) {
      const want = Buffer.from(f.memcmp.encoding === 'base64' ? b64.enc.encode(f.memcmp.bytes) : b58.enc.encode(f.memcmp.bytes));
      return d.subarray(f.memcmp.offset, f.memcmp.offset + want.length).equals(want);
    }
    return true;
  });
}

function transactionJson(chain, sig, rec, encoding) {
  const m = rec.message, h = m?.header;
  const n = m ? m.staticAccounts.length : 0;
  const writable = (i) => (i < h.numSignerAccounts ? i < h.numSignerAccounts - h.numReadonlySignerAccounts : i < n - h.numReadonlyNonSignerAccounts);
  const instructions = (m?.instructions || []).map((ix) => {
    const programId = m.staticAccounts[ix.programAddressIndex];
    const accounts = (ix.accountIndices || []).map((i) => m.staticAccounts[i]);
    const data = Buffer.from(ix.data || []);
    if (encoding === 'jsonParsed' && programId === SYSTEM && data.length === 12 && data.readUInt32LE(0) === 2) {
      return { program: 'system', programId, stackHeight: null,
        parsed: { type: 'transfer', info: { source: accounts[0], destination: accounts[1], lamports: Number(data.readBigUInt64LE(4)) } } };
    }
    return encoding === 'jsonParsed' ? { programId, accounts, data: b58.dec.decode(data), stackHeight: null }
      : { programIdIndex: ix.programAddressIndex, accounts: ix.accountIndices || [], data: b58.dec.decode(data), stackHeight: null };
  });
  const keys = m ? m.staticAccounts.map((k, i) => (encoding === 'jsonParsed' ? { pubkey: k, signer: i < h.numSignerAccounts, writable: writable(i), source: 'transaction' } : k)) : rec.keys;
  return {
    slot: Number(rec.slot), blockTime: rec.blockTime, version: m ? m.version : 'legacy',
    transaction: { signatures: [sig], message: { accountKeys: keys, instructions, recentBlockhash: m ? m.lifetimeToken : null } },
    meta: {
      err: rec.err, status: rec.err ? { Err: rec.err } : { Ok: null }, fee: Number(rec.fee),
      preBalances: rec.pre.map(Number), postBalances: rec.post.map(Number),
      preTokenBalances: rec.preTokens, postTokenBalances: rec.postTokens,
      logMessages: rec.logs, computeUnitsConsumed: Number(rec.units), innerInstructions: [], rewards: [],
    },
  };
}

const chains = new Map();
export function chain(network) {
  if (!chains.has(network)) chains.set(network, new Chain());
  return chains.get(network);
}

function call(c, method, params = []) {
  const ctx = (value) => ({ context: { slot: Number(c.slot), apiVersion: '2.2.0' }, value });
  const cfg = (i) => params[i] || {};
  switch (method) {
    case 'getHealth': return 'ok';
    case 'getVersion': return { 'solana-core': '2.2.0', 'feature-set': 0 };
    case 'getSlot': return Number(c.slot);
    case 'getBlockHeight': return Number(c.height);
    case 'getEpochInfo': {
      const s = c.svm.getEpochSchedule(), clock = c.svm.getClock();
      return { epoch: Number(clock.epoch), slotIndex: Number(c.slot % s.slotsPerEpoch), slotsInEpoch: Number(s.slotsPerEpoch),
        absoluteSlot: Number(c.slot), blockHeight: Number(c.height), transactionCount: c.txs.size };
    }
    case 'getLatestBlockhash': return ctx({ blockhash: c.svm.latestBlockhash(), lastValidBlockHeight: Number(c.height) + 150 });
    case 'getBalance': return ctx(Number(c.balance(params[0])));
    case 'getAccountInfo': {
      const acc = c.account(params[0]);
      return ctx(acc && accountJson(c, acc, cfg(1).encoding || 'base58'));
    }
    case 'getMultipleAccounts':
      return ctx(params[0].map((a) => { const acc = c.account(a); return acc && accountJson(c, acc, cfg(1).encoding || 'base64'); }));
    case 'getMinimumBalanceForRentExemption': return Number(c.svm.minimumBalanceForRentExemption(BigInt(params[0] || 0)));
    case 'getFeeForMessage': {
      const message = getCompiledTransactionMessageDecoder().decode(b64.enc.encode(params[0]));
      return ctx(message.lifetimeToken === c.svm.latestBlockhash() ? Number(c.feeFor(message)) : null);
    }
    case 'getRecentPrioritizationFees': return [];
    case 'sendTransaction':
      if ((cfg(1).encoding || 'base58') !== 'base64') throw new RpcError(-32602, 'only base64 encoding is served here');
      return c.send(params[0], cfg(1).skipPreflight === true);
    case 'simulateTransaction': {
      const tx = getTransactionDecoder().decode(b64.enc.encode(params[0]));
      const sim = c.svm.simulateTransaction(tx);
      const failed = sim instanceof FailedTransactionMetadata, meta = sim.meta();
      return ctx({ err: failed ? errJson(sim) : null, logs: meta.logs(), unitsConsumed: Number(meta.computeUnitsConsumed()), accounts: null, returnData: null });
    }
    case 'getSignatureStatuses':
      return ctx(params[0].map((s) => {
        const r = c.txs.get(s);
        return r && { slot: Number(r.slot), confirmations: null, err: r.err, status: r.err ? { Err: r.err } : { Ok: null }, confirmationStatus: 'finalized' };
      }));
    case 'getSignaturesForAddress': {
      let sigs = [...(c.bySigner.get(params[0]) || [])].reverse();
      const { limit = 1000, before, until } = cfg(1);
      if (before) sigs = sigs.slice(sigs.indexOf(before) + 1);
      if (until && sigs.includes(until)) sigs = sigs.slice(0, sigs.indexOf(until));
      return sigs.slice(0, limit).map((s) => {
        const r = c.txs.get(s);
        return { signature: s, slot: Number(r.slot), blockTime: r.blockTime, err: r.err, memo: null, confirmationStatus: 'finalized' };
      });
    }
    case 'getTransaction': {
      const r = c.txs.get(params[0]);
      return r ? transactionJson(c, params[0], r, cfg(1).encoding || 'json') : null;
    }
    case 'getProgramAccounts': {
      const { filters, encoding = 'base64' } = cfg(1);
      return c.svm.getProgramAccounts(address(params[0])).filter((a) => matches(a, filters))
        .map((a) => ({ pubkey: a.address, account: accountJson(c, a, encoding) }));
    }
    case 'getTokenAccountsByOwner': {
      const f = params[1] || {}, encoding = cfg(2).encoding || 'base64';
      if (f.programId && f.programId !== TOKEN) return ctx([]);
      return ctx(c.svm.getProgramAccounts(address(TOKEN)).filter((a) => {
        const t = c.tokenInfo(a);
        return t && t.owner === params[0] && (!f.mint || t.mint === f.mint);
      }).map((a) => ({ pubkey: a.address, account: accountJson(c, a, encoding) })));
    }
    case 'getTokenAccountBalance': {
      const acc = c.account(params[0]), t = acc && c.tokenInfo(acc);
      if (!t) throw new RpcError(-32602, 'Invalid param: not a Token account');
      return ctx(uiAmount(t.amount, t.decimals));
    }
    default: throw new RpcError(-32601, 'Method not found');
  }
}

// One JSON-RPC 2.0 request: a body without "jsonrpc":"2.0" and an id is refused as a real node does.
function handle(c, req) {
  if (!req || typeof req !== 'object' || req.jsonrpc !== '2.0' || typeof req.method !== 'string') {
    return { jsonrpc: '2.0', error: { code: -32600, message: 'Invalid request' }, id: null };
  }
  if (!('id' in req)) return null; // a notification gets no answer
  try {
    return { jsonrpc: '2.0', result: call(c, req.method, req.params), id: req.id };
  } catch (e) {
    const error = e instanceof RpcError ? { code: e.code, message: e.message, ...(e.data ? { data: e.data } : {}) }
      : { code: -32602, message: `Invalid params: ${e.message}` };
    return { jsonrpc: '2.0', error, id: req.id };
  }
}

export function start(port) {
  return serve('solana', port, async (req, url, body) => {
    let json;
    try { json = JSON.parse(body); } catch { return { jsonrpc: '2.0', error: { code: -32700, message: 'Parse error' }, id: null }; }
    const c = chain(networkOf(req, 'mainnet-beta'));
    if (Array.isArray(json)) return json.map((r) => handle(c, r)).filter(Boolean);
    return handle(c, json) ?? '';
  });
}

// fund sol ADDRESS AMOUNT_SOL [network]
export function fund(to, sol, network = 'mainnet-beta') {
  return { signature: chain(network).fund(to, BigInt(Math.round(Number(sol) * 1e9))) };
}
