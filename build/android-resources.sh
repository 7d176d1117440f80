#!/usr/bin/env bash
# Puts the AAR libraries on the class paths and builds the resource table, as the Android build
# would: each AAR's classes.jar (and libs/*.jar) is merged into target/classes (test-scope AARs into
# target/test-classes); aapt links the app's res/ and every AAR's res/ into target/app.ap_ and writes
# the R classes of the libraries' packages; Robolectric finds the manifest and the table through
# com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
aars=$target/aars
out=$target/aar-res
framework=$target/aapt-framework.jar

mkdir -p "$target/classes" "$target/test-classes" "$out"
stamp=$target/aars.done
if [ ! -f "$stamp" ] || [ -n "$(find "$aars" pom.xml -newer "$stamp" -name '*.aar' -o -newer "$stamp" -name pom.xml)" ]; then
  rm -rf "$out" && mkdir -p "$out"
  for scope in compile provided test; do
    [ -d "$aars/$scope" ] || continue
    dest=$target/classes
    [ "$scope" = test ] && dest=$target/test-classes
    for aar in "$aars/$scope"/*.aar; do
      name=$(basename "$aar" .aar)
      tmp=$out/$name
      mkdir -p "$tmp"
      unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$tmp" 2>/dev/null || true
      for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest"
      done
      rm -rf "$tmp/classes.jar" "$tmp/libs"
      if [ "$scope" = test ] || [ ! -d "$tmp/res" ]; then
        rm -rf "$tmp/res"
      else
        # aapt v1 does not know the short form <id name="x"/>.
        find "$tmp/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
      fi
    done
  done
  touch "$stamp"
fi

# The libraries' packages get R classes; the app's own R classes are committed.
packages=()
res_args=()
for dir in "$out"/*/; do
  [ -d "$dir/res" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
  res_args+=(-S "$dir/res")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/app.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/app.ap_
EOF
