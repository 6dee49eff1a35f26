#!/usr/bin/env bash
# Build step (generate-resources): the butterknife pass writes a binding for every bound class;
# the ones the first commit already holds are deleted here, so that each class is built once.
set -euo pipefail
cd "$(dirname "$0")/.."
gen=target/generated-sources/butterknife
[ -d $gen ] || exit 0
(cd $gen && find . -name '*_ViewBinding.java') | while read -r f; do
  if [ -f "src/main/java/$f" ]; then rm "$gen/$f"; fi
done
