#!/bin/bash
# Unpacks the AARs (Maven can't), jetifies the support-library ones, pins the ids of R$id.java,
# runs aapt over the app's and the libraries' resources and writes BuildConfig.
# Called by the pom (antrun, generate-sources): prepare.sh <basedir> <aar class path file> <plugin class path>
set -euo pipefail
base=$1; aars=$2; plugincp=$3
t=$base/target; un=$t/aar; jars=$t/aar-jars; gen=$t/generated-sources/android
# AARs whose code still names android.support types
jetify="adapterdelegates3 androidsdk floatingsearchview viewpropertyobjectanimator"
mkdir -p $un $jars $gen $t/jetified $t/generated-res/values
resdirs=(); pkgs=(); jetargs=()
IFS=":" read -ra list < "$aars" || true
for aar in "${list[@]}"; do
  name=$(basename "$aar" .aar)
  for j in $jetify; do
    if [[ $name == $j-* ]]; then jetargs+=("$aar" "$t/jetified/$name.aar"); fi
  done
done
if [ ${#jetargs[@]} -gt 0 ] && [ ! -f "$t/jetified/.done" ]; then
  java -cp "$plugincp" "$base/build/Jetify.java" "${jetargs[@]}" && touch "$t/jetified/.done"
fi
for aar in "${list[@]}"; do
  name=$(basename "$aar" .aar)
  [ -f "$t/jetified/$name.aar" ] && aar=$t/jetified/$name.aar
  d=$un/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  fi
  [ -f "$d/classes.jar" ] && cp -u "$d/classes.jar" "$jars/$name.jar"
  for l in "$d"/libs/*.jar; do [ -f "$l" ] && cp -u "$l" "$jars/$name-$(basename "$l")"; done
  if [ -d "$d/res" ]; then resdirs+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
ls "$jars"/*.jar | tr '\n' ':' | sed 's/:$//' > $t/aar-classpath.txt
# The ids of R$id.java keep their values: pin each one and define it.
rid="$base/src/main/java/com/valvorix/bi/R\$id.java"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);.*/<public type="id" name="\1" id="\2"\/>/p' "$rid"
  echo '</resources>'
} > $t/generated-res/values/public.xml
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = .*/<item type="id" name="\1"\/>/p' "$rid"
  echo '</resources>'
} > $t/generated-res/values/pinned_ids.xml
extra=$(IFS=:; echo "${pkgs[*]}")

out=$(aapt package -f -m --auto-add-overlay -M $base/src/main/AndroidManifest.xml \
  -S $base/src/main/res -S $t/generated-res "${resdirs[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  $([ -d $base/src/main/assets ] && echo "-A $base/src/main/assets") -J $gen -F $t/resources.ap_ 2>&1) || { echo "$out"; exit 1; }
echo "$out" | grep -v 'nothing matches overlay file' || true
mkdir -p $gen/com/valvorix/bi
cat > $gen/com/valvorix/bi/BuildConfig.java <<JAVA
package com.valvorix.bi;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.valvorix.bi";
    public static final int VERSION_CODE = $(sed -n 's/.*android:versionCode="\([0-9]*\)".*/\1/p' $base/src/main/AndroidManifest.xml);
}
JAVA
