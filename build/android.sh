#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the support library's AARs (copied to target/aar/main by
# the dependency plugin) and puts their classes with the app's; Robolectric's AARs go with the
# tests'. Copies the transposer stand-in beside jquery.min.js in the generated assets, then runs
# Debian's aapt: R for the app and each library package, and the resource package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target

unpack_classes() { # jar, destination; unzip exits 11 when nothing matched the exclusion
    unzip -qo "$1" -d "$2" -x 'META-INF/*' || [ $? = 11 ]
}

res_dirs=() packages=()
for kind in main test; do
    dest=$t/classes; [ $kind = test ] && dest=$t/test-classes
    mkdir -p "$dest"
    for aar in "$t"/aar/$kind/*.aar; do
        dir=$t/aar/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unpack_classes "$jar" "$dest"
        done
        [ $kind = main ] || continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # appcompat-v7's resources come first after the app's: aapt's first -S wins.
            case "$aar" in *appcompat-v7*) res_dirs=(-S "$dir/res" "${res_dirs[@]}") ;;
                                         *) res_dirs+=(-S "$dir/res") ;; esac
        fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

mkdir -p $t/generated-assets/js $t/generated-sources/r
cp stubs/transposer/jquery.transposer.js stubs/transposer/jquery.transposer.css $t/generated-assets/js/

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets -A $t/generated-assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
