#!/bin/bash
# Builds the app's resources with Debian's aapt: R for the app, for com.zero.magicshow and for
# each library, the resource package Robolectric loads, and test_config.properties.
# Run by exec-maven-plugin in generate-sources, cwd = ${project.basedir}.
# Needs target/aars/*.aar from maven-dependency-plugin:copy-dependencies (includeTypes=aar).
set -euo pipefail
T=target; A=$T/aars
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
# unpack each aar to target/aars/<name>/ and its classes.jar into target/classes
# (target/classes is on the javac, kotlinc and surefire classpaths)
for f in $A/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" 'classes.jar' 'R.txt' 'AndroidManifest.xml' 'res/*' -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  # aapt2-only syntax that aapt 1 rejects:
  #  - format="..." on framework attrs in declare-styleable (constraintlayout 2.1.0:
  #    'Attribute "android:translationX" has already been defined')
  #  - <id name="x"/> (lifecycle-runtime 2.3.1, savedstate 1.1.0: 'Found tag id where item is expected')
  [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
      -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
done
# the cropper aar carries its sample app's AppBaseTheme and AppTheme, which would shadow QMUI's
# AppBaseTheme (and so the app theme): drop them
C=$A/com.edmodo.cropper/res
rm -rf $C/values-v11 $C/values-v14
sed -i '/<style name="App\(Base\)\{0,1\}Theme"/,/<\/style>/d' $C/values/values.xml
# res dirs of all aars (app res first = highest priority), R packages of libs that have resources
RES=(); PKGS=(com.zero.magicshow)
for d in $A/*/; do d=${d%/}
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # the first commit holds these two R classes, with their own ids: never generate them
    case $p in androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate) ;; *) PKGS+=("$p") ;; esac
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
  -I $FW -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -F $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.rennomex.stoli.hui
EOP
