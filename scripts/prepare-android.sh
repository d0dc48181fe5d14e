#!/usr/bin/env bash
# Prepares the Android parts of the plain Maven build:
#  1. unpacks every AAR copied by maven-dependency-plugin: main AARs (target/aar/main) into
#     target/classes, test-only AARs (in target/aar/all only) into target/test-classes, and collects
#     each main AAR's res/ folder and package name;
#  2. runs Debian's aapt over src/main/res plus the AARs' res/, writing final R classes (the app's
#     and every library package's, same ids) and a binary resources apk;
#  3. writes com/android/tools/test_config.properties for Robolectric.
# Usage: prepare-android.sh <basedir>
set -euo pipefail
BASE="${1:-.}"; cd "$BASE"
T=target
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
EXPLODED=$T/aar/exploded
GEN_R=$T/generated-sources/r
GEN_TEST_RES=$T/generated-test-resources/robolectric
APK=$T/android/resources.ap_
mkdir -p "$EXPLODED" "$T/classes" "$T/test-classes" "$GEN_TEST_RES/com/android/tools" "$T/android"

# the manifest's package attribute, without an XML toolchain
manifest_pkg() { tr '\n' ' ' < "$1" | grep -o '<manifest[^>]*' | grep -o 'package="[^"]*"' | head -n1 | cut -d'"' -f2; }

unpack_aar() { # $1=aar  $2=classes destination
  local aar=$1 dest=$2 name d
  name=$(basename "$aar" .aar); d=$EXPLODED/$name
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; touch "$d"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$dest"
  done
  rm -rf "$dest/module-info.class" "$dest/META-INF/versions" "$dest"/META-INF/*.SF "$dest"/META-INF/*.RSA "$dest"/META-INF/*.DSA "$dest/META-INF/MANIFEST.MF"
  return 0
}

RES_ARGS=(); PKGS=()
shopt -s nullglob
declare -A IS_MAIN=()
for aar in $T/aar/main/*.aar; do
  IS_MAIN[$(basename "$aar")]=1
  unpack_aar "$aar" "$T/classes"
  d=$EXPLODED/$(basename "$aar" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  p=$(manifest_pkg "$d/AndroidManifest.xml")
  [ -n "$p" ] && [ -s "$d/R.txt" ] && PKGS+=("$p")
done
for aar in $T/aar/all/*.aar; do
  [ -n "${IS_MAIN[$(basename "$aar")]:-}" ] && continue
  unpack_aar "$aar" "$T/test-classes"
done

MANIFEST=src/main/AndroidManifest.xml
APP_PKG=$(manifest_pkg "$MANIFEST")
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v -x -F "$APP_PKG" | paste -sd: -)
rm -rf "$GEN_R"; mkdir -p "$GEN_R"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S src/main/res "${RES_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$GEN_R" -F "$APK"

ABS=$(cd "$T" && pwd)
cat > "$GEN_TEST_RES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(cd "$BASE" && pwd)/$MANIFEST
android_resource_apk=$ABS/android/resources.ap_
android_custom_package=$APP_PKG
PROPS
