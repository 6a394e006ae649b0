#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the AARs that Maven copied to
# target/aars (classes.jar and libs/*.jar into target/classes, res/ for aapt; an AAR built on the old
# support library is first rewritten to androidx by Jetifier), then runs aapt over
# src/main/res and the libraries' res/, writing R (the app's and each library's package) and the
# resource table, and Robolectric's test_config.properties that points at them.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
# Own packages outside com.jalrafen.android that read their own R
own_packages="com.jalrafen.cortexlib com.jalrafen.matrix com.payu.upisdk com.payu.socketverification"

classes=$target/classes
unpacked=$target/aar-unpacked
r_src=$target/generated-sources/r
mkdir -p "$classes" "$unpacked" "$r_src"

# Is a classes.jar built on the old support library (uses more than its annotations, and no androidx;
# androidx itself keeps a few android.support names, e.g. for AIDL and media)?
support_refs() {
  local refs
  refs=$(unzip -p "$1" | grep -aoE '(android/support|androidx)/[a-z0-9]+/' | sort -u || true)
  ! grep -q '^androidx/' <<< "$refs" &&
    [ -n "$(grep '^android/support/' <<< "$refs" | grep -v '^android/support/annotation/' || true)" ]
}

# Android's Jetifier (build/jetifier): rewrites an AAR from the support library to androidx
jetify() {
  local cp=$target/jetifier.classpath
  [ -s "$cp" ] || mvn -q -B -f "$base/build/jetifier/pom.xml" dependency:build-classpath \
    -Dmdep.outputFile="$cp" >&2
  java -cp "$(cat "$cp")" "$base/build/jetifier/Jetify.java" "$1" "$2" 2>&1 | grep -v '^Note:' >&2 || true
}

# Plain jars that build/npm.sh put beside the AARs: into target/classes (rewritten to androidx first
# when built on the support library)
for jar in "$target"/aars/*.jar; do
  [ -e "$jar" ] || continue
  name=$(basename "$jar" .jar)
  if [ ! -e "$unpacked/$name.done" ] || [ "$jar" -nt "$unpacked/$name.done" ]; then
    if support_refs "$jar"; then
      jetify "$jar" "$unpacked/$name.jetified.jar"
      jar=$unpacked/$name.jetified.jar
    fi
    unzip -qq -o "$jar" -d "$classes" -x 'META-INF/*'
    touch "$unpacked/$name.done"
  fi
done

res_args=(-S "$base/src/main/res")
packages=$own_packages
# React Native community modules (node_modules, build/npm.sh) whose classes read their own R
for module in react-native-screens:com.swmansion.rnscreens react-native-youtube:com.inprogress.reactnativeyoutube; do
  res_args+=(-S "$base/node_modules/${module%%:*}/android/src/main/res")
  packages="$packages ${module##*:}"
done
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # Built on the old support library: classes, resources and manifest rewritten to androidx
    if [ -e "$dir/classes.jar" ] && support_refs "$dir/classes.jar"; then
      jetify "$aar" "$unpacked/$name.jetified.aar"
      rm -rf "$dir" && mkdir -p "$dir"
      unzip -q -o "$unpacked/$name.jetified.aar" -d "$dir"
    fi
    # Written for aapt2, read by aapt 10 in the same sense: an <id> element as <item type="id">, an
    # android: attribute in a declare-styleable without its format (the framework's stands), and
    # an id referred to before the line that declares it as @+id
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"\s*/>#<attr name="\1"/>#g' \
        -e 's#="@id/#="@+id/#g'
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qq -o "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 'module-info.class'
    done
    touch "$dir"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages="$packages $pkg"
  fi
done

# Assets: src/main/assets plus the config asset (myntra-config.json) that points the app's own
# services at the stand-in server (stubs/) on this machine's loopback, at the port STUBS_PORT gives
# or else a free one picked here; the tests and the start command start the server at that URL.
assets=$target/assets
rm -rf "$assets" && mkdir -p "$assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"
port=${STUBS_PORT:-}
while [ -z "$port" ]; do
  port=$((20000 + RANDOM % 40000))
  (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null && port=
done
sed "s#{BASE}#http://localhost:$port#g" "$base/stubs/data/myntra-config.json" > "$assets/myntra-config.json"
# The stand-in server's TLS key for localhost (the app asks for pictures over https): on the class
# path for the server, and the trust store that the test and start JVMs are given
[ -f "$classes/stubs-tls.p12" ] || keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1,ip:::1 -storetype PKCS12 \
  -keystore "$classes/stubs-tls.p12" -storepass stubs-tls -keypass stubs-tls 2>/dev/null
apk=$target/resources.ap_
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$assets" \
  -I "$framework" -J "$r_src" -F "$apk" \
  --extra-packages "$(echo $packages | tr ' ' ':')"

mkdir -p "$classes/com/android/tools"
{
  echo "android_resource_apk=$apk"
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_merged_assets=$assets"
  echo "android_custom_package=com.jalrafen.android"
} > "$classes/com/android/tools/test_config.properties"
