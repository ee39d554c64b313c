// Shared by the stand-ins in stubs/: a small JSON-over-HTTP server on 127.0.0.1 (no framework).
import http from 'node:http';

export class HttpError extends Error {
  constructor(status, body) { super(typeof body === 'string' ? body : JSON.stringify(body)); this.status = status; this.body = body; }
}

// handler(req, url, body) -> value sent as JSON (or a string sent as is); throw HttpError for a status.
export function serve(name, port, handler) {
  const server = http.createServer((req, res) => {
    const chunks = [];
    req.on('data', (c) => chunks.push(c));
    req.on('end', async () => {
      const url = new URL(req.url, 'http://stub');
      let status = 200, out;
      try {
        out = await handler(req, url, Buffer.concat(chunks).toString('utf8'));
      } catch (e) {
        status = e.status || 500;
        out = e.body !== undefined ? e.body : { error: String(e.message || e) };
        if (!e.status) console.error(`${name}: ${req.method} ${req.url}:`, e);
      }
      const text = typeof out === 'string' ? out : JSON.stringify(out, (k, v) => (typeof v === 'bigint' ? v.toString() : v));
      res.writeHead(status, { 'content-type': 'application/json' });
      res.end(text);
    });
  });
  return new Promise((resolve, reject) => {
    server.once('error', reject);
    server.listen(port, '127.0.0.1', () => { console.log(`stubs: ${name} up on 127.0.0.1:${port}`); resolve(server); });
  });
}

export function parseJson(body) {
  try { return body ? JSON.parse(body) : {}; } catch { throw new HttpError(400, { error: 'invalid JSON body' }); }
}

// The network a request is for: the HTTPS front names it in x-network from the host it routed.
export const networkOf = (req, fallback) => req.headers['x-network'] || fallback;
