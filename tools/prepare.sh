#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied the AARs to target/aar/<scope>/<groupId>.<artifactId>-<version>.aar. It
#  - copies src/main/java into target/app-src, less the files that excluded/*.txt name
#    (files of the first commit that don't compile yet); javac and kotlinc compile target/app-src
#  - unzips the classes.jar (+ libs/*.jar) of the AARs into target/classes
#    (test-only AARs, e.g. Robolectric's androidx.test ones, into target/test-classes)
#  - runs aapt: R.java for the app, for every library package and for EXTRA_PKGS,
#    plus the resource APK that Robolectric loads (binary resources)
#  - writes com/android/tools/test_config.properties, which Robolectric reads
set -euo pipefail
cd "$(dirname "$0")/.."
APP_PKG=com.albenex
# more R packages used by the code, ':'-separated
EXTRA_PKGS=com.zendevan:com.prinomex.yingshigame:com.zalnera.sdk.pplibrary:com.qihoo.answer.sdk:com.dalvario
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=$PWD/target

# sources that compile
rm -rf "$T/app-src"; mkdir -p "$T/app-src"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > "$T/all-sources.txt"
cat excluded/*.txt 2>/dev/null | sed 's/#.*//; s/[[:space:]]*$//' | grep -v '^$' | sort -u > "$T/excluded-sources.txt" || true
comm -23 "$T/all-sources.txt" "$T/excluded-sources.txt" > "$T/app-sources.txt"
tar -C src/main/java -cf - -T "$T/app-sources.txt" | tar -C "$T/app-src" -xf -

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S src/main/res)
pkgs=$EXTRA_PKGS
for a in "$T"/aar/*/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
done
for d in "$T"/aar/compile/*/ "$T"/aar/runtime/*/; do
  [ -d "$d" ] || continue
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  [ -d "${d}res" ] && res+=(-S "${d}res")
  [ -s "${d}R.txt" ] && pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)"
done
for d in "$T"/aar/test/*/; do
  [ -f "${d}classes.jar" ] && unzip -qo "${d}classes.jar" -d "$T/test-classes"
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOT
