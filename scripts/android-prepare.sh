#!/usr/bin/env bash
# Puts the AARs on the class path and links the resources into R (Maven's generate-sources phase).
#   - every AAR in target/aars: its classes.jar (and libs/*.jar) unzipped into target/classes;
#     the test-scope AARs of target/test-aars likewise into target/test-classes;
#   - Debian's aapt links src/main/res with every AAR's res against framework-res.apk and writes
#     R.java for the app, for each AAR's package and for com.yuyh.library, plus target/resources.ap_.
set -euo pipefail
aapt=${1:-/usr/bin/aapt}
framework=${2:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
target=target

unpack() { # $1: folder of .aar files, $2: where the classes go
    local aar dir
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="${aar%.aar}"
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir"; mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && { unzip -qq -o "$jar" -d "$2"; }
        done
    done
    return 0
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

res_args=()
packages=()
for dir in "$target"/aars/*/; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
packages+=(com.yuyh.library)
extra=$(IFS=:; echo "${packages[*]}")

mkdir -p "$target/generated-sources/r"
"$aapt" package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"
