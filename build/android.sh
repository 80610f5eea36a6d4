#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Run by the pom (maven-antrun-plugin).
#   unpack: unzip every AAR that copy-dependencies put in target/aar (classes into target/classes)
#           and target/aar-runtime (androidx, wanted at run time only: into target/test-classes, the
#           host's run time); relocate the Kotlin Android Extensions jar.
#   aapt:   compile src/main/res with each AAR's res into target/resources.ap_ and write R.java for
#           the app, the extra packages the code imports and every AAR's package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target

unpack() {  # dir-of-aars classes-dir
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d="${aar%.aar}"
        rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
    done
}

case "$1" in
unpack)
    unpack $T/aar $T/classes
    unpack $T/aar-runtime $T/test-classes
    java -cp $T/kae/kotlin-compiler.jar build/RelocateKae.java \
        $T/kae/kotlin-android-extensions.jar $T/kae/kotlin-android-extensions-relocated.jar
    ;;
aapt)
    res=(-S src/main/res)
    pkgs="com.video.clip:com.velmedex.album"
    for d in $T/aar/*/ $T/aar-runtime/*/; do
        # androidx 1.0 holds the support library 28 resources under new packages: the support copies
        # serve both R packages (aapt refuses the two attr sets side by side).
        case "$d" in $T/aar-runtime/*) ;; *) if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi ;; esac
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    done
    rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
        --extra-packages "$pkgs" -J $T/generated-sources/r -F $T/resources.ap_
    ;;
esac
