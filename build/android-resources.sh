#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class path (target/classes), and runs Debian's aapt over the
# app's resources and theirs to make R.java and the resource apk that Robolectric reads.
#   bash build/android-resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
main=$base/src/main

mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
shopt -s nullglob
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "$target/aar/$name"
  unzip -qo "$aar" -d "$target/aar/$name"
  for jar in "$target/aar/$name/classes.jar" "$target/aar/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  rm -f "$aar"
done

res_args=(-S "$main/res")
packages=com.tellato.android.cm_libs
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # The first commit holds androidx.cardview.R itself.
    [ "$pkg" = androidx.cardview ] || packages+=":$pkg"
  fi
done

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$main/AndroidManifest.xml" "${res_args[@]}" -A "$main/assets" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$packages" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=com.jalbeza.app.diamonds_frame
EOF
