#!/usr/bin/env bash
# Starts the app as README says: the stub config server, then the app under Robolectric (StartApp);
# the test run of pom.xml puts stubs/bin first on PATH.
cd "$(dirname "$0")"
java stubs/server/ConfigServer.java & server=$!
trap 'kill $server' EXIT
for _ in $(seq 60); do stubs/bin/ping && break; sleep 0.5; done
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
