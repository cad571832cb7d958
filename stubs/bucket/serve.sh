#!/usr/bin/env bash
# Stand-in for the Amazon S3 bucket that ShowDownloadService probes and downloads shows from,
# which can't be had here. It zips each show under shows/ (a folder named as the catalog's "path",
# less ".zip") and hands the serving on to Python's http.server, on this machine only:
#   /downloads.example           the probe path, answered with 200
#   /shows.example/NAME.zip      each show, at the path ShowDescription.getDownloadUri() builds
# Usage: stubs/bucket/serve.sh [PORT] (default 8765); point the app at it with
# -Dct3.s3=http://127.0.0.1:PORT
set -euo pipefail
port=${1:-8765}
here=$(cd "$(dirname "$0")" && pwd)
root=$(mktemp -d)
trap 'rm -rf "$root"' EXIT

mkdir -p "$root/shows.example"
echo ok > "$root/downloads.example"
for show in "$here"/shows/*/; do
  name=$(basename "$show")
  (cd "$show" && python3 -m zipfile -c "$root/shows.example/$name.zip" *)
done

cd "$root"
python3 -m http.server --bind 127.0.0.1 "$port"
