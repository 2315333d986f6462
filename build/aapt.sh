#!/bin/bash
# 由 R.java 为 src/main/res 中的资源生成 public.xml（id 与提交的 R.java 一致），再用 aapt 打包成 app.ap_
set -e
out=$1
R=src/main/java/com/quaralia/mobileframe/sqzszw/R.java
rm -rf "$out/res"
mkdir -p "$out/res/values"
cp -r src/main/res/. "$out/res/"
names() {
	for f in src/main/res/*/*; do
		d=$(basename "$(dirname "$f")")
		n=$(basename "$f")
		[ "${d%%-*}" = values ] || echo "${d%%-*} ${n%%.*}"
	done
	cat src/main/res/values*/*.xml | grep -oE '<(string|color|dimen|style|string-array|integer-array|array|attr)\b[^>]*\bname="[^"]+"' \
		| sed -E 's/<(string-array|integer-array)/<array/; s/^<([a-z]+)\b.*\bname="([^"]+)"/\1 \2/'
	grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res | sed 's|@+id/|id |'
}
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	names | sort -u | awk -v R="$R" '
		BEGIN { while ((getline l < R) > 0) {
			if (l ~ /public static final class/) { split(l, a, " "); t = a[5] }
			else if (l ~ /public static final int [A-Za-z0-9_]+ = [0-9]+;/) { split(l, a, " "); v = a[7]; sub(/;/, "", v); id[t " " a[5]] = v } } }
		{ k = $1 " " $2; gsub(/\./, "_", k)
		  if ($1 == "id") printf "\t<item type=\"id\" name=\"%s\"/>\n", $2
		  if (k in id) printf "\t<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, id[k] }'
	echo '</resources>'
} > "$out/res/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$out/res" \
	-I /usr/share/android-framework-res/framework-res.apk -F "$out/app.ap_"
