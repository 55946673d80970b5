#!/usr/bin/env bash
# Install step: lays out the program's working directory, /usr/share/tomcat6/webapps/axis2, where
# the code runs its planners and tools and reads and writes relative to it: the stand-ins of the
# outside planners under each planner's name and of the SAS+ translator and preprocessor, the
# example's task, the folders the code writes into.
# Run from anywhere; it builds the classes first.
set -eu
AX=/usr/share/tomcat6/webapps/axis2
cd "$(dirname "$0")/.."
mvn -B -q compile
JAVA=$(command -v java)
mkdir -p "$AX/stand-ins"
rm -rf "$AX/stand-ins/classes"
cp -r target/classes "$AX/stand-ins/classes"
for entry in LAMA:plan LPG-TD:lpg-td-1.0 LPG-ADAPT:lpg-adapt Metric-FF:ff sgplan:sgplan tsgp:tsgp-static; do
	dir=${entry%%:*}
	name=${entry#*:}
	mkdir -p "$AX/planner/$dir" "$AX/solutions/$dir"
	printf '#!/bin/sh\n# Stand-in for the %s planner: see stubs/src/main/java/planner/StandInPlanner.java.\nexec "%s" -cp "%s" planner.StandInPlanner %s "$@"\n' \
		"$dir" "$JAVA" "$AX/stand-ins/classes" "$name" > "$AX/planner/$dir/$name"
	chmod +x "$AX/planner/$dir/$name"
done
for entry in lama-m/lama:strips tfd-modify:temporal; do
	dir="$AX/anytime-preprocess/${entry%%:*}"
	mode=${entry#*:}
	mkdir -p "$dir/translate" "$dir/preprocess"
	for tool in translate/translate.py:translate preprocess/preprocess:preprocess; do
		printf '#!/bin/sh\n# Stand-in for the SAS+ %s tool: see stubs/src/main/java/translate/StandInTranslator.java.\nexec "%s" -cp "%s" translate.StandInTranslator %s %s "$@"\n' \
			"${tool#*:}" "$JAVA" "$AX/stand-ins/classes" "${tool#*:}" "$mode" > "$dir/${tool%%:*}"
		chmod +x "$dir/${tool%%:*}"
	done
done
TASKS="$AX/pruebas-xml/benchmarks/singleAgent/pddl2.1"
mkdir -p "$AX/solutions/anyTimeTest" "$TASKS/driverlog/Strips"
cp src/main/resources/driverlog/* "$TASKS/driverlog/"
cp src/main/resources/driverlog/domain.pddl "$TASKS/driverlog/Strips/domain.pddl"
echo "Installed the stand-ins and the example's task under $AX"
