#!/usr/bin/env bash
# Starts the app: first the server stand-in (stubs/server) on 127.0.0.1:8090 (HTTP) and :9092
# (socket.io), the addresses the app's server setting names, then the app under Robolectric, its
# host here: src/test/java/com/cyleto/im/samimpro/Launcher.java builds the manifest's LAUNCHER
# activity, runs it and prints the name of each activity started. The stand-in stops afterwards.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -f stubs/server package
java -cp "stubs/server/target/classes:$(cat stubs/server/target/classpath.txt)" stub.server.StubServer &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 1 150); do
    (exec 3<>/dev/tcp/127.0.0.1/8090) 2>/dev/null && break
    sleep 0.2
done
mvn -B -q test-compile
# exec:exec on its own: exec.args would also reach the build's android-prepare execution
mvn -B -q exec:exec -Dexec.executable=java -Dexec.classpathScope=test \
    -Dexec.args="-Drobolectric.usePreinstrumentedJars=false -Xmx3g -cp %classpath com.cyleto.im.samimpro.Launcher"
