#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that maven-dependency-plugin copied to target/aar
# (their classes go to target/classes, those only the tests use to target/test-classes), then has
# Debian's aapt compile src/main/res with the libraries' res against framework-res: it writes R for the
# app and for each library package, and target/resources.ap_, which Robolectric reads.
set -eu
cd "$(dirname "$0")/target"
res=() packages=()
for aar in aar/main/*.aar aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    into=classes
    if [ "$aar" = "aar/test/$name.aar" ]; then
        [ -f "aar/main/$name.aar" ] && continue
        into=test-classes
    fi
    dir=aar/unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$into"
    if [ "$into" = classes ]; then
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
