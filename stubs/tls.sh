#!/bin/sh
# Makes the TLS files of the replacement servers in stubs/ (com.cysanix.stubs.StubServers) before the
# test JVM starts, so that the run's -Djavax.net.ssl.trustStore exists when the first TLS client is made:
#   <dir>/stubs-tls.p12         key and certificate for every host of stubs/hosts (alias stubs)
#   <dir>/stubs-truststore.p12  the JDK's authorities plus that certificate
# Both are PKCS12 with password stubs-tls; files already there are kept.
# usage: sh stubs/tls.sh <dir> <java.home>
set -e
dir=$1
keytool="$2/bin/keytool"
cacerts="$2/lib/security/cacerts"
pass=stubs-tls
mkdir -p "$dir"
if [ ! -f "$dir/stubs-tls.p12" ]; then
  san=$(grep -v '^#' "$(dirname "$0")/hosts" | tr ' \t' '\n\n' | grep -v -e '^$' -e '^127\.' -e '^localhost$' | sed 's/^/dns:/' | paste -sd, -)
  "$keytool" -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.app-service.example \
    -ext "SAN=$san,ip:127.0.0.1" -storetype PKCS12 -keystore "$dir/stubs-tls.p12.tmp" -storepass $pass -keypass $pass
  mv "$dir/stubs-tls.p12.tmp" "$dir/stubs-tls.p12"
fi
if [ ! -f "$dir/stubs-truststore.p12" ]; then
  rm -f "$dir/stubs-truststore.p12.tmp" "$dir/stubs.crt"
  "$keytool" -importkeystore -noprompt -srckeystore "$cacerts" -srcstorepass changeit \
    -destkeystore "$dir/stubs-truststore.p12.tmp" -deststoretype PKCS12 -deststorepass $pass >/dev/null 2>&1
  "$keytool" -exportcert -alias stubs -keystore "$dir/stubs-tls.p12" -storepass $pass -file "$dir/stubs.crt"
  "$keytool" -importcert -noprompt -alias stubs -file "$dir/stubs.crt" -keystore "$dir/stubs-truststore.p12.tmp" \
    -storetype PKCS12 -storepass $pass
  rm -f "$dir/stubs.crt"
  mv "$dir/stubs-truststore.p12.tmp" "$dir/stubs-truststore.p12"
fi
