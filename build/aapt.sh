#!/usr/bin/env bash
# Makes R and the resource apk with Debian's aapt, and puts every AAR's classes on the class paths.
# Usage: aapt.sh TARGET_DIR FRAMEWORK_RES_APK   (run by Maven in generate-sources)
set -euo pipefail
target=$1; framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/tmp" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/assets"
res_args=(); packages=()
for scope in main test; do
  out=$target/classes; [[ $scope == test ]] && out=$target/test-classes
  for aar in "$target/aar/$scope"/*.aar; do
    [[ -e $aar ]] || continue
    dir=$target/aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [[ -f $jar ]] && unzip -qqo "$jar" -d "$out"
    done
    [[ $scope == test ]] && continue
    [[ -d $dir/res ]] && res_args+=(-S "$dir/res")
    [[ -d $dir/assets ]] && cp -r "$dir/assets/." "$target/assets/"
    if [[ -s $dir/R.txt ]]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
[[ -d $base/src/main/assets ]] && cp -r "$base/src/main/assets/." "$target/assets/"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$target/assets" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/promap.ap_"
