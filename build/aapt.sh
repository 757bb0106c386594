#!/bin/bash
# Compiles src/main/res with the unpacked libraries' resources into R classes and a resource apk.
set -e
cd "$(dirname "$0")/.."
T=target
for f in $T/aar/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $T/classes; done
done
args=(); pkgs=()
for d in $T/aars/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs+=("$p")
done
mkdir -p $T/generated-sources/r
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.welrevex.hearrate
P
