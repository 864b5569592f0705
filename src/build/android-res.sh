#!/bin/bash
# Run by Maven in generate-sources (maven-antrun-plugin). Does what the Android Gradle plugin would:
#  1. unpack each AAR copied by maven-dependency-plugin (target/aar/{main,test}/*.aar) into
#     target/aar/exploded/<groupId.artifactId>/ and extract its classes.jar (+ libs/*.jar) into
#     target/classes (main AARs) or target/test-classes (test-only AARs)
#  2. aapt: R.java for the app package and every AAR package -> target/generated-sources/r
#           binary resource package that Robolectric loads  -> target/app.ap_
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/../.."
T=target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] ||
  { echo "missing aapt/framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1; }

explode() {   # $1 = .aar, $2 = directory that receives its classes
  local d=$T/aar/exploded/$(basename "$1" .aar)
  rm -rf "$d"; mkdir -p "$d" "$2"
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qq -o "$j" -d "$2" -x 'META-INF/*'
  done
}
for aar in $T/aar/main/*.aar; do explode "$aar" $T/classes; done
for aar in $T/aar/test/*.aar; do explode "$aar" $T/test-classes; done

res=(-S src/main/res)          # app first: with several -S the first one wins
pkgs=()
for aar in $T/aar/main/*.aar; do
  d=$T/aar/exploded/$(basename "$aar" .aar)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
done

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)

mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK_RES" \
  "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r \
  -F $T/app.ap_
