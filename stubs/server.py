# Stands in for the app's backend: the BaseUrl service (/sxmedia/...) and the city service (/star/star/...),
# as api/ApiConfig.java builds their paths and android-async-http sends them, with the "//" normalised to one.
# State lives in memory, seeded from data.json beside this file.
# Run: python3 stubs/server.py [port]   (port 0 or absent = a free port; binds 127.0.0.1)
import hashlib, json, os, random, re, secrets, struct, sys, threading, time, zlib
from http.cookies import SimpleCookie
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

D = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8"))
MIN = 60000
now = lambda: int(time.time() * 1000)
T0 = now()
progs = {p["id"]: p for p in D["programmes"]}
users = {u["id"]: dict(u) for u in D["users"]}
comments = [dict(c, seq=i, time=T0 - c["minutesAgo"] * MIN) for i, c in enumerate(D["comments"])]
messages = sorted((dict(m, time=T0 - m["minutesAgo"] * MIN) for m in D["messages"]), key=lambda m: -m["time"])
SHAKE = D["shake"]
S0, S1 = T0 + SHAKE["startOffsetMinutes"] * MIN, T0 + SHAKE["endOffsetMinutes"] * MIN
captchas, sessions, uploads, feedbacks, shakes, ignored = {}, {}, {}, [], {}, {}
lock = threading.Lock()
routes = {}


def route(path, login=False):
    def add(f):
        routes[path] = (f, login)
        return f
    return add


def num(v):
    try:
        return int(v)
    except (TypeError, ValueError):
        return 0


def img(h, v):
    return v if v.startswith("http") else "http://%s/sxmedia/img/%s.png" % (h, v)


def page(items, n, size=10):
    n, size = num(n), num(size) or 10
    return items[n * size:(n + 1) * size]


def pid(b):
    return num(b.get("programID", b.get("programId", b.get("progreamId"))))


def user_info(u, h):
    return {"id": u["id"], "nickName": u["nickName"], "avatar": img(h, u["avatar"]), "cover": img(h, u["cover"]), "gender": u["gender"],
        "userConstellation": u["userConstellation"], "locationCity": u["locationCity"], "userInfoDetail": u["userInfoDetail"]}


def group(p, h, kind=int):
    return {"progreamId": p["id"], "programCover": img(h, p["cover"]), "title": p["title"],
        "groupCount": kind(sum(p["id"] in u["groups"] for u in users.values())),
        "commentCount": kind(sum(c["programId"] == p["id"] for c in comments))}


def png(name, w=96, ht=96):
    rgb = hashlib.md5(name.encode()).digest()[:3]
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, ht, 8, 2, 0, 0, 0))
        + chunk(b"IDAT", zlib.compress((b"\0" + rgb * w) * ht)) + chunk(b"IEND", b""))


@route("/sxmedia/user/captchaRequest.html")
def captcha_request(b, u, h):
    phone = str(b.get("mobilePhone", "")).strip()
    if not re.fullmatch(r"1\d{10}", phone):
        return {"errorCode": 0, "captcha": ""}
    captchas[phone] = "".join(random.choices("0123456789", k=random.randint(4, 6)))
    return {"errorCode": 1, "captcha": captchas[phone]}


def by_phone(phone):
    return next((u for u in users.values() if u["phone"] == phone), None)


@route("/sxmedia/user/signUp.html")
def sign_up(b, u, h):
    phone, pw = str(b.get("mobilePhone", "")), str(b.get("hashMD5", ""))
    if by_phone(phone):
        return {"errorCode": 4}
    if not captchas.get(phone) or captchas[phone] != str(b.get("captcha", "")):
        return {"errorCode": 2}
    if not pw:
        return {"errorCode": 0}
    del captchas[phone]
    i = max(users) + 1
    users[i] = {"id": i, "phone": phone, "password": pw, "nickName": "用户" + phone[-4:], "gender": 3, "userConstellation": "",
        "locationCity": "", "userInfoDetail": "", "avatar": "avatar_user%d" % i, "cover": "cover_user%d" % i,
        "personalName": "", "personalPhone": "", "personalAddress": "", "groups": []}
    return {"errorCode": 1}


@route("/sxmedia/user/login.html")
def login(b, u, h):
    u = by_phone(str(b.get("mobilePhone", "")))
    if not u or u["password"] != str(b.get("hashMD5", "")):
        return {"errorCode": 0}
    token = secrets.token_hex(16)
    sessions[token] = u["id"]
    return {"errorCode": 1, "userLogin": user_info(u, h), "_cookie": token}


@route("/sxmedia/user/forgetPwd.html")
def forget_pwd(b, u, h):
    phone, pw = str(b.get("mobilePhone", "")), str(b.get("hashMD5", ""))
    if not captchas.get(phone) or captchas[phone] != str(b.get("captcha", "")):
        return {"errorCode": 2}
    if not by_phone(phone) or not pw:
        return {"errorCode": 0}
    del captchas[phone]
    by_phone(phone)["password"] = pw
    return {"errorCode": 1}


@route("/sxmedia/user/updatePasswd.html", True)
def update_passwd(b, u, h):
    if u["password"] != str(b.get("oldHashMD5", "")):
        return {"errorCode": 2}
    if not b.get("hashMD5"):
        return {"errorCode": 0}
    u["password"] = str(b["hashMD5"])
    return {"errorCode": 1}


@route("/sxmedia/program/banner.html")
def banner(b, u, h):
    return {"errorCode": 1, "bannerList": [{"type": x["type"], "programId": x["programId"], "imgUrl": img(h, x["img"])} for x in D["banners"]]}


@route("/sxmedia/program/getHotProgramList.html")
def hot_list(b, u, h):
    return {"errorCode": 1, "progreamList": [group(p, h, str) for p in page(list(progs.values()), b.get("pageNumber"), b.get("pageCount"))]}


@route("/sxmedia/program/getProgramInfo.html")
def program_info(b, u, h):
    p = progs.get(pid(b))
    if not p:
        return {"errorCode": 0, "title": "", "grade": "", "detail": "", "programCover": "", "isAddGroup": False, "recommendList": []}
    return {"errorCode": 1, "title": p["title"], "grade": p["grade"], "detail": p["detail"], "programCover": img(h, p["cover"]),
        "isAddGroup": bool(u and p["id"] in u["groups"]),
        "recommendList": [{"recommendProgreamId": str(r), "recommendTitle": progs[r]["title"], "recommendProgreamCover": img(h, progs[r]["cover"])} for r in p["recommend"]]}


@route("/sxmedia/program/getProgramPeriodicalList.html")
def periodical_list(b, u, h):
    eps = progs[pid(b)]["episodes"] if pid(b) in progs else []
    rows = [{"programPeriods": i, "programPeriodsTitle": t, "playTime": d} for i, (d, t) in reversed(list(enumerate(eps, 1)))]
    return {"errorCode": 1, "dataList": page(rows, b.get("pageNumber"), b.get("pageCount"))}


@route("/sxmedia/program/getCommentList.html")
def comment_list(b, u, h):
    rows = sorted((c for c in comments if c["programId"] == pid(b)), key=lambda c: (c["time"], c["seq"]), reverse=True)
    return {"errorCode": 1, "dataList": [{"userID": c["userId"], "nickName": users[c["userId"]]["nickName"], "commentContent": c["content"],
        "commentTime": str(c["time"]), "avatar": img(h, users[c["userId"]]["avatar"])} for c in page(rows, b.get("pageNumber"), b.get("pageCount"))]}


@route("/sxmedia/program/giveProgramComment.html", True)
def give_comment(b, u, h):
    if pid(b) not in progs or not str(b.get("commentContent", "")).strip():
        return {"errorCode": 0}
    comments.append({"programId": pid(b), "userId": u["id"], "content": str(b["commentContent"]), "seq": len(comments), "time": now()})
    return {"errorCode": 1}


@route("/sxmedia/user/saveUserProgream.html", True)
def join_group(b, u, h):
    if pid(b) not in progs:
        return {"errorCode": 0}
    if pid(b) not in u["groups"]:
        u["groups"].insert(0, pid(b))
    return {"errorCode": 1}


@route("/sxmedia/user/UpateProgramTypeByUser.html", True)
def leave_group(b, u, h):
    if pid(b) not in u["groups"]:
        return {"errorCode": 0}
    u["groups"].remove(pid(b))
    return {"errorCode": 1}


@route("/sxmedia/user/programListByUser.html", True)
def my_groups(b, u, h):
    return {"errorCode": 1, "programList": [group(progs[i], h) for i in page(u["groups"], b.get("page"))]}


@route("/sxmedia/user/getAllMesByUserId.html")
def user_profile(b, u, h):
    o = users.get(num(b.get("userId")))
    if not o:
        return {"errorCode": 0}
    return {"errorCode": 1, "user": user_info(o, h), "programList": [group(progs[i], h) for i in page(o["groups"], b.get("page"))]}


@route("/sxmedia/user/updatePersonalInfo.html")
def personal_info(b, u, h):
    o = users.get(num(b.get("userId")))
    if not o:
        return {"errorCode": 0}
    for k in ("personalName", "personalPhone", "personalAddress"):
        o[k] = str(b.get(k, ""))
    return {"errorCode": 1}


@route("/sxmedia/user/saveFeedBack.html", True)
def feedback(b, u, h):
    if not str(b.get("feedBack", "")).strip():
        return {"errorCode": 0}
    feedbacks.append({"userId": u["id"], "feedBack": b["feedBack"], "time": now()})
    return {"errorCode": 1}


@route("/sxmedia/user/updateUserInfos.html", True)
def update_infos(b, u, h):
    u.update(nickName=str(b.get("nickName", "")), userInfoDetail=str(b.get("userInfoDetail", "")), gender=num(b.get("gender")),
        locationCity=str(b.get("city", "")), userConstellation=str(b.get("constellation", "")))
    return {"errorCode": 1}


@route("/sxmedia/user/refreshUser.html", True)
def refresh_user(b, u, h):
    m = user_info(u, h)
    del m["id"]
    m.update({k: u[k] for k in ("personalName", "personalPhone", "personalAddress")})
    return {"errorCode": 1, "maps": m}


@route("/sxmedia/user/updateUserImgInfo.html", True)
def update_img(b, u, h):
    key = "cover" if num(b.get("imgtype")) == 1 else "avatar"
    if b.get(key) not in uploads:
        return {"errorCode": 0}
    u[key] = "http://%s/sxmedia/upload/%s" % (h, b[key])
    return {"errorCode": 1}


@route("/sxmedia/rock/getNowProgramId.html")
def now_program(b, u, h):
    return {"errorCode": 1, "programId": SHAKE["programId"]}


@route("/sxmedia/rock/getRockNumber.html")
def rock(b, u, h):
    t = now()
    if not u:
        return {"errorCode": 4}
    if num(b.get("programId")) != SHAKE["programId"]:
        return {"errorCode": 0}
    if t < S0:
        return {"errorCode": 1}
    if t > S1:
        return {"errorCode": 5}
    used = shakes.get(u["id"], 0)
    if used >= SHAKE["shakesPerUser"]:
        return {"errorCode": 2, "rockCount": 0}
    shakes[u["id"]] = used + 1
    return {"errorCode": 3, "rockNumber": SHAKE["prizes"][used % len(SHAKE["prizes"])], "rockCount": SHAKE["shakesPerUser"] - used - 1,
        "nextTime": time.strftime("%H:%M", time.localtime(t / 1000 + SHAKE["nextMinutes"] * 60))}


@route("/sxmedia/pushmesg/getPushedMessages.html", True)
def pushed(b, u, h):
    rows = [m for m in messages if m["id"] not in ignored.get(u["id"], set())]
    return {"errorCode": 1, "dataList": [{"id": m["id"], "messagePlatform": m["messagePlatform"], "messageSendTime": m["time"],
        "messageDetail": m["messageDetail"]} for m in page(rows, b.get("pageNumber"), b.get("pageCount"))]}


@route("/sxmedia/pushmesg/ignoreReaMessStatus.html", True)
def ignore_one(b, u, h):
    if num(b.get("id")) not in {m["id"] for m in messages}:
        return {"errorCode": 0}
    ignored.setdefault(u["id"], set()).add(num(b.get("id")))
    return {"errorCode": 1}


@route("/sxmedia/pushmesg/ignoreAllReadMessStatus.html", True)
def ignore_all(b, u, h):
    ignored.setdefault(u["id"], set()).update(m["id"] for m in messages)
    return {"errorCode": 1}


@route("/star/star/getAllProvince.html")
def provinces(b, u, h):
    return {"errorCode": 1, "provinces": [{"id": p["id"], "text": p["text"]} for p in D["provinces"]]}


@route("/star/star/getCityByPid.html")
def cities(b, u, h):
    p = next((p for p in D["provinces"] if p["id"] == num(b.get("pid"))), {"id": 0, "cities": []})
    return {"errorCode": 1, "cities": [{"id": p["id"] * 100 + i, "text": c} for i, c in enumerate(p["cities"], 1)]}


def upload(body, ctype):
    bd = re.search(r'boundary="?([^";]+)', ctype)
    fields, files = {}, {}
    for part in body.split(b"--" + bd.group(1).encode())[1:-1] if bd else []:
        head, _, data = part[2:].partition(b"\r\n\r\n")
        head, data = head.decode("utf-8", "replace"), data[:-2]
        name, fn = re.search(r'\bname="([^"]*)"', head), re.search(r'filename="([^"]*)"', head)
        ct = re.search(r"Content-Type:\s*(\S+)", head, re.I)
        if name and fn:
            files[name.group(1)] = (fn.group(1), data, ct.group(1) if ct else "application/octet-stream")
        elif name:
            fields[name.group(1)] = data.decode("utf-8", "replace")
    if "imgFile" not in files:
        return {"errorCode": 0, "fileList": []}
    fn, data, ct = files["imgFile"]
    stored = "%s_%d%s" % (fields.get("imgPath", "").strip("/") or "img", len(uploads) + 1, os.path.splitext(fn)[1] or ".jpg")
    uploads[stored] = (data, ct)
    return {"errorCode": 1, "fileList": [stored]}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send(self, code, body, ctype, cookie=None):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        if cookie:
            self.send_header("Set-Cookie", "SXSESSION=%s; Path=/" % cookie)
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        path, host = self.path.split("?")[0], self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        with lock:
            if path == "/sxmedia/user/uploadImg.html":
                res = upload(body, self.headers.get("Content-Type", ""))
            elif path in routes:
                f, need = routes[path]
                try:
                    b = json.loads(body.decode("utf-8") or "{}")
                except ValueError:
                    b = {}
                c = SimpleCookie(self.headers.get("Cookie", ""))
                u = users.get(sessions.get(c["SXSESSION"].value)) if "SXSESSION" in c else None
                res = {"errorCode": 0} if need and not u else f(b if isinstance(b, dict) else {}, u, host)
            else:
                return self.send(404, b"not found", "text/plain")
        cookie = res.pop("_cookie", None)
        self.send(200, json.dumps(res, ensure_ascii=False).encode("utf-8"), "application/json;charset=UTF-8", cookie)

    def do_GET(self):
        path = self.path.split("?")[0]
        name = path.rsplit("/", 1)[-1]
        if path.startswith("/sxmedia/img/") and name.endswith(".png"):
            return self.send(200, png(name[:-4]), "image/png")
        if path.startswith("/sxmedia/upload/") and name in uploads:
            return self.send(200, *uploads[name])
        if path.startswith("/sxmedia/h5page/") and name in D["pages"]:
            title, text = D["pages"][name]
            html = '<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h1>%s</h1><p>%s</p></body></html>'
            return self.send(200, (html % (title, title, text)).encode("utf-8"), "text/html;charset=UTF-8")
        self.send(404, b"not found", "text/plain")


if __name__ == "__main__":
    srv = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print("listening on http://127.0.0.1:%d" % srv.server_port, flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass
