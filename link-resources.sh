#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars into target/classes, compiles their resources and src/main/res with Debian's aapt2, links them into
# one table against framework-res.apk (R.java for the app and each library, but the committed R.java files), and
# writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" "$t/res" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/res" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
links=() packages=()
for aar in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        aapt2 compile --dir "$d/res" -o "$d.zip"
        links+=(-R "$d.zip")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done

# The committed R.java files keep their numbers: pin each of their resources at its id in the table.
app=com.brinera.customer.indianshoppy_com
awk -v app=$app '/static final class/ { type = $5 }
    type != "styleable" && $4 == "int" { name = $5; if (type == "style") gsub(/_/, ".", name)
        printf "%s:%s/%s = 0x%08x\n", app, type, name, substr($7, 1, length($7) - 1) }' \
    src/main/java/androidx/cardview/R.java src/main/java/com/garmevex/libs/omegaintentbuilder/R.java > "$t/stable-ids.txt"
extra=$(printf '%s\n' "${packages[@]}" | grep -v -x -e androidx.cardview | paste -sd:)

aapt2 compile --dir src/main/res -o "$t/res/app.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
    --auto-add-overlay --stable-ids "$t/stable-ids.txt" "${links[@]}" -R "$t/res/app.zip" \
    -o "$t/app.ap_" --java "$t/generated-sources/r" --extra-packages "$extra"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$app
EOF
