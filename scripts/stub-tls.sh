#!/usr/bin/env bash
# Makes the content server stand-in's self-signed certificate (target/stub.p12, also the test JVM's trust
# store) and target/hosts, which maps the server names the app uses to this machine. $1 = target directory.
set -euo pipefail
T=${1:?target}; mkdir -p "$T"
NAMES="backgrounds.example app-backend.example apps-portal.example wallpaper-server.example promo-server.example hosting.example YOUR_FIREBASE_PROJECT_ID.firebaseapp.com"
echo "127.0.0.1 localhost $NAMES" > "$T/hosts"
[ -f "$T/stub.p12" ] && exit 0
SAN=$(for n in $NAMES; do case $n in *_*) ;; *) printf 'dns:%s,' "$n";; esac; done)dns:*.firebaseapp.com
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub.example \
  -ext "SAN=$SAN" -keystore "$T/stub.p12" -storetype PKCS12 -storepass changeit -keypass changeit -noprompt
