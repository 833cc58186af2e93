#!/bin/sh
# Puts the classes of the AAR dependencies (copied by Maven into target/aar) on the class path
# (target/classes) and links their resources with the app's into target/resources.ap_ and the R classes.
set -e
cd "$(dirname "$0")/.."
# Each AAR is unpacked and compiled once; a later build reuses it.
rm -rf target/generated-sources/r
mkdir -p target/aar-x target/flat target/generated-sources/r target/classes
packages=""
for a in target/aar/*.aar; do
  d=target/aar-x/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d target/classes 2>/dev/null
    [ -d "$d/res" ] && aapt2 compile --dir "$d/res" -o "target/flat/$(basename "$d").zip"
  fi
  if [ -d "$d/res" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt2 compile --dir src/main/res -o target/flat-app.zip
# AndroidX core 1.9 names the framework attribute android:lStar (API 31), which Debian's API 29
# framework lacks: a one-attribute package named "android" lets the libraries link.
mkdir -p target/lstar/res/values
echo '<resources><attr name="lStar" format="float"/></resources>' > target/lstar/res/values/attrs.xml
echo '<manifest package="android"/>' > target/lstar/AndroidManifest.xml
aapt2 compile --dir target/lstar/res -o target/lstar/res.zip
aapt2 link --allow-reserved-package-id --package-id 0x02 --manifest target/lstar/AndroidManifest.xml \
  -o target/lstar/lstar.apk target/lstar/res.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk -I target/lstar/lstar.apk \
  --manifest src/main/AndroidManifest.xml \
  -A src/main/assets --auto-add-overlay --java target/generated-sources/r --extra-packages "${packages#:}" \
  -o target/resources.ap_ target/flat/*.zip -R target/flat-app.zip
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=app.obbefen.roman
EOT
