#!/bin/bash
# Gap report: compiles every Java and Kotlin file of src/main/java and stubs/ (excluded/*.txt left aside)
# and lists every error, by file. Needs the build's target/ (it runs `mvn compile` first).
# Output: target/gap-report/report.txt (errors by file) and a count per file on stdout.
# Usage: tools/gap-report.sh [path-prefix ...]   e.g. tools/gap-report.sh com/zendevan v4/pay
set -uo pipefail
cd "$(dirname "$0")/.."
G=target/gap-report
M2=${MAVEN_REPO:-$HOME/.m2/repository}
K=1.7.22
mvn -B -q -DskipTests compile >/dev/null 2>&1 || echo "note: the build failed; the report uses what target/ holds"
rm -rf "$G"; mkdir -p "$G/kotlin" "$G/classes"
mvn -B -q dependency:build-classpath -Dmdep.outputFile="$G/cp.txt" -DincludeScope=compile >/dev/null
CP="target/classes:$(tr ':' '\n' < "$G/cp.txt" | grep -v '\.aar$' | paste -sd:)"

# Kotlin first, over all Kotlin and Java sources (as kotlinc does in the build)
KC=$M2/org/jetbrains/kotlin
KCP=$KC/kotlin-compiler-embeddable/$K/kotlin-compiler-embeddable-$K.jar:$KC/kotlin-stdlib/$K/kotlin-stdlib-$K.jar:$KC/kotlin-stdlib-common/$K/kotlin-stdlib-common-$K.jar
KCP+=:$KC/kotlin-script-runtime/$K/kotlin-script-runtime-$K.jar:$KC/kotlin-reflect/$K/kotlin-reflect-$K.jar
KCP+=:$KC/kotlin-daemon-embeddable/$K/kotlin-daemon-embeddable-$K.jar:$M2/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar
KCP+=:$M2/org/jetbrains/annotations/13.0/annotations-13.0.jar
java -cp "$KCP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect -jvm-target 1.8 \
  -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore -cp "$CP" -d "$G/kotlin" \
  -Xplugin="$KC/kotlin-android-extensions/$K/kotlin-android-extensions-$K.jar" \
  -P plugin:org.jetbrains.kotlin.android:package=com.albenex \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
  -P plugin:org.jetbrains.kotlin.android:experimental=true \
  src/main/java stubs target/generated-sources/r > "$G/kotlinc.txt" 2>&1

# then javac over every Java file, with the Kotlin classes just made (or the build's) on the class path
find src/main/java stubs target/generated-sources/r -name '*.java' > "$G/sources.txt"
javac --release 8 -proc:none -nowarn -Xlint:none -encoding UTF-8 -Xmaxerrs 1000000 -XDshould-stop.ifError=FLOW \
  -cp "$G/kotlin:$CP" -d "$G/classes" @"$G/sources.txt" > "$G/javac.txt" 2>&1

# errors by file: "path:line: message"
{
  sed -n 's|^e: \(file://\)\?'"$PWD"'/\([^:]*\): (\([0-9]*\), [0-9]*): \(.*\)|\2:\3: \4|p' "$G/kotlinc.txt"
  # kotlinc 1.7 also writes "path:line:column: error: message"
  sed -n 's|^\([^ :]*\.kt\):\([0-9]*\):[0-9]*: error: \(.*\)|\1:\2: \3|p' "$G/kotlinc.txt"
  # an error that stops kotlinc before it looks at the files (e.g. Java supertypes it can't resolve)
  sed -n '/^error: /,/^[^ ]/{s|^error: \(.*\)|(kotlinc):0: \1|p;s|^    \(.*\)|(kotlinc):0: \1|p}' "$G/kotlinc.txt"
  # javac names the missing symbol on a later line ("  symbol: ..."): it joins the error's line
  awk 'function out() { if (e != "") print e; e = "" }
       /^[^ :]*\.java:[0-9]*: error: / { out(); sub(/: error: /, ": "); e = $0; next }
       /^  symbol: / && e != "" { sub(/^  symbol: */, ""); e = e " [" $0 "]"; next }
       END { out() }' "$G/javac.txt"
} | sed 's|^src/main/java/||' > "$G/errors.txt"
if [ $# -gt 0 ]; then
  pat=$(printf '^%s\\|' "$@"); grep "${pat%\\|}" "$G/errors.txt" > "$G/errors.sel" ; mv "$G/errors.sel" "$G/errors.txt"
fi
sort -t: -k1,1 -k2,2n "$G/errors.txt" > "$G/report.txt"
cut -d: -f1 "$G/report.txt" | sort | uniq -c | sort -k2 | awk '{printf "%5d  %s\n", $1, $2}'
echo "$(cut -d: -f1 "$G/report.txt" | sort -u | wc -l) files, $(wc -l < "$G/report.txt") errors (details: $G/report.txt)"
