#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) from the project folder.
# 1. unpacks every AAR that dependency:copy-dependencies put in target/aar-files/<scope>/
# 2. extracts their classes.jar (+ libs/*.jar) into target/classes (compile scope)
#    or target/test-classes (test scope), so javac, surefire and Robolectric see them
# 3. runs aapt: R.java for the app package, for every library package that has
#    resources, and for any extra packages given as $2 (colon-separated, e.g. a
#    second package of the app's own code); ids are final, so
#    `switch (id) { case R.id.x: }` compiles. It also writes the binary resource
#    apk for Robolectric and test_config.properties pointing at it.
# usage: sh build/android-res.sh [target-dir] [extra.r.package:another.one]
set -eu
T=${1:-target}
EXTRA=${2:-}
JAR=${JAR:-jar}
AAPT=${AAPT:-aapt}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
ROOT=$(pwd)
case "$T" in /*) ;; *) T="$ROOT/$T";; esac
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/robolectric"
RES=""
PKGS="$EXTRA"
for f in "$T"/aar-files/*/*.aar; do
  if [ ! -f "$f" ]; then continue; fi
  scope=$(basename "$(dirname "$f")")
  n=$(basename "$f" .aar)
  d="$T/aar/$n"
  mkdir -p "$d"
  (cd "$d" && "$JAR" xf "$f")
  if [ "$scope" = test ]; then out="$T/test-classes"; else out="$T/classes"; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && "$JAR" xf "$j"); fi
  done
  rm -f "$out/META-INF/MANIFEST.MF"
  if [ "$scope" != test ] && [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    if [ -s "$d/R.txt" ]; then   # the library's code reads its own R class
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      PKGS="$PKGS${PKGS:+:}$p"
    fi
  fi
done
ASSETS=""
if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
# shellcheck disable=SC2086
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I "$FW" --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" -F "$T/robolectric/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/robolectric/resources.ap_
PROPS
# The QR fragments load zbar's native iconv (System.loadLibrary("iconv")); the zbar stand-in of
# stubs/ is plain Java, so tests and the start get an empty library of that name.
mkdir -p "$T/native"
printf '' | ${CC:-cc} -shared -x c - -o "$T/native/libiconv.so"
