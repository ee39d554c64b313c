// Stand-in for the CoinGecko API v3 (api.coingecko.com/api/v3, app/coingecko: /simple/price and
// /coins/{id}/market_chart): serves USD prices from its own table, stubs/coingecko.json, each
// answer computed at the call (price now, 24 h change, chart points over the asked range).
// Admin: move a coin's price now (a run's price-alert check).
import fs from 'node:fs';
import { serve, HttpError } from './http.js';

const HOUR = 3600_000;
const coins = new Map(); // id -> { symbol, points: [[ms, usd]] ascending }

function load(now) {
  const table = JSON.parse(fs.readFileSync(new URL('./coingecko.json', import.meta.url), 'utf8'));
  for (const [id, c] of Object.entries(table.coins)) {
    const points = Object.entries(c.hoursAgo).map(([h, usd]) => [now - Number(h) * HOUR, usd]).sort((a, b) => a[0] - b[0]);
    coins.set(id, { symbol: c.symbol, points });
  }
}

// Linear between table points, flat before the first and after the last.
function priceAt(coin, t) {
  const p = coin.points;
  if (t <= p[0][0]) return p[0][1];
  for (let i = 1; i < p.length; i++) {
    if (t <= p[i][0]) {
      const [t0, v0] = p[i - 1], [t1, v1] = p[i];
      return v0 + ((v1 - v0) * (t - t0)) / (t1 - t0);
    }
  }
  return p[p.length - 1][1];
}

export function movePrice(id, usd) {
  const coin = coins.get(id);
  if (!coin) throw new HttpError(404, { error: `no coin ${id} in coingecko.json` });
  const now = Date.now(), before = priceAt(coin, now - 1);
  coin.points = coin.points.filter(([t]) => t < now - 1).concat([[now - 1, before], [now, Number(usd)]]);
  return { id, from: before, to: Number(usd) };
}

function simplePrice(q) {
  const ids = (q.get('ids') || '').split(',').map((s) => s.trim()).filter(Boolean);
  const vs = (q.get('vs_currencies') || '').split(',').map((s) => s.trim().toLowerCase()).filter(Boolean);
  if (!ids.length || !vs.length) throw new HttpError(400, { error: 'Missing parameter ids or vs_currencies' });
  const now = Date.now(), out = {};
  for (const id of ids) {
    const coin = coins.get(id);
    if (!coin) continue;
    const entry = (out[id] = {});
    if (!vs.includes('usd')) continue;
    const price = priceAt(coin, now);
    entry.usd = price;
    if (q.get('include_24hr_change') === 'true') {
      const then = priceAt(coin, now - 24 * HOUR);
      entry.usd_24h_change = ((price - then) / then) * 100;
    }
    if (q.get('include_last_updated_at') === 'true') entry.last_updated_at = Math.floor(now / 1000);
  }
  return out;
}

// Granularity as the API documents it: 5-minutely for 1 day, hourly up to 90 days, else daily.
function marketChart(id, q) {
  const coin = coins.get(id);
  if (!coin) throw new HttpError(404, { error: 'coin not found' });
  const vs = (q.get('vs_currency') || '').toLowerCase(), daysParam = q.get('days');
  if (!vs || !daysParam) throw new HttpError(400, { error: 'Missing parameter vs_currency or days' });
  if (vs !== 'usd') throw new HttpError(400, { error: 'invalid vs_currency' });
  const now = Date.now();
  const days = daysParam === 'max' ? (now - coin.points[0][0]) / (24 * HOUR) : Number(daysParam);
  if (!(days > 0)) throw new HttpError(400, { error: 'invalid days' });
  const step = days <= 1 ? 5 * 60_000 : days <= 90 ? HOUR : 24 * HOUR;
  const start = now - days * 24 * HOUR, prices = [];
  for (let t = Math.ceil(start / step) * step; t < now; t += step) prices.push([t, priceAt(coin, t)]);
  prices.push([now, priceAt(coin, now)]);
  return { prices };
}

export function start(port) {
  load(Date.now());
  return serve('coingecko', port, async (req, url) => {
    const path = url.pathname.replace(/^\/api\/v3/, '');
    if (path === '/simple/price') return simplePrice(url.searchParams);
    const m = path.match(/^\/coins\/([^/]+)\/market_chart$/);
    if (m) return marketChart(decodeURIComponent(m[1]), url.searchParams);
    throw new HttpError(404, { error: 'Not found' });
  });
}
