#!/usr/bin/env bash
# Android build steps that Maven lacks (run by exec-maven-plugin in generate-sources):
#  1. unpacks each AAR that Maven copied to target/aar-files and puts its classes (classes.jar and libs/*.jar) on the class path,
#     by unzipping them into target/classes (target/test-libs for test-only AARs, which
#     surefire adds to the test class path);
#  2. runs Debian's aapt over the app's and the AARs' resources, making R.java for the app,
#     the libraries and the packages that the code names, and target/resources.ap_;
#  3. writes com/android/tools/test_config.properties, where Robolectric finds the manifest
#     and the resource package.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
mkdir -p "$aars"
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    if [ ! -d "$aars/$name" ] || [ "$aar" -nt "$aars/$name" ]; then
        rm -rf "$aars/$name"
        unzip -qo "$aar" -d "$aars/$name"
    fi
done
mkdir -p "$target/classes" "$target/test-libs" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

test_only="monitor"
res_args=()
packages="com.rnfs:com.facebook:com.mux.stats.sdk"
for dir in "$aars"/*/; do
    name=$(basename "$dir")
    out=$target/classes
    [[ " $test_only " == *" $name "* ]] && out=$target/test-libs
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [[ " $test_only " != *" $name "* ]]; then
        if [ -d "$dir"res ] && [ -n "$(ls -A "$dir"res)" ]; then
            res_args+=(-S "$dir"res)
        fi
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -1)
        [ -n "$package" ] && packages="$packages:$package"
    fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.brideno.core
PROPS
