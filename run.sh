#!/usr/bin/env bash
# Starts the game in MicroEmulator on the project's 240x320 touch device, loaded from the JAD
# (in a window; under xvfb-run where there is no display). Extra JVM options may come in JAVA_OPTS.
set -e
cd "$(dirname "$0")"
[ -f target/racer.jad ] || mvn -B -q package -DskipTests
CP="$(cat target/emulator.classpath):target/racer-1.0-stubs.jar:device"
X=; [ -n "${DISPLAY:-}" ] || X="xvfb-run -a"
exec $X java $JAVA_OPTS -cp "$CP" org.microemu.app.Main --device racer/device.xml \
  --propertiesjad target/racer.jad --appclasspath target/racer-1.0.jar com.taltavik.game.GameMIDlet
