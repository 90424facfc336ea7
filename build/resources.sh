#!/usr/bin/env bash
# Run by Maven before compiling. Unpacks the AARs that Maven copied to target/aar, gathers their
# classes in target/aar-classes (the pom adds it to the class paths), and has Debian's aapt
# compile the app's resources with theirs: R.java for the app and for each library package, and
# target/resources.ap_, the resources apk that Robolectric loads
# (src/test/resources/com/android/tools/test_config.properties).
# src/test/res goes first, so its values (the stand-in server's address) win over src/main/res.
set -euo pipefail
cd "$(dirname "$0")/../target"
rm -rf aar-classes generated-sources/r && mkdir -p aar-classes generated-sources/r
res=(-S ../src/test/res -S ../src/main/res)
packages=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir "$dir" && (cd "$dir" && jar xf "../$(basename "$aar")")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd aar-classes && jar xf "../$jar")
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
