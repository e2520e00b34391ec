# Stand-in for the app's HTTP API server (http://<host>/barter/api.php/<faction>), for tests; state in memory, seeded from seed.json.
# Usage: /usr/bin/python3 api_server.py [port=80] [uploads_dir=fresh temp dir]. Seed passwords: see "_comment" in seed.json.
import base64, binascii, itertools, json, os, random, re, sys, tempfile, threading, time
from decimal import Decimal
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
BASE = "http://www.barter.example/barter/"
S = json.load(open(os.path.join(HERE, "seed.json"), encoding="utf-8"))
S.update(records=[], feedback=[], codes={"login": {}, "pay": {}})
UPLOADS = sys.argv[2] if len(sys.argv) > 2 else tempfile.mkdtemp(prefix="barter_uploads_")
LOCK = threading.Lock()
AMOUNT = re.compile(r"^\d+(\.\d{1,2})?$")
UPLOAD_SEQ = itertools.count(1)


class Refuse(Exception):
    pass


def need(ok, msg):
    if not ok:
        raise Refuse(msg)


def find(key, value, rows, msg):
    row = next((r for r in rows if value and r.get(key) == value), None)
    need(row, msg)
    return row


def user(p, acct="account_number", uid="uid"):
    if p.get(acct):
        return find("account_number", p[acct], S["users"], "账号不存在")
    return find("id", p.get(uid), S["users"], "账号不存在")


def pick(row, *keys):
    return {k: row[k] for k in keys}


def login(p):
    u = find("account_number", p.get("account_number"), S["users"], "账号不存在")
    need(u["password"] == p.get("password"), "密码错误")
    return [pick(u, "id", "account_number", "nickname", "mobile", "identity_infor", "user_pic", "state", "pay_state")]


def send_code(kind):
    def handler(p):
        u = find("account_number", p.get("account_number"), S["users"], "账号不存在")
        code = "%06d" % random.randrange(10 ** 6)
        S["codes"][kind][u["account_number"]] = code
        print("SMS %s %s" % (u["account_number"], code), flush=True)
        return []
    return handler


def forgetpass(p):
    u = find("account_number", p.get("account_number"), S["users"], "账号不存在")
    need(p.get("code") and S["codes"]["login"].get(u["account_number"]) == p["code"], "验证码错误")
    need(p.get("password"), "新密码不能为空")
    u["password"] = p["password"]
    del S["codes"]["login"][u["account_number"]]
    return []


def modpassword(p):
    u = user(p)
    need(u["password"] == p.get("password"), "原密码错误")
    need(p.get("newpassword"), "新密码不能为空")
    u["password"] = p["newpassword"]
    return []


def setwalletpwd(p):
    u = user(p)
    need(p.get("code") and S["codes"]["pay"].get(u["account_number"]) == p["code"], "验证码错误")
    del S["codes"]["pay"][u["account_number"]]
    need(p.get("password"), "支付密码不能为空")
    u["pay_password"] = p["password"]
    return []


def modwalletpwd(p):
    u = user(p)
    need(u["pay_password"], "您还未设置支付密码")
    need(u["pay_password"] == p.get("oldpassword"), "原支付密码错误")
    need(p.get("newpassword"), "新支付密码不能为空")
    u["pay_password"] = p["newpassword"]
    return []


def transfer(p):
    payer = find("account_number", p.get("account_numbering"), S["users"], "付款账号不存在")
    need(payer["pay_password"], "您还未设置支付密码")
    need(payer["pay_password"] == p.get("password"), "支付密码错误")
    payee = find("account_number", p.get("account_numbered"), S["users"], "收款账号不存在")
    need(payee is not payer, "不能给自己转账")
    need(AMOUNT.match(p.get("account", "")) and Decimal(p["account"]) > 0, "转账金额有误")
    amount = Decimal(p["account"])
    need(amount <= Decimal(payer["usable_limiting"]), "可用额度不足")
    payer["usable_limiting"] = "%.2f" % (Decimal(payer["usable_limiting"]) - amount)
    payee["usable_limiting"] = "%.2f" % (Decimal(payee["usable_limiting"]) + amount)
    S["records"].append({"id": str(len(S["records"]) + 1), "payer": payer["id"], "payee": payee["id"], "account": "%.2f" % amount,
                         "addtime": time.strftime("%Y-%m-%d %H:%M:%S"), "remark": p.get("remark", "")})
    return []


def check_accounts(p):
    u = user(p)
    try:
        page, size = max(int(p.get("p", 1)), 1), max(int(p.get("couting", 15)), 1)
    except ValueError:
        page, size = 1, 15
    mine = [r for r in reversed(S["records"]) if u["id"] in (r["payer"], r["payee"])][(page - 1) * size:page * size]
    out = []
    for r in mine:
        paid = r["payer"] == u["id"]
        other = find("id", r["payee"] if paid else r["payer"], S["users"], "账号不存在")
        out.append(dict(id=r["id"], **pick(other, "nickname", "account_number", "user_pic"), account=r["account"],
                        type="1" if paid else "2", addtime=r["addtime"], remark=r["remark"]))
    return out


def decode_image(b64):
    try:
        raw = base64.b64decode(re.sub(r"\s", "", b64), validate=True)
    except (binascii.Error, ValueError):
        raw = b""
    ext = ".jpg" if raw.startswith(b"\xff\xd8") else ".png" if raw.startswith(b"\x89PNG") else None
    need(ext, "图片格式有误")
    return raw, ext


def doapplycredit(p):
    text = ("name", "identity_card", "mobile", "com_name", "com_addr", "identity_infor", "business_lic", "legal_person_pic")
    need(all(p.get(k) for k in text) and "illustrate" in p, "请填写完整的授信信息")
    parts = p["legal_person_pic"].split(",")
    need(len(parts) == 2, "请上传两张法人身份证照片")
    urls = []
    for raw, ext in [decode_image(b64) for b64 in [p["business_lic"]] + parts]:
        name = "upload%d%s" % (next(UPLOAD_SEQ), ext)
        with open(os.path.join(UPLOADS, name), "wb") as f:
            f.write(raw)
        urls.append(BASE + "upload/" + name)
    app = dict(pick(p, *text[:6], "illustrate"), business_lic=urls[0], legal_person_pic=",".join(urls[1:]))
    S["applications"] = [a for a in S["applications"] if a["identity_card"] != app["identity_card"]] + [app]
    return []


def showapplyinfor(p):
    a = find("identity_card", user(p)["account_number"], S["applications"], "您还未提交授信申请")
    return [pick(a, "name", "identity_card", "mobile", "com_name", "com_addr", "identity_infor", "illustrate",
                 "business_lic", "legal_person_pic")]


def addfeedback(p):
    u = user(p)
    need(p.get("content", "").strip(), "反馈内容不能为空")
    S["feedback"].append({"uid": u["id"], "content": p["content"], "addtime": time.strftime("%Y-%m-%d %H:%M:%S")})
    return []


def modify(field, label):
    def handler(p):
        u = user(p)
        need(p.get(field, "").strip(), label + "不能为空")
        u[field] = p[field].strip()
        return []
    return handler


FACTIONS = {
    "api/login": login,
    "api/findlogincode": send_code("login"),
    "api/findpaycode": send_code("pay"),
    "api/forgetpass": forgetpass,
    "api/modpassword": modpassword,
    "wallet/gainwalletpwd": lambda p: [{"settingpwd": "2" if user(p)["pay_password"] else "1"}],
    "wallet/setwalletpwd": setwalletpwd,
    "wallet/modwalletpwd": modwalletpwd,
    "wallet/getlimitinginfor": lambda p: [pick(user(p), "limiting", "usable_limiting")],
    "wallet/transfer_accounts": transfer,
    "business/getuserinfor": lambda p: [pick(find("account_number", p.get("account_number"), S["users"], "账号不存在"),
                                             "id", "nickname", "account_number", "user_pic")],
    "business/check_accounts": check_accounts,
    "business/getcommission": lambda p: [{"account": user(p)["commission"]}],
    "business/getcommission_illustrate": lambda p: [{"content": S["commission_illustrate"]}],
    "business/doapplycredit": doapplycredit,
    "business/showapplyinfor": showapplyinfor,
    "business/getcompanylist": lambda p: [pick(c, "id", "company_name", "address") for c in S["companies"]],
    "business/getcompanyinfo": lambda p: [pick(find("id", p.get("comid"), S["companies"], "企业不存在"),
                                               "company_name", "main_services", "phone", "address", "pic")],
    "business/getnews": lambda p: [pick(n, "id", "title", "addtime", "pic")
                                   for n in sorted(S["news"], key=lambda n: n["addtime"], reverse=True)],
    "business/newsinfor": lambda p: [pick(find("id", p.get("id"), S["news"], "新闻不存在"), "title", "issuer", "addtime", "content")],
    "business/addfeedback": addfeedback,
    "business/nickname": modify("nickname", "昵称"),
    "business/modmobile": modify("mobile", "手机号"),
    "business/modidentity_infor": modify("identity_infor", "职位"),
}


class Handler(BaseHTTPRequestHandler):
    def log_request(self, code="-", size="-"):
        print("%s %s %s" % (self.command, self.path.split("?")[0], code), flush=True)

    def log_message(self, fmt, *args):
        pass

    def send(self, body, ctype):
        self.send_response(200)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace")
        p = {k: v[-1] for k, v in {**parse_qs(url.query, True), **parse_qs(body, True)}.items()}
        faction = url.path.partition("/barter/api.php/")[2].strip("/")
        code, msg, data = "200", "成功", []
        if faction not in FACTIONS:
            code, msg = "404", "接口不存在"
        else:
            with LOCK:
                try:
                    data = FACTIONS[faction](p)
                except Refuse as e:
                    code, msg = "400", str(e)
        out = json.dumps({"code": code, "msg": msg, "data": data}, ensure_ascii=False)
        self.send(out.encode("utf-8"), "application/json; charset=utf-8")

    def do_GET(self):
        m = re.match(r"^/barter/(pic|upload)/([\w-]+\.(png|jpg))$", urlsplit(self.path).path)
        path = m and os.path.join(os.path.join(HERE, "pic") if m[1] == "pic" else UPLOADS, m[2])
        if not path or not os.path.isfile(path):
            return self.send_error(404)
        with open(path, "rb") as f:
            self.send(f.read(), "image/png" if m[3] == "png" else "image/jpeg")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    print("api_server on 127.0.0.1:%d, uploads in %s" % (port, UPLOADS), flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
