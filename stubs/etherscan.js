// Stand-in for the Etherscan API (api.etherscan.io/api?module=..&action=.., EtherscanClient): answers
// the account/gastracker calls the app makes from the local chain (stubs/eth.js), read over
// JSON-RPC: blocks, transactions, receipts and ERC-20 Transfer logs. No canned data.
import { serve, HttpError } from './http.js';

const TRANSFER = '0xddf252ad1be2c89b69c2b068fc378daa952ba7f163c4a11628f55a4df523b3ef';
let nodeUrl, nextId = 1;

async function rpc(method, params = []) {
  const res = await fetch(nodeUrl, { method: 'POST', headers: { 'content-type': 'application/json' },
    body: JSON.stringify({ jsonrpc: '2.0', id: nextId++, method, params }) });
  const json = await res.json();
  if (json.error) throw new Error(`${method}: ${json.error.message}`);
  return json.result;
}

const dec = (h) => (h == null ? '' : BigInt(h).toString());
const ok = (result) => ({ status: '1', message: 'OK', result });
const notok = (result) => ({ status: '0', message: 'NOTOK', result });
const none = (what) => ({ status: '0', message: `No ${what} found`, result: [] });
const addr = (a) => (a || '').toLowerCase();

// Mined blocks never change: each is read once with its transactions' receipts.
const blocks = new Map();
async function block(n) {
  if (!blocks.has(n)) {
    const b = await rpc('eth_getBlockByNumber', ['0x' + n.toString(16), true]);
    const receipts = await Promise.all(b.transactions.map((t) => rpc('eth_getTransactionReceipt', [t.hash])));
    blocks.set(n, { ...b, receipts });
  }
  return blocks.get(n);
}

function range(q, latest) {
  const from = Number(q.get('startblock') || 0), to = Math.min(Number(q.get('endblock') || latest), latest);
  return [from, to];
}

// page/offset paging after sorting by block (then index), as the API does.
function page(q, rows) {
  rows.sort((a, b) => a._key - b._key);
  if ((q.get('sort') || 'asc') === 'desc') rows.reverse();
  const size = Number(q.get('offset') || 0), p = Number(q.get('page') || 1);
  const out = size > 0 ? rows.slice((p - 1) * size, p * size) : rows;
  return out.map(({ _key, ...r }) => r);
}

function txFields(t, receipt, b, latest) {
  const input = t.input || '0x';
  return {
    blockNumber: dec(t.blockNumber), timeStamp: dec(b.timestamp), hash: t.hash, nonce: dec(t.nonce),
    blockHash: t.blockHash, transactionIndex: dec(t.transactionIndex), from: addr(t.from), to: addr(t.to),
    gas: dec(t.gas), gasPrice: dec(receipt.effectiveGasPrice || t.gasPrice),
    cumulativeGasUsed: dec(receipt.cumulativeGasUsed), gasUsed: dec(receipt.gasUsed),
    confirmations: String(latest - Number(t.blockNumber) + 1), input,
    _key: Number(t.blockNumber) * 1e5 + Number(t.transactionIndex),
  };
}

async function txlist(q, address, latest) {
  const [from, to] = range(q, latest);
  const rows = [];
  for (let n = from; n <= to; n++) {
    const b = await block(n);
    b.transactions.forEach((t, i) => {
      const r = b.receipts[i];
      if (addr(t.from) !== address && addr(t.to) !== address && addr(r.contractAddress) !== address) return;
      const f = txFields(t, r, b, latest);
      const failed = r.status !== '0x1';
      rows.push({ ...f, value: dec(t.value), isError: failed ? '1' : '0', txreceipt_status: failed ? '0' : '1',
        contractAddress: t.to ? '' : addr(r.contractAddress), methodId: f.input.length >= 10 ? f.input.slice(0, 10) : '0x',
        functionName: '' });
    });
  }
  return rows.length ? ok(page(q, rows)) : none('transactions');
}

function abiString(h) {
  const b = Buffer.from(h.slice(2), 'hex');
  if (b.length < 64) return '';
  const len = Number(BigInt('0x' + b.subarray(32, 64).toString('hex')));
  return b.subarray(64, 64 + len).toString('utf8');
}
const meta = new Map();
async function tokenMeta(contract) {
  if (!meta.has(contract)) {
    const call = (sel) => rpc('eth_call', [{ to: contract, data: sel }, 'latest']).catch(() => '0x');
    const [name, symbol, decimals] = await Promise.all([call('0x06fdde03'), call('0x95d89b41'), call('0x313ce567')]);
    meta.set(contract, { tokenName: abiString(name), tokenSymbol: abiString(symbol), tokenDecimal: dec(decimals === '0x' ? '0x0' : decimals) });
  }
  return meta.get(contract);
}

async function tokentx(q, address, latest) {
  const [from, to] = range(q, latest);
  const topic = '0x' + address.slice(2).padStart(64, '0');
  const filter = { fromBlock: '0x' + from.toString(16), toBlock: '0x' + to.toString(16) };
  const contract = addr(q.get('contractaddress'));
  if (contract) filter.address = contract;
  const [sent, received] = await Promise.all([
    rpc('eth_getLogs', [{ ...filter, topics: [TRANSFER, topic] }]),
    rpc('eth_getLogs', [{ ...filter, topics: [TRANSFER, null, topic] }]),
  ]);
  const seen = new Set(), rows = [];
  for (const log of [...sent, ...received]) {
    const id = log.transactionHash + log.logIndex;
    if (log.topics.length !== 3 || seen.has(id)) continue; // ERC-721 Transfer has the id as a 4th topic
    seen.add(id);
    const b = await block(Number(log.blockNumber));
    const i = Number(log.transactionIndex);
    const f = txFields(b.transactions[i], b.receipts[i], b, latest);
    rows.push({ ...f, _key: f._key * 1e4 + Number(log.logIndex), from: '0x' + log.topics[1].slice(26), to: '0x' + log.topics[2].slice(26),
      contractAddress: addr(log.address), value: dec(log.data), ...(await tokenMeta(addr(log.address))) });
  }
  return rows.length ? ok(page(q, rows)) : none('transactions');
}

async function gasoracle() {
  const latest = await rpc('eth_getBlockByNumber', ['latest', false]);
  const history = await rpc('eth_feeHistory', ['0x5', 'latest', [25, 50, 75]]);
  const gwei = (wei) => String(Number(wei) / 1e9);
  const base = BigInt(history.baseFeePerGas[history.baseFeePerGas.length - 1]);
  const tip = (k) => history.reward.reduce((m, r) => (BigInt(r[k]) > m ? BigInt(r[k]) : m), 0n);
  return ok({
    LastBlock: dec(latest.number), SafeGasPrice: gwei(base + tip(0)), ProposeGasPrice: gwei(base + tip(1)),
    FastGasPrice: gwei(base + tip(2)), suggestBaseFee: gwei(base), gasUsedRatio: history.gasUsedRatio.join(','),
  });
}

async function answer(q) {
  const module = q.get('module'), action = q.get('action');
  if (module === 'gastracker' && action === 'gasoracle') return gasoracle();
  if (module !== 'account') return notok('Error! Missing Or invalid Module name');
  const address = addr(q.get('address'));
  if (!/^0x[0-9a-f]{40}(,0x[0-9a-f]{40})*$/.test(address)) return notok('Error! Invalid address format');
  const latest = Number(await rpc('eth_blockNumber'));
  const tag = q.get('tag') || 'latest';
  switch (action) {
    case 'balance': return ok(dec(await rpc('eth_getBalance', [address, tag])));
    case 'balancemulti':
      return ok(await Promise.all(address.split(',').map(async (a) => ({ account: a, balance: dec(await rpc('eth_getBalance', [a, tag])) }))));
    case 'tokenbalance': {
      const data = '0x70a08231' + address.slice(2).padStart(64, '0');
      return ok(dec(await rpc('eth_call', [{ to: addr(q.get('contractaddress')), data }, tag])));
    }
    case 'txlist': return txlist(q, address, latest);
    case 'tokentx': return tokentx(q, address, latest);
    default: return notok('Error! Missing Or invalid Action name');
  }
}

export function start(port, ethUrl) {
  nodeUrl = ethUrl;
  return serve('etherscan', port, async (req, url) => {
    if (req.method !== 'GET') throw new HttpError(405, notok('GET only'));
    return answer(url.searchParams);
  });
}
