#!/usr/bin/env bash
# Fetches the npm packages named in build/npm-packages.txt into node_modules/ (npm pack, then unpacked;
# nothing is installed or run; build/npm-patches mends a module's sources for this SDK), then copies
# React Native's Android AAR, which the react-native package
# ships as a local Maven repository under android/, and the jars the modules ship in android/libs to
# target/aars, where build/android.sh unpacks them like the AARs Maven copies there. React Native's
# own Maven dependencies are named in pom.xml.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
modules=$base/node_modules
mkdir -p "$modules" "$target/aars"

while read -r spec; do
  case "$spec" in ''|'#'*) continue ;; esac
  name=${spec%@*}
  version=${spec##*@}
  dir=$modules/$name
  have=$(node -p "require('$dir/package.json').version" 2>/dev/null || true)
  # A module's sources mended to build against this SDK: build/npm-patches/<name, / as +>.patch
  patch=$base/build/npm-patches/${name//\//+}.patch
  if [ "$have" != "$version" ] || { [ -e "$patch" ] && [ "$patch" -nt "$dir/.patched" ]; }; then
    tmp=$(mktemp -d)
    (cd "$tmp" && npm pack --silent "$spec" >/dev/null)
    rm -rf "$dir" && mkdir -p "$dir"
    tar xzf "$tmp"/*.tgz -C "$dir" --strip-components=1
    rm -rf "$tmp"
    if [ -e "$patch" ]; then patch -s -p1 -d "$dir" < "$patch" && touch "$dir/.patched"; fi
  fi
done < "$base/build/npm-packages.txt"

for aar in "$modules"/react-native/android/com/facebook/react/react-native/*/react-native-*.aar; do
  cp -p -u "$aar" "$target/aars/"
done
# Jars that the modules ship in android/libs (the YouTube Android Player API of react-native-youtube)
while read -r spec; do
  case "$spec" in ''|'#'*) continue ;; esac
  for jar in "$modules/${spec%@*}"/android/libs/*.jar; do
    if [ -e "$jar" ]; then cp -p -u "$jar" "$target/aars/"; fi
  done
done < "$base/build/npm-packages.txt"
