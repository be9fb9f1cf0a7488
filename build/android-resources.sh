#!/usr/bin/env bash
# Puts the AARs that maven-dependency-plugin copied to target/aar-files on the class path (their
# classes.jar and libs/*.jar unpacked into target/classes), then runs Debian's aapt to make R for
# com.selrivex and for each library package with resources, and target/resources.apk, the resource
# package that Robolectric loads. The old support library's res/ is left out (it clashes with
# androidx.core); its packages still get R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/assets
res=()
packages=()
# unzip exits 11 when an excluded pattern matches nothing: not an error here.
unpack() { unzip -qq -o "$@" || [ $? -eq 11 ]; }
for aar in $t/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        unpack "$aar" -x 'jni/*' -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unpack "$jar" -x 'META-INF/*' -d $t/classes
        done
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." $t/assets/
    if [ -d "$dir/res" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        case $name in
            com.android.support.*) ;;
            *) res+=(-S "$dir/res") ;;
        esac
    fi
done
# aapt takes one assets folder: the libraries' assets, then the app's own.
cp -r src/main/assets/. $t/assets/
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" \
    -A $t/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $t/generated-sources/r \
    -F $t/resources.apk
