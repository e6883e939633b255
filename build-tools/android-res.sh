#!/usr/bin/env bash
# usage: android-res.sh BASEDIR TARGETDIR APP_PACKAGE FRAMEWORK_RES_APK
set -euo pipefail
BASE=$1; T=$2; PKG=$3; FW=$4
AAR=$T/aar/main
# support-library aars converted to AndroidX
for f in "$T"/aar/main-files/expandablerecyclerview-*.aar; do
  stamp="$T/jetifier/$(basename "$f").done"
  [ -f "$f" ] && [ ! "$stamp" -nt "$f" ] || continue
  java -cp "$T/jetifier/*" "$BASE/build-tools/Jetify.java" "$f" "$f.x" && mv "$f.x" "$f" && touch "$stamp"
done
# 0. explode the .aar files copied by maven-dependency-plugin:copy-dependencies
explode() { # $1 dir with *.aar, $2 dest root
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    local d="$2/$(basename "$f" .aar)"
    [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  done
}
explode "$T/aar/main-files" "$T/aar/main"
explode "$T/aar/test-files" "$T/aar/test"
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }

# 1. library res: copy and rewrite aapt2-only syntax (<id name=".."/>) into aapt v1 syntax
rm -rf "$T/aar-res"; mkdir -p "$T/aar-res"
RES_ARGS=(); EXTRA=()
for d in "$AAR"/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$T/aar-res/$n"
    RES_ARGS+=(-S "$T/aar-res/$n")
  fi
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && EXTRA+=("$p")
  fi
done
grep -rlE '<id name=' "$T/aar-res" | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
EXTRA_PKGS=$(printf '%s\n' "${EXTRA[@]}" | sort -u | paste -sd: -)

# 2. aapt: R.java for app + every library package, and a resources apk for Robolectric
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r" "$T/android"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FW" \
  -J "$T/generated-sources/r" \
  --extra-packages "$EXTRA_PKGS" \
  -F "$T/android/resources.apk" 2>&1 | grep -v 'nothing matches overlay file' || true
[ -f "$T/android/resources.apk" ] && [ -f "$T/generated-sources/r/${PKG//.//}/R.java" ] || { echo "aapt failed" >&2; exit 1; }

# 3. aar classes -> target/classes (main) and target/aar-test-classes (test-only aars)
unpack() { # $1 aar dir root, $2 dest
  mkdir -p "$2"
  local stamp="$2/.aar-unpacked"
  [ -f "$stamp" ] && [ "$stamp" -nt "$1" ] && return 0
  for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$2"
  done
  touch "$stamp"
}
unpack "$AAR" "$T/classes"
[ -d "$T/aar/test" ] && unpack "$T/aar/test" "$T/aar-test-classes"

# 4. Robolectric build-system API file (read by org.robolectric.internal.DefaultManifestFactory)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.apk
android_custom_package=$PKG
PROPS
echo "android-res: $(echo "$EXTRA_PKGS" | tr ':' '\n' | wc -l) library R packages, ${#RES_ARGS[@]} -S args"
