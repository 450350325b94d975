#!/usr/bin/env bash
# Compiles the app's resources together with those of its AARs (Debian's aapt v1), writing every R
# class and the resource package; puts the AARs' classes where javac and the tests find them; and
# tells Robolectric where the manifest, the resource package and the assets are.
# Run by Maven (generate-sources) from the project folder, after the AARs are copied to target/aar
# (the app's) and target/aar-test (the tests').
set -euo pipefail
framework=$1
target=target
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
[ -d src/main/res ] && res_args+=(-S src/main/res)
packages=com.zenravel.mobyk:com.zenravel.mbv_commerce_plugin:zenravel.childview
for file in "$target"/aar-test/*.aar; do
    [ -d "${file%.aar}" ] || unzip -qo "$file" classes.jar -d "${file%.aar}"
done
for file in "$target"/aar/*.aar; do
    aar=${file%.aar}
    if [ ! -d "$aar" ]; then
        unzip -qo "$file" -d "$aar"
        for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
        done
        # aapt v1 reads neither <id name="x"/>, nor a format given again to a framework attribute,
        # nor the API 30 attribute android:lStar
        [ -d "$aar/res" ] && find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e '/<attr name="android:lStar"/d' {} +
    fi
    if [ -d "$aar/res" ]; then
        res_args+=(-S "$aar/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    fi
done

assets_args=()
[ -d src/main/assets ] && assets_args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets_args[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zenravel.kerlili
PROPERTIES
