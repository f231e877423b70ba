#!/usr/bin/env bash
# Build step run by Maven (pom.xml, generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aars/{main,test}, puts their classes on the main and
# test class paths, and has aapt package the resources and write every library's R class.
set -euo pipefail
target=$1
top=$(cd "$(dirname "$0")" && pwd)
aars=$target/aars
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res=()
packages=()
for kind in main test; do
  out=$target/classes
  [ "$kind" = test ] && out=$target/test-classes
  for aar in "$aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
    if [ "$kind" = main ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
    fi
  done
done

# The assets are in _system_, which aapt's default ignore pattern (_*) would leave out.
# appcompat's package takes --custom-package so that no co.za.alvono.profiles.R is written
# beside the app's own R classes.
extra=$(printf '%s\n' "${packages[@]}" | grep -vx 'androidx.appcompat' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
  -A "$top/src/main/assets" --ignore-assets '!.svn:!.git:.*:!CVS:!thumbs.db:!picasa.ini:!*.scc:*~' \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/profiles.ap_" -J "$target/generated-sources/r" \
  --custom-package androidx.appcompat --extra-packages "$extra"
