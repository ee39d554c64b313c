#!/usr/bin/env bash
# The start: brings up the local servers of stubs/ (none yet), then runs the app under Robolectric,
# played by a script file (see src/test/kotlin/com/welbetra/wallet/UiScriptPlayer.kt for the verbs).
#   usage: tools/start.sh SCRIPT [extra mvn args]
set -euo pipefail
cd "$(dirname "$0")/.."
script=$(realpath "$1"); shift
exec mvn -B -q test -Dtest=UiScriptPlayer -Dsurefire.failIfNoSpecifiedTests=false \
  -Dui.script="$script" -DtrimStackTrace=false "$@"
