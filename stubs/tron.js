// Stand-in for TronGrid's HTTP API (api.trongrid.io, nile.trongrid.io, api.shasta.trongrid.io;
// TronRpcClient) and Tronscan's API (apilist.tronscanapi.com, nileapi/shastapi.tronscan.org;
// TronscanClient), one ledger per network. It keeps TRX and TRC-20 balances, makes transactions
// (protobuf raw_data laid out as the app's TronTransactionBuilder writes it), checks a broadcast
// one (txID = sha256(raw_data), TAPoS, expiration, secp256k1 signature of the owner) and applies it
// in the next 3-second block. Admin: fund an address with TRX, create a TRC-20 token.
import protobuf from 'protobufjs';
import { secp256k1 } from '@noble/curves/secp256k1.js';
import { keccak_256 } from '@noble/hashes/sha3.js';
import { sha256 } from '@noble/hashes/sha2.js';
import { createBase58check } from '@scure/base';
import { serve, parseJson, networkOf, HttpError } from './http.js';

const { root } = protobuf.parse(`syntax = "proto3"; package protocol;
  message Any { string type_url = 1; bytes value = 2; }
  message Contract { int32 type = 1; Any parameter = 2; }
  message Raw { bytes ref_block_bytes = 1; bytes ref_block_hash = 4; int64 expiration = 8;
    repeated Contract contract = 11; int64 timestamp = 14; int64 fee_limit = 18; }
  message TransferContract { bytes owner_address = 1; bytes to_address = 2; int64 amount = 3; }
  message TriggerSmartContract { bytes owner_address = 1; bytes contract_address = 2; int64 call_value = 3; bytes data = 4; }`, { keepCase: true });
const Raw = root.lookupType('protocol.Raw');
const TYPES = { TransferContract: [1, root.lookupType('protocol.TransferContract')], TriggerSmartContract: [31, root.lookupType('protocol.TriggerSmartContract')] };
const TYPE_NAME = { 1: 'TransferContract', 31: 'TriggerSmartContract' };

// This ledger's chain parameters: fees are charged by them and getchainparameters shows them.
const PARAMS = { getTransactionFee: 1000, getEnergyFee: 210, getCreateAccountFee: 100_000,
  getCreateNewAccountFeeInSystemContract: 1_000_000, getFreeNetLimit: 600, getTotalEnergyLimit: 180_000_000_000 };
const BLOCK_MS = 3000, SOLID = 19;
const ENERGY = { transfer: 14_650, transferToNew: 29_650, revert: 900 };

const b58c = createBase58check(sha256);
const hexOf = (b) => Buffer.from(b).toString('hex');
const toB58 = (hex41) => b58c.encode(Buffer.from(hex41, 'hex'));
function toHex41(a) {
  if (/^41[0-9a-fA-F]{40}$/.test(a)) return a.toLowerCase();
  try { const b = Buffer.from(b58c.decode(a)); if (b.length === 21 && b[0] === 0x41) return hexOf(b); } catch { /* below */ }
  throw new HttpError(200, { Error: `invalid address ${a}` });
}
const msgHex = (s) => Buffer.from(s, 'utf8').toString('hex');
const word = (n) => BigInt(n).toString(16).padStart(64, '0');
const abiString = (s) => word(32) + word(Buffer.byteLength(s)) + Buffer.from(s).toString('hex').padEnd(Math.ceil(Buffer.byteLength(s) / 32) * 64 || 0, '0');
const selectorOf = (sig) => hexOf(keccak_256(Buffer.from(sig))).slice(0, 8);
const addressOfKey = (pub65) => '41' + hexOf(keccak_256(pub65.subarray(1))).slice(24);

class Ledger {
  constructor(name) {
    this.name = name;
    this.genesis = Date.now() - 86_400_000; // block numbers count 3-second slots from a day ago
    this.accounts = new Map(); // hex41 -> { balance, create_time, latest_opration_time, netUsed, netDay }
    this.tokens = new Map(); // hex41 -> { name, symbol, decimals, supply, balances: Map }
    this.txs = new Map(); // txID -> record
    this.blockTxs = new Map(); // block number -> [txID]
    this.bankKey = secp256k1.utils.randomSecretKey();
    this.bank = addressOfKey(Buffer.from(secp256k1.getPublicKey(this.bankKey, false)));
    this.accounts.set(this.bank, { balance: 10n ** 17n, create_time: this.genesis, latest_opration_time: this.genesis, netUsed: 0, netDay: 0 });
  }

  head() { return Math.floor((Date.now() - this.genesis) / BLOCK_MS); }
  blockTime(n) { return this.genesis + n * BLOCK_MS; }
  blockId(n) {
    const num = Buffer.alloc(8); num.writeBigUInt64BE(BigInt(n));
    const h = sha256(Buffer.from(`${this.name}:${n}:${(this.blockTxs.get(n) || []).join(',')}`));
    return hexOf(num) + hexOf(h).slice(16);
  }

  block(n) {
    const id = this.blockId(n), txs = (this.blockTxs.get(n) || []).map((t) => this.txJson(t));
    return { blockID: id, block_header: { raw_data: { number: n, txTrieRoot: hexOf(sha256(Buffer.from(id))), witness_address: this.bank,
      parentHash: this.blockId(n - 1), version: 30, timestamp: this.blockTime(n) }, witness_signature: '' }, ...(txs.length ? { transactions: txs } : {}) };
  }

  // An unsigned transaction for `type` with the contract's fields, TAPoS on the head block.
  make(type, value, feeLimit) {
    const [code, T] = TYPES[type];
    const head = this.head(), id = Buffer.from(this.blockId(head), 'hex'), now = Date.now();
    const raw = { ref_block_bytes: id.subarray(6, 8), ref_block_hash: id.subarray(8, 16), expiration: now + 60_000,
      contract: [{ type: code, parameter: { type_url: `type.googleapis.com/protocol.${type}`, value: T.encode(value).finish() } }],
      timestamp: now, ...(feeLimit ? { fee_limit: feeLimit } : {}) };
    const bytes = Raw.encode(raw).finish();
    return { visible: false, txID: hexOf(sha256(bytes)), raw_data: rawJson(raw), raw_data_hex: hexOf(bytes) };
  }

  txJson(txid) {
    const r = this.txs.get(txid);
    return { ret: [{ contractRet: r.contractRet }], signature: r.signature, txID: txid, raw_data: rawJson(r.raw), raw_data_hex: r.rawHex };
  }

  account(hex, create) {
    if (!this.accounts.has(hex) && create) this.accounts.set(hex, { balance: 0n, create_time: Date.now(), latest_opration_time: 0, netUsed: 0, netDay: 0 });
    return this.accounts.get(hex);
  }

  // Bandwidth: free up to getFreeNetLimit bytes a day, else getTransactionFee sun a byte.
  bandwidth(acc, bytes) {
    const day = Math.floor(Date.now() / 86_400_000);
    if (acc.netDay !== day) { acc.netDay = day; acc.netUsed = 0; }
    if (acc.netUsed + bytes <= PARAMS.getFreeNetLimit) { acc.netUsed += bytes; return { net_usage: bytes }; }
    return { net_fee: bytes * PARAMS.getTransactionFee };
  }

  broadcast(body) {
    const fail = (code, message) => ({ result: false, code, txid: body.txID, message: msgHex(message) });
    const rawHex = String(body.raw_data_hex || '');
    const txid = hexOf(sha256(Buffer.from(rawHex, 'hex')));
    if (!rawHex || txid !== String(body.txID).toLowerCase()) return fail('SIGERROR', 'Validate signature error: txID does not match raw_data');
    if (this.txs.has(txid)) return fail('DUP_TRANSACTION_ERROR', 'Dup transaction.');
    let raw;
    try { raw = Raw.toObject(Raw.decode(Buffer.from(rawHex, 'hex')), { longs: Number }); } catch (e) { return fail('OTHER_ERROR', `bad raw_data: ${e.message}`); }
    const head = this.head(), now = Date.now();
    const ref = raw.ref_block_bytes ? raw.ref_block_bytes.readUInt16BE(0) : -1;
    const refNum = head - ((head - ref) & 0xffff);
    if (ref < 0 || refNum < 0 || this.blockId(refNum).slice(16, 32) !== hexOf(raw.ref_block_hash || [])) return fail('TAPOS_ERROR', 'Tapos check error');
    if (!(raw.expiration > now) || raw.expiration > now + 86_400_000) return fail('TRANSACTION_EXPIRATION_ERROR', 'Transaction expired');
    const c = (raw.contract || [])[0], type = c && TYPE_NAME[c.type];
    if (!type || raw.contract.length !== 1) return fail('CONTRACT_VALIDATE_ERROR', 'contract type not served here');
    const value = TYPES[type][1].toObject(TYPES[type][1].decode(c.parameter.value), { longs: Number });
    const owner = hexOf(value.owner_address || []);
    const sig = Buffer.from(String((body.signature || [])[0] || ''), 'hex');
    let signer = null;
    try {
      const v = sig[64] >= 27 ? sig[64] - 27 : sig[64];
      const pub = secp256k1.Signature.fromBytes(Buffer.concat([Buffer.from([v]), sig.subarray(0, 64)]), 'recovered').recoverPublicKey(Buffer.from(txid, 'hex'));
      signer = addressOfKey(Buffer.from(pub.toBytes(false)));
    } catch { /* no valid signature */ }
    if (sig.length !== 65 || signer !== owner) return fail('SIGERROR', `Validate signature error: ${signer ? toB58(signer) : 'bad signature'} is signed but it is not the owner ${owner ? toB58(owner) : ''}`);
    const acc = this.accounts.get(owner);
    if (!acc) return fail('CONTRACT_VALIDATE_ERROR', `Validate ${type} error, no OwnerAccount.`);
    const bytes = rawHex.length / 2 + 65 * (body.signature || []).length + 64;
    const applied = type === 'TransferContract' ? this.transfer(acc, owner, value, bytes) : this.trigger(acc, owner, value, raw.fee_limit || 0, bytes);
    if (applied.error) return fail('CONTRACT_VALIDATE_ERROR', applied.error);
    const block = head + 1;
    acc.latest_opration_time = now;
    this.txs.set(txid, { raw, rawHex, type, owner, value, signature: body.signature, block, contractRet: applied.contractRet || 'SUCCESS', ...applied });
    this.blockTxs.set(block, [...(this.blockTxs.get(block) || []), txid]);
    return { result: true, txid };
  }

  transfer(acc, owner, v, bytes) {
    const to = hexOf(v.to_address || []), amount = BigInt(v.amount || 0);
    if (amount <= 0n) return { error: 'Validate TransferContract error, amount must be greater than 0' };
    if (to === owner) return { error: 'Validate TransferContract error, Cannot transfer TRX to yourself.' };
    if (!/^41[0-9a-f]{40}$/.test(to)) return { error: 'Validate TransferContract error, Invalid toAddress!' };
    const isNew = !this.accounts.has(to);
    const receipt = this.bandwidth(acc, bytes);
    const fee = BigInt((receipt.net_fee || 0) + (isNew ? PARAMS.getCreateNewAccountFeeInSystemContract : 0));
    if (acc.balance < amount + fee) return { error: 'Validate TransferContract error, balance is not sufficient.' };
    acc.balance -= amount + fee;
    this.account(to, true).balance += amount;
    return { fee: Number(fee), receipt, contractResult: [''] };
  }

  // A TRC-20 call: transfer(address,uint256) moves tokens; energy is burnt at getEnergyFee.
  trigger(acc, owner, v, feeLimit, bytes) {
    const contract = hexOf(v.contract_address || []), token = this.tokens.get(contract);
    if (!token) return { error: 'No contract or not a smart contract' };
    const data = hexOf(v.data || []);
    const receipt = this.bandwidth(acc, bytes);
    let energy = ENERGY.revert, ok = false, log = [], transfer;
    if (data.slice(0, 8) === 'a9059cbb' && data.length >= 136) {
      const to = '41' + data.slice(32, 72), amount = BigInt('0x' + data.slice(72, 136));
      const have = token.balances.get(owner) || 0n;
      energy = (token.balances.get(to) || 0n) > 0n ? ENERGY.transfer : ENERGY.transferToNew;
      if (have >= amount && this.energyFee(acc, energy, feeLimit, receipt) !== null) {
        token.balances.set(owner, have - amount);
        token.balances.set(to, (token.balances.get(to) || 0n) + amount);
        this.account(to, false);
        ok = true;
        log = [{ address: contract.slice(2), topics: [hexOf(keccak_256(Buffer.from('Transfer(address,address,uint256)'))), word(BigInt('0x' + owner.slice(2))), word(BigInt('0x' + to.slice(2)))], data: word(amount) }];
        transfer = { from: owner, to, amount };
      }
    }
    const burnt = ok ? energy * PARAMS.getEnergyFee : Math.min(energy * PARAMS.getEnergyFee, feeLimit, Number(acc.balance));
    const result = ok ? 'SUCCESS' : energy * PARAMS.getEnergyFee > Math.min(feeLimit, Number(acc.balance)) ? 'OUT_OF_ENERGY' : 'REVERT';
    acc.balance -= BigInt(burnt + (receipt.net_fee || 0));
    return { fee: burnt + (receipt.net_fee || 0), contractRet: result, contractResult: [ok ? word(1) : ''], log, transfer,
      receipt: { ...receipt, energy_fee: burnt, energy_usage_total: energy, result }, contract };
  }

  energyFee(acc, energy, feeLimit, receipt) {
    const fee = energy * PARAMS.getEnergyFee;
    return fee <= feeLimit && BigInt(fee + (receipt.net_fee || 0)) <= acc.balance ? fee : null;
  }

  // A read-only call against a token: balanceOf, decimals, symbol, name, totalSupply (and transfer as a dry run).
  constant(owner, contract, data) {
    const token = this.tokens.get(contract);
    if (!token) return { result: { code: 'CONTRACT_VALIDATE_ERROR', message: msgHex('No contract or not a smart contract') } };
    const sel = data.slice(0, 8);
    const out = { '70a08231': () => word(token.balances.get('41' + data.slice(32, 72)) || 0n), '313ce567': () => word(token.decimals),
      '95d89b41': () => abiString(token.symbol), '06fdde03': () => abiString(token.name), '18160ddd': () => word(token.supply),
      'a9059cbb': () => word((token.balances.get(owner) || 0n) >= BigInt('0x' + (data.slice(72, 136) || '0')) ? 1 : 0) }[sel];
    if (!out) return { result: { result: false, code: 'CONTRACT_EXE_ERROR', message: msgHex('REVERT opcode executed') }, energy_used: ENERGY.revert, constant_result: [''] };
    const energy = sel === 'a9059cbb' ? ((token.balances.get('41' + data.slice(32, 72)) || 0n) > 0n ? ENERGY.transfer : ENERGY.transferToNew) : 500;
    return { result: { result: true }, energy_used: energy, constant_result: [out()] };
  }

  info(txid) {
    const r = this.txs.get(txid);
    if (!r || r.block > this.head()) return {};
    const failed = r.contractRet !== 'SUCCESS';
    return { id: txid, ...(r.fee ? { fee: r.fee } : {}), blockNumber: r.block, blockTimeStamp: this.blockTime(r.block), contractResult: r.contractResult,
      ...(r.contract ? { contract_address: r.contract } : {}), receipt: r.receipt, ...(r.log?.length ? { log: r.log } : {}),
      ...(failed ? { result: 'FAILED', resMessage: msgHex(r.contractRet === 'REVERT' ? 'REVERT opcode executed' : 'Not enough energy') } : {}) };
  }

  sign(tx, key) {
    const sig = secp256k1.sign(Buffer.from(tx.txID, 'hex'), key, { prehash: false, format: 'recovered' });
    return { ...tx, signature: [hexOf(Buffer.concat([sig.subarray(1), Buffer.from([sig[0]])]))] };
  }
}

function rawJson(raw) {
  const c = raw.contract[0], type = TYPE_NAME[c.type], T = TYPES[type][1];
  const v = T.toObject(T.decode(c.parameter.value), { longs: Number, bytes: String });
  const value = Object.fromEntries(Object.entries(v).map(([k, x]) => [k, typeof x === 'string' ? Buffer.from(x, 'base64').toString('hex') : x]));
  return { contract: [{ parameter: { value, type_url: c.parameter.type_url }, type }], ref_block_bytes: hexOf(raw.ref_block_bytes),
    ref_block_hash: hexOf(raw.ref_block_hash), expiration: Number(raw.expiration), ...(raw.fee_limit ? { fee_limit: Number(raw.fee_limit) } : {}), timestamp: Number(raw.timestamp) };
}

const ledgers = new Map();
export function ledger(network) {
  if (!ledgers.has(network)) ledgers.set(network, new Ledger(network));
  return ledgers.get(network);
}

function accountJson(L, hex) {
  const a = L.accounts.get(hex);
  if (!a) return {};
  return { address: hex, balance: Number(a.balance), create_time: a.create_time, latest_opration_time: a.latest_opration_time,
    ...(a.netUsed ? { free_net_usage: a.netUsed, latest_consume_free_time: a.latest_opration_time } : {}), account_resource: {} };
}

function trc20Of(L, hex) {
  return [...L.tokens].filter(([, t]) => (t.balances.get(hex) || 0n) > 0n).map(([c, t]) => ({ contract: c, token: t, balance: t.balances.get(hex) }));
}

async function wallet(L, path, b) {
  switch (path) {
    case '/wallet/getnowblock': return L.block(L.head());
    case '/wallet/getblockbynum': return L.block(Number(b.num));
    case '/wallet/getchainparameters': return { chainParameter: Object.entries(PARAMS).map(([key, value]) => ({ key, value })) };
    case '/wallet/getaccount': return accountJson(L, toHex41(b.address));
    case '/wallet/getaccountresource': {
      const a = L.accounts.get(toHex41(b.address));
      if (!a) return {};
      return { freeNetLimit: PARAMS.getFreeNetLimit, ...(a.netUsed ? { freeNetUsed: a.netUsed } : {}), TotalNetLimit: 43_200_000_000,
        TotalNetWeight: 26_000_000_000, TotalEnergyLimit: PARAMS.getTotalEnergyLimit, TotalEnergyWeight: 19_000_000_000 };
    }
    case '/wallet/createtransaction': {
      const owner = toHex41(b.owner_address), to = toHex41(b.to_address), amount = Number(b.amount);
      const acc = L.accounts.get(owner);
      if (!acc) return { Error: 'Contract validate error : Validate TransferContract error, no OwnerAccount.' };
      if (!(amount > 0)) return { Error: 'Contract validate error : Amount must be greater than 0.' };
      if (owner === to) return { Error: 'Contract validate error : Cannot transfer TRX to yourself.' };
      if (acc.balance < BigInt(amount)) return { Error: 'Contract validate error : Validate TransferContract error, balance is not sufficient.' };
      return L.make('TransferContract', { owner_address: Buffer.from(owner, 'hex'), to_address: Buffer.from(to, 'hex'), amount });
    }
    case '/wallet/triggersmartcontract':
    case '/wallet/triggerconstantcontract': {
      const owner = toHex41(b.owner_address), contract = toHex41(b.contract_address);
      const data = b.data ? String(b.data).replace(/^0x/, '') : selectorOf(String(b.function_selector || '')) + String(b.parameter || '');
      if (path.endsWith('constantcontract')) return L.constant(owner, contract, data);
      if (!L.tokens.has(contract)) return { result: { code: 'CONTRACT_VALIDATE_ERROR', message: msgHex('No contract or not a smart contract') } };
      if (!L.accounts.has(owner)) return { result: { code: 'CONTRACT_VALIDATE_ERROR', message: msgHex('Validate TriggerSmartContract error, no OwnerAccount.') } };
      const tx = L.make('TriggerSmartContract', { owner_address: Buffer.from(owner, 'hex'), contract_address: Buffer.from(contract, 'hex'),
        call_value: Number(b.call_value || 0), data: Buffer.from(data, 'hex') }, Number(b.fee_limit || 0));
      return { result: { result: true }, transaction: tx };
    }
    case '/wallet/broadcasttransaction': return L.broadcast(b);
    case '/wallet/gettransactioninfobyid': return L.info(String(b.value).toLowerCase());
    case '/wallet/gettransactionbyid': {
      const id = String(b.value).toLowerCase();
      return L.txs.has(id) ? L.txJson(id) : {};
    }
    default: throw new HttpError(404, { Error: `${path} is not served here` });
  }
}

// TronGrid v1: GET /v1/accounts/{base58}
function v1Account(L, b58) {
  const hex = toHex41(b58), a = L.accounts.get(hex);
  const data = a ? [{ ...accountJson(L, hex), trc20: trc20Of(L, hex).map((t) => ({ [toB58(t.contract)]: t.balance.toString() })) }] : [];
  return { data, success: true, meta: { at: Date.now(), page_size: data.length } };
}

// Tronscan: the same ledger, as the explorer's API shows it.
function tronscan(L, path, q) {
  const head = L.head(), confirmed = (r) => head - r.block >= SOLID;
  const done = [...L.txs.entries()].filter(([, r]) => r.block <= head);
  const tokenInfo = (c, t) => ({ tokenId: toB58(c), tokenAbbr: t.symbol, tokenName: t.name, tokenDecimal: t.decimals, tokenType: 'trc20', tokenLevel: '0' });
  const cost = (r) => ({ net_fee: r.receipt.net_fee || 0, net_usage: r.receipt.net_usage || 0, energy_fee: r.receipt.energy_fee || 0,
    energy_usage: 0, energy_usage_total: r.receipt.energy_usage_total || 0, origin_energy_usage: 0, fee: r.fee || 0 });
  const txRow = ([id, r]) => {
    const to = r.type === 'TransferContract' ? hexOf(r.value.to_address) : r.contract;
    return { hash: id, block: r.block, timestamp: L.blockTime(r.block), ownerAddress: toB58(r.owner), toAddress: toB58(to),
      contractType: r.type === 'TransferContract' ? 1 : 31, confirmed: confirmed(r), result: r.contractRet, contractRet: r.contractRet,
      amount: r.type === 'TransferContract' ? Number(r.value.amount) : 0, cost: cost(r),
      contractData: r.type === 'TransferContract' ? { amount: Number(r.value.amount), owner_address: toB58(r.owner), to_address: toB58(to) }
        : { data: hexOf(r.value.data), owner_address: toB58(r.owner), contract_address: toB58(r.contract),
          ...(L.tokens.has(r.contract) ? { tokenInfo: tokenInfo(r.contract, L.tokens.get(r.contract)) } : {}) } };
  };
  const pageOf = (rows, key) => {
    rows.sort((a, b) => b.block - a.block || b.timestamp - a.timestamp);
    const start = Number(q.get('start') || 0), limit = Number(q.get('limit') || 20);
    return { total: rows.length, rangeTotal: rows.length, [key]: rows.slice(start, start + limit) };
  };
  switch (path) {
    case '/api/account': {
      const hex = toHex41(q.get('address')), a = L.accounts.get(hex);
      return { address: toB58(hex), balance: a ? Number(a.balance) : 0, createTime: a ? a.create_time : 0, latestOperationTime: a ? a.latest_opration_time : 0,
        totalTransactionCount: done.filter(([, r]) => r.owner === hex || (r.type === 'TransferContract' && hexOf(r.value.to_address) === hex)).length,
        bandwidth: { freeNetUsed: a ? a.netUsed : 0, freeNetLimit: PARAMS.getFreeNetLimit, netUsed: 0, netLimit: 0, energyUsed: 0, energyLimit: 0 },
        trc20token_balances: trc20Of(L, hex).map((t) => ({ ...tokenInfo(t.contract, t.token), balance: t.balance.toString() })) };
    }
    case '/api/account/token_asset_overview': {
      const hex = toHex41(q.get('address'));
      const data = trc20Of(L, hex).map((t) => ({ ...tokenInfo(t.contract, t.token), balance: t.balance.toString() }));
      return { total: data.length, totalTokenCount: data.length, data };
    }
    case '/api/transaction': {
      const hex = toHex41(q.get('address'));
      return pageOf(done.filter(([, r]) => r.owner === hex || (r.type === 'TransferContract' && hexOf(r.value.to_address) === hex)).map(txRow), 'data');
    }
    case '/api/transaction-info': {
      const id = String(q.get('hash') || '').toLowerCase(), r = L.txs.get(id);
      return r && r.block <= head ? txRow([id, r]) : {};
    }
    case '/api/token_trc20/transfers': {
      const hex = toHex41(q.get('relatedAddress')), only = q.get('contract_address') && toHex41(q.get('contract_address'));
      const rows = done.filter(([, r]) => r.transfer && (r.transfer.from === hex || r.transfer.to === hex) && (!only || r.contract === only))
        .map(([id, r]) => ({ transaction_id: id, block: r.block, block_ts: L.blockTime(r.block), from_address: toB58(r.transfer.from),
          to_address: toB58(r.transfer.to), contract_address: toB58(r.contract), quant: r.transfer.amount.toString(), confirmed: confirmed(r),
          contractRet: r.contractRet, finalResult: r.contractRet, tokenInfo: tokenInfo(r.contract, L.tokens.get(r.contract)) }));
      return pageOf(rows, 'token_transfers');
    }
    default: throw new HttpError(404, { message: `${path} is not served here` });
  }
}

export function start(port) {
  return serve('tron', port, async (req, url, body) => {
    const L = ledger(networkOf(req, 'mainnet'));
    try {
      if (url.pathname.startsWith('/wallet/')) return await wallet(L, url.pathname, req.method === 'POST' ? parseJson(body) : Object.fromEntries(url.searchParams));
      const v1 = url.pathname.match(/^\/v1\/accounts\/([^/]+)$/);
      if (v1) return v1Account(L, v1[1]);
      if (url.pathname.startsWith('/api/')) return tronscan(L, url.pathname, url.searchParams);
    } catch (e) {
      if (e instanceof HttpError && e.status === 200) return e.body;
      throw e;
    }
    throw new HttpError(404, { Error: 'not found' });
  });
}

// The bank of a network pays for the admin verbs with real signed transactions through broadcast().
function fromBank(L, tx) {
  const res = L.broadcast(L.sign(tx, L.bankKey));
  if (!res.result) throw new Error(Buffer.from(res.message, 'hex').toString());
  return res.txid;
}

// fund trx ADDRESS AMOUNT_TRX [network]
export function fund(to, trx, network = 'mainnet') {
  const L = ledger(network);
  const tx = L.make('TransferContract', { owner_address: Buffer.from(L.bank, 'hex'), to_address: Buffer.from(toHex41(to), 'hex'), amount: Math.round(Number(trx) * 1e6) });
  return { txid: fromBank(L, tx) };
}

// trc20 NAME SYMBOL DECIMALS SUPPLY HOLDER [CONTRACT_ADDRESS] [network]: the supply (whole tokens)
// is minted to the bank and sent to HOLDER by a real transfer; CONTRACT_ADDRESS lets a run use a
// token address the app already knows.
export function createTrc20(name, symbol, decimals, supply, holder, at, network = 'mainnet') {
  const L = ledger(network);
  const contract = at ? toHex41(at) : '41' + hexOf(sha256(Buffer.from(`${network}:${name}:${L.tokens.size}`))).slice(0, 40);
  const raw = BigInt(supply) * 10n ** BigInt(decimals);
  L.tokens.set(contract, { name, symbol, decimals: Number(decimals), supply: raw, balances: new Map([[L.bank, raw]]) });
  const tx = L.make('TriggerSmartContract', { owner_address: Buffer.from(L.bank, 'hex'), contract_address: Buffer.from(contract, 'hex'),
    data: Buffer.from('a9059cbb' + word(BigInt('0x' + toHex41(holder).slice(2))) + word(raw), 'hex') }, 100_000_000);
  return { address: toB58(contract), txid: fromBank(L, tx) };
}
