#!/usr/bin/env bash
# Links the app's and the AARs' resources with aapt, writes R (and butterknife's R2) for every
# package the staged sources use, puts each AAR's classes on the class path, and tells Robolectric
# where the linked resources are. Run by pom.xml in generate-sources, from the project's root.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
STAGED=$T/staged/java
GEN=$T/generated-sources/r
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

rm -rf "$GEN" $T/aars $T/test-aars $T/aar-res $T/test-aar-classes
mkdir -p "$GEN" $T/aars $T/test-aars $T/aar-res $T/classes $T/test-aar-classes

# Each AAR that maven-dependency-plugin copied is unpacked into a folder of its own.
for kind in aars test-aars; do
    for a in $T/${kind%s}-files/*.aar; do
        [ -f "$a" ] && unzip -qo "$a" -d "$T/$kind/$(basename "$a" .aar)"
    done
done

# Classes of each AAR (and the jars it ships) go where javac, kotlinc and the tests find them.
unpack_classes() { # aar-dir target-dir
    for j in "$1"/classes.jar "$1"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true
        [ -f "$j" ] && unzip -qo "$j" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true
    done
}
for d in $T/test-aars/*/; do [ -d "$d" ] && unpack_classes "$d" $T/test-aar-classes; done

RES_ARGS=()
PKGS=()
for d in $T/aars/*/; do
    [ -d "$d" ] || continue
    unpack_classes "$d" $T/classes
    name=$(basename "$d")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # The old support library (for libraries built on it) repeats androidx's resources: its
    # classes are enough.
    case "$name" in support-*|*-28.0.0) continue ;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        cp -r "$d/res" "$T/aar-res/$name"
        # The older aapt reads <item type="id"> but not the newer <id> element.
        grep -rlE '<id name=' "$T/aar-res/$name" | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' || true
        RES_ARGS+=(-S "$T/aar-res/$name")
        [ -n "$pkg" ] && PKGS+=("$pkg")
    fi
done
# Platform attributes newer than API 29 (androidx.core's android:lStar) are taken out for aapt and
# put back into the generated styleables below.
python3 build/new_attrs.py strip "$FW" $T/aar-res
# ARouter 1.5.2 names the support library; a Gradle build rewrites that with Jetifier.
python3 build/jetify.py $(find $T/classes/com/alibaba/android/arouter -name '*.class')
# So does SmartRefreshLayout's classic header (its last-update time reads the support FragmentActivity).
python3 build/jetify.py $(find $T/classes/com/scwang/smart/refresh/header -name '*.class')

# Packages whose R the code reads: imported R/R2 classes, and the package of each file that uses R
# without importing it.
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
IMPORT_R='^import [a-zA-Z0-9_.]+\.R2?(\.[a-z]+)?( as [A-Za-z0-9_]+)?;?\s*$'
mapfile -t IMPORTED < <(grep -rhoE "$IMPORT_R" "$STAGED" stubs 2>/dev/null \
    | sed -E 's/import //; s/ as [A-Za-z0-9_]+//; s/\.R2?(\.[a-z]+)?;?\s*$//' | sort -u)
mapfile -t LOCAL < <(grep -rlE '(^|[^.A-Za-z0-9_])R2?\.[a-z]+\.' "$STAGED" stubs 2>/dev/null | while read -r f; do
    grep -qE "$IMPORT_R" "$f" || sed -n -E 's/^package ([a-zA-Z0-9_.]+).*/\1/p' "$f" | head -1
done | sort -u)
ALL=$(printf '%s\n' "${PKGS[@]}" "${IMPORTED[@]}" "${LOCAL[@]}" | grep -v "^$APP_PKG\$" | grep -v '^$' | sort -u | paste -sd: -)

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
    -I "$FW" -J "$GEN" -F $T/resources.ap_ ${ALL:+--extra-packages "$ALL"}
python3 build/new_attrs.py restore $(find "$GEN" -name R.java)

# butterknife's R2 holds the same ids as R.
{ grep -rhoE '^import [a-zA-Z0-9_.]+\.R2(\.[a-z]+)?;?' "$STAGED" 2>/dev/null || true; } | sed -E 's/import //; s/\.R2(\.[a-z]+)?;?$//' | sort -u \
    | while read -r p; do
        dir="$GEN/${p//.//}"
        sed -E 's/public final class R \{/public final class R2 {/' "$dir/R.java" > "$dir/R2.java"
    done

# Robolectric loads the app from what aapt made (binary resources).
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP_PKG
EOF
