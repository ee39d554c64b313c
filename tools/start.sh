#!/usr/bin/env bash
# The start: brings up the local servers of stubs/ (stubs/start.sh; each prints "up" here), then runs
# the app under Robolectric, played by a script file (see src/test/kotlin/com/welbetra/wallet/UiScriptPlayer.kt
# for the verbs), and stops the servers when it ends.
#   usage: tools/start.sh SCRIPT [extra mvn args]
set -euo pipefail
cd "$(dirname "$0")/.."
script=$(realpath "$1"); shift
stubs/start.sh up
trap 'stubs/start.sh down' EXIT
mvn -B -q test -Dtest=UiScriptPlayer -Dsurefire.failIfNoSpecifiedTests=false \
  -Dui.script="$script" -DtrimStackTrace=false "$@"
