#!/usr/bin/env bash
# Run by Maven before compiling: puts the classes of the AARs that Maven resolved where javac and
# surefire see them, links the app's resources with theirs through Debian's aapt (com.lannoren.R,
# the libraries' R classes and target/resources.apk), and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
main=$(cat "$t/aar-main.txt")
all=$(cat "$t/aar-all.txt")
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
packages=()
i=0
IFS=: read -ra aars <<< "$all"
for aar in "${aars[@]}"; do
  i=$((i + 1))
  d=$t/aar/$i
  unzip -q -o "$aar" -d "$d"
  case ":$main:" in
    *":$aar:"*) out=$t/classes ;;
    *) out=$t/test-classes ;;
  esac
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$out"; fi
  [ "$out" = "$t/classes" ] || continue
  has_res=
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then has_res=1; res+=(-S "$d/res"); fi
  if [ -n "$has_res" ] || [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/test/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.apk" \
  --custom-package com.lannoren --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
PROPS
