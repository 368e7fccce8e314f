#!/usr/bin/env bash
# Maven puts no aar on a class path: unpacks the aars that dependency:copy-dependencies left in $1/main and $1/test,
# puts their classes into target/classes (test-only aars into target/test-classes), then packs src/main/res and the
# aars' resources with aapt 1 into target/resources.ap_ and writes the aars' R classes (the app keeps its own R.java).
set -euo pipefail
aars=$1 target=$2 res=$2/aar-res gen=$2/generated-sources/r
rm -rf "$res" "$gen" "$aars/unpacked"; mkdir -p "$res" "$gen"
unzip() { python3 -m zipfile -e "$1" "$2"; }
classes() { # $1 unpacked aar, $2 class folder
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do [ -f "$jar" ] && unzip "$jar" "$2"; done
  rm -f "$2/module-info.class"
}
dirs=() packages=()
for file in "$aars"/main/*.aar; do
  name=$(basename "$file" .aar) aar=$aars/unpacked/$name
  unzip "$file" "$aar"
  classes "$aar" "$target/classes"
  if [ -d "$aar/res" ]; then
    cp -r "$aar/res" "$res/$name"
    # aapt 1 reads neither <id name="x"/> nor the API 31 attribute android:lStar
    find "$res/$name" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
      -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
    dirs+=(-S "$res/$name")
  fi
  if [ -s "$aar/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
for file in "$aars"/test/*.aar; do
  if [ ! -f "$aars/main/$(basename "$file")" ]; then
    unzip "$file" "$aars/unpacked/test"
    classes "$aars/unpacked/test" "$target/test-classes"
    rm -rf "$aars/unpacked/test"
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${dirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
rm "$gen/se/telvavo/R.java"
