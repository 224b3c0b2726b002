#!/usr/bin/env bash
# Starts the mod in the stand-in game: ./run.sh --loader forge|fabric [--gameDir DIR] [--username NAME]
#   [--accessToken TOKEN] [--width W --height H]; then type commands (see README).
# Set PELTEVIA_API (for example http://127.0.0.1:8765) to point the mod at a cosmetics server.
set -e
cd "$(dirname "$0")"
if [ ! -f mod/target/peltevia_menu.jar ] || [ ! -f stubs/target/stubs.jar ]; then
  mvn -q -B -DskipTests package >&2
fi
exec java -javaagent:stubs/target/stubs.jar -Djava.awt.headless=true \
  -Dpeltevia.api="${PELTEVIA_API:-http://localhost:8080}" \
  -cp "mod/target/peltevia_menu.jar:stubs/target/stubs.jar:mod/target/lib/*" peltevia.stub.Launcher "$@"
