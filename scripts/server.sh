# Sourced by test.sh and start.sh: makes the TLS stores and starts the stub server until the caller exits.
bash stubs/server/make-tls.sh >/dev/null
mkdir -p build
node stubs/server/server.js > build/server.log 2>&1 &
SERVER_PID=$!
trap 'kill $SERVER_PID 2>/dev/null || true' EXIT
for i in $(seq 100); do
	(exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
	kill -0 $SERVER_PID 2>/dev/null || { cat build/server.log; exit 1; }
	sleep 0.1
done
