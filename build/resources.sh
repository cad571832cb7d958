#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each AAR's classes on the class path, compiles
# the app's res/ together with each AAR's res/ into the resource apk that Robolectric loads, and
# writes the test_config.properties that points Robolectric at that apk, the assets and the manifest.
# The committed R classes stay; aapt makes R only for the AARs' own packages.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")/.."
top=$(pwd)
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r

take_classes() { # aar folder, class output folder
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
  rm -rf "$2/META-INF"
}

unpack() { # folder of .aar files: each into a folder of its own
  for aar in "$1"/*.aar; do
    rm -rf "${aar%.aar}"
    unzip -qo "$aar" -d "${aar%.aar}"
  done
}
unpack $t/aars
unpack $t/test-aars

res=(-S src/main/res)
packages=()
for aar in $t/aars/*/; do
  take_classes "$aar" $t/classes
  if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
for aar in $t/test-aars/*/; do
  take_classes "$aar" $t/test-classes
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f --auto-add-overlay --no-version-vectors --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$framework_res" -F $t/resources.ap_ -m -J $t/generated-sources/r
rm -rf $t/generated-sources/r/com/commonsware

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$top/$t/resources.ap_
android_custom_package=com.commonsware.empub
PROPS
