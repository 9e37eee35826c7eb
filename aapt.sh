#!/usr/bin/env bash
# Called by pom.xml: unpacks the AARs that copy-dependencies put under $1 onto the class output
# ($2/classes, or $2/test-classes when no framework-res.apk is given as $3). With $3 it also runs
# aapt over the app's and the AARs' resources: R for every package, and the .ap_ Robolectric reads.
set -euo pipefail
aars=$1 target=$2 framework=${3:-}
out=$target/test-classes; [ -n "$framework" ] && out=$target/classes
mkdir -p "$out"
res=() pkgs=()
for aar in $(find "$aars" -name '*.aar' -type f | sort); do
  x=${aar%.aar}-x
  rm -rf "$x" && mkdir -p "$x" && (cd "$x" && jar xf "$aar")
  for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && jar xf "$j"); done
  [ -d "$x/res" ] && res+=(-S "$x/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
done
[ -n "$framework" ] || exit 0
cd "$(dirname "$0")"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A src/main/assets -I "$framework" \
  -F "$target/resources.ap_" -J "$target/generated-sources/r"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$target/resources.ap_" com.norravel.carhornsoundringtones \
  > "$target/test-classes/com/android/tools/test_config.properties"
