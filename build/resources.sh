#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on both class paths,
# and runs Debian's aapt once for R (app and AAR packages) and the resources apk Robolectric reads.
set -euo pipefail
base=$1; target=$2
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar"
res=(-S "$base/src/main/res"); packages=()
for kind in main test; do
  out=classes; [ $kind = test ] && out=test-classes
  for aar in "$target"/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && { unzip -qo "$jar" -d "$target/$out" -x "META-INF/*" || true; }
      done
    fi
    [ $kind = main ] || continue
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  done
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
# the app's own com.norvidor.Manifest stands in src/main/java
rm -f "$target/generated-sources/r/com/norvidor/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.norvidor
PROPS
