#!/bin/bash
# Builds the app and runs every test against the stub server (stubs/server), which it starts and stops.
set -euo pipefail
cd "$(dirname "$0")/.."
. scripts/server.sh
mvn -B test "$@"
