#!/usr/bin/env bash
# Links the app's resources with those of its AARs through Debian's aapt (v1) and makes R:
# unpacks each AAR (target/aars, copied there by maven-dependency-plugin) and puts its jars into
# target/classes, rewrites what aapt1 cannot read in a copy of each AAR's res, pins a type id for
# every resource type (aapt1 wants type 0x01 to be attr or empty), then writes
# target/generated-sources/r and target/resources.ap_.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
CHECKED_IN=" androidx.cardview androidx.recyclerview androidx.navigation.common androidx.lifecycle.runtime androidx.credentials.play.services.auth "
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/res-pins/values"
res=(-S src/main/res -S "$T/res-pins")
pkgs=()
# The chat SDK stand-in's resources and its R (com.freshchat.consumer.sdk).
res+=(-S stubs/freshchat/res); pkgs+=(com.freshchat.consumer.sdk)
for aar in "$T"/aars/*.aar; do
    dir="$T/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        if [ -d "$dir/res" ]; then
            find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)$' -exec rm -rf {} +
            find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e '
                s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
                s{<id name="([^"]*)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
                s{<dimen name="([^"]*)">([^<]*%)</dimen>}{<item type="dimen" name="$1">$2</item>}g;
                s{(<attr name="android:[^"]*")\s+format="[^"]*"}{$1}g;
                s{<attr format="[^"]*" (name="android:[^"]*")}{<attr $1}g;' {} +
            find "$dir/res" -type f -name '*.xml' -not -path '*/values*' -exec perl -pi -e 's{([="])\@id/}{$1\@+id/}g' {} +
        fi
    fi
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qq -o "$jar" -d "$T/classes" -x 'META-INF/*'; done
    pkg=$(perl -ne 'print "$1\n" if /package="([^"]+)"/' "$dir/AndroidManifest.xml" | head -1)
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if { [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; } && [[ "$CHECKED_IN" != *" $pkg "* ]]; then pkgs+=("$pkg"); fi
done
# Robolectric's own AARs (androidx.test monitor, espresso idling resource) go onto the test class path.
mkdir -p "$T/test-classes"
for aar in "$T"/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    unzip -p "$aar" classes.jar > "$T/test-aar-classes.jar"
    unzip -qq -o "$T/test-aar-classes.jar" -d "$T/test-classes" -x 'META-INF/*'
done

# One <public> for each resource type that public.xml does not pin, at entry 0 of a free type id.
dirs=()
for ((i = 1; i < ${#res[@]}; i += 2)); do dirs+=("${res[i]}"); done
perl -e '
    my %pinned; my %name;
    open my $p, "<", "src/main/res/values/public.xml" or die;
    while (<$p>) { $pinned{$1} = hex($2) if /type="(\w+)".*id="0x7f(..)/ }
    for my $d (@ARGV) {
        for my $f (glob("$d/*/*")) {
            my ($type) = $f =~ m{/([a-z]+)[^/]*/[^/]+$};
            if ($type eq "values") {
                open my $v, "<", $f or next;
                local $/; my $x = <$v>;
                my %map = (string => "string", bool => "bool", integer => "integer", plurals => "plurals",
                    fraction => "fraction", drawable => "drawable", array => "array",
                    "string-array" => "array", "integer-array" => "array");
                while ($x =~ /<([a-z-]+)\s+name="([^"]+)"/g) { $name{$map{$1}} //= $2 if $map{$1} }
                while ($x =~ /<item\s+type="(\w+)"\s+name="([^"]+)"/g) { $name{$1} //= $2 }
                while ($x =~ /<item\s+name="([^"]+)"\s+type="(\w+)"/g) { $name{$2} //= $1 }
            } else {
                my ($n) = $f =~ m{/([^/.]+)[^/]*$};
                $name{$type} //= $n;
            }
        }
    }
    my %used = map { $_ => 1 } values %pinned; my $id = 2;
    print qq{<?xml version="1.0" encoding="utf-8"?>\n<resources>\n};
    for my $type (sort keys %name) {
        next if exists $pinned{$type};
        $id++ while $used{$id};
        printf qq{    <public type="%s" name="%s" id="0x7f%02x0000" />\n}, $type, $name{$type}, $id++;
    }
    print "</resources>\n";
' "${dirs[@]}" > "$T/res-pins/values/public.xml"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "${res[@]}" "${assets[@]}" \
    -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_" --non-constant-id
