#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks each AAR's classes.jar (and libs/*.jar) into target/classes (test-only AARs into
   target/test-classes): Maven puts no AAR on a class path.
2. Copies each AAR's res/ with the rewrites Debian's aapt 1 (API 29 framework) needs.
3. Pins the app's resources to the ids of the given R.java (values/public.xml, values/ids.xml are
   generated from R.java into the copy of src/main/res).
4. Runs aapt: the libraries' R classes (the app's own R.java is the given one) and the resource
   package Robolectric loads (target/aichat.ap_), with the manifest's placeholders filled in.
"""
import fcntl, glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
APP_PKG = "com.norvefen.aichat"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# framework attributes newer than API 29 that the libraries name: removed for aapt, put back in R
NEW_ATTRS = {"lStar": 0x01010647}
ANDROID = "http://schemas.android.com/apk/res/android"


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with z.open(name) as jar, zipfile.ZipFile(jar) as cj:
                    for entry in cj.namelist():
                        if entry.endswith(".class"):
                            cj.extract(entry, dest)


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+)", out))


def keep_dir(name):
    parts = name.split("-")[1:]
    for p in parts:
        if re.fullmatch(r"[a-z]{2}|r[A-Z]{2}|b\+.*", p):
            return False  # translations
        m = re.fullmatch(r"v(\d+)", p)
        if m and int(m.group(1)) >= 30:
            return False
    return True


def rewrite_values(text, fw, macros):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", text)
    text = re.sub(r"<macro\s+name=\"[^\"]*\">.*?</macro>", "", text, flags=re.S)
    text = expand_macros(text, macros)
    text = re.sub(r'<attr\b[^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<attr name="android:(\w+)"\s*/>', lambda m: "" if m.group(1) not in fw else m.group(0), text)
    text = re.sub(r'<item name="android:(\w+)">[^<]*</item>', lambda m: "" if m.group(1) not in fw else m.group(0), text)
    return text


def expand_macros(text, macros):
    while "@macro/" in text:
        text = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], text)
    return text


def rewrite_xml(text, fw, macros):
    text = expand_macros(text, macros)
    text = re.sub(r'"@id/', '"@+id/', text)
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: "" if m.group(1) not in fw else m.group(0), text)
    return text


def copy_res(src, dest, fw):
    macros = {}
    for f in glob.glob(os.path.join(src, "values*", "*.xml")):
        for k, v in re.findall(r'<macro\s+name="([^"]+)">(.*?)</macro>', open(f, encoding="utf-8").read(), re.S):
            macros[k] = v.strip()
    for d in sorted(os.listdir(src)):
        if not keep_dir(d):
            continue
        os.makedirs(os.path.join(dest, d), exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            s, t = os.path.join(src, d, f), os.path.join(dest, d, f)
            if not f.endswith(".xml"):
                shutil.copy(s, t)
                continue
            text = open(s, encoding="utf-8").read()
            text = rewrite_values(text, fw, macros) if d.startswith("values") else rewrite_xml(text, fw, macros)
            open(t, "w", encoding="utf-8").write(text)


def given_r():
    """type -> {name: id} from the given R.java."""
    text = open(os.path.join(ROOT, "src/main/java/com/norvefen/aichat/R.java"), encoding="utf-8").read()
    out = {}
    for m in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", text, re.S):
        out[m.group(1)] = {n: int(v) for n, v in re.findall(r"int (\w+) = (\d+);", m.group(2))}
    return out


def defined_names(res):
    """type -> {R name: name in XML} of what the res folder defines."""
    out = {}
    for d in os.listdir(res):
        t = d.split("-")[0]
        for f in os.listdir(os.path.join(res, d)):
            if t != "values":
                out.setdefault(t, {})[f.split(".")[0]] = f.split(".")[0]
                continue
            text = open(os.path.join(res, d, f), encoding="utf-8").read()
            for tag, attrs in re.findall(r"<([\w-]+)(\s[^>]*?name=\"[^\"]+\"[^>]*)>", text):
                name = re.search(r'\bname="([^"]+)"', attrs).group(1)
                typ = {"string-array": "array", "integer-array": "array", "declare-styleable": None,
                       "enum": None, "flag": None, "public": None, "eat-comment": None}.get(tag, tag)
                if tag == "item":
                    m = re.search(r'\btype="(\w+)"', attrs)
                    typ = m and m.group(1)
                if typ and not name.startswith("android:"):
                    out.setdefault(typ, {})[re.sub(r"[.:]", "_", name)] = name
    return out


def app_res(fw, lib_res):
    dest = os.path.join(T, "res-app")
    shutil.rmtree(dest, ignore_errors=True)
    copy_res(os.path.join(ROOT, "src/main/res"), dest, fw)
    ids = given_r()
    ids.pop("styleable", None)
    have = defined_names(dest)
    libs = {}
    for d in lib_res:
        for typ, names in defined_names(d).items():
            libs.setdefault(typ, {}).update(names)
    os.makedirs(os.path.join(dest, "values"), exist_ok=True)
    with open(os.path.join(dest, "values", "ids.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n")
        for n in sorted(ids.get("id", {})):
            f.write('    <item type="id" name="%s"/>\n' % n)
        f.write("</resources>\n")
    have["id"] = {n: n for n in ids.get("id", {})}
    pins = []
    for typ, names in sorted(ids.items()):
        pins += [(typ, have[typ][n], v) for n, v in sorted(names.items()) if n in have.get(typ, {})]
    # aapt 1 fills type ids that no public entry names with the unpinned types, but the first
    # type id must then be attr: pin one entry of every other type so that type 0x01 stays empty.
    next_type = max(v >> 16 & 0xff for names in ids.values() for v in names.values()) + 1
    for typ in sorted(set(have) | set(libs)):
        if any(p[0] == typ for p in pins):
            continue
        if typ in ids:
            tid, entry = max(ids[typ].values()) >> 16, (max(ids[typ].values()) & 0xffff) + 1
        else:
            tid, entry, next_type = 0x7f00 | next_type, 0, next_type + 1
        name = sorted(have.get(typ) or libs[typ])[0]
        pins.append((typ, (have.get(typ) or libs[typ])[name], tid << 16 | entry))
    with open(os.path.join(dest, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n")
        for typ, name, v in pins:
            f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (typ, name, v))
        f.write("</resources>\n")
    return dest


def manifest():
    text = open(os.path.join(ROOT, "src/main/AndroidManifest.xml"), encoding="utf-8").read()
    text = text.replace("${applicationId}", APP_PKG)
    path = os.path.join(T, "AndroidManifest.xml")
    open(path, "w", encoding="utf-8").write(text)
    return path


def restore_styleables(rdir, aars):
    """Puts back the styleable entries of attrs removed for aapt (NEW_ATTRS), as SDK 35 has them."""
    wanted = {}
    for aar in aars:
        with zipfile.ZipFile(aar) as z:
            if "R.txt" in z.namelist():
                for line in z.read("R.txt").decode().splitlines():
                    m = re.match(r"int styleable (\w+)_android_(\w+) \d+", line)
                    if m and m.group(2) in NEW_ATTRS:
                        wanted.setdefault(m.group(1), set()).add(m.group(2))
    for path in glob.glob(os.path.join(rdir, "**", "R.java"), recursive=True):
        text = open(path, encoding="utf-8").read()
        for sty, attrs in wanted.items():
            m = re.search(r"public static final int\[\] %s = \{([^}]*)\};" % sty, text)
            if not m:
                continue
            vals = [int(v, 0) for v in re.findall(r"0x[0-9a-fA-F]+", m.group(1))]
            names = dict((int(i), n) for n, i in re.findall(r"public static final int %s_(\w+)\s*=\s*(\d+);" % sty, text))
            entries = [(v, names[i]) for i, v in enumerate(vals)]
            entries += [(NEW_ATTRS[a], "android_" + a) for a in attrs if "android_" + a not in names.values()]
            entries.sort()
            text = text.replace(m.group(0), "public static final int[] %s = {%s};" % (sty, ", ".join("0x%08x" % v for v, _ in entries)))
            text = re.sub(r"\s*public static final int %s_\w+\s*=\s*\d+;" % sty, "", text)
            fields = "".join("\n        public static final int %s_%s = %d;" % (sty, n, i) for i, (_, n) in enumerate(entries))
            text = text.replace("public static final int[] %s = {" % sty, fields.lstrip() + "\n        public static final int[] %s = {" % sty, 1)
        open(path, "w", encoding="utf-8").write(text)


def main():
    main_aars = sorted(glob.glob(os.path.join(T, "aar/main/*.aar")))
    main_names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(T, "aar/all/*.aar"))) if os.path.basename(a) not in main_names]
    stamp = os.path.join(T, "android.stamp")
    inputs = main_aars + test_aars + glob.glob(os.path.join(ROOT, "src/main/res/**/*"), recursive=True) + \
        [os.path.join(ROOT, "src/main/AndroidManifest.xml"), os.path.abspath(__file__)]
    if os.path.exists(stamp) and all(os.path.getmtime(f) <= os.path.getmtime(stamp) for f in inputs):
        return
    for a in main_aars:
        unpack_classes(a, os.path.join(T, "classes"))
    for a in test_aars:
        unpack_classes(a, os.path.join(T, "test-classes"))
    fw = framework_attrs()
    lib_res, pkgs = [], []
    shutil.rmtree(os.path.join(T, "res-lib"), ignore_errors=True)
    for a in main_aars:
        with zipfile.ZipFile(a) as z:
            pkg = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
            if not any(n.startswith("res/") and not n.endswith("/") for n in z.namelist()):
                continue
            tmp = os.path.join(T, "aar-x", os.path.basename(a))
            shutil.rmtree(tmp, ignore_errors=True)
            for n in z.namelist():
                if n.startswith("res/") and not n.endswith("/"):
                    os.makedirs(os.path.dirname(os.path.join(tmp, n)), exist_ok=True)
                    open(os.path.join(tmp, n), "wb").write(z.read(n))
        dest = os.path.join(T, "res-lib", os.path.basename(a))
        copy_res(os.path.join(tmp, "res"), dest, fw)
        lib_res.append(dest)
        pkgs.append(pkg)
    res = app_res(fw, lib_res)
    rdir = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest(), "-I", FRAMEWORK,
           "-S", res] + sum([["-S", d] for d in lib_res], []) + \
          ["--extra-packages", ":".join(sorted(set(pkgs))), "-J", rdir, "-F", os.path.join(T, "aichat.ap_")]
    if os.path.isdir(os.path.join(ROOT, "src/main/assets")):
        cmd += ["-A", os.path.join(ROOT, "src/main/assets")]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stderr)
        sys.exit(r.returncode)
    shutil.rmtree(os.path.join(rdir, *APP_PKG.split(".")))  # the given R.java is the app's R
    restore_styleables(rdir, main_aars)
    open(stamp, "w").close()


if __name__ == "__main__":
    os.makedirs(T, exist_ok=True)
    with open(os.path.join(T, "android.lock"), "w") as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)  # one run at a time in this target/
        main()
