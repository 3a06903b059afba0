#!/bin/bash
# Run by Maven (generate-sources): compiles src/main/res (+ src/main/assets) + the jetified library res with Debian's aapt (v1),
# writes R.java for the app package, every package of android/r-packages.txt and every library package, the binary resources (.ap_) and
# Robolectric's com/android/tools/test_config.properties.   Usage: android/aapt.sh OUT_DIR
set -euo pipefail
cd "$(dirname "$0")/.."
LIBS=build/android
OUT=$(realpath -m "${1:-target/android}")
[ -f "$LIBS/extra-packages" ] || { echo "run android/prepare.sh first" >&2; exit 1; }
rm -rf "$OUT/gen" "$OUT/test-config"; mkdir -p "$OUT/gen" "$OUT/test-config/com/android/tools"
S=(); for d in "$LIBS"/res/*/res; do S+=(-S "$d"); done
OWN=$(sed 's/#.*//' android/r-packages.txt | grep -v '^[[:space:]]*$' | paste -sd:)
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
# first -S wins; library dirs are overlays (hence --auto-add-overlay)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk "${A[@]}" \
  --extra-packages "$(cat "$LIBS/extra-packages"):$OWN" \
  -J "$OUT/gen" -F "$OUT/resources.ap_"
# android/r-aliases.txt: classes that the files use in place of R.<type> (e.g. "app.res.IdRes id"), written as copies of that R.<type>
sed 's/#.*//' android/r-aliases.txt | while read -r CLS TYPE; do
  [ -n "$CLS" ] || continue
  P=${CLS%.*}; N=${CLS##*.}; D="$OUT/gen/${P//.//}"
  { echo "package $P;"; echo "/** R.$TYPE of $P under the name the files use (written by android/aapt.sh from android/r-aliases.txt) */"
    echo "public final class $N {"
    awk -v t="    public static final class $TYPE {" '$0==t{on=1;next} on&&/^    }/{exit} on&&/^        public static final int /' "$D/R.java"
    echo "}"; } > "$D/$N.java"
done
cat > "$OUT/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
