#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin at generate-sources):
# unpacks every AAR dependency (the support-library based ones first rewritten to androidx by
# Jetifier, build/Jetify.java), merges their classes into target/android-classes (the compile
# and test class path), and runs aapt over src/main/res plus each AAR's res/ to make the R
# classes (target/generated-sources/r) and the resource apk Robolectric reads (target/resources.ap_).
# $1: the AAR files, ':'-separated (dependency:build-classpath with includeTypes=aar).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/android-classes
mkdir -p "$out" target/aar target/generated-sources/r
res_args=(-S src/main/res)
packages=(com.zalvelio.core com.calrerel.commonui com.meiqia.meiqiasdk)
IFS=':' read -r -a aars <<< "${1:-}"
for aar in "${aars[@]}"; do
  [ -f "$aar" ] || continue
  case "$(basename "$aar")" in
    rxlifecycle-android-1.*|rxlifecycle-components-1.*|ultraviewpager-*)
      jetified=target/jetified/$(basename "$aar")
      [ -f "$jetified" ] || java -cp "target/jetifier-lib/*" build/Jetify.java "$aar" "$jetified"
      aar=$jetified;;
  esac
  dir=target/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; fi
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
extra=$(IFS=':'; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J target/generated-sources/r -F target/resources.ap_
# the app's own Manifest.java (its custom permissions) is in src/main/java
rm -f target/generated-sources/r/com/zalvelio/simpleRent/Manifest.java
