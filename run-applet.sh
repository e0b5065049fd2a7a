#!/bin/bash
# Plays the web page's part: starts one applet of the signed jar in IcedTea-Web (javaws),
# with each name=value as an applet <param>, and stubs/ first on PATH.
# usage: ./run-applet.sh com.free.putty.PuttyMonitor name=value ...
set -e
here=$(cd "$(dirname "$0")" && pwd)
class=$1
shift
jnlp="$here/target/${class##*.}.jnlp"
cat > "$jnlp" <<JNLP
<?xml version="1.0" encoding="UTF-8"?>
<jnlp spec="1.0+" codebase="file://$here/target/">
	<information><title>free-applets</title><vendor>com.free</vendor></information>
	<security><all-permissions/></security>
	<resources><jar href="free-applets.jar" main="true"/></resources>
	<applet-desc name="${class##*.}" main-class="$class" width="500" height="120"/>
</jnlp>
JNLP
params=()
for p in "$@"; do params+=(-param "$p"); done
PATH="$here/stubs:$PATH" exec javaws -Xnofork -headless -jnlp "$jnlp" "${params[@]}"
