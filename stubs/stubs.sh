#!/usr/bin/env bash
# Starts or stops the local stand-in for the app's remote servers (stubs/server.py).
#   start  makes target/stubs/ with a certificate for every name in stubs/hosts (JDK keytool),
#          its PEM files for python and truststore.p12 (PKCS12, password changeit) for the JVM,
#          then runs the server in the background and waits until it answers. Does nothing if the
#          server is already running.
#   stop   stops the server started by start.
#   run CMD…  starts the server, runs CMD, stops the server and exits with CMD's status.
# JVM flags: -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=target/stubs/truststore.p12
#            -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12
set -euo pipefail

ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
OUT="$ROOT/target/stubs"
PID_FILE="$OUT/server.pid"
PASS=changeit

running() {
    [ -f "$PID_FILE" ] && kill -0 "$(cat "$PID_FILE")" 2>/dev/null
}

answers() {
    # Any HTTP answer over TLS will do; the path is one the app never asks for.
    python3 - <<'EOF' 2>/dev/null
import socket, ssl, sys
ctx = ssl._create_unverified_context()
with socket.create_connection(("127.0.0.1", 443), timeout=2) as raw:
    with ctx.wrap_socket(raw, server_hostname="m3u.example") as s:
        s.sendall(b"GET /stubs-ready HTTP/1.1\r\nHost: m3u.example\r\nConnection: close\r\n\r\n")
        sys.exit(0 if s.recv(64).startswith(b"HTTP/1.") else 1)
EOF
}

make_certificate() {
    rm -f "$OUT/server.p12" "$OUT/truststore.p12" "$OUT/server-cert.pem" "$OUT/server-key.pem"
    local names san
    names=$(awk '!/^[[:space:]]*#/ { for (i = 2; i <= NF; i++) print $i }' "$ROOT/stubs/hosts")
    san=$(printf 'dns:%s,' $names)
    keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=$(echo "$names" | head -n 1)" -ext "SAN=${san%,}" \
        -storetype PKCS12 -keystore "$OUT/server.p12" -storepass "$PASS" -keypass "$PASS" 2>/dev/null
    keytool -exportcert -rfc -alias stubs -keystore "$OUT/server.p12" -storepass "$PASS" \
        -file "$OUT/server-cert.pem" 2>/dev/null
    keytool -importcert -noprompt -alias stubs -file "$OUT/server-cert.pem" \
        -storetype PKCS12 -keystore "$OUT/truststore.p12" -storepass "$PASS" 2>/dev/null
    if command -v openssl >/dev/null; then
        openssl pkcs12 -in "$OUT/server.p12" -passin "pass:$PASS" -nocerts -nodes \
            | openssl pkey -out "$OUT/server-key.pem"
    else
        # Without openssl the JDK writes the key out (single-file source launch).
        cat > "$OUT/PemKey.java" <<'EOF'
public class PemKey {
    public static void main(String[] a) throws Exception {
        java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
        try (java.io.FileInputStream in = new java.io.FileInputStream(a[0])) { ks.load(in, a[1].toCharArray()); }
        byte[] der = ks.getKey("stubs", a[1].toCharArray()).getEncoded();
        System.out.print("-----BEGIN PRIVATE KEY-----\n"
            + java.util.Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(der)
            + "\n-----END PRIVATE KEY-----\n");
    }
}
EOF
        java "$OUT/PemKey.java" "$OUT/server.p12" "$PASS" > "$OUT/server-key.pem"
    fi
    cp "$ROOT/stubs/hosts" "$OUT/cert.hosts"
}

start() {
    mkdir -p "$OUT"
    if running; then
        echo "stubs: already running (pid $(cat "$PID_FILE"))"
        return 0
    fi
    if answers; then
        echo "stubs: something not started by this script already answers on 127.0.0.1:443" >&2
        return 1
    fi
    # A certificate made for another list of names is made again.
    if ! cmp -s "$ROOT/stubs/hosts" "$OUT/cert.hosts" || [ ! -f "$OUT/truststore.p12" ] \
            || [ ! -f "$OUT/server-key.pem" ]; then
        make_certificate
    fi
    nohup python3 -u "$ROOT/stubs/server.py" >> "$OUT/server.log" 2>&1 < /dev/null &
    echo $! > "$PID_FILE"
    for _ in $(seq 100); do
        if answers; then
            echo "stubs: running (pid $(cat "$PID_FILE")), log $OUT/server.log"
            return 0
        fi
        running || break
        sleep 0.1
    done
    echo "stubs: server did not start; last lines of $OUT/server.log:" >&2
    tail -n 20 "$OUT/server.log" >&2
    stop
    return 1
}

stop() {
    if running; then
        local pid
        pid=$(cat "$PID_FILE")
        kill "$pid"
        for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
        echo "stubs: stopped (pid $pid)"
    fi
    rm -f "$PID_FILE"
}

case "${1:-}" in
    start) start ;;
    stop) stop ;;
    run) shift; start; trap stop EXIT; set +e; "$@"; exit $? ;;
    *) echo "usage: $0 start|stop|run CMD..." >&2; exit 2 ;;
esac
