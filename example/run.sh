#!/bin/sh
# Builds the library, compiles the example with plain javac (the processor runs as it does for a
# user: model first, then the code that returns it) and runs it.
set -e
cd "$(dirname "$0")/.."
mvn -B -q package -DskipTests org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="$(ls target/*.jar):$(cat target/classpath.txt)"
X=""
for p in api code processing tree util; do
    X="$X -J--add-exports=jdk.compiler/com.sun.tools.javac.$p=ALL-UNNAMED"
done
rm -rf target/example
javac $X -encoding UTF-8 -cp "$CP" -d target/example/model example/model/*.java
javac $X -encoding UTF-8 -cp "$CP:target/example/model" -d target/example/app example/app/*.java
java -Dfile.encoding=UTF-8 -cp "$CP:target/example/model:target/example/app" example.app.Main
