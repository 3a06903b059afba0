#!/bin/bash
# Run by Maven (generate-sources): the files that are in the build, as hard links under OUT_DIR:
# every file of src/main/java except those named in android/excluded/*.txt (paths under src/main/java).
# A file joins the build when its line leaves those lists.   Usage: android/sources.sh OUT_DIR
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=$(realpath -m "${1:-target/android/src}")
rm -rf "$OUT"; mkdir -p "$(dirname "$OUT")"
cp -al src/main/java "$OUT" 2>/dev/null || cp -a src/main/java "$OUT"
cat android/excluded/*.txt 2>/dev/null | sed 's/#.*//; s/[[:space:]]*$//' | grep -v '^$' \
  | (cd "$OUT" && xargs -r rm -f --)
