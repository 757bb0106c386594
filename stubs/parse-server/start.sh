#!/bin/bash
# Starts the stub Parse server for the HeartRate app on http://localhost:1337/parse (LiveQuery on the
# same port): installs PostgreSQL and PostGIS when missing, creates the database, its user and the
# postgis extension, installs the npm packages and starts the server in the background. Running it
# again while the server answers changes nothing.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-1337}
health() { curl -sf "http://localhost:$PORT/parse/health" >/dev/null; }
health && { echo "parse-server already running on $PORT"; exit 0; }

missing=()
for p in postgresql postgresql-15-postgis-3; do dpkg -s "$p" >/dev/null 2>&1 || missing+=("$p"); done
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}"
fi
pg_ctlcluster 15 main start 2>/dev/null || true
for i in $(seq 30); do pg_isready -q -h localhost && break; sleep 1; done
psql_() { runuser -u postgres -- psql -qtA "$@"; }
[ "$(psql_ -c "SELECT 1 FROM pg_roles WHERE rolname='parse'")" = 1 ] || psql_ -c "CREATE USER parse WITH PASSWORD 'parse' SUPERUSER"
[ "$(psql_ -c "SELECT 1 FROM pg_database WHERE datname='parse'")" = 1 ] || psql_ -c "CREATE DATABASE parse OWNER parse"
psql_ -d parse -c "CREATE EXTENSION IF NOT EXISTS postgis"

[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
nohup node index.js > server.log 2>&1 &
for i in $(seq 90); do health && { echo "parse-server up on $PORT"; exit 0; }; sleep 1; done
echo "parse-server did not start; see stubs/parse-server/server.log" >&2
tail -20 server.log >&2
exit 1
