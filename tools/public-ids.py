#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that each resource under src/main/res
keeps the id that com/zenverex/vr/R.java gives it (aapt would number them otherwise).
Run from the project's root after adding resources: python3 tools/public-ids.py"""
import os, re, sys

RES = "src/main/res"
rjava = open("src/main/java/com/zenverex/vr/R.java", encoding="utf-8").read()
ids = {}
kind = None
for line in rjava.splitlines():
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = m.group(2)

found = set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "bool": "bool",
              "string-array": "array", "integer-array": "array", "array": "array", "attr": "attr",
              "integer": "integer", "plurals": "plurals"}
for folder in sorted(os.listdir(RES)):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(RES, folder))):
        path = os.path.join(RES, folder, name)
        text = open(path, encoding="utf-8", errors="ignore").read() if name.endswith(".xml") else ""
        if kind == "values":
            if name in ("public.xml", "ids.xml"):
                continue
            for tag, rname in re.findall(r"<([\w-]+)\s+name=\"([^\"]+)\"", text):
                if tag in VALUE_TAGS:
                    found.add((VALUE_TAGS[tag], rname.replace(".", "_")))
            for rtype, rname in re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"([^\"]+)\"", text):
                found.add((rtype, rname))
        else:
            found.add((kind, name.split(".")[0]))
        for rname in re.findall(r"@\+id/(\w+)", text):
            found.add(("id", rname))

missing = sorted(f for f in found if f not in ids and f[0] != "id")
if missing:
    print("not in R.java (left to aapt):", missing, file=sys.stderr)
public = sorted((f for f in found if f in ids), key=lambda f: ids[f])
with open(os.path.join(RES, "values/public.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for rtype, rname in public:
        out.write('    <public type="%s" name="%s" id="%s"/>\n' % (rtype, rname, ids[(rtype, rname)]))
    out.write("</resources>\n")
with open(os.path.join(RES, "values/ids.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for rtype, rname in public:
        if rtype == "id":
            out.write('    <item type="id" name="%s"/>\n' % rname)
    out.write("</resources>\n")
