#!/usr/bin/env python3
"""Stand-in for the remote servers the app talks to, for tests and local runs (no real network).

One TLS server on 127.0.0.1:443 answers every host below, chosen by the Host header; the JVM reaches
it through -Djdk.net.hosts.file=stubs/hosts and trusts target/stubs/truststore.p12 (see stubs.sh).
  backend.example    series API (categories, category pages, search, seasons, episode servers,
                     video URL) and the HLS proxy                                 data/series.json
  hls-proxy.example  the same HLS proxy path
  m3u.example        /lista.php movie playlist, channel playlists /<name>.m3u, media under /media/,
                     poster PNGs under /posters/                         data/m3u.json, data/media/
  streamtp10.com     /eventos.json agenda (times computed from now, UTC-5), /global1.php stream pages
                                                                                  data/agenda.json
  tudeporte.pro      /stream-names.json, /category-icons.json, /icons/<code>.png  data/tudeporte.json
  your-project-id-default-rtdb.firebaseio.com, notifications-db.example, rtdb.example,
  announcements-db.example, series-db.example
                     one shared in-memory JSON tree in Firebase REST form (GET/PUT/POST/PATCH/DELETE
                     <path>.json), seeded from data/db.json. On reads, a string "@date+N" / "@time-N"
                     becomes the server's local date (YYYY-MM-DD) / time (HH:MM) N minutes from now.
Every request is appended as "METHOD host path?query" to target/stubs/requests.log.
Usage: python3 stubs/server.py [port]   (certificate: target/stubs/server-cert.pem + server-key.pem)
"""
import json
import math
import os
import random
import re
import ssl
import struct
import sys
import threading
import time
import unicodedata
import zlib
from datetime import datetime, timedelta, timezone
from html import escape
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlsplit

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
DATA = os.path.join(ROOT, "stubs", "data")
OUT = os.path.join(ROOT, "target", "stubs")
BACKEND, M3U, STREAMS, ICONS = ("https://backend.example", "https://m3u.example",
                                "https://streamtp10.com", "https://tudeporte.pro")
DB_HOSTS = ("your-project-id-default-rtdb.firebaseio.com", "notifications-db.example",
            "rtdb.example", "announcements-db.example", "series-db.example")
FEED_ZONE = timezone(timedelta(hours=-5))


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


def js(obj, status=200):
    return status, "application/json; charset=utf-8", json.dumps(obj, ensure_ascii=False).encode()


def text(body, ctype="text/plain; charset=utf-8", status=200):
    return status, ctype, body.encode()


NOT_FOUND = text("Not found\n", status=404)


def slug(name):
    ascii_name = unicodedata.normalize("NFKD", name).encode("ascii", "ignore").decode()
    return re.sub(r"[^a-z0-9]+", "-", ascii_name.lower()).strip("-")


def png(rgb, size=16):
    """A solid-colour RGB PNG."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = b"".join(b"\0" + bytes(rgb) * size for _ in range(size))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


# ── backend.example: series ─────────────────────────────────────────────────────────────────────

def build_catalogue(cfg):
    cats, by_slug = [], {}
    for c in cfg["categories"]:
        entries = list(c["series"])
        gen = c.get("generated")
        if gen:
            names = [p.format(w=w) for p in gen["patterns"] for w in gen["words"]]
            entries += [[n, 2000 + i % 24, {}] for i, n in enumerate(names)]
        items = []
        for name, year, opts in entries:
            item = {"name": name, "year": year, "slug": slug(name), "genre": c["name"],
                    "seasons": opts.get("seasons", {"1": 3}), "servers": opts.get("servers", ["hls", "mp4"]),
                    "no_servers": opts.get("no_servers", [])}
            items.append(item)
            by_slug[item["slug"]] = item
        cats.append({"name": c["name"], "slug": c["slug"], "url": c["url"], "items": items})
    return cfg.get("page_size", 24), cats, by_slug


PAGE_SIZE, CATEGORIES, SERIES = build_catalogue(load("series.json"))


def series_json(s):
    return {"title": f"{s['name']} ({s['year']})" if s["year"] else s["name"],
            "poster": f"{M3U}/posters/{s['slug']}.png", "url": f"{BACKEND}/serie/{s['slug']}", "genre": s["genre"]}


def find_episode(url):
    """(series, season key, episode number) for an episode href or server final_url tail, else None."""
    m = re.fullmatch(r"/([^/]+)/([^/]+)/(\d+)", url)
    s = m and SERIES.get(m[1])
    if not s or m[2] not in s["seasons"] or not 1 <= int(m[3]) <= s["seasons"][m[2]]:
        return None
    return s, m[2], int(m[3])


def backend(method, host, path, q, body):
    if path == "/apis/tioplus/api_categoria_series.php":
        return js({"categories": [{"name": c["name"], "url": c["url"]} for c in CATEGORIES]})
    if path == "/apis/tioplus/api_categoria_v2.php":
        # The page is the URL's last segment (non-numeric means 1); the category slug comes before it.
        segs = urlsplit(q.get("url", "")).path.rstrip("/").split("/")
        page = int(segs[-1]) if segs[-1].isdigit() else 1
        cat = next((c for c in CATEGORIES if len(segs) > 1 and c["slug"] == segs[-2]), None)
        if not cat:
            return js({"total_pages": 0, "page": page, "series": []})
        chunk = cat["items"][(page - 1) * PAGE_SIZE:page * PAGE_SIZE] if page > 0 else []
        return js({"total_pages": math.ceil(len(cat["items"]) / PAGE_SIZE), "page": page,
                   "series": [series_json(s) for s in chunk]})
    if path == "/apis/tioplus/tioapibuscador_series.php":
        needle = q.get("q", "").strip().casefold()
        hits = [s for c in CATEGORIES for s in c["items"] if needle and needle in s["name"].casefold()]
        return js({"series": [series_json(s) for s in hits]})
    if path == "/tioplus/series/testjson.php":
        m = re.fullmatch(r"/serie/([^/]+)/?", urlsplit(q.get("url", "")).path)
        s = m and SERIES.get(m[1])
        if not s:
            return js({"error": "serie no encontrada"}, 404)
        poster = f"{M3U}/posters/{s['slug']}.png"
        return js({"seasons": {
            key: [{"href": f"{BACKEND}/episodio/{s['slug']}/{key}/{n}", "title": f"Episodio {n}", "image": poster}
                  for n in range(1, count + 1)]
            for key, count in s["seasons"].items()}})
    if path == "/apis/tioplus/tioplus_episode_servers.php":
        u = urlsplit(q.get("url", "")).path
        found = u.startswith("/episodio/") and find_episode(u[len("/episodio"):])
        if not found:
            return js({"error": "episodio no encontrado"}, 404)
        s, key, n = found
        kinds = [] if f"{key}x{n}" in s["no_servers"] else s["servers"] if n % 2 else s["servers"][:1]
        return js({"chapter_title": f"{s['name']} - T{key} E{n}",
                   "description": f"Episodio {n} de la temporada {key} de {s['name']}.",
                   "image": f"{M3U}/posters/{s['slug']}.png",
                   "servers": [{"title": f"Servidor {k.upper()}", "final_url": f"{BACKEND}/embed/{k}/{s['slug']}/{key}/{n}"}
                               for k in kinds]})
    if path == "/apis/tioplus/url_real.php":
        m = re.fullmatch(r"/embed/(hls|mp4)(/.+)", urlsplit(q.get("url", "")).path)
        found = m and find_episode(m[2])
        if not found:
            return js({"videos": {}})
        if m[1] == "mp4":
            return js({"videos": {"mp4": [f"{M3U}/media/clip.mp4"]}})
        s, key, n = found
        return js({"videos": {"hls": [f"{M3U}/media/{s['slug']}-{key}-{n}/index.m3u8"]}})
    return hls_proxy(method, host, path, q, body)


def hls_proxy(method, host, path, q, body):
    """Fetches ?url= by handing it to this server's own handler for that host."""
    if path != "/apis/tioplus/proxys/dynamic_hls_proxy_v2.php":
        return NOT_FOUND
    u = urlsplit(q.get("url", ""))
    if u.scheme not in ("http", "https") or u.hostname not in HANDLERS:
        return text("Bad gateway\n", status=502)
    log_request("GET", u.hostname, u.path or "/", u.query, " (proxy)")
    return dispatch("GET", u.hostname, u.path or "/", u.query, b"")


# ── m3u.example: playlists and media ────────────────────────────────────────────────────────────

PLAYLISTS = load("m3u.json")
MEDIA = os.path.join(DATA, "media")
M3U_TYPE = "audio/x-mpegurl; charset=utf-8"


def movie_list():
    lines, n = ["#EXTM3U"], 0
    for group, entries in PLAYLISTS["movies"].items():
        for entry in entries:
            n += 1
            url = f"{M3U}/media/pelicula-{n}/index.m3u8" if n % 2 == 0 else f"{M3U}/media/clip.mp4"
            lines += [f'#EXTINF:-1 tvg-logo="{M3U}/posters/pelicula-{n}.png" group-title="{group}",{entry}', url]
    return "\n".join(lines) + "\n"


def channel_list(channels):
    lines = ["#EXTM3U"]
    for name, group, kind in channels:
        url = f"{M3U}/media/{slug(name)}/index.m3u8" if kind == "hls" else f"{M3U}/media/clip.mp4"
        lines += [f'#EXTINF:-1 tvg-logo="{M3U}/posters/{slug(name)}.png" group-title="{group}",{name}', url]
    return "\n".join(lines) + "\n"


def media_file(name, ctype):
    try:
        with open(os.path.join(MEDIA, name), "rb") as f:
            return 200, ctype, f.read()
    except OSError:
        return NOT_FOUND


def m3u(method, host, path, q, body):
    if path == "/lista.php":
        return text(movie_list(), M3U_TYPE)
    if path[1:] in PLAYLISTS["channels"]:
        return text(channel_list(PLAYLISTS["channels"][path[1:]]), M3U_TYPE)
    if path == "/media/clip.mp4":
        return media_file("clip.mp4", "video/mp4")
    m = re.fullmatch(r"/media/([\w.-]+)/(index\.m3u8|seg\d+\.ts)", path)
    if m and m[2].endswith(".ts"):
        return media_file(m[2], "video/mp2t")
    if m:  # the template's segment names become absolute URLs under this media name
        status, _, tpl = media_file("template.m3u8", "")
        lines = [ln if ln.startswith("#") or not ln.strip() else f"https://{host}/media/{m[1]}/{ln.strip()}"
                 for ln in tpl.decode().splitlines()]
        return text("\n".join(lines) + "\n", "application/vnd.apple.mpegurl", status)
    m = re.fullmatch(r"/posters/([\w.-]+)\.png", path)
    if m:
        return 200, "image/png", png(zlib.crc32(m[1].encode()).to_bytes(4, "big")[:3])
    return NOT_FOUND


# ── streamtp10.com: agenda feed and stream pages ────────────────────────────────────────────────

AGENDA = load("agenda.json")


def unwrap_marker(value):
    """"r:<target>" becomes a guide link carrying the URL-encoded target in ?r=."""
    if isinstance(value, list):
        return [{k: unwrap_marker(v) for k, v in o.items()} for o in value]
    if isinstance(value, str) and value.startswith("r:"):
        return f"{STREAMS}/guia.html?r={quote(value[2:], safe='')}"
    return value


def agenda():
    now = datetime.now(FEED_ZONE)
    events = []
    for e in AGENDA["events"]:
        off = e["offset"]
        ev = {"title": e["title"], "time": (now + timedelta(minutes=off)).strftime("%H:%M"),
              "category": e.get("category", ""),
              "status": "PRÓXIMO" if off > 0 else "EN VIVO" if off >= -180 else "FINALIZADO",
              "link": "", "language": e.get("language", ""), "date": now.strftime("%Y-%m-%d")}
        ev.update({k: unwrap_marker(v) for k, v in e.items() if k not in ("offset", "title", "category", "language")})
        events.append(ev)
    return events


def streamtp(method, host, path, q, body):
    if path == "/eventos.json":
        return js(agenda())
    key = q.get("stream") or q.get("channel")
    if path == "/global1.php" and key:
        hls = f"{M3U}/media/{slug(key)}/index.m3u8"
        return text(f'<!DOCTYPE html>\n<html><head><meta charset="utf-8"><title>{escape(key)}</title></head>\n'
                    f'<body><video id="player" controls autoplay src="{hls}"></video>\n'
                    f'<script>var playbackURL = "{hls}";</script></body></html>\n', "text/html; charset=utf-8")
    return NOT_FOUND


# ── tudeporte.pro: stream names and category icons ──────────────────────────────────────────────

TABLES = load("tudeporte.json")


def tudeporte(method, host, path, q, body):
    if path == "/stream-names.json":
        return js(TABLES["stream_names"])
    if path == "/category-icons.json":
        return js({code: f"{ICONS}/icons/{code}.png" for code in TABLES["icons"]})
    m = re.fullmatch(r"/icons/([\w-]+)\.png", path)
    if m and m[1] in TABLES["icons"]:
        return 200, "image/png", png(bytes.fromhex(TABLES["icons"][m[1]]))
    return NOT_FOUND


# ── database hosts: one Firebase-style tree ─────────────────────────────────────────────────────
# Stored as nested dicts only (arrays become {"0": …}); a dict keyed "0".."n-1" reads back as an
# array, and empty objects vanish, as in Firebase.

def to_tree(v):
    if isinstance(v, list):
        v = {str(i): x for i, x in enumerate(v)}
    if isinstance(v, dict):
        v = {k: t for k, t in ((k, to_tree(x)) for k, x in v.items()) if t is not None}
        return v or None
    return v


def from_tree(v):
    if isinstance(v, dict):
        out = {k: from_tree(x) for k, x in v.items()}
        return [out[str(i)] for i in range(len(out))] if all(str(i) in out for i in range(len(out))) else out
    if isinstance(v, str) and re.fullmatch(r"@(date|time)[+-]\d+", v):
        when = datetime.now() + timedelta(minutes=int(v[5:]))
        return when.strftime("%Y-%m-%d" if v[1] == "d" else "%H:%M")
    return v


STORE = {"root": to_tree(load("db.json"))}
DB_LOCK = threading.Lock()
PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
last_push_ms = 0


def push_key():
    """Firebase-style push id: 8 chars of time (kept increasing) then 12 random chars."""
    global last_push_ms
    ms = last_push_ms = max(int(time.time() * 1000), last_push_ms + 1)
    stamp = "".join(PUSH_CHARS[(ms >> (6 * i)) & 63] for i in range(7, -1, -1))
    return stamp + "".join(random.choice(PUSH_CHARS) for _ in range(12))


def db_get(segs):
    node = STORE.get("root")
    for s in segs:
        node = node.get(s) if isinstance(node, dict) else None
    return node


def db_put(segs, value):
    path, value = ["root"] + segs, to_tree(value)
    chain = [STORE]
    for s in path[:-1]:
        if not isinstance(chain[-1].get(s), dict):
            if value is None:
                return
            chain[-1][s] = {}
        chain.append(chain[-1][s])
    if value is None:
        chain[-1].pop(path[-1], None)
        for i in range(len(chain) - 1, 0, -1):  # drop parents left empty
            if not chain[i]:
                chain[i - 1].pop(path[i - 1], None)
    else:
        chain[-1][path[-1]] = value


def database(method, host, path, q, body):
    if not path.endswith(".json"):
        return NOT_FOUND
    segs = [unquote(s) for s in path[:-len(".json")].split("/") if s]
    try:
        value = json.loads(body.decode() or "null") if method in ("PUT", "POST", "PATCH") else None
    except ValueError:
        return js({"error": "Invalid data; couldn't parse JSON object, array, or value."}, 400)
    with DB_LOCK:
        if method in ("GET", "HEAD"):
            return js(from_tree(db_get(segs)))
        if method == "PUT":
            db_put(segs, value)
            answer = value
        elif method == "POST":
            key = push_key()
            db_put(segs + [key], value)
            answer = {"name": key}
        elif method == "PATCH":
            if not isinstance(value, dict):
                return js({"error": "Invalid data; couldn't parse JSON object."}, 400)
            for k, v in value.items():
                db_put(segs + [s for s in k.split("/") if s], v)
            answer = value
        elif method == "DELETE":
            db_put(segs, None)
            answer = None
        else:
            return js({"error": "Method not allowed"}, 405)
    return js(answer)


# ── dispatch and HTTP ───────────────────────────────────────────────────────────────────────────

HANDLERS = {"backend.example": backend, "hls-proxy.example": hls_proxy, "m3u.example": m3u,
            "streamtp10.com": streamtp, "tudeporte.pro": tudeporte, **{h: database for h in DB_HOSTS}}
LOG_LOCK = threading.Lock()


def log_request(method, host, path, query, note=""):
    line = f"{method} {host} {quote(path, safe='/%:@!$&()*+,;=~')}{'?' + query if query else ''}{note}\n"
    with LOG_LOCK, open(os.path.join(OUT, "requests.log"), "a", encoding="utf-8") as f:
        f.write(line)


def dispatch(method, host, path, query, body):
    handler = HANDLERS.get(host)
    if not handler:
        return NOT_FOUND
    if handler is not database and method not in ("GET", "HEAD"):
        return text("Method not allowed\n", status=405)
    q = {k: v[0] for k, v in parse_qs(query, keep_blank_values=True).items()}
    return handler(method, host, path, q, body)


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "stubs"
    timeout = 60

    def setup(self):
        self.request.settimeout(self.timeout)
        self.request.do_handshake()  # in this thread, not in the accepting one
        super().setup()

    def handle_any(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        host = (self.headers.get("Host") or "").rsplit(":", 1)[0].lower()
        url = urlsplit(self.path)
        log_request(self.command, host, url.path, url.query)
        try:
            status, ctype, data = dispatch(self.command, host, url.path, url.query, body)
        except Exception as e:  # a bug here must not kill the connection silently
            self.log_error("error for %s %s: %r", host, self.path, e)
            status, ctype, data = text("Internal error\n", status=500)
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    do_GET = do_HEAD = do_PUT = do_POST = do_PATCH = do_DELETE = handle_any


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 443
    os.makedirs(OUT, exist_ok=True)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(os.path.join(OUT, "server-cert.pem"), os.path.join(OUT, "server-key.pem"))
    ctx.set_alpn_protocols(["http/1.1"])
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    server.socket = ctx.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    print(f"stubs: serving {', '.join(HANDLERS)} on 127.0.0.1:{port}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
