#!/usr/bin/env bash
# Unpacks the AARs and packages src/main/res with their resources into target/resources.ap_ for Robolectric,
# writes the libraries' R classes and puts each AAR's classes.jar on the class path.
set -euo pipefail
cd "$(dirname "$0")"
gen=target/generated-sources/r
mkdir -p "$gen" target/classes
res=() packages=()
for file in target/aars/*.aar; do
    aar=${file%.aar}
    unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d target/classes
    if [ -n "$(ls -A "$aar/res" 2>/dev/null)" ]; then
        # aapt takes <item type="id"/> where some AARs write <id/>
        find "$aar/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" --non-constant-id -J "$gen" -F target/resources.ap_
# The app's own R is src/main/java/com/ralvaren/nwtest/R.java
rm -f "$gen/com/ralvaren/nwtest/R.java"
