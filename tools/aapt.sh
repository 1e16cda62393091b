#!/usr/bin/env bash
# Run by the pom in generate-sources. Maven cannot use an aar by itself, so this unpacks the aars
# that maven-dependency-plugin copied into target/aar: their classes go on the compile and test
# classpath, and Debian's aapt compiles their res/ with the app's into R sources (final ids) and a
# resource apk, which Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
rm -rf "$t/aar/unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar/unpacked" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

# Support libraries, each before the ones it builds on; every other library depends on them and
# comes first.
support="design appcompat-v7 recyclerview-v7 cardview-v7 transition support-v4 support-fragment
 support-core-ui support-media-compat support-core-utils animated-vector-drawable
 support-vector-drawable support-compat runtime"

rank() {
    local i=1 name
    for name in $support; do
        [ "$name" = "$1" ] && { echo "$i"; return; }
        i=$((i + 1))
    done
    echo 0
}

unpack() { # aar, directory for its classes
    local dir=$t/aar/unpacked/$(basename "$1" .aar) jar
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    return 0
}

resources=() packages=()
for aar in $(for f in "$t"/aar/main/*.aar; do
        n=$(basename "$f" .aar); echo "$(rank "${n%-*}") $f"; done | sort -n | cut -d' ' -f2); do
    unpack "$aar" "$t/classes"
    dir=$t/aar/unpacked/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && resources+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

# Robolectric's own test-scope aars (androidx.test monitor and the like) only need their classes.
for aar in "$t"/aar/test/*.aar; do
    [ -f "$t/aar/main/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done

mkdir -p "$t/assets"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.apk"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=com.teldalor.moneyworlds
EOF
