#!/usr/bin/env python3
"""Rewrites the support-library Fragment to AndroidX's in class files (what Jetifier does for a
Gradle build): every constant-pool string naming a support-library class that ARouter uses (Fragment,
ActivityCompat, ActivityOptionsCompat, annotations), in dotted or internal form, is rewritten. Usage: jetify.py [--pom FILE.pom] FILE.class|FILE.jar ..."""
import struct, sys, zipfile, io, os

MAP = []
for old, new in [('android/support/v4/app/Fragment', 'androidx/fragment/app/Fragment'),
                 ('android/support/v4/app/ActivityOptionsCompat', 'androidx/core/app/ActivityOptionsCompat'),
                 ('android/support/v4/app/ActivityCompat', 'androidx/core/app/ActivityCompat'),
                 ('android/support/annotation/', 'androidx/annotation/')]:
    MAP.append((old.encode(), new.encode()))
    MAP.append((old.replace('/', '.').encode(), new.replace('/', '.').encode()))

def patch_class(data):
    out = bytearray(data[:10]); count = struct.unpack('>H', data[8:10])[0]
    i = 10; k = 1; changed = False
    while k < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack('>H', data[i+1:i+3])[0]; s = data[i+3:i+3+n]; t = s
            for a, b in MAP:
                t = t.replace(a, b)
            changed |= t != s
            out += bytes([1]) + struct.pack('>H', len(t)) + t; i += 3 + n
        else:
            size = {3:5,4:5,5:9,6:9,7:3,8:3,9:5,10:5,11:5,12:5,15:4,16:3,17:5,18:5,19:3,20:3}[tag]
            out += data[i:i+size]; i += size
            if tag in (5, 6): k += 1
        k += 1
    out += data[i:]
    return bytes(out), changed

args = sys.argv[1:]
if args[:1] == ['--pom']:
    # The jar's pom under the version the build installs it as.
    pom = open(args[1]).read()
    open(args[1].replace('.pom', '-jetified.pom'), 'w').write(pom.replace('<version>1.5.2</version>', '<version>1.5.2-jetified</version>', 1))
    args = args[2:]
for path in args:
    if path.endswith('.class'):
        data, changed = patch_class(open(path, 'rb').read())
        if changed: open(path, 'wb').write(data)
    else:
        buf = io.BytesIO(); changed_any = False
        with zipfile.ZipFile(path) as zin, zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as zout:
            for item in zin.infolist():
                data = zin.read(item.filename)
                if item.filename.endswith('.class'):
                    data, changed = patch_class(data); changed_any |= changed
                zout.writestr(item, data)
        if changed_any: open(path, 'wb').write(buf.getvalue())
