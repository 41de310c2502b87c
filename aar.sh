#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/dependency: classes into target/classes,
# res/ linked with the app's res by Debian's aapt into target/resources.ap_, R classes for the app and every
# AAR package compiled into target/classes, and Robolectric pointed at the result.
set -e
T=$PWD/target S= P=
mkdir -p $T/classes/com/android/tools $T/gen
for a in $T/dependency/*.aar; do
  d=${a%.aar}; mkdir -p $d; (cd $d && jar xf $a)
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || (cd $T/classes && jar xf $j); done
  [ ! -d $d/res ] || S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J $T/gen -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/gen -name '*.java')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' $PWD/src/main/AndroidManifest.xml $T/resources.ap_ \
  > $T/classes/com/android/tools/test_config.properties
