#!/usr/bin/env bash
# Builds what Maven can't (into target/, or $BUILD_DIR, which mvn then takes as -Dbuild.dir): the Android libraries' classes out of their AARs, and the resources.
# 1. copies the AARs of build/aars.xml (and what they bring) to target/deps;
# 2. joins each AAR's classes.jar (and the plain jars they bring) into target/deps/android-libs.jar,
#    which pom.xml puts on the class paths;
#    and writes target/deps/android-api.jar (build/CompileApi.java), which the compilers read before android-all;
# 3. writes res/values/public.xml and ids.xml from app/constants/ResourceIds.java, so that the view
#    ids keep the numbers the code holds;
# 4. runs Debian's aapt over src/main/res and the AARs' res/: it writes com.gallavik.jxvaccine.R
#    (and the libraries' R) to target/generated-sources/r and the resource package target/app.ap_,
#    which Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
t=${BUILD_DIR:-$root/target}
framework=/usr/share/android-framework-res/framework-res.apk

if [ ! -f "$t/deps/android-libs.jar" ] || [ build/aars.xml -nt "$t/deps/android-libs.jar" ]; then
  rm -rf "$t/deps" "$t/aar"
  mvn -q -B -f build/aars.xml dependency:copy-dependencies -DoutputDirectory="$t/deps"
  mkdir -p "$t/aar/classes"
  for aar in "$t"/deps/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "$t/aar/$name"
    unzip -q -o "$aar" -d "$t/aar/$name" 'classes.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  done
  # aapt 1 knows <item type="id" name="x"/>, not <id name="x"/>.
  find "$t/aar" -path '*/res/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
  (cd "$t/aar/classes"
   for jar in "$t"/aar/*/classes.jar $(ls "$t"/deps/*.jar | grep -v -e kotlin-stdlib -e annotations-13 -e android-all -e '/asm-'); do
     unzip -q -o "$jar" -x "META-INF/*" "module-info.class" 2>/dev/null || true
   done
   rm -f "$t/deps/android-libs.jar"
   zip -q -r "$t/deps/android-libs.jar" .)
  java -cp "$t"/deps/asm-*.jar build/CompileApi.java "$t"/deps/android-all-*.jar "$t/deps/android-api.jar"
fi

# The view ids of ResourceIds.java, fixed at their values.
gen=$t/generated-res/values
mkdir -p "$gen"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);.*/\1 \2/p' src/main/java/app/constants/ResourceIds.java |
    while read -r n v; do printf '  <public type="id" name="%s" id="0x%08x"/>\n' "$n" "$v"; done
  echo '</resources>'; } > "$gen/public.xml"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = [0-9]*;.*/  <item type="id" name="\1"\/>/p' src/main/java/app/constants/ResourceIds.java
  echo '</resources>'; } > "$gen/ids.xml"

# Resources: the app's own first, then each AAR's res/.
resdirs=(-S src/main/res -S "$t/generated-res")
packages=""
for d in "$t"/aar/*/; do
  name=$(basename "$d")
  case "$name" in classes|support-*|monitor-*|espresso-*) continue;; esac
  [ -d "$d/res" ] || continue
  resdirs+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  packages="$packages:$pkg"
done
packages="${packages#:}:com.tencent.bugly:com.orhanobut.logger"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$t/generated-sources/r"
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${resdirs[@]}" "${assets[@]}" -I "$framework" \
  --extra-packages "$packages" -J "$t/generated-sources/r" -F "$t/app.ap_"

# Robolectric reads the resource package from here.
mkdir -p "$t/test-config/com/android/tools"
cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.gallavik.jxvaccine
PROPS

# The sources that the pom compiles: the app's and the stand-ins', less those that
# build/left-out.txt names (each with its reason; the README lists them).
rm -rf "$t/src" && mkdir -p "$t/src"
cp -r src/main/java/. "$t/src/"
[ -d stubs/src/main/java ] && cp -r stubs/src/main/java/. "$t/src/"
sed -e 's/#.*//' -e 's/\s*$//' build/left-out.txt | while read -r f; do
  [ -z "$f" ] || rm -rf "$t/src/$f"
done
