// The one local HTTPS front of stubs/: stands in for the outside hosts the app names. The JVM's hosts
// file maps each of them to 127.0.0.1 and its trust store holds the certificate made at start for
// them (stubs/start.sh); this server routes each host (and path, where one host serves several
// chains) to the stand-in behind it and names the network in an x-network header.
import https from 'node:https';
import http from 'node:http';
import fs from 'node:fs';

export const PORTS = { front: 443, admin: 8600, ethereum: 8545, etherscan: 8601, coingecko: 8602, solana: 8899, tron: 8090 };

// host[/path] -> [server, network]
export const ROUTES = {
  'eth-mainnet.g.alchemy.com': ['ethereum'], 'eth.llamarpc.com': ['ethereum'], 'cloudflare-eth.com': ['ethereum'],
  'ethereum.publicnode.com': ['ethereum'], 'eth-mainnet.public.blastapi.io': ['ethereum'], 'api.securerpc.com': ['ethereum'],
  'rpc.ankr.com/eth': ['ethereum'], '1rpc.io/eth': ['ethereum'],
  'api.etherscan.io': ['etherscan'],
  'api.coingecko.com': ['coingecko'],
  'api.mainnet-beta.solana.com': ['solana', 'mainnet-beta'], 'solana-mainnet.rpc.extrnode.com': ['solana', 'mainnet-beta'],
  'rpc.ankr.com/solana': ['solana', 'mainnet-beta'], 'api.devnet.solana.com': ['solana', 'devnet'],
  'rpc.ankr.com/solana_devnet': ['solana', 'devnet'], 'api.testnet.solana.com': ['solana', 'testnet'],
  'api.trongrid.io': ['tron', 'mainnet'], 'api.tronstack.io': ['tron', 'mainnet'], 'apilist.tronscanapi.com': ['tron', 'mainnet'],
  'nile.trongrid.io': ['tron', 'nile'], 'nileapi.tronscan.org': ['tron', 'nile'],
  'api.shasta.trongrid.io': ['tron', 'shasta'], 'shastapi.tronscan.org': ['tron', 'shasta'],
};

export const HOSTS = [...new Set(Object.keys(ROUTES).map((r) => r.split('/')[0]))];

function route(host, path) {
  const seg = path.split(/[/?]/)[1] || '';
  return ROUTES[`${host}/${seg}`] || ROUTES[host];
}

export function start(certDir) {
  const server = https.createServer({ key: fs.readFileSync(`${certDir}/stubs.key`), cert: fs.readFileSync(`${certDir}/stubs.crt`) }, (req, res) => {
    const host = (req.headers.host || '').replace(/:\d+$/, '').toLowerCase();
    const target = route(host, req.url);
    if (!target) {
      res.writeHead(404, { 'content-type': 'application/json' });
      return res.end(JSON.stringify({ error: `no stand-in for ${host}${req.url}` }));
    }
    const [name, network] = target;
    const headers = { ...req.headers, ...(network ? { 'x-network': network } : {}) };
    // ganache answers JSON-RPC on "/" only; the hosted nodes take it on any path (e.g. /v2/demo).
    const path = name === 'ethereum' ? '/' : req.url;
    const up = http.request({ host: '127.0.0.1', port: PORTS[name], method: req.method, path, headers }, (r) => {
      res.writeHead(r.statusCode, r.headers);
      r.pipe(res);
    });
    up.on('error', (e) => { res.writeHead(502); res.end(JSON.stringify({ error: e.message })); });
    req.pipe(up);
  });
  return new Promise((resolve, reject) => {
    server.once('error', reject);
    server.listen(PORTS.front, '127.0.0.1', () => { console.log(`stubs: https front up on 127.0.0.1:${PORTS.front} for ${HOSTS.length} hosts`); resolve(server); });
  });
}
