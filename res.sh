#!/bin/bash
# Unpacks the AARs copied into target/aars (classes into target/classes), then compiles the app's
# and the AARs' resources with Debian's aapt into R (target/generated-sources/r) and the resource
# apk Robolectric reads (target/resources.ap_).
set -e
mkdir -p target/generated-sources/r target/classes
for f in target/aars/*.aar; do
  n=$(basename "$f" .aar)
  mkdir -p target/aar/$n
  unzip -qo "$f" -d target/aar/$n
  unzip -qo target/aar/$n/classes.jar -d target/classes
done
# aapt v1 rejects <id name="x"/> in values
sed -i -E 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g' target/aar/*/res/values/values.xml
res=""; for d in target/aar/*/res; do [ -d "$d" ] && res="$res -S $d"; done
pkgs=$( (for m in target/aar/*/AndroidManifest.xml; do grep -o 'package="[^"]*"' $m | cut -d'"' -f2; done ; echo androidx.navigation.ui; echo devs.mulham.horizontalcalendar) | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $res -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -F target/resources.ap_
