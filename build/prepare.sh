#!/bin/sh
# Run by Maven in generate-sources: puts the classes of each AAR on the class path, makes R with
# Debian's aapt, tells Robolectric where the manifest and resources are, and makes the stand-in
# server's certificate and the trust store of the app's JVM.
set -e
T="$PWD/target"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-x"
RES=""
PKGS=""
for aar in "$T"/aar/*/*.aar; do
	[ -f "$aar" ] || continue
	scope=$(basename "$(dirname "$aar")")
	out="$T/aar-x/$scope-$(basename "$aar" .aar)"
	rm -rf "$out" && mkdir -p "$out"
	(cd "$out" && jar xf "$aar")
	dest="$T/classes"
	[ "$scope" = test ] && dest="$T/test-classes"
	for j in "$out"/classes.jar "$out"/libs/*.jar; do
		[ -f "$j" ] && (cd "$dest" && jar xf "$j")
	done
	if [ "$scope" != test ] && [ -n "$(ls -A "$out/res" 2>/dev/null)" ]; then
		RES="$RES -S $out/res"
		PKGS="$PKGS${PKGS:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)"
	fi
done
rm -rf "$T/classes/META-INF"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
	${PKGS:+--extra-packages $PKGS} -I /usr/share/android-framework-res/framework-res.apk \
	-J "$T/generated-sources/r" -F "$T/resources.ap_"
# the project keeps its own com.belvarex.future.Manifest
rm -f "$T/generated-sources/r/com/belvarex/future/Manifest.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
EOF

if [ ! -f "$T/stub-trust.p12" ]; then
	keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
		-keystore "$T/stub-server.p12" -storepass changeit -dname "CN=www.broadcaster.example" \
		-ext "SAN=dns:www.broadcaster.example,dns:media-upload.example,dns:push.example,dns:localhost"
	keytool -exportcert -alias stub -keystore "$T/stub-server.p12" -storepass changeit -file "$T/stub.cer"
	keytool -importcert -noprompt -alias stub -file "$T/stub.cer" -storetype PKCS12 \
		-keystore "$T/stub-trust.p12" -storepass changeit
fi
