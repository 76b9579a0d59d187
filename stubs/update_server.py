#!/usr/bin/env python3
"""Stand-in for the app's two update servers, which can't be had here: the question-database
server (DbAktualisieren.DATABASE_URL_PFAD) and the banner server (StartScreen.BANNER_URL_PFAD).

An HTTP server on 127.0.0.1 that answers GET by the request's path, whatever the host:
  /iphysikum/datenbank2015.sqlite       the sample database, built at start from fragen.sql
  /tec/iphysikum/Banner01.png ... 10    the placeholder banners in banner/
and 404 for anything else. The app reaches it through the JVM's proxy setting
(-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the URLs in the code stay as they are.

Usage: python3 stubs/update_server.py [PORT]   (0 or none: a free port)
Prints "bereit PORT" once it listens.
"""
import os
import sqlite3
import sys
import tempfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

HIER = os.path.dirname(os.path.abspath(__file__))
DATABASE_PFAD = "/iphysikum/datenbank2015.sqlite"
BANNER_PFAD = "/tec/iphysikum/"


def sample_datenbank():
    """Builds the sample database from fragen.sql and returns its bytes."""
    with tempfile.TemporaryDirectory() as ordner:
        datei = os.path.join(ordner, "datenbank2015.sqlite")
        verbindung = sqlite3.connect(datei)
        with open(os.path.join(HIER, "fragen.sql"), encoding="utf-8") as sql:
            verbindung.executescript(sql.read())
        verbindung.close()
        with open(datei, "rb") as f:
            return f.read()


DATEIEN = {DATABASE_PFAD: sample_datenbank()}
for name in sorted(os.listdir(os.path.join(HIER, "banner"))):
    with open(os.path.join(HIER, "banner", name), "rb") as f:
        DATEIEN[BANNER_PFAD + name] = f.read()


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        inhalt = DATEIEN.get(urlsplit(self.path).path)
        if inhalt is None:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Length", str(len(inhalt)))
        self.end_headers()
        self.wfile.write(inhalt)

    def log_message(self, format, *args):
        sys.stderr.write("update_server: " + format % args + "\n")


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print("bereit", server.server_address[1], flush=True)
    server.serve_forever()
