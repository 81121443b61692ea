#!/usr/bin/env bash
# Starts the IDE workbench with the project's plug-ins: ./start.sh [workspace directory]
# Builds the runtime first when it is not there. Extra JVM options: JAVA_OPTS.
set -eu
top=$(cd "$(dirname "$0")" && pwd)
dir=$top/runtime/target/eclipse
[ -f "$dir/configuration/config.ini" ] || (cd "$top" && mvn -B -q package -DskipTests)
exec java -Xmx2g -Dfile.encoding=UTF-8 ${JAVA_OPTS:-} -jar "$dir"/plugins/org.eclipse.equinox.launcher-*.jar -install "$dir" \
	-configuration "$dir/configuration" -data "${1:-$top/workspace}" -consoleLog -clearPersistedState
