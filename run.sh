#!/usr/bin/env bash
# Starts the game in MicroEmulator on the project's 240x320 touch device, loaded from the JAD
# (in a window; under xvfb-run where there is no display, installing Debian's xvfb when it is missing).
# Extra JVM options may come in JAVA_OPTS; DEVICE=racer-keys plays it by keys on the same phone without touch.
# The stand-in ad and score server (stubs.server.AdScoreServer) runs beside it on a free local port as
# the emulator's HTTP proxy, so the game's URLs reach it; it stops when the emulator exits.
set -e
cd "$(dirname "$0")"
[ -f target/racer.jad ] || mvn -B -q package -DskipTests
CP="$(cat target/emulator.classpath):target/racer-1.0-stubs.jar:device"
X=
if [ -z "${DISPLAY:-}" ]; then
  command -v xvfb-run >/dev/null || { apt-get update -qq && apt-get install -y -qq xvfb; }
  X="xvfb-run -a"
fi
PORTS="$(mktemp)"
java -Djava.awt.headless=true -cp target/racer-1.0-stubs.jar stubs.server.AdScoreServer > "$PORTS" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null; rm -f "$PORTS"' EXIT
until PORT="$(sed -n 's/^port //p' "$PORTS")"; [ -n "$PORT" ]; do kill -0 $SERVER; sleep 0.2; done
$X java $JAVA_OPTS -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$PORT -cp "$CP" org.microemu.app.Main --device ${DEVICE:-racer}/device.xml \
  --propertiesjad target/racer.jad --appclasspath target/racer-1.0.jar com.taltavik.game.GameMIDlet
