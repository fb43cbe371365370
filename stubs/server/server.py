#!/usr/bin/env python3
"""Stand-in for the study app's server (sign-in, course catalog and files, upgrade check and
study data sync), written from what the app's englishCom, MainPro and DataSynchronize send and
read. Sign-in is a plain stand-in: passwords arrive RSA-encrypted with the app's public key,
which this server cannot read, so it accepts them.

The app reaches it as an HTTP proxy (JVM properties http.proxyHost/http.proxyPort), so every
request carries its absolute URL. State is kept in DATA_DIR/state.json; the course catalog is
catalog.json beside this file.

    python3 server.py --port N --data DIR --db-key KEY --dict-key KEY

--db-key keys the course databases (the app's GlobalVar.DBKey), --dict-key encrypts the course
files with XXTEA (the app's Const.DefaultDictKey). Paths under /_test/ are for tests only.
"""
import argparse
import json
import os
import struct
import subprocess
import tempfile
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.Lock()
DELTA = 0x9E3779B9
MASK = 0xFFFFFFFF


def xxtea_encrypt(data, key):
    """XXTEA on little-endian words; the plaintext length is appended as the last word."""
    padded = data + b"\0" * (-len(data) % 4)
    v = list(struct.unpack("<%dI" % (len(padded) // 4), padded)) + [len(data)]
    k = struct.unpack("<4I", (key + b"\0" * 16)[:16])
    n = len(v) - 1
    total, z = 0, v[n]
    for _ in range(6 + 52 // (n + 1)):
        total = (total + DELTA) & MASK
        e = (total >> 2) & 3
        for p in range(n + 1):
            y = v[(p + 1) % (n + 1)]
            mx = ((((z >> 5) ^ (y << 2) & MASK) + ((y >> 3) ^ (z << 4) & MASK)) & MASK) ^ \
                 (((total ^ y) + (k[(p & 3) ^ e] ^ z)) & MASK)
            v[p] = (v[p] + mx) & MASK
            z = v[p]
    return struct.pack("<%dI" % len(v), *v)


def sql_text(value):
    return "'" + str(value).replace("'", "''") + "'"


class Store:
    def __init__(self, data_dir, db_key, dict_key):
        self.dir = data_dir
        self.db_key = db_key
        self.dict_key = dict_key
        with open(os.path.join(HERE, "catalog.json"), encoding="utf-8") as f:
            self.catalog = json.load(f)
        self.failing = {}
        self.path = os.path.join(data_dir, "state.json")
        self.state = {"users": {}, "sids": {}, "bought": {}, "downloads": [], "courses": {}, "sync": {}}
        if os.path.exists(self.path):
            with open(self.path, encoding="utf-8") as f:
                self.state = json.load(f)

    def save(self):
        with open(self.path, "w", encoding="utf-8") as f:
            json.dump(self.state, f, ensure_ascii=False)

    # sign-in
    def user(self, name):
        users = self.state["users"]
        if name not in users:
            users[name] = {"uid": str(10001 + len(users)), "nickname": name.split("@")[0]}
        return users[name]

    def new_sid(self, name):
        sid = uuid.uuid4().hex
        self.state["sids"][sid] = name
        return sid

    def login_reply(self, name, sid):
        return {"sid": sid, "uid": self.user(name)["uid"], "nickname": self.user(name)["nickname"],
                "stime": time.strftime("%Y-%m-%d %H:%M:%S"), "acti": self.catalog["activities"]}

    # catalog
    def courses(self):
        result = []
        for course in self.catalog["courses"]:
            course = dict(course, **self.state["courses"].get(str(course["lDictID"]), {}))
            result.append(course)
        return result

    def course(self, dict_id=None, table=None):
        for course in self.courses():
            if str(course["lDictID"]) == str(dict_id) or course["sTableName"] == table:
                return course
        return None

    def course_file(self, course):
        """The course as the app downloads it: one type byte, then the XXTEA-encrypted SQLCipher
        database keyed with the app's course key."""
        path = os.path.join(self.dir, "%s_v%d.dat" % (course["sTableName"], course["lDictVer"]))
        if not os.path.exists(path):
            lines = ["PRAGMA key = %s;" % sql_text(self.db_key),
                     "create table dict(lWordID integer primary key, sWord text, sPron text, sExplain text);",
                     "create table dict_explain(lWordID integer, sExplain text);",
                     "create table DBVERSION(lVersion integer);",
                     "insert into DBVERSION values(%d);" % course["lDictVer"]]
            for i, (word, pron, explain) in enumerate(course["points"], 1):
                lines.append("insert into dict values(%d, %s, %s, %s);" % (
                    i, sql_text(word), sql_text(pron), sql_text("<p>%s</p><p>%s</p>" % (pron, explain))))
                lines.append("insert into dict_explain values(%d, %s);" % (i, sql_text(explain)))
            with tempfile.TemporaryDirectory() as tmp:
                db = os.path.join(tmp, "course.db")
                subprocess.run(["sqlcipher", db], input="\n".join(lines).encode("utf-8"),
                               check=True, stdout=subprocess.DEVNULL)
                with open(db, "rb") as f:
                    plain = f.read()
            with open(path, "wb") as f:
                f.write(b"\1" + xxtea_encrypt(plain, self.dict_key.encode("utf-8")))
        with open(path, "rb") as f:
            return f.read()

    def dict_entry(self, course):
        return {"lDictID": course["lDictID"], "sDictName": course["sDictName"], "sDictParent": "物理",
                "sLangType": "ENG", "sTableName": course["sTableName"], "sNote": course["sNote"],
                "lDictVer": course["lDictVer"], "lGrade": course["lGrade"], "lDictType": 1,
                "bFree": "1" if course["bFree"] else "0", "lWCount": len(course["points"]),
                "lSize": len(self.course_file(course))}

    # study data sync
    def sync(self, uid):
        return self.state["sync"].setdefault(uid, {"logid": 0, "plans": {}, "books": {}, "memos": {}})

    @staticmethod
    def changed(items, logid):
        return [item for item in items.values() if item["log"] > logid]

    @staticmethod
    def public(item, *drop):
        return {k: v for k, v in item.items() if k not in ("log",) + drop}


class Handler(BaseHTTPRequestHandler):
    store = None

    def log_message(self, fmt, *args):
        pass

    def reply(self, status, body):
        data = body if isinstance(body, bytes) else json.dumps(body).encode("ascii")
        self.send_response(status)
        self.send_header("Content-Type", "application/octet-stream" if isinstance(body, bytes)
                         else "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        # files go out in 1 KB pieces a little apart, as over a slow line
        step = 1024 if isinstance(body, bytes) else len(data) or 1
        for i in range(0, len(data), step):
            self.wfile.write(data[i:i + step])
            self.wfile.flush()
            if step == 1024:
                time.sleep(0.2)

    def do_GET(self):
        self.handle_request("GET")

    def do_POST(self):
        self.handle_request("POST")

    def do_PUT(self):
        self.handle_request("PUT")

    def handle_request(self, method):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        length = int(self.headers.get("Content-Length") or 0)
        body = json.loads(self.rfile.read(length).decode("utf-8")) if length else {}
        base = "%s://%s/" % (url.scheme or "http", url.netloc or self.headers.get("Host", ""))
        with LOCK:
            try:
                status, answer = self.route(method, url.path, query, body, base)
                self.store.save()
            except (KeyError, ValueError) as e:
                status, answer = 400, {"msg": "bad request: %s" % e}
        self.reply(status, answer)

    def route(self, method, path, query, body, base):
        store = self.store
        parts = path.strip("/").split("/")
        name = parts[-1]
        if name in store.failing:
            status, times = store.failing.pop(name)
            if times > 1:
                store.failing[name] = (status, times - 1)
            return status, {"msg": "登录已失效" if status == 401 else "服务器维护中，请稍后再试"}
        if parts[0] == "_test":
            if name == "fail":
                store.failing[body["name"]] = (body.get("status", 500), body.get("times", 1))
            elif name == "buy":
                store.state["bought"].setdefault(body["username"], []).append(str(body["dictid"]))
            elif name == "newversion":
                course = store.course(dict_id=body["dictid"])
                log = "%04d" % (max(int(c["sNote"]) for c in store.courses()) + 1)
                store.state["courses"][str(course["lDictID"])] = {"lDictVer": course["lDictVer"] + 1, "sNote": log}
            return 200, {}
        if parts[0] == "dictfile":
            course = store.course(table=name[:-3]) if name.endswith(".db") else None
            return (200, store.course_file(course)) if course else (404, {"msg": "no such course"})
        if parts[0] == "package":
            return 200, ("%s %s\n" % (store.catalog["detail"], store.catalog["version"])).encode("utf-8")
        if name == "getdomain":
            store.user(body["username"])
            return 200, {"sid": store.new_sid(body["username"]), "uid": store.user(body["username"])["uid"],
                         "domain": base}
        if name == "checksid":
            if store.state["sids"].get(body["sid"]) != body["username"]:
                return 401, {"msg": "登录已失效"}
            return 200, store.login_reply(body["username"], body["sid"])
        if name == "login":
            return 200, store.login_reply(body["username"], store.new_sid(body["username"]))
        if name == "mobileregister":
            if body["username"] in store.state["users"]:
                return 409, {"msg": "该用户名已被注册"}
            store.user(body["username"])["nickname"] = body["nickname"]
            return 200, {}
        if name == "mobileupgrade":
            def parse(v):
                return [int(x) for x in v.split(".")]
            if parse(store.catalog["version"]) > parse(body["version"]):
                return 200, {"current_version": store.catalog["version"], "detail": store.catalog["detail"],
                             "download_url": base + "package/physics.apk"}
            return 404, {"msg": "已是最新版本"}
        user = store.state["sids"].get(query.get("sid"))
        if user is None:
            return 401, {"msg": "登录已失效"}
        uid = store.user(user)["uid"]
        return self.route_user(method, name, query, body, user, uid)

    def route_user(self, method, name, query, body, user, uid):
        store = self.store
        if name == "cgetlatestdict":
            return 200, {"dictlist": [store.dict_entry(c) for c in store.courses() if c["sNote"] > body["logid"]]}
        if name == "downloadcheck" and method == "POST":
            course = store.course(dict_id=body["dictid"])
            if course is None:
                return 404, {"msg": "no such course"}
            allowed = course["bFree"] or body["dictid"] in store.state["bought"].get(user, [])
            return 200, {"anth": "1" if allowed else "0"}
        if name in ("downloadcheck", "downloadcancel"):
            store.state["downloads"].append({"user": user, "dictid": body["dictid"], "action": name + method})
            return 200, {}
        if name == "getdictwordlist":
            course = store.course(dict_id=body["dictid"])
            return 200, {"wo": [p[0] for p in course["points"]], "id": list(range(1, len(course["points"]) + 1))}
        sync = store.sync(uid)
        if name == "csynlog":
            return 200, {"logid": str(sync["logid"])}
        if name == "msynalldictimp":
            sync["logid"] += 1
            for entry in body["vecDictGroup"]:
                if "pPlanPara" in entry:
                    plan = dict(entry["pPlanPara"], log=sync["logid"])
                    sync["plans"][str(entry["lDictID"])] = dict(plan, sDictName=entry["sDictName"])
                if "pDictGroup" in entry:
                    book = sync["books"].setdefault(entry["sDictName"], {"words": {}})
                    book["group"] = Store.public(entry["pDictGroup"], "lDictID", "bSyn")
                    book["log"] = sync["logid"]
            for memo in body["vecWordMemo"]:
                sync["memos"][memo["sWord"]] = dict(Store.public(memo, "lID", "bSyn"), log=sync["logid"])
            return 200, {"logid": str(sync["logid"])}
        if name == "csynnewdict" and method == "PUT":
            sync["logid"] += 1
            book = sync["books"].setdefault(body["sDictName"], {"words": {}, "group": {"sDictName": body["sDictName"]}})
            book["log"] = sync["logid"]
            for word in body["wordlist"]:
                book["words"][word["sWord"]] = dict(Store.public(word, "lWordID", "bSyn", "xExample"), log=sync["logid"])
            return 200, {"logid": str(sync["logid"])}
        logid = int(query.get("logid", body.get("logid", 0)) or 0)
        if name == "msyngetplanpara":
            groups = {}
            for dict_id, plan in sync["plans"].items():
                if plan["log"] > logid:
                    groups[plan["sDictName"]] = {"lDictID": int(dict_id), "sDictName": plan["sDictName"],
                                                 "pPlanPara": Store.public(plan, "sDictName")}
            for book_name, book in sync["books"].items():
                words = Store.changed(book["words"], logid)
                if book["log"] > logid or words:
                    group = dict(book["group"], sDictName=book_name, lSynCnt=len(words))
                    groups.setdefault(book_name, {"lDictID": 0, "sDictName": book_name})["pDictGroup"] = group
            return 200, {"logid": str(sync["logid"]), "vecDictGroup": list(groups.values()),
                         "wmcnt": len(Store.changed(sync["memos"], logid))}
        if name == "csyndivnewdict":
            words = Store.changed(sync["books"].get(body["dictname"], {"words": {}})["words"], int(body["logid"]))
            page, size = int(body["num"]), int(body["divcount"])
            return 200, [Store.public(w) for w in words[page * size:(page + 1) * size]]
        if name == "getplanpara":
            return 200, {"planpara": [Store.public(p, "sDictName") for p in Store.changed(sync["plans"], logid)]}
        if name == "msyngetwordmemo":
            memos = Store.changed(sync["memos"], logid)
            offset, num = int(body["offset"]), int(body["num"])
            return 200, [Store.public(m) for m in memos[offset:offset + num]]
        return 404, {"msg": "unknown request " + name}


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, required=True)
    parser.add_argument("--data", required=True)
    parser.add_argument("--db-key", required=True)
    parser.add_argument("--dict-key", required=True)
    args = parser.parse_args()
    os.makedirs(args.data, exist_ok=True)
    Handler.store = Store(args.data, args.db_key, args.dict_key)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on 127.0.0.1:%d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
