#!/usr/bin/env bash
# Builds the game and starts it in MicroEmulator's window on the 240 x 320 device, with the null
# sound device and the score server stand-in from stubs/. With no screen: xvfb-run ./play.sh
set -eu
cd "$(dirname "$0")"
mvn -q package -DskipTests dependency:copy-dependencies \
  -DincludeGroupIds=org.microemu -DoutputDirectory=target/emulator
port=${SCORE_PORT:-8642}
java stubs/ScoreServer.java "$port" &
server=$!
trap 'kill $server' EXIT
ALSA_CONFIG_PATH=/usr/share/alsa/alsa.conf:$PWD/stubs/asound.conf \
  java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
  -cp target/emulator/microemulator-2.0.4.jar:target/emulator/microemu-device-large-2.0.4.jar:target/one-man-army-1.0.jar \
  org.microemu.app.Main --device org/microemu/device/large/device.xml OneManArmy
