#!/bin/bash
# Unpacks the AAR libraries that Maven copied to target/aar, puts their classes on the class path,
# and makes R.java for the app and for each library, and the resource package that Robolectric loads.
set -e
t=target; res=""; pkgs=""
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $t/classes -x 'META-INF/*' || [ $? = 11 ]; fi
  done
  [ -s $d/R.txt ] && pkgs="$pkgs:$(grep -oE 'package="[^"]+"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  [ -d $d/res ] && res="$res -S $d/res"
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $res \
  --extra-packages ${pkgs#:}:com.telrolia.widget -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.telrolia.jsyIM
EOP
