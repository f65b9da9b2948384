#!/usr/bin/env bash
# Puts each unpacked .aar's classes on the class path, compiles the app's resources together with
# every library's res/ through Debian's aapt (R.java for the app and each library package) and
# tells Robolectric where the resources apk, manifest and assets are.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

res_args=()
packages=()
for file in "$target"/aars/*.aar; do
  name=$(basename "$file" .aar)
  aar=$target/aars/$name
  [ -d "$aar" ] || unzip -qqo "$file" classes.jar AndroidManifest.xml "res/*" -d "$aar" 2>/dev/null || true
  case "$name" in
    monitor|espresso-idling-resource) classes=$target/test-classes ;;
    *) classes=$target/classes ;;
  esac
  [ -f "$aar/classes.jar" ] && { unzip -qqo "$aar/classes.jar" -x "META-INF/*" -d "$classes" 2>/dev/null || [ $? -eq 11 ]; }
  if [ -d "$aar/res" ] && [ "$classes" = "$target/classes" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$gen" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
  "${res_args[@]}" "${assets[@]}" --auto-add-overlay --extra-packages "$extra" \
  -I "$framework" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.gardatix.rosephotoframes
PROPS
