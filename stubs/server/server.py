#!/usr/bin/env python3
# Stand-in for the app's frames and stickers server (not the real one): answers http (port 80) and
# https (port 443) on 127.0.0.1 for frames.example, frames-api.example and content-host.example.
# Answers are built from the files under data/ and their URLs point back here.
#   usage: python3 server.py <cert.pem> <key.pem>   (normally started by start.sh)
import json, os, re, ssl, sys
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from threading import Thread
from urllib.parse import urlsplit, parse_qs

DATA = os.path.join(os.path.dirname(os.path.realpath(__file__)), 'data')


def numbered(folder):
    """Entries of folder sorted by their leading number."""
    return sorted(os.listdir(folder), key=lambda n: int(re.match(r'\d+', n).group()))


class Handler(BaseHTTPRequestHandler):
    def base(self):
        return '%s://%s' % (self.server.scheme, self.headers.get('Host', '127.0.0.1'))

    def frames(self, kind):
        return [{'id': int(os.path.splitext(n)[0]), 'image': self.base() + '/images/%s/%s' % (kind, n),
                 'thumbnail_image': self.base() + '/images/%s/%s' % (kind, n)}
                for n in numbered(os.path.join(DATA, kind))]

    def categories(self):
        cats = os.path.join(DATA, 'stickers')
        return {c.split('_', 1)[0]: c for c in numbered(cats)}

    def stickers(self, cat):
        folder = os.path.join(DATA, 'stickers', cat)
        return [self.base() + '/images/stickers/%s/%s' % (cat, n) for n in numbered(folder)]

    def send(self, body, ctype):
        self.send_response(200)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        path = re.sub(r'^/photoframes(?=/)', '', url.path)
        result = None
        if path == '/api/app_portrait_frame':
            result = self.frames('portrait')
        elif path == '/api/app_landscape_frame':
            result = self.frames('landscape')
        elif path == '/api/app_stickers_categories':
            result = [{'id': i, 'title': c.split('_', 1)[1], 'image': self.stickers(c)[0]}
                      for i, c in self.categories().items()]
        elif path == '/api/app_sticker_add':
            cat = self.categories().get(parse_qs(url.query).get('stickers_cat_id', [''])[0])
            if cat is None:
                return self.answer(0, [])
            result = [{'image': u} for u in self.stickers(cat)]
        elif path.startswith('/images/'):
            file = os.path.realpath(os.path.join(DATA, path[len('/images/'):]))
            if file.startswith(DATA + os.sep) and os.path.isfile(file):
                with open(file, 'rb') as f:
                    return self.send(f.read(), 'image/png')
        if result is None:
            return self.send_error(404)
        self.answer(1, result)

    def answer(self, status, result):
        self.send(json.dumps({'status': status, 'result': result}).encode(), 'application/json; charset=utf-8')


class HttpsServer(ThreadingHTTPServer):
    def finish_request(self, request, client_address):
        # TLS handshake in the request's own thread, so a stalled client never blocks accept().
        request.settimeout(30)
        try:
            conn = self.ctx.wrap_socket(request, server_side=True)
        except (ssl.SSLError, OSError):
            return
        with conn:
            super().finish_request(conn, client_address)


ThreadingHTTPServer.request_queue_size = 64


def main(cert, key):
    http = ThreadingHTTPServer(('127.0.0.1', 80), Handler)
    http.scheme = 'http'
    https = HttpsServer(('127.0.0.1', 443), Handler)
    https.scheme = 'https'
    https.ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    https.ctx.load_cert_chain(cert, key)
    for server in (http, https):
        server.daemon_threads = True
    Thread(target=http.serve_forever, daemon=True).start()
    print('stand-in server on http://127.0.0.1:80 and https://127.0.0.1:443, data', DATA, flush=True)
    https.serve_forever()


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
