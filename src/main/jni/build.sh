#!/bin/sh
# Builds each folder under src/main/jni into lib<folder>.so with gcc, JNI headers from the JDK.
# usage: build.sh <output dir> <JDK home>
set -e
out=$1
jdk=$2
mkdir -p "$out"
for d in "$(dirname "$0")"/*/; do
  ls "$d"*.c >/dev/null 2>&1 || continue
  name=$(basename "$d")
  gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$name.so" "$d"*.c -lm
done
