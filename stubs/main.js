// Starts every stand-in of stubs/ in one process (stubs/start.sh runs it): the servers, the admin
// endpoint that runs use to set the scene, and the HTTPS front. `node main.js hosts` prints the
// hosts the front stands in for.
//   admin: POST http://127.0.0.1:8600/VERB/ARG/... (stubs/start.sh admin VERB ARG...), JSON back:
//     fund eth ADDRESS ETH | fund sol ADDRESS SOL [NETWORK] | fund trx ADDRESS TRX [NETWORK]
//     erc20 NAME SYMBOL DECIMALS SUPPLY HOLDER -> {address}
//     trc20 NAME SYMBOL DECIMALS SUPPLY HOLDER [CONTRACT_ADDRESS|-] [NETWORK] -> {address}
//     price COIN_ID USD
import { PORTS, HOSTS, start as front } from './front.js';
import * as eth from './eth.js';
import * as etherscan from './etherscan.js';
import * as coingecko from './coingecko.js';
import * as solana from './solana.js';
import * as tron from './tron.js';
import { serve, HttpError } from './http.js';

if (process.argv[2] === 'hosts') {
  console.log(HOSTS.join('\n'));
  process.exit(0);
}

const verbs = {
  'fund eth': (a, n) => eth.fund(a, n),
  'fund sol': (a, n, net) => solana.fund(a, n, net),
  'fund trx': (a, n, net) => tron.fund(a, n, net),
  erc20: (...args) => eth.deployErc20(...args),
  trc20: (name, symbol, decimals, supply, holder, at, net) => tron.createTrc20(name, symbol, decimals, supply, holder, at === '-' ? null : at, net),
  price: (id, usd) => coingecko.movePrice(id, usd),
};

const servers = [
  await eth.start(PORTS.ethereum),
  await etherscan.start(PORTS.etherscan, `http://127.0.0.1:${PORTS.ethereum}`),
  await coingecko.start(PORTS.coingecko),
  await solana.start(PORTS.solana),
  await tron.start(PORTS.tron),
  await serve('admin', PORTS.admin, async (req, url) => {
    const words = url.pathname.split('/').filter(Boolean).map(decodeURIComponent);
    const key = verbs[words.slice(0, 2).join(' ')] ? 2 : 1;
    const verb = verbs[words.slice(0, key).join(' ')];
    if (req.method !== 'POST' || !verb) throw new HttpError(404, { error: `unknown admin verb: ${words.join(' ')}` });
    const out = await verb(...words.slice(key));
    console.log(`stubs: admin ${words.join(' ')} -> ${JSON.stringify(out)}`);
    return out;
  }),
  await front(process.argv[2] || 'target/stubs'),
];
console.log('stubs: all up');

const stop = () => { servers.forEach((s) => s.close()); process.exit(0); };
process.on('SIGTERM', stop);
process.on('SIGINT', stop);
