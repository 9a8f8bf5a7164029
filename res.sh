#!/usr/bin/env bash
# Build step (Maven's generate-sources): puts the AARs' classes on the class path, makes R for the
# app and each AAR with Debian's aapt, and writes the resource apk and the config Robolectric reads.
set -euo pipefail
t=target
res=(-S src/main/res)
packages=()
mkdir -p $t/classes/com/android/tools $t/generated-sources/r
for aar in $t/aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d $t/classes
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  # aapt v1 reads neither <id name=...> nor format= on an android: attribute.
  find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/(name="android:[^"]*") format="[^"]*"/\1/g' -e 's/format="[^"]*" (name="android:)/\1/g' {} +
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > $t/classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=com.jalralia.seriesbook
EOF
