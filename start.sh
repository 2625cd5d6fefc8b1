#!/usr/bin/env bash
# Starts the app under Robolectric to its dashboard, prints the screen and writes target/start.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests test-compile
repo=$(mvn -B -q help:evaluate -Dexpression=settings.localRepository -DforceStdout | sed "s/\x1b\[[0-9;]*m//g")
java -Drobolectric.usePreinstrumentedJars=false -Dmaven.repo.local="$repo" -Djava.io.tmpdir="$PWD/target/tmp" \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.tallalin.promap.host.StartApp
