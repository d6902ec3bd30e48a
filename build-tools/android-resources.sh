#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the classes of the AARs on the class paths,
# compiles the app's and the AARs' resources with Debian's aapt into R classes and
# target/resources.ap_, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
unpacked=$target/aar
gen=$target/generated-sources/r
rm -rf "$unpacked" "$gen" "$target/assets"
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes" "$target/assets"

res_args=()
declare -A seen_res
packages=()
for scope_dir in "$target"/aars/*/; do
  scope=$(basename "$scope_dir")
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  for aar in "$scope_dir"*.aar; do
    [ -e "$aar" ] || continue
    dir=$unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # exit code 11: the jar holds nothing but META-INF
      if [ -e "$jar" ]; then
        unzip -qo "$jar" -d "$classes" -x 'META-INF/*' 2> >(grep -v 'caution: excluded' >&2) || [ $? = 11 ]
      fi
    done
    [ "$scope" = test ] && continue
    if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$target/assets/"; fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      sum=$(cd "$dir/res" && find . -type f | sort | xargs md5sum | md5sum | cut -d' ' -f1)
      if [ -z "${seen_res[$sum]:-}" ]; then
        seen_res[$sum]=1
        res_args+=(-S "$dir/res")
      fi
    fi
    if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      packages+=("$pkg:$dir/R.txt")
    fi
  done
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" -A "$target/assets" \
  -J "$gen" --output-text-symbols "$target" -F "$target/resources.ap_"

# One R class per library package, holding the symbols of its R.txt with the app's ids.
declare -A done_pkg
for entry in "${packages[@]}"; do
  pkg=${entry%%:*}; rtxt=${entry#*:}
  [ "$pkg" = com.foodsome ] && continue
  out=$gen/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  [ -n "${done_pkg[$pkg]:-}" ] && lib="$out.txt $rtxt" || lib=$rtxt
  done_pkg[$pkg]=1
  cat $lib | sort -u > "$out.tmp" && mv "$out.tmp" "$out.txt"
  awk -v pkg="$pkg" '
    NR == FNR { want[$2 " " $3] = 1; next }
    want[$2 " " $3] { line[$2] = line[$2] "\n" $0 }
    END {
      print "package " pkg ";\npublic final class R {"
      for (t in line) {
        print "  public static final class " t " {"
        n = split(substr(line[t], 2), rows, "\n")
        for (i = 1; i <= n; i++) {
          split(rows[i], f, " ")
          value = rows[i]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", value)
          print "    public static final " f[1] " " f[3] " = " value ";"
        }
        print "  }"
      }
      print "}"
    }' "$out.txt" "$target/R.txt" > "$out"
done
find "$gen" -name 'R.java.txt' -delete

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.foodsome
PROPS
