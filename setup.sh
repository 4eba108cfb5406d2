#!/usr/bin/env bash
# Installs from Debian what the build needs on a new machine: aapt, its framework-res.apk, unzip.
set -e
SUDO=; [ "$(id -u)" -eq 0 ] || SUDO=sudo
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v unzip >/dev/null; then
  $SUDO apt-get update
  $SUDO apt-get install -y aapt android-framework-res unzip
fi
