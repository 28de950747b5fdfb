#!/bin/bash
# Called by the pom in generate-sources with the build directory as its argument.
# Unpacks the support library AARs, puts their classes on the class path and makes R with aapt.
set -e
target=$1
cd "$target"
src=$(cd "$(dirname "$0")/.." && pwd)
rm -rf aar-x generated-sources/r && mkdir -p aar-x generated-sources/r classes
res=() packages=()
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "aar-x/$name" && (cd "aar-x/$name" && jar xf "../../$aar")
  [ -f "aar-x/$name/classes.jar" ] && (cd classes && jar xf "../aar-x/$name/classes.jar")
  if [ -d "aar-x/$name/res" ] && [ -n "$(ls -A aar-x/$name/res)" ]; then
    res+=(-S "aar-x/$name/res")
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar-x/$name/AndroidManifest.xml"))
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$src/src/main/AndroidManifest.xml" -S "$src/src/main/res" "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_
mkdir -p test-classes
for aar in aar-test/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  mkdir -p "aar-x/$name" && (cd "aar-x/$name" && jar xf "../../$aar")
  [ -f "aar-x/$name/classes.jar" ] && (cd test-classes && jar xf "../aar-x/$name/classes.jar")
done
