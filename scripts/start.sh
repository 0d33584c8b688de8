#!/bin/bash
# Starts the app under Robolectric (its host here) against the stub server, as a device with the given
# phone number would, and prints what the screen it lands on shows.
# Usage: bash scripts/start.sh [phone number]   (default 01012345678, a member in the stub server's data)
set -euo pipefail
cd "$(dirname "$0")/.."
. scripts/server.sh
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.phone="${1:-01012345678}"
