#!/bin/bash
# Certificates for the stub server that stands in for api.carpool.example, apis.daum.net and
# images.example: makes <project root>/build/tls/server.p12 (key entry, used by stubs/server/server.js),
# trust.p12 (trusted certificate only, for -Djavax.net.ssl.trustStore) and server.cer (PEM, for curl).
# Password changeit. Does nothing when both stores already exist.
set -euo pipefail
D="${TLS_DIR:-$(cd "$(dirname "$0")/../.." && pwd)/build/tls}"
if [ -f "$D/server.p12" ] && [ -f "$D/trust.p12" ]; then exit 0; fi
mkdir -p "$D"
rm -f "$D/server.p12" "$D/trust.p12" "$D/server.cer"
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=api.carpool.example" \
  -ext "SAN=dns:api.carpool.example,dns:apis.daum.net,dns:images.example" \
  -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias server -keystore "$D/server.p12" -storepass changeit -file "$D/server.cer"
keytool -importcert -noprompt -alias carpool-stub -file "$D/server.cer" \
  -keystore "$D/trust.p12" -storetype PKCS12 -storepass changeit
