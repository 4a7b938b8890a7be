#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, links the app's resources with theirs (R classes into
# generated-sources/r, binary resources into resources.ap_) and puts each classes.jar into the class folders.
set -e
target=$1; framework=$2
base=$(cd "$target/.." && pwd)
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$target/classes" "$target/test-classes"
unpack() { # $1 folder of copied AARs, $2 class folder
  for f in $(find "$1" -name '*.aar' 2>/dev/null | sort); do
    d=${f%.aar}
    [ -d "$d" ] || unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" 
    echo "$d"
  done
}
res=(); pkgs=()
for d in $(unpack "$target/aar" "$target/classes"); do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
unpack "$target/aar-test" "$target/test-classes" > /dev/null
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" --extra-packages "$extra" \
  -I "$framework" -F "$target/resources.ap_"
