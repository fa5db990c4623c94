#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, androidx.test into target/test-classes)
# and compiles the app's and the libraries' resources with Debian's aapt: R sources for javac and
# the resources apk that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  out=$T/classes
  case "$(basename "$d")" in androidx.test*) out=$T/test-classes ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.design:android.support.transition:android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview:com.facebook.drawee \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
