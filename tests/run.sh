#!/usr/bin/env bash
# Runs the test plug-in inside the assembled workbench (under Xvfb when there is no display);
# passes only when the closing line says that nothing failed.
set -u
top=$(cd "$(dirname "$0")/.." && pwd)
ws=$top/runtime/target/test-workspace
log=$top/runtime/target/tests.log
rm -rf "$ws"
x=()
[ -n "${DISPLAY:-}" ] || x=(xvfb-run -a -s "-screen 0 1280x1024x24")
JAVA_OPTS="-Dedu.mit.story.tests.run=true ${JAVA_OPTS:-}" "${x[@]}" "$top/start.sh" "$ws" 2>&1 | tee "$log"
code=${PIPESTATUS[0]}
line=$(grep -E '^[0-9]+ passed, [0-9]+ failed$' "$log" | tail -n 1)
[ -n "$line" ] || { echo "no closing line: the tests did not run"; exit 1; }
[ "$code" = 0 ] && [[ "$line" == *" 0 failed" ]]
