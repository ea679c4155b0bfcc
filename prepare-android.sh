#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that target/deps holds (javac can't read them),
# their classes into target/classes (androidx.test's monitor into target/test-classes), then runs
# aapt over the app's and the libraries' resources for R.java and the file Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/gen
mkdir -p $t/aar $t/gen $t/classes $t/test-classes/com/android/tools
res=()
packages=()
for f in $t/deps/*; do
  name=$(basename "${f%.*}")
  out=$t/classes
  [[ $name == monitor-* ]] && out=$t/test-classes
  case $f in
    *.jar) unzip -qo "$f" -d $out -x 'META-INF/*' ;;
    *.aar)
      unzip -qo "$f" -d $t/aar/$name
      [ -f $t/aar/$name/classes.jar ] && unzip -qo $t/aar/$name/classes.jar -d $out -x 'META-INF/*'
      if [ -n "$(ls -A $t/aar/$name/res 2>/dev/null)" ]; then
        res+=(-S $t/aar/$name/res)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$name/AndroidManifest.xml | head -1)")
      fi ;;
  esac
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/gen \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_custom_package=com.meldazo.facturesonelgazlite\n' \
  "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
