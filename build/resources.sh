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
