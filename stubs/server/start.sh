#!/usr/bin/env bash
# Stand-in for the app's frames and stickers server: starts stubs/server/server.py in the background
# (http :80 and https :443 on 127.0.0.1, for frames.example, frames-api.example, content-host.example)
# unless those ports already answer, and makes the self-signed certificate and the JVM trust store.
#
# Start by hand (from the project root; the build's process-test-classes phase runs the same):
#     bash stubs/server/start.sh target
# Files in <targetDir>/stub-server/: cert.pem (the certificate the running server presents),
# key.pem (only when this dir made it), truststore.jks (password changeit), server.log.
# Stop:  kill "$(cat /tmp/rosephotoframes-stub-server.pid)"
# Safe to run several times and concurrently (one lock for the machine; one server for all dirs).
set -eu
here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
dir="$(mkdir -p "${1:?usage: start.sh <targetDir>}/stub-server" && cd "$1/stub-server" && pwd)"

exec 9>/tmp/rosephotoframes-stub-server.lock
flock 9

answering() { (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }

if ! answering; then
  if [ ! -s "$dir/key.pem" ] || [ ! -s "$dir/cert.pem" ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=frames.example" \
      -addext "subjectAltName=DNS:frames.example,DNS:frames-api.example,DNS:content-host.example" \
      -keyout "$dir/key.pem" -out "$dir/cert.pem" 2>/dev/null
    rm -f "$dir/truststore.jks"
  fi
  setsid python3 "$here/server.py" "$dir/cert.pem" "$dir/key.pem" </dev/null >>"$dir/server.log" 2>&1 9>&- &
  echo $! >/tmp/rosephotoframes-stub-server.pid
  for _ in $(seq 100); do answering && break; sleep 0.1; done
  if ! answering; then
    echo "stub server did not start; see $dir/server.log:" >&2; tail -n 20 "$dir/server.log" >&2; exit 1
  fi
fi

# The trust store must hold the certificate the running server presents, which another dir may have made.
fp() { openssl x509 -noout -fingerprint -sha256 2>/dev/null; }
served="$(python3 -c "import ssl; print(ssl.get_server_certificate(('127.0.0.1', 443)))")"
if [ "$(echo "$served" | fp)" != "$( [ ! -s "$dir/cert.pem" ] || fp <"$dir/cert.pem")" ]; then
  echo "$served" >"$dir/cert.pem"
  rm -f "$dir/key.pem" "$dir/truststore.jks"
fi
if [ ! -s "$dir/truststore.jks" ]; then
  rm -f "$dir/truststore.jks.tmp"
  out="$(keytool -importcert -noprompt -alias stub-server -file "$dir/cert.pem" -storetype PKCS12 \
    -keystore "$dir/truststore.jks.tmp" -storepass changeit 2>&1)" || { echo "$out" >&2; exit 1; }
  mv "$dir/truststore.jks.tmp" "$dir/truststore.jks"
fi
exit 0
