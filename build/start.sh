#!/usr/bin/env bash
# Starts the app in Robolectric with the stand-in forecast server on this machine.
#   build/start.sh NAME LATITUDE LONGITUDE [NAME LATITUDE LONGITUDE ...]
# adds each place through the app's own place search, then prints what each page of the main
# screen shows and writes target/start-page-N.png.
set -euo pipefail
cd "$(dirname "$0")/.."
places=$(IFS='|'; echo "$*")
exec mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "-Dstart.places=$places"
