#!/usr/bin/env bash
# Resource step of the build (run by exec-maven-plugin in generate-sources):
# puts AAR classes on the class path, links resources with aapt2 into R,
# compiles AIDL and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: classes onto the class path, resources compiled
rm -rf $T/aar-x $T/res-flat $T/generated-sources/r $T/generated-sources/aidl
mkdir -p $T/aar-x $T/res-flat $T/classes $T/generated-sources/r $T/generated-sources/aidl
links=() packages=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o $T/res-flat/$name.zip
    links+=(-R $T/res-flat/$name.zip)
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

# 2. the app's resources, linked with the ids the code holds pinned
if [ -d src/main/res ] && [ -n "$(ls -A src/main/res)" ]; then
  aapt2 compile --dir src/main/res -o $T/res-flat/app.zip
  links+=(-R $T/res-flat/app.zip)
fi
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o $T/app.ap_ --manifest src/main/AndroidManifest.xml -I $FRAMEWORK --auto-add-overlay \
  "${links[@]}" --stable-ids src/main/res-ids.txt --warn-manifest-validation --java $T/generated-sources/r \
  --extra-packages "$extra" --no-version-vectors

# 3. AIDL
if [ -d src/main/aidl ]; then
  find src/main/aidl -name '*.aidl' | while read -r f; do
    if ! grep -q '^\s*parcelable' "$f"; then
      aidl -I src/main/aidl -o $T/generated-sources/aidl "$f"
    fi
  done
fi

# 4. Robolectric reads the app's resources from this
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.quamedex.carassistant.car
PROPS
