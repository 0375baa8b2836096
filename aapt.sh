#!/usr/bin/env bash
# Builds the Android side that Maven can't: unpacks the AARs that pom.xml copied to target/aars,
# links the app's and the AARs' resources with Debian's aapt into R classes and a resources apk,
# and writes the configuration Robolectric reads. Run by pom.xml in generate-sources.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
pkg=com.lanrilia.teacher_certificate
rm -rf "$t/aar" "$t/aar-classes" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/aar-classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

res=(-S src/main/res)
packages=()
extra=""
for f in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$t/aar-classes"
  done
  # aapt v1 does not know <id name="x"/> in values files
  find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} + 2>/dev/null || true
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  # the library's providers and activities go into the app's manifest
  extra+=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<application\(\s[^>]*[^/]\)\?>\(.*\)<\/application>.*/\2/p')
done
extra=${extra//'${applicationId}'/$pkg}
awk -v extra="$extra" '/<\/application>/ { print extra } { print }' src/main/AndroidManifest.xml > "$t/AndroidManifest.xml"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M "$t/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$t/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
EOF
