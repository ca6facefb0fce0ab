#!/usr/bin/env bash
# Build step (run by maven-antrun-plugin in generate-sources, from the project root):
#  1. unzips each AAR that Maven copied to target/aar: its classes into target/classes, its res/ kept;
#  2. links src/main/res with every AAR's res using Debian's aapt2 (R for the app, its libraries' R
#     packages and every AAR's package), and writes R2 for the packages that import it.
#     res/values/public.xml lists the ids of the hand-written R classes; they are handed to aapt2 as
#     --stable-ids (aapt v1 refuses attr at type 0x04, and public attrs would make aapt2 move the
#     others to a type ^attr-private that Robolectric does not read);
#  3. writes Robolectric's test_config.properties so that tests find the linked resources.
set -euo pipefail
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
APP=com.seltarel.light2345
# The project's other R packages (the six packages with a hand-written R.java are not listed).
OWN_R="com.seltarel.light2345.baseservice:com.seltarel.light2345.login:com.seltarel.light2345.push:com.seltarel.light2345.share:com.seltarel.light2345.shell:com.seltarel.light2345.player:com.bytedance.sdk.dp:com.galdetix.epermission:com.galdetix.gamezonesdk:com.jaltetor.upgradecore:com.melrevik.libclean:com.telnelor.ui.button:com.telnelor.ui.banner:com.telnelor.ui.emptyview:com.telnelor.ui.marquee:com.telnelor.ui.toast:com.teltetec.shell:com.zalbevan.bd:com.zenretec.cleansdk:com.valnelix.downloads:com.zensanor.appInfo"
R2_PACKAGES="com.seltarel.light2345"

mkdir -p "$T/classes" "$T/aar-x" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=()
pkgs="$OWN_R"
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  stamp="$T/classes/.aar-$name"
  if [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*'; done
    if [ -d "$dir/res" ]; then
      # aapt v1 does not know the newer <id name="x"/> tag
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$stamp"
  fi
  case "$name" in support-compat) continue ;; esac   # only its classes are needed (android.support.v4)
  if [ -d "$dir/res" ]; then
    flat="$T/res-flat/$name.zip"
    if [ ! -f "$flat" ] || [ "$stamp" -nt "$flat" ]; then
      mkdir -p "$T/res-flat"; aapt2 compile --dir "$dir/res" -o "$flat"
    fi
    res_args+=(-R "$flat")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$T/generated-sources/r" "$T/res-app"; mkdir -p "$T/generated-sources/r"
cp -r src/main/res "$T/res-app"; rm -f "$T/res-app/values/public.xml"
sed -n "s#.*<public type=\"\([^\"]*\)\" name=\"\([^\"]*\)\" id=\"\([^\"]*\)\".*#$APP:\1/\2 = \3#p" \
  src/main/res/values/public.xml > "$T/stable-ids.txt"
aapt2 compile --dir "$T/res-app" -o "$T/res-flat/app.zip"
# overlays: a later one wins, so the app's own res comes last
aapt2 link --auto-add-overlay --manifest src/main/AndroidManifest.xml -I "$FW" "${assets[@]}" \
  "${res_args[@]}" -R "$T/res-flat/app.zip" \
  --stable-ids "$T/stable-ids.txt" --java "$T/generated-sources/r" --extra-packages "$pkgs" -o "$T/resources.ap_"

for p in $R2_PACKAGES; do
  d="$T/generated-sources/r/${p//.//}"
  sed 's/public final class R {/public final class R2 {/' "$d/R.java" > "$d/R2.java"
done

root=$(pwd)
case "$T" in /*) tdir="$T" ;; *) tdir="$root/$T" ;; esac
{
  echo "android_resource_apk=$tdir/resources.ap_"
  echo "android_merged_manifest=$root/src/main/AndroidManifest.xml"
  [ -d src/main/assets ] && echo "android_merged_assets=$root/src/main/assets"
  echo "android_custom_package=$APP"
} > "$T/test-classes/com/android/tools/test_config.properties"
