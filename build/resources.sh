#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes, resources for aapt), makes R for the app and every library,
# and the resource package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r/vs/ca/letsreach
dirs=() pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar-x/$name
  unzip -q -o "$aar" -d "$d"
  case $name in
    monitor-*) dest=$T/test-classes ;;
    *) dest=$T/classes ;;
  esac
  case $name in
    library-3.1.0|hellocharts-library-*)
      java -cp "$T/tools/*" build/Jetify.java "$d/classes.jar" "$dest"
      grep -rl "android.support" "$d/res" 2>/dev/null | { xargs -r sed -i \
        -e 's/android\.support\.v7\.widget\./androidx.appcompat.widget./g' \
        -e 's/android\.support\.v4\.view\.ViewPager/androidx.viewpager.widget.ViewPager/g'; } || true ;;
    *) [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest" ;;
  esac
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
  if [ -d "$d/res" ] && [ "$name" != "${name#monitor-}" ]; then continue; fi
  [ -d "$d/res" ] && dirs+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for j in $T/jetify/*.jar; do java -cp "$T/tools/*" build/Jetify.java "$j" $T/classes; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${dirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$extra"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=vs.ca.letsreach
PROPS
