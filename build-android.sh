#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R with aapt (Maven can do neither itself).
set -euo pipefail
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/aar-x"
res=() pkgs=()
for aar in "$t"/aars/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then mkdir -p "$d" && (cd "$d" && jar xf "$(realpath "../../../$aar")"); fi
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && jar xf "../aar-x/$(basename "$d")/classes.jar")
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$t"/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  d="$t/aar-x/test-$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then mkdir -p "$d" && (cd "$d" && jar xf "$(realpath "../../../$aar")"); fi
  [ -f "$d/classes.jar" ] && (cd "$t/test-classes" && jar xf "../aar-x/$(basename "$d")/classes.jar")
done
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
