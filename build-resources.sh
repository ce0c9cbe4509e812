#!/bin/bash
# Run by Maven (generate-sources) after copy-dependencies has put every AAR into target/aars.
# Puts the AARs' classes on the class paths (androidx.test's, which Robolectric brings, on the test
# one only), makes R.java and the resources apk with Debian's aapt, and tells Robolectric where they are.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aars-unpacked $T/generated-sources/r
mkdir -p $T/aars-unpacked $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
RES=""
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aars-unpacked/$name
    unzip -qo "$aar" -d "$dir"
    case $name in androidx.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out"; fi
    if [ -d "$dir/res" ]; then RES="$RES -S $dir/res"; fi
done
# The library packages whose classes read their own R.
LIBRARIES=android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout
LIBRARIES=$LIBRARIES:android.support.mediacompat:android.support.transition:android.support.v7.cardview
LIBRARIES=$LIBRARIES:android.support.v7.recyclerview:com.akexorcist.roundcornerprogressbar
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages $LIBRARIES -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dordeto.ultrabatterylifehealth
PROPERTIES
