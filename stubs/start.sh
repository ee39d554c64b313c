#!/usr/bin/env bash
# Brings the stand-ins of stubs/ (README: Stand-ins) up or down, for tools/start.sh and the tests.
#   stubs/start.sh up               makes a certificate for the hosts the front stands in for, a
#                                   trust store holding it and a hosts file mapping them to
#                                   127.0.0.1 (all under target/stubs, where the pom's argLine points
#                                   the JVM), starts stubs/main.js and waits until every server is up
#   stubs/start.sh down             stops them
#   stubs/start.sh admin VERB ARG...  sets the scene, e.g. `admin fund eth 0xADDRESS 5` (stubs/main.js)
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
dir=$root/target/stubs
pidfile=$dir/stubs.pid
running() { [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; }

case "${1:-}" in
up)
  mkdir -p "$dir"
  if running; then echo "stubs: already up (pid $(cat "$pidfile"))"; exit 0; fi
  [ -d "$root/stubs/node_modules" ] || (cd "$root/stubs" && npm ci --no-audit --no-fund >/dev/null)
  hosts=$(node "$root/stubs/main.js" hosts)
  san=$(printf 'DNS:%s,' $hosts)
  openssl req -x509 -newkey rsa:2048 -nodes -days 7 -subj /CN=security-stubs -addext "subjectAltName=${san%,}" \
    -keyout "$dir/stubs.key" -out "$dir/stubs.crt" 2>/dev/null
  rm -f "$dir/truststore.p12"
  keytool -importcert -noprompt -alias stubs -file "$dir/stubs.crt" -keystore "$dir/truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
  { echo "127.0.0.1 localhost $(hostname)"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > "$dir/hosts"
  node "$root/stubs/main.js" "$dir" > "$dir/stubs.log" 2>&1 &
  echo $! > "$pidfile"
  for _ in $(seq 1 120); do
    grep -q '^stubs: all up' "$dir/stubs.log" && { cat "$dir/stubs.log"; exit 0; }
    running || break
    sleep 0.5
  done
  cat "$dir/stubs.log" >&2; echo "stubs: did not come up" >&2
  "$0" down || true
  exit 1 ;;
down)
  if running; then
    pid=$(cat "$pidfile"); kill "$pid"
    for _ in $(seq 1 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
    echo "stubs: down"
  fi
  rm -f "$pidfile" ;;
admin)
  shift
  node -e 'fetch("http://127.0.0.1:8600/" + process.argv.slice(1).map(encodeURIComponent).join("/"), { method: "POST" })
    .then(async (r) => { console.log(await r.text()); process.exit(r.ok ? 0 : 1); })' "$@" ;;
*)
  echo "usage: stubs/start.sh up|down|admin VERB ARG..." >&2; exit 2 ;;
esac
