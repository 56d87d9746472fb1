# Stand-in for the RBAC server that RbacClient calls; not part of the library.
# Usage: python3 stubs/rbac_server.py PORT DATA_FILE   (listens on 127.0.0.1 only)
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

with open(sys.argv[2], encoding="utf-8") as f:
    DATA = json.load(f)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        if self.headers.get("x-token") not in DATA["appKeys"]:
            return self.answer(401, {"error": "unknown x-token"})
        roles = DATA["operatorRoles"].get(self.headers.get("x-oid", ""), [])
        if self.path == "/api/roles":
            return self.answer(200, [{"name": role} for role in roles])
        if self.path == "/api/permissions":
            return self.answer(200, [p for role in roles for p in DATA["rolePermissions"].get(role, [])])
        self.answer(404, {"error": "not found"})

    def answer(self, status, body):
        payload = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
