#!/usr/bin/env bash
# Build step (generate-sources): takes each AAR's classes out onto the class path (target/classes,
# or target/test-classes for test-scope ones) and compiles the app's res with every AAR's res
# through Debian's aapt into R (final ids) and target/resources.ap_, the package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${T:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/classes $T/test-classes $T/aar-x $T/generated-sources/r
res_args=()
packages="com.brivitro.framework.photo:com.brivitro.framework.zmas.feedback:com.norlera"
for aar in $(find $T/aar -name '*.aar' | sort); do
  name=$(basename "$aar" .aar)
  x=$T/aar-x/$name
  mkdir -p "$x"
  unzip -q -o "$aar" -d "$x"
  out=$T/classes
  case "$aar" in */androidx/test/*) out=$T/test-classes ;; esac
  for jar in "$x/classes.jar" "$x"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x "META-INF/*" >/dev/null 2>&1 || true
  done
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    # the same resources in the form aapt v1 reads
    find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    find "$x/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$x/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$packages" \
  -F $T/resources.ap_
