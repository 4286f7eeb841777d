#!/usr/bin/env bash
# The Android steps of the Maven build (run by exec-maven-plugin in generate-sources):
#  1. copies src/main/java less the files still excluded from the build (pom.xml's app.excludes) to target/app-src;
#  2. unpacks the AARs that maven-dependency-plugin copied (target/aars/{main,test}) and extracts their classes
#     into target/classes (test AARs into target/test-classes), skipped when the set of AARs is unchanged;
#  3. runs Debian's aapt 10 over src/main/res and the AARs' resources: R classes into target/generated-sources/r,
#     the resource apk into target/android/resources.ap_;
#  4. writes BuildConfig, and Robolectric's test_config.properties (binary resources) into target/test-classes.
set -euo pipefail
BASE="$(cd "$(dirname "$0")/.." && pwd)"
T="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/app-src"
mkdir -p "$T/app-src" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/android"
cp -a "$BASE/src/main/java/." "$T/app-src/"
for f in ${1:-}; do
    [ -f "$T/app-src/$f" ] || { echo "app.excludes names a missing file: $f" >&2; exit 1; }
    rm -f "$T/app-src/$f"
done

stamp="$( (cd "$T/aars" && ls main test) | md5sum | cut -d' ' -f1)"
if [ "$stamp" != "$(cat "$T/classes/.aar-stamp" 2>/dev/null)" ]; then
    rm -rf "$T/aar"
    for kind in main test; do
        dest="$T/classes"; [ "$kind" = test ] && dest="$T/test-classes"
        for a in "$T/aars/$kind"/*.aar; do
            [ -f "$a" ] || continue
            [ "$kind" = test ] && [ -f "$T/aars/main/$(basename "$a")" ] && continue
            d="$T/aar/$kind/$(basename "$a" .aar)"
            mkdir -p "$d"
            (cd "$d" && jar xf "$a")
            for j in "$d/classes.jar" "$d"/libs/*.jar; do
                [ -f "$j" ] && (cd "$dest" && jar xf "$j")
            done
            if [ -d "$d/res" ]; then
                # aapt 10 lacks some aapt2 forms: rewrite them in the unpacked copies only
                rm -rf "$d"/res/*-v3[0-9] "$d"/res/*-v3[0-9]-*
                find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
                    -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
                    -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' \
                    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
                find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
            fi
        done
    done
    echo "$stamp" > "$T/classes/.aar-stamp"
fi

args=(-S "$BASE/src/main/res")
packages=()
for d in "$T/aar/main"/*/; do
    [ -d "$d/res" ] && args+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    "${args[@]}" "${assets[@]}" --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/android/resources.ap_" 2>&1 | { grep -v "nothing matches overlay" || true; }
[ "${PIPESTATUS[0]}" = 0 ]

# BuildConfig, as the Android Gradle plugin would generate it (Razorpay's checkout reads it)
cat > "$T/generated-sources/r/com/tornevo/core/BuildConfig.java" <<EOF
package com.tornevo.core;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.tornevo.core";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "1.0";
}
EOF

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/android/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_custom_package=com.tornevo.core
EOF
