#!/usr/bin/env python3
"""Platform attributes newer than the framework-res.apk aapt links against (API 29), e.g.
androidx.core's android:lStar (API 31).

  new_attrs.py strip FRAMEWORK_APK RES_DIR... : drops those attributes from the libraries' resources
      (styleable entries, style items, XML attributes) and notes each dropped styleable entry.
  new_attrs.py restore R_JAVA... : puts the noted entries back into each styleable of the
      generated R classes, with the platform's id, so the libraries' code finds its index fields
      and Robolectric's newer framework reads the attribute.
"""
import os
import re
import subprocess
import sys

# Ids of the newer platform attributes the libraries name (android.R.attr of API 31+).
PLATFORM_IDS = {"lStar": 0x01010647}
NOTES = "target/new-attrs.txt"


def framework_attrs(apk):
    dump = subprocess.run(["aapt", "dump", "resources", apk], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x0101[0-9a-f]{4} android:attr/(\w+)", dump))


def strip(apk, res_dirs):
    known = framework_attrs(apk)
    notes = set()

    def unknown(name):
        return name not in known

    for res in res_dirs:
        for root, _, files in os.walk(res):
            for f in files:
                if not f.endswith(".xml"):
                    continue
                path = os.path.join(root, f)
                text = open(path, encoding="utf-8").read()
                if "android:" not in text:
                    continue
                new = text

                def styleable(m):
                    body = re.sub(r'\s*<attr name="android:(\w+)"\s*/>',
                                  lambda a: (notes.add((m.group(1), a.group(1))) or "") if unknown(a.group(1)) else a.group(0),
                                  m.group(2))
                    return '<declare-styleable name="%s">%s</declare-styleable>' % (m.group(1), body)

                new = re.sub(r'<declare-styleable name="(\w+)">(.*?)</declare-styleable>', styleable, new, flags=re.S)
                new = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>',
                             lambda m: "" if unknown(m.group(1)) else m.group(0), new)
                new = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: "" if unknown(m.group(1)) else m.group(0), new)
                if new != text:
                    open(path, "w", encoding="utf-8").write(new)
    missing = sorted({a for _, a in notes} - PLATFORM_IDS.keys())
    if missing:
        sys.exit("new_attrs.py: no platform id for android:%s" % ", android:".join(missing))
    with open(NOTES, "w") as out:
        out.writelines("%s %s\n" % n for n in sorted(notes))


def restore(r_files):
    notes = {}
    for line in open(NOTES):
        s, a = line.split()
        notes.setdefault(s, []).append(a)
    array = re.compile(r"(public static final int\[\] (\w+) = \{)([^}]*)(\};)")
    for path in r_files:
        text = open(path).read()
        out = []
        pos = 0
        for m in array.finditer(text):
            name = m.group(2)
            if name not in notes:
                continue
            ids = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", m.group(3))]
            # The index fields of this styleable follow its array, up to the next array.
            nxt = array.search(text, m.end())
            end = nxt.start() if nxt else len(text)
            fields = text[m.end():end]
            added = []
            for attr in notes[name]:
                value = PLATFORM_IDS[attr]
                at = sum(1 for v in ids if v < value)
                ids.insert(at, value)
                fields = re.sub(r"(public static final int %s_\w+ = )(\d+);" % name,
                                lambda f: f.group(1) + str(int(f.group(2)) + (1 if int(f.group(2)) >= at else 0)) + ";", fields)
                added = [(n, i + (1 if i >= at else 0)) for n, i in added] + [(attr, at)]
            out.append(text[pos:m.start()])
            out.append(m.group(1) + "\n            " + ", ".join("0x%08x" % v for v in ids) + "\n        " + m.group(4) + "\n")
            out.append("".join("        public static final int %s_android_%s = %d;\n" % (name, a, i) for a, i in added))
            out.append(fields)
            pos = end
        if out:
            open(path, "w").write("".join(out) + text[pos:])


if __name__ == "__main__":
    if sys.argv[1] == "strip":
        strip(sys.argv[2], sys.argv[3:])
    else:
        restore(sys.argv[2:])
