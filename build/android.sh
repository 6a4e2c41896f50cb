#!/usr/bin/env bash
# Prepares the Android side of the build (run by Maven in generate-sources):
# takes classes.jar out of each AAR that Maven copied to target/aars onto the class path (target/classes),
# compiles the app's res with the AARs' res through aapt into R classes and a resource package,
# and writes the file through which Robolectric finds them (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP_PACKAGE=com.sap.mp.cordova.app
# Plug-in packages that use R.string.* of their own package.
PLUGIN_PACKAGES=com.sap.mp.cordova.plugins.toolbar:com.sap.mp.cordova.plugins.attachmentViewer:com.sap.mp.settingsexchange
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

mkdir -p $T/classes $T/aar $T/generated-sources/r $T/android/com/android/tools
res_args=()
extra=$PLUGIN_PACKAGES
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d $T/classes
        # aapt v1 refuses <id name="x"/> in values: write it as <item type="id" .../>.
        find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        extra="$extra:$pkg"
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I $FRAMEWORK_RES --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/android/resources.ap_

cat > $T/android/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP_PACKAGE
PROPS
