#!/usr/bin/env bash
# Build step (run by maven-antrun-plugin in generate-sources, from the project root):
#  1. unzips each AAR that Maven copied to target/aar: its classes into target/classes, its res/ kept;
#  2. links src/main/res with every AAR's res using Debian's aapt (v1; Debian has no aapt2): R for
#     the app, its libraries' R packages and every AAR's package; then writes R2 for the packages
#     that import it. res/values/public.xml pins the ids of the hand-written R classes, which want
#     attr at type 0x04 and anim at 0x01, but aapt v1 aborts unless attr is type 0x01 ("First type is
#     not attr!"): it links with those two pins exchanged, and tools/swap.py then exchanges type ids
#     1 and 4 back in resources.ap_ and in the generated R.java files;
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
    res_args+=(-S "$dir/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$T/generated-sources/r" "$T/res-app"; mkdir -p "$T/generated-sources/r"
cp -r src/main/res "$T/res-app"
sed -i -E 's/(type="attr"[^>]*id="0x7f)04/\1XX/; s/(type="anim"[^>]*id="0x7f)01/\104/; s/(id="0x7f)XX/\101/' \
  "$T/res-app/values/public.xml"
# the app's own res comes first: it wins over the AARs'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$T/res-app" "${res_args[@]}" \
  "${assets[@]}" -I "$FW" -J "$T/generated-sources/r" --extra-packages "$pkgs" -F "$T/resources.ap_"
python3 tools/swap.py "$T/resources.ap_" "$T/generated-sources/r"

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
