#!/bin/sh
# Unpacks the aar dependencies onto the class path and makes R.java for the app, for
# com.chad.library and for each library with resources, plus the resource apk that
# Robolectric reads, all in one aapt run so that every id agrees.
set -e
framework=$1
target=target
rm -rf "$target/aar-x" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/tmp"
res=""
packages="com.chad.library"
for dir in aar aar-test; do
  [ -d "$target/$dir" ] || continue
  classes="$target/classes"
  [ "$dir" = aar-test ] && classes="$target/test-classes"
  for aar in "$target/$dir"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    out="$target/aar-x/$name"
    unzip -q -o "$aar" -d "$out"
    for jar in "$out/classes.jar" "$out"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ "$dir" = aar ] && [ -d "$out/res" ] && [ -n "$(find "$out/res" -type f | head -1)" ]; then
      res="$res -S $out/res"
      package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
      packages="$packages:$package"
    fi
  done
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
