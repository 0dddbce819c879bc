#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
classes on the classpath (target/classes), rewrites their res/ into a form that Debian's aapt (v1)
reads, runs aapt once for R and the resource table, and writes the test config that tells
Robolectric where that table and the manifest are.

Usage: aapt.py <target dir>
"""
import glob
import os
import re
import subprocess
import sys
import zipfile

TARGET = os.path.abspath(sys.argv[1])
ROOT = os.path.dirname(TARGET)
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
GEN = os.path.join(TARGET, "generated-sources/r")
CLASSES = os.path.join(TARGET, "classes")
API = 29  # Debian's framework-res
# foregroundServiceType flags that API 29 knows; aapt can't encode the newer ones (Robolectric
# reads the manifest itself, with all of them).
# (styleable, attr) pairs whose android:attr API 29 lacks: the library code still reads
# R.styleable.<styleable>_android_<attr>, which then takes the index of the library's own <attr>.
DROPPED = set()
SERVICE_TYPES_29 = {"dataSync", "mediaPlayback", "phoneCall", "location", "connectedDevice",
                    "mediaProjection"}


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK],
                         capture_output=True, text=True, check=True).stdout
    return set(re.findall(r"android:attr/(\w+)", out))


def unpack(aar, into):
    """Extracts an AAR, and the classes of its jars into CLASSES."""
    with zipfile.ZipFile(aar) as z:
        z.extractall(into)
    for jar in [os.path.join(into, "classes.jar")] + glob.glob(os.path.join(into, "libs/*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as j:
                for name in j.namelist():
                    if name.endswith(".class") and not name.startswith("META-INF"):
                        j.extract(name, CLASSES)


def qualifier_too_new(folder):
    m = re.search(r"-v(\d+)", folder)
    return m is not None and int(m.group(1)) > API


def rewrite_values(text, known):
    text = re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="[^"]+">[^<]*%</dimen>', "", text)
    text = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:\w+)" format="[^"]*"', r'<attr name="\1"', text)

    def newer(m):
        return "" if m.group(1) not in known else m.group(0)
    text = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>', newer, text, flags=re.S)
    text = re.sub(r'<item name="android:(\w+)"[^>]*/>', newer, text)

    def styleable(m):
        name, seen = re.search(r'name="(\w+)"', m.group(0)).group(1), set()

        def one(a):
            attr = a.group(1)
            if attr.startswith("android:") and attr[8:] not in known:
                DROPPED.add((name, attr[8:]))
                return ""
            if attr in seen:
                return ""
            seen.add(attr)
            return a.group(0)
        return re.sub(r'<attr name="([^"]+)"\s*/>', one, m.group(0))
    text = re.sub(r"<declare-styleable\b.*?</declare-styleable>", styleable, text, flags=re.S)
    return text


def rewrite_res(src, dst, known):
    files = {}
    for folder in sorted(os.listdir(src)):
        if qualifier_too_new(folder):
            continue
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            if name.endswith(".xml"):
                with open(path, encoding="utf-8") as f:
                    files[(folder, name)] = f.read()
            else:
                os.makedirs(os.path.join(dst, folder), exist_ok=True)
                with open(path, "rb") as f, open(os.path.join(dst, folder, name), "wb") as o:
                    o.write(f.read())
    macros, fractions = {}, {}
    for text in files.values():
        fractions.update(re.findall(r'<dimen name="([^"]+)">([^<]*%)</dimen>', text))
        for name, value in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', text, flags=re.S):
            macros[name] = value.strip()
    ids = set()

    def macro(m):
        value = macros[m.group(1)]
        while value.startswith("@macro/"):
            value = macros[value[len("@macro/"):]]
        return value

    def attribute(m):
        return m.group(0) if m.group(1) in known else ""

    for (folder, name), text in files.items():
        text = re.sub(r"@macro/(\w+)", macro, text)
        text = re.sub(r"@dimen/(\w+)", lambda m: fractions.get(m.group(1), m.group(0)), text)
        if folder.startswith("values"):
            text = rewrite_values(text, known)
        else:
            text = re.sub(r'\s+android:(\w+)="[^"]*"', attribute, text)
        ids.update(re.findall(r'"@id/(\w+)"', text))
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        with open(os.path.join(dst, folder, name), "w", encoding="utf-8") as f:
            f.write(text)
    if ids:
        os.makedirs(os.path.join(dst, "values"), exist_ok=True)
        with open(os.path.join(dst, "values", "zz_ids.xml"), "w", encoding="utf-8") as f:
            f.write("<resources>\n%s</resources>\n" % "".join(
                '<item type="id" name="%s"/>\n' % i for i in sorted(ids)))


def main():
    known = framework_attrs()
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        into = os.path.join(TARGET, "aar", os.path.basename(aar)[:-4])
        unpack(aar, into)
        rtxt = os.path.join(into, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            with open(os.path.join(into, "AndroidManifest.xml"), encoding="utf-8") as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
        if os.path.isdir(os.path.join(into, "res")):
            dst = os.path.join(TARGET, "aar-res", os.path.basename(into))
            rewrite_res(os.path.join(into, "res"), dst, known)
            if os.path.isdir(dst):
                res_dirs.append(dst)
    os.makedirs(GEN, exist_ok=True)
    manifest = os.path.join(TARGET, "aapt-manifest/AndroidManifest.xml")
    os.makedirs(os.path.dirname(manifest), exist_ok=True)
    with open(MANIFEST, encoding="utf-8") as f, open(manifest, "w", encoding="utf-8") as o:
        o.write(re.sub(r'foregroundServiceType="([^"]+)"', lambda m: 'foregroundServiceType="%s"' % "|".join(
            t for t in m.group(1).split("|") if t in SERVICE_TYPES_29), f.read()))
    ap = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", GEN, "-S", APP_RES]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["--extra-packages", ":".join(packages), "--custom-package", "org.zenvonor",
            "-M", manifest, "-I", FRAMEWORK, "-F", ap]
    subprocess.run(cmd, check=True)
    for r_java in glob.glob(os.path.join(GEN, "**/R.java"), recursive=True):
        with open(r_java, encoding="utf-8") as f:
            text = f.read()
        for name, attr in DROPPED:
            text = re.sub(r"(public static final int %s_%s = \d+;)" % (name, attr),
                          r"\1\n        public static final int %s_android_%s = %s_%s;"
                          % (name, attr, name, attr), text)
        with open(r_java, "w", encoding="utf-8") as f:
            f.write(text)
    config = os.path.join(TARGET, "test-config/com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\n"
                "android_custom_package=org.zenvonor\n" % (ap, MANIFEST))


main()
