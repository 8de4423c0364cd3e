#!/bin/bash
# Run by the build (pom.xml) before compiling: unpacks the support AARs that Maven copied to
# target/aar, puts their classes into target/classes, and has aapt make R for the app and for
# every AAR package, and the resource apk (manifest, res, assets) that Robolectric loads.
set -e
cd target
for aar in aar/*.aar; do
    dir=aar-x/$(basename "$aar" .aar)
    [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
done
for jar in aar-x/*/classes.jar aar-x/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d classes
done
res=()
packages=""
for dir in aar-x/*; do
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
mkdir -p r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A ../src/main/assets \
    -J r -F resources.ap_
echo "android_resource_apk=$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
