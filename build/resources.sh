#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs, puts their classes on the class path
# and makes R (app and library packages) and the binary resource table target/resources.ap_
# with Debian's aapt.
# Arguments: project dir, AARs dir, R sources dir, classes dir.
set -e
base=$1 aars=$2 rdir=$3 classes=$4
mkdir -p "$rdir" "$classes"
res=() pkgs=()
for a in "$aars"/*.aar; do
  d=${a%.aar}/
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$classes"
  done
  case "$d" in */androidx.core.core-1.3.1/) continue ;; esac   # androidx.core: classes only
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
    res+=(-S "$d"res)
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base"/src/main/AndroidManifest.xml -S "$base"/src/main/res "${res[@]}" \
  -A "$base"/src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$rdir" -F "$base"/target/resources.ap_

# androidx.core (used by the animations library) keeps its resources out of aapt, but its classes
# read androidx.core.R: make it from its R.txt, with the app's ids where the names match (the
# support library has most of them) and fresh ids for the rest.
python3 - "$aars"/androidx.core.core-1.3.1/R.txt "$rdir" <<'PY'
import re, sys, os
rtxt, rdir = sys.argv[1], sys.argv[2]
app = open(os.path.join(rdir, 'com/syvitix/mpacademy/R.java')).read()
known = {}
for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', app, re.S):
    for name, value in re.findall(r'public static final int(?:\[\])? (\w+)\s*=\s*([^;]+);', body, re.S):
        known[(cls, name)] = value.strip()
classes, fresh = {}, 0x7f7f0000
for line in open(rtxt):
    kind, cls, name, value = line.split(None, 3)
    value = value.strip()
    if (cls, name) in known:
        value = known[(cls, name)]
    elif kind == 'int' and cls != 'styleable':
        value, fresh = hex(fresh), fresh + 1
    classes.setdefault(cls, []).append('        public static %s %s = %s;' % (kind, name, value))
os.makedirs(os.path.join(rdir, 'androidx/core'), exist_ok=True)
with open(os.path.join(rdir, 'androidx/core/R.java'), 'w') as out:
    out.write('package androidx.core;\n\npublic final class R {\n')
    for cls, fields in classes.items():
        out.write('    public static final class %s {\n%s\n    }\n' % (cls, '\n'.join(fields)))
    out.write('}\n')
PY
