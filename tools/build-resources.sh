#!/usr/bin/env bash
# Makes R and the compiled resources with Debian's aapt, and puts the AARs' classes on the class path.
# Called by Maven (generate-sources) with the build directory; the AARs are copied to <target>/aar.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
res=$target/aar-res
rm -rf "$res" "$target/generated-sources/r"
mkdir -p "$res" "$target/generated-sources/r" "$target/classes" "$target/aar-test-classes"

args=(-S "$root/src/main/res")
packages=()
for file in "$target"/aar/*.aar; do
    name=$(basename "$file" .aar)
    aar=$target/aar/$name/
    rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
    # androidx.test's AARs come with Robolectric: test class path only
    classes=$target/classes
    [[ $name = androidx.test* ]] && classes=$target/aar-test-classes
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
    [[ $name = androidx.test* ]] && continue
    if [ -d "$aar/res" ]; then
        # Debian's aapt (Android 10) rejects three things in the libraries' resources
        cp -r "$aar/res" "$res/$name"
        find "$res/$name" -path '*/values*' -name '*.xml' -exec \
            perl -0pi -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
                s/<attr format="[^"]*" (name="android:)/<attr $1/g;
                s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g' {} +
        find "$res/$name" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
        args+=(-S "$res/$name")
    fi
    package=$(perl -ne 'print $1 if /package="([^"]+)"/' "$aar/AndroidManifest.xml")
    [ -n "$package" ] && packages+=("$package")
done

aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"

# Robolectric finds the app through this file
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.welronor.mp3converter.videotomp3
PROPS
