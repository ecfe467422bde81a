#!/bin/bash
# Unpacks the AARs Maven resolved (classes into target/classes, test-only ones into target/test-aar-classes) and runs
# Debian's aapt over the app's and the libraries' resources: R sources and target/aapt/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aars $T/classes $T/test-aar-classes $T/test-classes/com/android/tools $T/aapt $T/generated-sources/aapt
tr ':' '\n' < $T/aar-runtime.txt | grep . > $T/aars/runtime.list || true
tr ':' '\n' < $T/aar-test.txt | grep . | grep -vxF -f $T/aars/runtime.list > $T/aars/test.list || true
res=() pkgs=() i=0
unpack() { # aar, classes dir
    local d=$T/aars/$i-$(basename "$1" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && (cd "$d" && jar xf "$1")
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd "$2" && jar xf "$OLDPWD/$j" && rm -rf META-INF)
        done
    fi
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    i=$((i + 1))
}
while read -r a; do unpack "$a" $T/classes; done < $T/aars/runtime.list
while read -r a; do unpack "$a" $T/test-aar-classes; done < $T/aars/test.list
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/aapt \
    -F $T/aapt/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/aapt/resources.ap_
android_custom_package=com.smart.voicerecorder
PROPS
