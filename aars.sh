#!/usr/bin/env bash
# Build step, run by Maven at generate-sources after the AARs are copied to target/aars: unpacks
# their classes where javac and surefire see them, then lets Debian's aapt make R and the resource
# apk that Robolectric loads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/generated-sources/r target/classes target/test-classes
resources=(-S src/main/res)
packages=()
for aar in target/aars/*.aar; do
    dir="$PWD/target/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$OLDPWD/$aar")
    # androidx.test:monitor comes with Robolectric, for the tests only.
    case "$(basename "$aar")" in
        androidx.test*) classes=target/test-classes ;;
        *) classes=target/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$classes" && jar xf "$jar"); fi
    done
    if [ -d "$dir/res" ]; then resources+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    "${resources[@]}" -J target/generated-sources/r --extra-packages "$extra" -F target/resources.ap_
