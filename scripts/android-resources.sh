#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path, makes R for the app and every library with Debian's aapt,
# and points Robolectric at the manifest and the resources.
# Arguments: the project's root, the framework-res.apk to link against, the app's package.
set -euo pipefail
shopt -s nullglob
root=$1 framework=$2 package=$3
mkdir -p classes test-classes/com/android/tools generated-sources/r
for a in aar/*.aar test-aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  out=classes; case $a in test-aar/*) out=test-classes;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'; fi
done
res=(); pkgs=()
for d in aar/*/; do
  [ -d "$d/res" ] || continue
  # aapt 1 does not know <id name="x"/>.
  if [ -f "$d/res/values/values.xml" ]; then
    sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"
  fi
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
  "${res[@]}" -A "$root/src/main/assets" -I "$framework" -J generated-sources/r -F resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$root/src/main/AndroidManifest.xml" "$PWD/resources.ap_" "$package" \
  > test-classes/com/android/tools/test_config.properties
