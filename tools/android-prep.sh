#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources.
#   usage: android-prep.sh BASEDIR TARGETDIR FRAMEWORK_RES_APK LEFT_OUT_LIST
# 0) copies src/main/java to target/src-build, less the files and folders named in LEFT_OUT_LIST
#    (one path a line, relative to src/main/java; '#' starts a comment)
# 1) explodes every AAR that maven-dependency-plugin copied to target/aars
# 2) unzips their classes.jar (and libs/*.jar) into target/classes, so javac/kotlinc/surefire see them
# 3) runs Debian's aapt once: R.java for the app package + every library package (--extra-packages),
#    target/resources.ap_ (compiled manifest + resources.arsc + res/ + assets/) for Robolectric.
set -euo pipefail
base=$1; target=$2; fwres=$3; leftout=$4
src=$target/src-build
rm -rf "$src"; cp -al "$base/src/main/java" "$src"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$leftout" | while read -r p; do
  [ -n "$p" ] || continue
  [ -e "$src/$p" ] || { echo "left-out.txt names a missing path: $p" >&2; exit 1; }
  rm -rf "${src:?}/$p"
done
appmanifest=$base/src/main/AndroidManifest.xml
aars=$target/aars; ex=$target/aar-exploded; classes=$target/classes; gen=$target/generated-sources/r
mkdir -p "$ex" "$classes" "$gen"
apppkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$appmanifest" | head -1)
resargs=(); pkgs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); d=$ex/$name
  if [ ! -f "$d/.stamp" ] || [ "$aar" -nt "$d/.stamp" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    # AARs' res/ was written for aapt2; Debian's aapt is aapt 1 linking against an API 29 framework:
    #  - aapt 1 does not know the <id name=".."/> shorthand  -> <item type="id" name=".."/>
    #  - android:lStar (API 31) is unknown to the API 29 framework-res.apk -> drop it
    #  - res/*-v30.. dirs use other framework attrs newer than API 29 -> drop those dirs
    if [ -d "$d/res" ]; then
      find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
      find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"[[:space:]]*\/>/d' -e '/<item name="android:lStar">/d'
      { grep -rlE 'android:lStar=' "$d/res" || true; } | xargs -r sed -i -E 's/android:lStar="[^"]*"//g'
    fi
    touch "$d/.stamp"
  fi
  if [ ! -f "$classes/.aar-$name" ]; then
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$classes"; fi
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$classes"; done
    touch "$classes/.aar-$name"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resargs+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # an R class is needed only for libraries that have resources (non-empty R.txt)
  if [ -n "$pkg" ] && [ "$pkg" != "$apppkg" ] && [ -s "$d/R.txt" ]; then pkgs+=("$pkg"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$appmanifest" -I "$fwres" \
  -S "$base/src/main/res" "${resargs[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$gen" --output-text-symbols "$target" \
  -F "$target/resources.ap_"
