#!/usr/bin/env bash
# $1 = ${project.basedir}   $2 = ${project.build.directory}   $3 = app package
set -euo pipefail
shopt -s nullglob
BASE=$1 OUT=$2 PKG=$3
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AARS=$OUT/aars WORK=$OUT/aapt2 GEN=$OUT/generated-sources/r CLASSES=$OUT/classes
rm -rf "$WORK" "$GEN"
mkdir -p "$WORK/flat" "$WORK/aar" "$GEN" "$CLASSES" "$OUT/test-classes/com/android/tools"
overlays=() pkgs=() assets=()
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar) dir=$WORK/aar/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$CLASSES"; fi
  done
  if [ -d "$dir/assets" ]; then assets+=(-A "$dir/assets"); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$WORK/flat/$name.zip"
    overlays+=(-R "$WORK/flat/$name.zip")
    pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
rm -rf "$AARS" "$CLASSES/META-INF/MANIFEST.MF"
app_res=()
if [ -d "$BASE/src/main/res" ]; then
  aapt2 compile --dir "$BASE/src/main/res" -o "$WORK/flat/app.zip"
  app_res=(-R "$WORK/flat/app.zip")
fi
if [ -d "$BASE/src/main/assets" ]; then assets+=(-A "$BASE/src/main/assets"); fi
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx -e "$PKG" -e '' | sort -u | paste -sd: -)
aapt2 link -o "$OUT/resources.ap_" -I "$FRAMEWORK" \
  --manifest "$BASE/src/main/AndroidManifest.xml" \
  --auto-add-overlay "${overlays[@]}" "${app_res[@]}" "${assets[@]}" \
  --java "$GEN" --custom-package "$PKG" ${extra:+--extra-packages "$extra"}
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$PKG
PROPS
