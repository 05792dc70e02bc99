#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources), run by exec-maven-plugin.
# Maven has copied every AAR dependency under TARGET/aar-files (group/artifact/version). This script
#  - unpacks each one beside it under TARGET/aars, keyed by group and artifact;
#  - puts each AAR's classes.jar and libs/*.jar into TARGET/classes, so they are on the compile and
#    test class paths (Maven puts no AAR on a class path);
#  - runs Debian's aapt over src/main/res and every AAR's res/, writing R.java for the app and for
#    each AAR package (TARGET/generated-sources/r) and the compiled resources (TARGET/resources.ap_);
#  - writes com/android/tools/test_config.properties, through which Robolectric reads them.
set -euo pipefail
basedir=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools"

while IFS= read -r file; do
  dir=$target/aars/$(dirname "${file#$target/aar-files/}")
  if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$file" -nt "$dir/AndroidManifest.xml" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$file" -d "$dir"
    touch "$dir/AndroidManifest.xml"
  fi
done < <(find "$target/aar-files" -name '*.aar')

res_args=(-S "$basedir/src/main/res")
packages=()
while IFS= read -r manifest; do
  aar=$(dirname "$manifest")
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    # exit code 11: the jar holds nothing but META-INF
    [ ! -f "$jar" ] || unzip -qqo "$jar" -x 'META-INF/*' -d "$target/classes" 2>/dev/null || [ $? = 11 ]
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  if [ -s "$aar/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
  fi
done < <(find "$target/aars" -name AndroidManifest.xml | sort)

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$basedir/src/main/assets" ] && assets=(-A "$basedir/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$basedir/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$basedir/src/main/AndroidManifest.xml
android_merged_assets=$basedir/src/main/assets
android_custom_package=com.daldavan.pekinghandline
PROPS
