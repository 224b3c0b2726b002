#!/usr/bin/env bash
# Starts the stand-in cosmetics server on 127.0.0.1: ./cosmetics-server.sh [PORT] [DATA.json]
set -e
cd "$(dirname "$0")"
if [ ! -f mod/target/peltevia_menu.jar ] || [ ! -f stubs/target/stubs.jar ]; then
  mvn -q -B -DskipTests package >&2
fi
exec java -cp "stubs/target/stubs.jar:mod/target/lib/*" peltevia.stub.api.CosmeticsServer "$@"
