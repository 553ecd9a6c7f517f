#!/usr/bin/env bash
# Helper for using AARs in a plain Maven build.
#   build/aar.sh unpack <dir with *.aar> <out dir>   -> <out dir>/<aar basename>/{classes.jar,res,AndroidManifest.xml,...}
#   build/aar.sh aapt <unpacked aar dir> <target dir> -> <target>/generated-sources/r/**/R.java and <target>/resources.ap_
set -euo pipefail
mode=$1; src=$2; out=$3
jar_tool=${JAVA_HOME:+$JAVA_HOME/bin/}jar

case $mode in
unpack)
  mkdir -p "$out"
  shopt -s nullglob
  for f in "$src"/*.aar; do
    d="$out/$(basename "$f" .aar)"
    rm -rf "$d"; mkdir -p "$d"
    if command -v unzip >/dev/null; then
      unzip -q -o "$f" -d "$d"
    else
      abs=$(cd "$(dirname "$f")" && pwd)/$(basename "$f")
      (cd "$d" && "$jar_tool" xf "$abs")
    fi
  done
  ;;
aapt)
  res_args=(-S src/main/res)
  pkgs=()
  for d in "$src"/*/; do
    d=${d%/}
    [ -f "$d/AndroidManifest.xml" ] || continue
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
  done
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
  rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
  aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" \
    ${extra:+--extra-packages "$extra"} \
    -F "$out/resources.ap_"
  ;;
*) echo "unknown mode $mode" >&2; exit 2 ;;
esac
